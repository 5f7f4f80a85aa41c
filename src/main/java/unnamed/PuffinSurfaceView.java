package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.fenvoro.lemonade.PuffinPage;

import java.util.Observer;

/**
 * SurfaceView whose surface is handed to the native side for rendering the activated page.
 */
@SuppressWarnings("WeakerAccess")
public class PuffinSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Single shared view and container. The constructor also overwrites instance, so constructing
     * directly replaces it without touching container.
     */
    private static PuffinSurfaceView instance = null;
    private static PuffinContentView container = null;

    @SuppressWarnings("unused")
    public void setActivatedPage(PuffinPage page) {
        activatedPage = page;
    }

    @SuppressWarnings("unused")
    public PuffinPage getActivatedPage() {
        return activatedPage;
    }

    PuffinPage activatedPage = null;
    PuffinContentObservable observable = null;

    /**
     * Builds the pair only once, and later calls ignore context. The highlight view is added
     * after the surface view and starts hidden.
     */
    private static void setupContentView(Context context) {
        if (instance == null) {
            instance = new PuffinSurfaceView(context);
            container = new PuffinContentView(context);
            container.addView(instance);
            container.addView(container.getHighlightView());
            container.getHighlightView().setVisibility(View.GONE);
        }
    }

    /**
     * Drops both references only; the next getter call builds a new pair.
     */
    @SuppressWarnings("unused")
    public static void destroy() {
        instance = null;
        container = null;
    }

    @SuppressWarnings("unused")
    public static PuffinContentView getContentContainer(Context context) {
        setupContentView(context);
        return container;
    }

    @SuppressWarnings("unused")
    public static PuffinSurfaceView getContentView(Context context) {
        setupContentView(context);
        return instance;
    }

    /**
     * Null before setup and after destroy; this getter does not create anything.
     */
    @SuppressWarnings("unused")
    public static PuffinSurfaceView getInstance() {
        return instance;
    }

    public PuffinSurfaceView(Context context) {
        super(context);
        instance = this;
        getHolder().addCallback(this);
        observable = new PuffinContentObservable(this);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // make the default color always white
        setBackgroundColor(Color.WHITE);
    }

    @SuppressWarnings("unused")
    public void addObserver(Observer observer) {
        observable.addObserver(observer);
    }

    @SuppressWarnings("unused")
    public void deleteObserver(Observer observer) {
        observable.deleteObserver(observer);
    }

    @SuppressWarnings("unused")
    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Every touch goes to the activated page; with none, the touch is not handled.
        return activatedPage != null && activatedPage.onTouchEvent(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.error("lemon_java", "PuffinContentView surfaceCreated this=" + this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.error("lemon_java", "PuffinContentView surfaceChanged w=" + width + " h=" + height
                + " format=" + format + " holder.getSurface()=" + holder.getSurface() + " this=" + this);
        // The native side gets the surface before observers hear the new size.
        PuffinPage.nativeSetSurface(holder.getSurface(), format, width, height);
        observable.postSize(new SurfaceSize(this, width, height));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.error("lemon_java", "PuffinContentView surfaceDestroyed this=" + this);
        // Clears the native surface before the platform tears it down.
        PuffinPage.nativeSetSurface(null, 0, 0, 0);
        // report surface size changed to 0x0 when surface is destroyed.
        observable.postSize(new SurfaceSize(this, 0, 0));
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Defers to the IME adapter, if one is attached.
     */
    @Override
    public boolean checkInputConnectionProxy(View view) {
        return imeAdapter == null ? false : imeAdapter.isComposing();
    }

    /**
     * Lets the attached IME adapter create the input connection; none without an adapter.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return imeAdapter == null ? null : imeAdapter.createInputConnection(this, outAttrs);
    }

    @SuppressWarnings("unused")
    public void setImeAdapter(ImeAdapter adapter){
        // Setting the same adapter does nothing. The old adapter is detached before it is
        // replaced, and null just detaches.
        if(imeAdapter != adapter){
            if(imeAdapter != null){
                imeAdapter.detachInputConnection();
            }
            imeAdapter = adapter;
        }
    }

    @SuppressWarnings("unused")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        DebugLog.error("lemon_java", "dispatchKeyEvent event:"+event);
        // System keys bypass the adapter. Otherwise the adapter gets the event first, and super
        // handles it if unconsumed.
        return ((!event.isSystem() && imeAdapter != null && imeAdapter.dispatchKeyEvent(event)) || super.dispatchKeyEvent(event));
    }

    ImeAdapter imeAdapter;
}
