/*
 * Stands in for the native engine (libpuffin) behind com.fenvoro.lemonade.PuffinPage under
 * Robolectric. It keeps one page's navigation list and what the app hands the page (answers to
 * dialogs and pickers, selection and input commands, uploads), and calls the page's own callbacks
 * on the main looper where the engine would.
 */
package engine;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.NavigationHistoryInfo;
import com.fenvoro.lemonade.PuffinPage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * One page in the engine. A page exists in the engine once the client opened it (newPage, or a
 * window the engine opened); it then has a page id and a non-zero mNativeClass. Loading a URL calls
 * back: new navigation, loading started, progress, URL, title (the URL, as the stand-in has no page
 * text), progress 100, loading stopped and the navigation history. Back and forward move in the
 * page's list of URLs and call back the same way.
 */
@Implements(PuffinPage.class)
public class ShadowPuffinPage {

    /** Reason passed with onBrowserPageDidSetUrlNativeCallback for a committed navigation. */
    public static final int URL_REASON_NAVIGATION = 1;

    private static Surface lastSurface;
    private static int[] lastSurfaceSize;

    @RealObject
    private PuffinPage realPage;

    private int pageId = -1;
    private boolean closed;
    private final List<String> urls = new ArrayList<String>();
    private int currentIndex = -1;
    private boolean loading;
    private final List<String> requestedUrls = new ArrayList<String>();
    private boolean active;
    private int[] viewSizeDp;
    private int[] surfaceSizePx;
    private int surfaceUpdates;
    private float textZoomFactor;
    private final List<String> commands = new ArrayList<String>();
    private final List<String[]> promptAnswers = new ArrayList<String[]>();
    private Boolean blockDialogs;
    private final List<Integer> saveLoginAnswers = new ArrayList<Integer>();
    private final List<int[]> popupSelections = new ArrayList<int[]>();
    private int popupCancels;
    private final List<Integer> chosenColors = new ArrayList<Integer>();
    private final List<Double> chosenDateTimes = new ArrayList<Double>();
    private final List<String[]> authAnswers = new ArrayList<String[]>();
    private final List<String> uploadNames = new ArrayList<String>();
    private final List<byte[]> uploadData = new ArrayList<byte[]>();
    private final List<String[]> remoteFiles = new ArrayList<String[]>();
    private final List<int[]> selections = new ArrayList<int[]>();
    private final List<String> inputEvents = new ArrayList<String>();
    private final List<String> pastedTexts = new ArrayList<String>();
    private boolean[] userAgentMode;
    private int touchEvents;
    private int nextRenderId = 1;
    private final List<Integer> renderedPages = new ArrayList<Integer>();
    private final List<Integer> closedRenders = new ArrayList<Integer>();

    /** Returns the shadow of a page. */
    public static ShadowPuffinPage of(PuffinPage page) {
        return (ShadowPuffinPage) Shadow.extract(page);
    }

    @Resetter
    public static void reset() {
        lastSurface = null;
        lastSurfaceSize = null;
    }

    private void post(Runnable runnable) {
        ShadowBrowserClient.mainHandler().post(runnable);
    }

    /** Calls one of the page's callbacks by name, as the engine does through JNI. */
    private Object callBack(String name, ClassParameter<?>... args) {
        return ReflectionHelpers.callInstanceMethod(this.realPage, name, args);
    }

    /**
     * Posts a page callback; it is dropped if by the time it runs the page has closed or the client
     * has been destroyed (the app ends its process there, and the engine with it).
     */
    private void postCallBack(final String name, final ClassParameter<?>... args) {
        post(new Runnable() {
            public void run() {
                if (!closed && clientAttached()) {
                    callBack(name, args);
                }
            }
        });
    }

    private boolean clientAttached() {
        BrowserClient client = ReflectionHelpers.getField(this.realPage, "browserClient");
        return client != null && client.activity != null;
    }

    private boolean exists() {
        return this.pageId >= 0 && !this.closed;
    }

    /**
     * Creates the page in the engine and loads its first URL: the page gets an id and a non-zero
     * mNativeClass, then the engine reports the page created and the load.
     */
    void createInEngine(String url) {
        this.pageId = ShadowBrowserClient.newPageId();
        ReflectionHelpers.setField(this.realPage, "mNativeClass", this.pageId);
        postCallBack("onBrowserPageDidCreateNativeCallback");
        if (url != null) {
            navigateTo(url);
        }
    }

