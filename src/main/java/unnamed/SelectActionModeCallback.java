/*
 * Drives the text selection action bar for the page. The menu is trimmed by the editable and
 * password flags, and a shown flag on the page is set on creation and cleared by cut, copy and
 * paste after they finish the mode. onDestroyActionMode clears the page's selection only while
 * that flag is still set, then drops the page's stored action mode.
 */
package unnamed;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.fenvoro.lemonade.PuffinPage;

public class SelectActionModeCallback implements ActionMode.Callback {
    final boolean editable;
    final boolean pwd;
    final PuffinPage pp;

    /**
     * editable marks the content editable and password a password field. Together they decide
     * which menu items remain.
     */
    public SelectActionModeCallback (PuffinPage puffinPage, boolean editable, boolean password) {
        this.pp = puffinPage;
        this.editable = editable;
        this.pwd = password;
    }

    @Override
    public boolean onCreateActionMode (ActionMode actionMode, Menu menu) {
        actionMode.setTitle (null);
        actionMode.setSubtitle (null);
        actionMode.getMenuInflater ().inflate (R.menu.select_action_menu, menu);
        // Read-only content loses cut and paste and a password field loses cut and copy, so for a
        // read-only password field select all is the only one of the four handled items left.
        if (!this.editable) {
            menu.removeItem (R.id.select_action_menu_cut);
            menu.removeItem (R.id.select_action_menu_paste);
        }
        if (this.pwd) {
            menu.removeItem (R.id.select_action_menu_cut);
            menu.removeItem (R.id.select_action_menu_copy);
        }
        // Set here so that a destroy with no menu action first clears the selection.
        PuffinPage.setSelectionMenuShown (this.pp, true);
        return true;
    }

    @Override
    public void onDestroyActionMode (ActionMode actionMode) {
        if (PuffinPage.isSelectionMenuShown (this.pp)) {
            this.pp.clearSelection ();
        }
        PuffinPage.setActionMode (this.pp, null);
    }

    @Override
    public boolean onPrepareActionMode (ActionMode actionMode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked (ActionMode actionMode, MenuItem item) {
        int itemId = item.getItemId ();
        if (itemId == R.id.select_action_menu_select_all) {
            // Select all keeps the mode open and leaves the flag set.
            this.pp.selectAll ();
        } else if (itemId == R.id.select_action_menu_cut) {
            this.pp.invokeAaFromPage ();
            actionMode.finish ();
            PuffinPage.setSelectionMenuShown (this.pp, false);
        } else if (itemId == R.id.select_action_menu_copy) {
            this.pp.invokeAbFromPage ();
            actionMode.finish ();
            PuffinPage.setSelectionMenuShown (this.pp, false);
        } else if (itemId == R.id.select_action_menu_paste) {
            this.pp.syncClipboard ();
            actionMode.finish ();
            PuffinPage.setSelectionMenuShown (this.pp, false);
        } else {
            // Returning false reports the click as not handled.
            return false;
        }
        return true;
    }
}
