/*
 * Flips the checked state of a multi-choice popup row on each tap, writing straight into the
 * page's popup selection array.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.fenvoro.lemonade.PuffinPage;

public class CheckedItemToggleListener implements AdapterView.OnItemClickListener {

    final PuffinPage puffinPage;

    public CheckedItemToggleListener(PuffinPage page) {
        this.puffinPage = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The array is indexed by list position, so it needs an entry for every row.
        if (PuffinPage.getPopupSelectedItems(this.puffinPage)[position])
            PuffinPage.getPopupSelectedItems(this.puffinPage)[position] = false;
        else
            PuffinPage.getPopupSelectedItems(this.puffinPage)[position] = true;
    }
}
