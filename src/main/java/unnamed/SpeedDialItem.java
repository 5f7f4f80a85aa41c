package unnamed;

import android.graphics.Bitmap;

/**
 * One App World app: its product info from the store, the addresses of its images and the images
 * once fetched.
 */
public class SpeedDialItem {
    final AppWorldManager manager;

    public String productId;
    public String coverImage;
    public String mName;
    public String description;
    public String icon200;
    public String icon420;
    public int iconBgColor;
    public String format;
    public String url;
    public boolean isNew;
    public Bitmap icon200Bitmap;
    public Bitmap icon420Bitmap;
    public Bitmap coverBitmap;

    public SpeedDialItem(AppWorldManager manager) {
        this.manager = manager;
    }
}
