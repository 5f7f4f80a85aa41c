package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fenvoro.lemonade.PuffinPage;

/**
 * The content container: holds the page surface (PuffinSurfaceView), the highlight of a tapped
 * element, the cached screenshot, the refresh/stop buttons and the overlays the pages add. It also
 * shows the long-press link menu and the download destination menu as a context menu.
 */
public class PuffinContentView extends FrameLayout implements MenuItem.OnMenuItemClickListener {

    /** How long a tapped element stays highlighted, in ms. */
    private static final long HIGHLIGHT_TIME = 300L;
    /** Translucent blue laid over a tapped element. */
    private static final int HIGHLIGHT_COLOR = 0x4033B5E5;

    private static final int ITEM_THIS_DEVICE = 1;
    private static final int ITEM_DROPBOX = 2;
    private static final int ITEM_GOOGLE_DRIVE = 3;

    /** Receives the answer of the download menu; cleared once it is answered. */
    CloudSaveCallback downloadCallback = null;

    /** The refresh and stop buttons shown over the page while the overlay is visible. */
    View overlayButtons;

    private final View highlightView;
    private ActivePageView screenshotView;
    private boolean downloadMenu;
    private String downloadName;

    public PuffinContentView(Context context) {
        super(context);
        this.highlightView = new View(context);
        this.highlightView.setBackgroundColor(HIGHLIGHT_COLOR);

        LinearLayout buttons = new LinearLayout(context);
        ImageButton refresh = new ImageButton(context);
        refresh.setImageResource(android.R.drawable.ic_menu_rotate);
        refresh.setOnClickListener(new PageRefreshClickListener(this));
        ImageButton stop = new ImageButton(context);
        stop.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        stop.setOnClickListener(new PageStopClickListener(this));
        buttons.addView(refresh);
        buttons.addView(stop);
        this.overlayButtons = buttons;
    }

    /**
     * The view that marks the element under a tap; setupContentView adds it above the surface.
     */
    public View getHighlightView() {
        return this.highlightView;
    }

    /**
     * The page shown in the surface, or null before any page was activated.
     */
    public PuffinPage getActivatedPage() {
        return PuffinSurfaceView.getContentView(getContext()).getActivatedPage();
    }

    /**
     * Marks the given page rect (in dp) for a short time.
     */
    public void showRect(Rect rect) {
        float density = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (rect.width() * density), (int) (rect.height() * density));
        params.leftMargin = (int) (rect.left * density);
        params.topMargin = (int) (rect.top * density);
        this.highlightView.setLayoutParams(params);
        this.highlightView.setVisibility(View.VISIBLE);
        postDelayed(new HideHighlightRunnable(this), HIGHLIGHT_TIME);
    }

    /**
     * Hides the highlight of showRect.
     */
    public void hideHighlight() {
        this.highlightView.setVisibility(View.GONE);
    }

    /**
     * Drops the highlight and the refresh/stop buttons.
     */
    public void resetView() {
        hideHighlight();
        setOverlayVisible(false);
    }

    /**
     * Shows the refresh/stop buttons at the bottom right, or removes them.
     */
    public void setOverlayVisible(boolean visible) {
        if (visible) {
            if (this.overlayButtons.getParent() == null) {
                addView(this.overlayButtons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
            }
        } else if (this.overlayButtons.getParent() != null) {
            post(new RemoveContentViewRunnable(this));
        }
    }

    /**
     * The view that draws the activated page's cached screenshot; it starts hidden.
     */
    public View getScreenshotView() {
        if (this.screenshotView == null) {
            this.screenshotView = new ActivePageView(getContext());
            this.screenshotView.setVisibility(View.GONE);
            addView(this.screenshotView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return this.screenshotView;
    }

    /**
     * Opens the menu for the link or image the activated page reported under the long press.
     */
    public void showLongPressMenu(Point point) {
        this.downloadMenu = false;
        showContextMenu();
    }

    /**
     * Asks where to save the download named name: this device, Dropbox or Google Drive.
     */
    public void showDownloadPrompt(CloudSaveCallback callback, String name) {
        this.downloadCallback = callback;
        this.downloadName = name;
        this.downloadMenu = true;
        showContextMenu();
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        if (this.downloadMenu) {
            menu.setHeaderTitle(this.downloadName);
            menu.add(0, ITEM_THIS_DEVICE, 0, StringResources.cmenu_download_to_device).setOnMenuItemClickListener(this);
            menu.add(0, ITEM_DROPBOX, 0, StringResources.cmenu_download_to_dropbox).setOnMenuItemClickListener(this);
            menu.add(0, ITEM_GOOGLE_DRIVE, 0, StringResources.cmenu_download_to_google_drive).setOnMenuItemClickListener(this);
            menu.add(StringResources.cmenu_download_help).setOnMenuItemClickListener(new DownloadToCloudClickListener(this));
            menu.add(StringResources.alert_dialog_cancel).setOnMenuItemClickListener(new DismissMenuClickListener(this));
            return;
        }
        PuffinPage page = getActivatedPage();
        HitTestResult hit = page == null ? null : page.getHighlightInfo();
        if (hit == null) {
            return;
        }
        if (hit.link != null && hit.link.length() > 0) {
            menu.setHeaderTitle(hit.link);
            menu.add(StringResources.cmenu_open).setOnMenuItemClickListener(new LoadUrlMenuListener(this, page, hit));
            menu.add(StringResources.cmenu_open_in_background).setOnMenuItemClickListener(new HidePageMenuListener(this, page, hit));
            menu.add(StringResources.cmenu_copy_link).setOnMenuItemClickListener(new ForwardUrlMenuListener(this, page, hit));
        } else {
            menu.setHeaderTitle(hit.image);
        }
        menu.add(StringResources.cmenu_select_text).setOnMenuItemClickListener(new PageMenuListener(this, page));
    }

    /**
     * Answers the download menu with the destination picked.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        CloudSaveCallback callback = this.downloadCallback;
        this.downloadCallback = null;
        if (callback != null) {
            if (item.getItemId() == ITEM_THIS_DEVICE) {
                callback.onThisDeviceSelected();
            } else if (item.getItemId() == ITEM_DROPBOX) {
                callback.onCloudSelected(CloudProvider.DROPBOX);
            } else {
                callback.onCloudSelected(CloudProvider.GOOGLE_DRIVE);
            }
        }
        return true;
    }
}
