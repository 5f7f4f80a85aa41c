/*
 * List adapter for a popup menu whose rows are CheckedTextViews built from parallel arrays of
 * labels, enabled flags and item types, all indexed by position. Enabled rows are plain,
 * optionally checkable and recyclable; disabled rows are greyed out and wrapped between horizontal
 * dividers, and the list treats them as unclickable because isEnabled reads the same flags.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

public class PopupMenuAdapter extends BaseAdapter {
    private Context mContext;
    private final String[] labels;
    private final boolean[] enabledFlags;
    private final int[] itemTypes;
    private final LayoutInflater inflater;
    private final boolean checkable;

    /**
     * enabledFlags and itemType need at least labels.length entries, because getCount uses labels
     * alone and the other arrays are read at the same positions.
     */
    public PopupMenuAdapter(Context context, String[] labels, boolean[] enabledFlags, int[] itemType, boolean checkable) {
        this.labels = labels;
        this.enabledFlags = enabledFlags;
        this.itemTypes = itemType;
        this.inflater = LayoutInflater.from(context);
        this.checkable = checkable;
        mContext = context;
    }

    @Override
    public int getCount() {
        return this.labels.length;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Wrapped disabled rows are ignored for recycling, so they are never reused. Only enabled
     * rows, which are plain CheckedTextViews, come back as convertView.
     */
    @Override
    public int getItemViewType(int position) {
        return this.enabledFlags[position] ? 1 : AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of the inflated layout must be a CheckedTextView, since the view is cast to one
        // below.
        View view = convertView != null ? convertView : this.inflater.inflate(LayoutRes.popup_menu_item, null);
        ((CheckedTextView) view).setText(this.labels[position]);
        if (this.checkable) {
            ((CheckedTextView) view).setCheckMarkDrawable(DrawableRes.btn_check);
        }
        // A disabled row becomes a vertical LinearLayout holding a divider above (except for the
        // first row), the item, and a divider below (except for the last row); in a three-item
        // menu a disabled middle row gets both dividers.
        if (!this.enabledFlags[position]) {
            LinearLayout layoutChild = new LinearLayout(mContext);
            layoutChild.setOrientation(LinearLayout.VERTICAL);
            if (position > 0) {
                View vDivider = new View(mContext);
                vDivider.setBackgroundResource(DrawableRes.divider_horizontal_bright);
                layoutChild.addView(vDivider);
            }
            ((CheckedTextView) view).setEnabled(false);
            ((CheckedTextView) view).setCheckMarkDrawable(DrawableRes.transparent);
            // Items of type 2 keep their normal text color even when disabled.
            if (itemTypes[position] != 2) {
                ((CheckedTextView) view).setTextColor(Color.GRAY);
            }
            layoutChild.addView(view);
            if (position < getCount() - 1) {
                View vDivider = new View(mContext);
                vDivider.setBackgroundResource(DrawableRes.divider_horizontal_bright);
                layoutChild.addView(vDivider);
            }
            view = layoutChild;
        }
        return view;
    }

    @Override
    public Object getItem(int position) {
        // There are no item objects; ids are plain positions.
        return null;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return this.enabledFlags[position];
    }
}
