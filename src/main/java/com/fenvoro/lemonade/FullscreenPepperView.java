/*
 * Shows a native object's output in a fullscreen OpenGL ES 2 surface. The view binds itself to the
 * native object of a PepperObjectView and acts as its own renderer, so each GL frame and surface
 * event is forwarded to native methods, and touch and back-key input go through thin wrappers. It
 * listens for connection state and tears down the pepper view when the connection leaves state 2.
 * destroy unregisters the listener, pauses rendering and then releases the native side.
 */
package com.fenvoro.lemonade;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.ConnectionListener;
import unnamed.FullscreenTouchListener;
import unnamed.FullscreenKeyListener;
import unnamed.DebugLog;

public class FullscreenPepperView extends GLSurfaceView implements GLSurfaceView.Renderer, ConnectionListener {

    private int mNativeClass;
    private int viewWidth, viewHeight;
    private Rect bounds;
    private PepperObjectView pepperView;

    public FullscreenPepperView(Context context, PepperObjectView pepperView, int width, int height) {
        super(context);
        this.viewWidth = width;
        this.viewHeight = height;
        bounds = new Rect(0, 0, viewWidth, viewHeight);
        this.pepperView = pepperView;
        // The native binding is made before rendering is set up, so the GL callbacks that follow
        // setRenderer have a native object to reach.
        initNative(this.pepperView.getNativeClass());
        BrowserClient.getInstance().addListener(this);
        // GLSurfaceView needs the context version and config chooser set before setRenderer; the
        // config asks for 5-6-5 colour with no alpha, depth or stencil.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(5, 6, 5, 0, 0, 0);
        setRenderer(this);
        setOnTouchListener(new FullscreenTouchListener(this));
        setOnKeyListener(new FullscreenKeyListener(this));
    }

    public void destroy() {
        BrowserClient.getInstance().removeConnectionListener(this);
        // Pausing before releaseNative stops the GL thread, so no draw call arrives after the
        // native side is released.
        onPause();
        releaseNative();
    }

    @Override
    public void onConnectionStateChanged(int state) {
        DebugLog.error("lemon_java", "onConnectionStateChanged state=" + state);
        // Any state other than 2 destroys the pepper view; this view's own destroy is not called
        // here.
        if (state != 2) {
            pepperView.destroy();
        }
    }

    @Override
    public void onConnectionError(int errorCode) {

    }

    @Override
    public void onConnectionProgress(float progress) {

    }

    @Override
    public void onHeartbeatLost() {

    }

    @Override
    public void onHeartbeatRecovered() {

    }

    @Override
    public void onClientConnected() {

    }

    // Rendering
    @Override
    public void onDrawFrame(GL10 gl) {
        renderFrame();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Passes the display density as the scale factor along with the new pixel size.
        dispatchSurfaceChanged(width, height, LemonUtilities.getDisplayDensity());

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        dispatchSurfaceCreated();
    }

    //native calls
    public native void ni(int nativeObjectClass);
    /**
     * Each public wrapper below passes its arguments unchanged to the matching native method.
     */
    public void initNative(int nativeObjectClass) {
        ni(nativeObjectClass);
    }

    public native void df();
    public void renderFrame() {
        df();
    }

    public native void scr();
    public void dispatchSurfaceCreated() {
        scr();
    }

    public native void sch(int width, int height, float scaleFactor);
    public void dispatchSurfaceChanged(int width, int height, float scaleFactor) {
        sch(width, height, scaleFactor);
    }

    public native void lf();
    public void releaseNative() {
        lf();
    }

    public native void std(int x, int y);
    public void sendTouchDown(int x, int y) {
        std(x, y);
    }

    public native void stm(int x, int y);
    public void sendTouchMove(int x, int y) {
        stm(x, y);
    }

    public native void stu(int x, int y);
    public void sendTouchUp(int x, int y) {
        stu(x, y);
    }

    public native void sek();
    public void sendBackKey() {
        sek();
    }

}
