package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The colour chooser of an &lt;input type="color"&gt;: a preview of the colour picked above a row
 * of swatches, with Set and Cancel. The listener hears once, when the dialog closes: the colour
 * picked on Set, the initial colour on Cancel or back.
 */
public class ColorChooserDialog extends AlertDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, View.OnClickListener {

    private static final int[] DEFAULT_COLORS = {
            Color.RED, Color.CYAN, Color.BLUE, Color.GREEN, Color.MAGENTA, Color.YELLOW, Color.BLACK, Color.WHITE
    };

    private final ColorChooserListener listener;
    private final int initialColor;
    private int selectedColor;
    private final View selectedColorView;

    /**
     * suggestions are the colours offered as swatches; null offers the eight basic colours.
     */
    public ColorChooserDialog(Context context, ColorChooserListener listener, int color, int[] suggestions) {
        super(context);
        this.listener = listener;
        this.initialColor = color;
        this.selectedColor = color;

        float density = context.getResources().getDisplayMetrics().density;
        int swatchSize = (int) (48 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        this.selectedColorView = new View(context);
        this.selectedColorView.setBackgroundColor(color);
        content.addView(this.selectedColorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, swatchSize));

        int[] colors = suggestions != null ? suggestions : DEFAULT_COLORS;
        LinearLayout swatches = new LinearLayout(context);
        for (int i = 0; i < colors.length; i++) {
            View swatch = new View(context);
            swatch.setBackgroundColor(colors[i]);
            swatch.setTag(colors[i]);
            swatch.setOnClickListener(this);
            swatches.addView(swatch, new LinearLayout.LayoutParams(0, swatchSize, 1.0F));
        }
        content.addView(swatches, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setTitle(context.getString(StringResources.color_picker_dialog_title));
        setView(content);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(StringResources.color_picker_button_set), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(StringResources.color_picker_button_cancel), this);
        setOnCancelListener(this);
    }

    /**
     * Makes color the one Set reports, and shows it in the preview.
     */
    public void setSelectedColor(int color) {
        this.selectedColor = color;
        this.selectedColorView.setBackgroundColor(color);
    }

    /**
     * A click on a swatch selects its colour.
     */
    @Override
    public void onClick(View swatch) {
        setSelectedColor((Integer) swatch.getTag());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.listener.onColorSelected(this.selectedColor);
        } else {
            this.listener.onColorSelected(this.initialColor);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.listener.onColorSelected(this.initialColor);
    }
}