    /** A new navigation: entries after the current one are dropped and the URL is appended. */
    private void navigateTo(String url) {
        while (this.urls.size() > this.currentIndex + 1) {
            this.urls.remove(this.urls.size() - 1);
        }
        this.urls.add(url);
        this.currentIndex = this.urls.size() - 1;
        reportLoad(url);
    }

    /** Reports the load of a URL, ending with the navigation history as it stands now. */
    private void reportLoad(String url) {
        this.loading = true;
        postCallBack("onNewNavigationNativeCallback", ClassParameter.from(String.class, url));
        postCallBack("onBrowserPageDidChangeLoadingStateNativeCallback", ClassParameter.from(boolean.class, true));
        postCallBack("onBrowserPageUpdateProgressNativeCallback", ClassParameter.from(int.class, 10));
        postCallBack("onBrowserPageDidSetUrlNativeCallback", ClassParameter.from(String.class, url), ClassParameter.from(int.class, URL_REASON_NAVIGATION));
        postCallBack("onBrowserPageDidSetTitleNativeCallback", ClassParameter.from(String.class, url));
        postCallBack("onBrowserPageUpdateProgressNativeCallback", ClassParameter.from(int.class, 100));
        post(new Runnable() {
            public void run() {
                loading = false;
            }
        });
        postCallBack("onBrowserPageDidChangeLoadingStateNativeCallback", ClassParameter.from(boolean.class, false));
        reportHistory();
    }

    private void reportHistory() {
        String[] list = this.urls.toArray(new String[0]);
        NavigationHistoryInfo history = new NavigationHistoryInfo(this.currentIndex, list.clone(), list.clone());
        postCallBack("onBrowserUpdateNavigationHistoryNativeCallback", ClassParameter.from(NavigationHistoryInfo.class, history));
    }

    // ---- navigation ----

    /** Loads a URL in this page. */
    @Implementation
    protected void b(String url) {
        this.requestedUrls.add(url);
        if (exists()) {
            navigateTo(url);
        }
    }

    /** History back. */
    @Implementation
    protected void c() {
        if (exists() && this.currentIndex > 0) {
            this.currentIndex--;
            reportLoad(this.urls.get(this.currentIndex));
        }
    }

    /** History forward. */
    @Implementation
    protected void d() {
        if (exists() && this.currentIndex < this.urls.size() - 1) {
            this.currentIndex++;
            reportLoad(this.urls.get(this.currentIndex));
        }
    }

    /** Reload of the current entry. */
    @Implementation
    protected void e() {
        this.commands.add("reload");
        if (exists() && this.currentIndex >= 0) {
            reportLoad(this.urls.get(this.currentIndex));
        }
    }

    /** Stop loading. */
    @Implementation
    protected void a() {
        this.commands.add("stop");
        if (exists() && this.loading) {
            this.loading = false;
            postCallBack("onBrowserPageDidChangeLoadingStateNativeCallback", ClassParameter.from(boolean.class, false));
        }
    }

    /** Whether there is an entry before the current one. */
    @Implementation
    protected boolean t() {
        return this.currentIndex > 0;
    }

    /** Whether there is an entry after the current one. */
    @Implementation
    protected boolean u() {
        return this.currentIndex >= 0 && this.currentIndex < this.urls.size() - 1;
    }

    /** Restores a saved history: it replaces the page's list and is reported back. */
    @Implementation
    protected void rnh(int index, String[] titles, String[] historyUrls) {
        this.urls.clear();
        this.urls.addAll(Arrays.asList(historyUrls));
        this.currentIndex = index;
        if (exists()) {
            reportHistory();
        }
    }

    @Implementation
    protected int gpid() {
        return this.pageId;
    }

    // ---- state of the page view ----

    /** Activation; the engine reports the page activated or about to be deactivated. */
    @Implementation
    protected void s(boolean active) {
        this.active = active;
        if (exists()) {
            postCallBack(active ? "onBrowserPageDidActivateNativeCallback" : "onBrowserPageWillDeactivateNativeCallback");
        }
    }

    @Implementation
    protected void r(int width, int height) {
        this.viewSizeDp = new int[] {width, height};
    }

    @Implementation
    protected void nativeSetSurfaceSize(int width, int height) {
        this.surfaceSizePx = new int[] {width, height};
    }

