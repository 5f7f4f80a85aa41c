package unnamed;

import com.fenvoro.lemonade.PuffinPage;

public class ChoiceDialogListener implements ChoiceListener {

    final PuffinPage puffinPage;

    public ChoiceDialogListener (PuffinPage pp) {
        this.puffinPage = pp;
    }

    @Override
    public void onChoiceSelected (int id) {
        // Reports the chosen id, then the close, and only then dismisses and forgets the color
        // chooser.
        this.puffinPage.invokeScc(id);
        this.puffinPage.invokeCcc();

        if (PuffinPage.getColorChooser (this.puffinPage) != null) {
            PuffinPage.getColorChooser (this.puffinPage).dismiss();
            PuffinPage.setColorChooser (this.puffinPage, null);
        }
    }
}
