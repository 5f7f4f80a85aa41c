/*
 * Single-choice popup handler: a tap hands the row position to selectSingleIndex, then the page's
 * popup menu dialog, if still set, is dismissed and the page's reference cleared.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.fenvoro.lemonade.PuffinPage;

public class ItemSelectListener implements AdapterView.OnItemClickListener {

    final PuffinPage puffinPage;

    public ItemSelectListener(PuffinPage page) {
        this.puffinPage = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.puffinPage.selectSingleIndex(position);

        if (PuffinPage.getPopupMenuDialog(this.puffinPage) != null) {
            PuffinPage.getPopupMenuDialog(this.puffinPage).dismiss();
            PuffinPage.setPopupMenuDialog(this.puffinPage, null);
        }
    }
}