    @Implementation
    protected void nativeSurfaceUpdate() {
        this.surfaceUpdates++;
    }

    @Implementation
    protected static void nativeSetSurface(Surface surface, int pid, int width, int height) {
        lastSurface = surface;
        lastSurfaceSize = new int[] {width, height};
    }

    @Implementation
    protected void stzf(float scale) {
        this.textZoomFactor = scale;
    }

    @Implementation
    protected void x(boolean desktop, boolean mobile) {
        this.userAgentMode = new boolean[] {desktop, mobile};
    }

    /** The engine takes the screenshot and reports it taken. */
    @Implementation
    protected void nativeTakeScreenShotForCache(boolean flag) {
        this.commands.add("screenshot");
        if (exists()) {
            postCallBack("onFinishTakeScreenshotNativeCallback");
        }
    }

    @Implementation
    protected void nativeRefineImage() {
        this.commands.add("refineImage");
    }

    /** Exit fullscreen; the engine reports the page left fullscreen. */
    @Implementation
    protected void exf() {
        this.commands.add("exitFullscreen");
        if (exists()) {
            postCallBack("onBrowserPageExitFullscreenNativeCallback");
        }
    }

    /** Asks whether the page can scroll up; the stand-in's pages stay at the top, so it cannot. */
    @Implementation
    protected void ccsu() {
        if (exists()) {
            postCallBack("onBrowserPageCanNotScrollUpNativeCallback");
        }
    }

    @Implementation
    protected void ice() {
        this.commands.add("ignoreCertificateError");
    }

    @Implementation
    protected boolean nativeOnTouchEvent(MotionEvent event, long time, int action, int pointerCount, int historySize, int actionIndex, float x0, float y0, float x1, float y1, int pointerId0, int pointerId1, float touchMajor0, float touchMajor1, float touchMinor0, float touchMinor1, float orientation0,
            float orientation1, float rawX, float rawY, int toolType0, int toolType1, int buttonState, int metaState, boolean flag) {
        this.touchEvents++;
        return exists();
    }

    // ---- answers to dialogs and pickers ----

    /** Answer to a JavaScript dialog. */
    @Implementation
    protected void v(boolean ok, String text) {
        this.promptAnswers.add(new String[] {String.valueOf(ok), text});
    }

    @Implementation
    protected void sdjsd(boolean enabled) {
        this.blockDialogs = enabled;
    }

    @Implementation
    protected void nslr(int value) {
        this.saveLoginAnswers.add(value);
    }

    /** The indices chosen in a select popup. */
    @Implementation
    protected void w(int[] indices) {
        this.popupSelections.add(indices.clone());
    }

    @Implementation
    protected void cpm() {
        this.popupCancels++;
    }

    @Implementation
    protected void scc(int color) {
        this.chosenColors.add(color);
    }

    @Implementation
    protected void ccc() {
        this.commands.add("closeColorChooser");
    }

    @Implementation
    protected void sdtc(double value) {
        this.chosenDateTimes.add(value);
    }

    @Implementation
    protected void cdtc() {
        this.commands.add("closeDateTimeChooser");
    }

    @Implementation
    protected void nativeRespondAuthResult(String hostname, String realm, boolean decision, String username, String password) {
        this.authAnswers.add(new String[] {hostname, realm, String.valueOf(decision), username, password});
    }

    // ---- uploads ----

    /** Uploads the file at path; false or no path means no file was chosen. */
    @Implementation
    protected void uf(boolean success, String path) {
        if (!success || path == null) {
            this.commands.add("noFile");
            return;
        }
        byte[] data;
        try {
            data = readAll(new FileInputStream(new File(path)));
        } catch (IOException e) {
            data = null;
        }
        upload(new File(path).getName(), data, data == null ? -1 : data.length);
    }

    /** Uploads a stream; a null stream means the file could not be read. */
    @Implementation
    protected void ufs(boolean success, String name, InputStream stream, long length) {
        if (!success) {
            this.commands.add("noFile");
            return;
        }
        byte[] data = null;
        if (stream != null) {
            try {
                data = readAll(stream);
            } catch (IOException e) {
                data = null;
            }
        }
        upload(name, data, length);
    }

