/*
 * ArrayAdapter for the upload source dialog: super.getView builds each row from the layout and
 * fills the text view given at construction with the item's toString() text, then the row's icon
 * is set from that item.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fenvoro.puffinFB.R;

class FileChooserAdapter extends ArrayAdapter {
    final LemonController controller;

    FileChooserAdapter(LemonController controller, Context context, int resource, int textViewResourceId, ChooserItem items[]) {
        super(context, resource, textViewResourceId, items);
        this.controller = controller;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        ChooserItem item = (ChooserItem) getItem(position);
        ((ImageView) itemView.findViewById(R.id.file_chooser_icon)).setImageResource(item.icon);
        return itemView;
    }
}
