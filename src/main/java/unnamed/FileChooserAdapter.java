package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fenvoro.puffinFB.R;

class FileChooserAdapter extends ArrayAdapter {
    final LemonController controller;

    FileChooserAdapter(LemonController lemoncontroller, Context context, int i, int j, ChooserItem aitem[]) {
        super(context, i, j, aitem);
        controller = lemoncontroller;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        View view1 = super.getView(i, view, viewgroup);
        ChooserItem chooseritem = (ChooserItem) getItem(i);
        ((ImageView) view1.findViewById(R.id.file_chooser_icon)).setImageResource(chooseritem.icon);
        return view1;
    }
}
