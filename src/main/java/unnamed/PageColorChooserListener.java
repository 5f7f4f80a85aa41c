package unnamed;

import com.fenvoro.lemonade.PuffinPage;

public class PageColorChooserListener implements ColorChooserListener {

    final PuffinPage puffinPage;

    public PageColorChooserListener (PuffinPage page) {
        this.puffinPage = page;
    }

    @Override
    public void onColorSelected (int color) {
        // Reports the chosen colour, then the close, and only then dismisses and forgets the color
        // chooser.
        this.puffinPage.invokeScc(color);
        this.puffinPage.invokeCcc();

        if (PuffinPage.getColorChooser (this.puffinPage) != null) {
            PuffinPage.getColorChooser (this.puffinPage).dismiss();
            PuffinPage.setColorChooser (this.puffinPage, null);
        }
    }
}