    /**
     * Keeps the uploaded bytes and reports the upload: the percentage sent (-1 when the length is
     * unknown), then the confirmation. Data that could not be read is reported as a failed upload.
     */
    private void upload(String name, byte[] data, long length) {
        this.uploadNames.add(name);
        this.uploadData.add(data);
        if (data == null) {
            postCallBack("showUploadFailedNativeCallback", ClassParameter.from(int.class, 1), ClassParameter.from(String.class, String.valueOf(name)));
            return;
        }
        int percent = length > 0 ? (int) Math.min(100L, data.length * 100L / length) : -1;
        postCallBack("onFileStreamAckSendDataNativeCallback", ClassParameter.from(int.class, percent));
        postCallBack("onFileUploadConfirmedNativeCallback");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Implementation
    protected void cufc() {
        this.commands.add("cancelFileChooser");
    }

    @Implementation
    protected void nui(String name, String link, int size) {
        this.remoteFiles.add(new String[] {name, link, String.valueOf(size)});
    }

    // ---- selection, clipboard and input ----

    /** Cut of the selection. */
    @Implementation
    protected void aa() {
        this.commands.add("cut");
    }

    /** Copy of the selection. */
    @Implementation
    protected void ab() {
        this.commands.add("copy");
    }

    /** Paste of the clipboard text the client last handed over. */
    @Implementation
    protected void ac() {
        this.commands.add("paste");
        BrowserClient client = ReflectionHelpers.getField(this.realPage, "browserClient");
        List<String> texts = ShadowBrowserClient.of(client).getClipboardTexts();
        this.pastedTexts.add(texts.isEmpty() ? null : texts.get(texts.size() - 1));
    }

    @Implementation
    protected void ad() {
        this.commands.add("selectAll");
    }

    @Implementation
    protected void ad2() {
        this.commands.add("ad2");
    }

    @Implementation
    protected void ae() {
        this.commands.add("ae");
    }

    @Implementation
    protected void oib() {
        this.commands.add("oib");
    }

    /** Cancel of the upload under way. */
    @Implementation
    protected void au() {
        this.commands.add("cancelUpload");
    }

    @Implementation
    protected void nativeSetSelection(int start, int end, int otherStart, int otherEnd) {
        this.selections.add(new int[] {start, end, otherStart, otherEnd});
    }

    @Implementation
    protected void nativeSetSelectionAroundWord(int x, int y) {
        this.commands.add("selectWord:" + x + "," + y);
    }

    @Implementation
    protected void nativeSendKeyboardEvent(int type, int modifiers, int key, String text) {
        this.inputEvents.add("key:" + type + ":" + modifiers + ":" + key + ":" + text);
    }

    @Implementation
    protected void nativeSetComposition(String text, int relativeCursorPos) {
        this.inputEvents.add("compose:" + text);
    }

    @Implementation
    protected void nativeConfirmComposition(String text, boolean flag) {
        this.inputEvents.add("commit:" + text);
    }

    @Implementation
    protected void nativeExtendSelectionAndDelete(int before, int after) {
        this.inputEvents.add("delete:" + before + "," + after);
    }

    @Implementation
    protected void nativeSetEditableSelectionOffsets(int start, int end) {
        this.inputEvents.add("select:" + start + "," + end);
    }

    @Implementation
    protected void nativeSetCompositionFromExistingText(int start, int end) {
        this.inputEvents.add("composeRange:" + start + "," + end);
    }

    // ---- printing ----

    private int[] contentSize() {
        if (this.viewSizeDp != null && this.viewSizeDp[0] > 0 && this.viewSizeDp[1] > 0) {
            return this.viewSizeDp;
        }
        DisplayMetrics metrics = this.realPage.getContext().getResources().getDisplayMetrics();
        return new int[] {(int) (metrics.widthPixels / metrics.density), (int) (metrics.heightPixels / metrics.density)};
    }

    /** Content width: the page's view width, as the stand-in's pages are no wider than the view. */
    @Implementation
    protected int gcw() {
        return contentSize()[0];
    }

    @Implementation
    protected int gch() {
        return contentSize()[1];
    }

    /** Starts a print render and returns its id. */
    @Implementation
    protected int pcrd() {
        return this.nextRenderId++;
    }

    /** Renders one print page and reports it rendered. */
    @Implementation
    protected void prp(int id, int[] mediaSize, int[] margins, float scale, int pageIndex) {
        this.renderedPages.add(pageIndex);
        postCallBack("onBrowserPageFinishRenderPageNativeCallback");
    }

    /** Writes the rendered pages as a PDF, one page per rendered page, each naming the URL. */
    @Implementation
    protected boolean pw(int id, OutputStream out) {
        try {
            String url = this.currentIndex >= 0 ? this.urls.get(this.currentIndex) : "";
            out.write(SimplePdf.write(Math.max(1, this.renderedPages.size()), url));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected void pcld(int id) {
        this.closedRenders.add(id);
        this.renderedPages.clear();
    }

    // ---- closing ----

    /**
     * Closes the page in the engine: the engine reports the page about to close, which zeroes
     * mNativeClass. A closed page takes no more commands.
     */
    @Implementation
    protected void y() {
        if (!exists()) {
            return;
        }
        this.commands.add("close");
        post(new Runnable() {
            public void run() {
                if (!closed) {
                    closed = true;
                    if (clientAttached()) {
                        callBack("onBrowserPageWillCloseNativeCallback");
                    }
                }
            }
        });
    }

    // ---- what a test or a run reads ----

    public PuffinPage getPage() {
        return realPage;
    }

    public int getPageId() {
        return pageId;
    }

    public boolean isCreatedInEngine() {
        return pageId >= 0;
    }

    public boolean isClosedInEngine() {
        return closed;
    }

    /** The page's navigation list. */
    public List<String> getHistoryUrls() {
        return Collections.unmodifiableList(urls);
    }

    public int getHistoryIndex() {
        return currentIndex;
    }

    /** The URL of the current entry, or null. */
    public String getCurrentUrl() {
        return currentIndex >= 0 && currentIndex < urls.size() ? urls.get(currentIndex) : null;
    }

    /** Every URL handed to b(), including those before the page existed. */
    public List<String> getRequestedUrls() {
        return Collections.unmodifiableList(requestedUrls);
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isActive() {
        return active;
    }

    public int[] getViewSizeDp() {
        return viewSizeDp;
    }

    public int[] getSurfaceSizePx() {
        return surfaceSizePx;
    }

    public int getSurfaceUpdates() {
        return surfaceUpdates;
    }

    public float getTextZoomFactor() {
        return textZoomFactor;
    }

    /** Commands without data, in order (reload, stop, paste, selectAll, close ...). */
    public List<String> getCommands() {
        return Collections.unmodifiableList(commands);
    }

    /** Each JavaScript dialog answer as {ok, text}. */
    public List<String[]> getPromptAnswers() {
        return Collections.unmodifiableList(promptAnswers);
    }

    public Boolean getBlockDialogs() {
        return blockDialogs;
    }

    public List<Integer> getSaveLoginAnswers() {
        return Collections.unmodifiableList(saveLoginAnswers);
    }

    public List<int[]> getPopupSelections() {
        return Collections.unmodifiableList(popupSelections);
    }

    public int getPopupCancels() {
        return popupCancels;
    }

    public List<Integer> getChosenColors() {
        return Collections.unmodifiableList(chosenColors);
    }

    public List<Double> getChosenDateTimes() {
        return Collections.unmodifiableList(chosenDateTimes);
    }

    /** Each auth answer as {host, realm, ok, user, password}. */
    public List<String[]> getAuthAnswers() {
        return Collections.unmodifiableList(authAnswers);
    }

    public List<String> getUploadNames() {
        return Collections.unmodifiableList(uploadNames);
    }

    /** The bytes of each upload, null where the data could not be read. */
    public List<byte[]> getUploadData() {
        return Collections.unmodifiableList(uploadData);
    }

    /** Each remote file chosen as {name, link, size}. */
    public List<String[]> getRemoteFiles() {
        return Collections.unmodifiableList(remoteFiles);
    }

    public List<int[]> getSelections() {
        return Collections.unmodifiableList(selections);
    }

    /** The clipboard text each paste put into the page, null where the clipboard was empty. */
    public List<String> getPastedTexts() {
        return Collections.unmodifiableList(pastedTexts);
    }

    public List<String> getInputEvents() {
        return Collections.unmodifiableList(inputEvents);
    }

    /** {desktop, mobile} as last set, or null. */
    public boolean[] getUserAgentMode() {
        return userAgentMode;
    }

    public int getTouchEvents() {
        return touchEvents;
    }

    public List<Integer> getClosedRenders() {
        return Collections.unmodifiableList(closedRenders);
    }

    public static Surface getLastSurface() {
        return lastSurface;
    }

    public static int[] getLastSurfaceSize() {
        return lastSurfaceSize;
    }
}
