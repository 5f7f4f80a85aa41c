// Stands in for the device that starts the app: runs the manifest's launcher activity under Robolectric
// (create, start, resume) with the native engine's stand-in, prints the texts on screen and writes
// target/screen.png. README: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package com.fenvoro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Starts the launcher activity, lets the engine's callbacks run, then shows what the screen holds. */
    @Test
    public void start() throws Exception {
        Activity activity = launch(null);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        writeScreen(root, "target/screen.png");
    }

    /** The servers the app names, all answered here by one server on this machine. */
    private static final String[][] SERVER_SETTINGS = {
        {"unnamed.AppWorldManager", "baseUrl"},
        {"com.fenvoro.googleService.RegistrationIntentService", "subscribeUrl"},
        {"com.fenvoro.lemonade.DiagnosticsView", "statusUrl"},
    };
    private static HttpServer localServer;

    /**
     * Points each server address the app names (still on its .example host) at a server on
     * 127.0.0.1 that has no files, so that no run reaches a named host. A test that serves its own
     * files sets the address first.
     */
    static void pointServersHere() throws Exception {
        if (localServer == null) {
            localServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            localServer.createContext("/", exchange -> {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            });
            localServer.start();
        }
        String here = "http://127.0.0.1:" + localServer.getAddress().getPort();
        for (String[] setting : SERVER_SETTINGS) {
            Class<?> owner = Class.forName(setting[0]);
            String address = ReflectionHelpers.getStaticField(owner, setting[1]);
            URI uri = URI.create(address);
            if (uri.getHost().endsWith(".example")) {
                ReflectionHelpers.setStaticField(owner, setting[1], here + uri.getRawPath());
            }
        }
    }

    /** The manifest's MAIN/LAUNCHER activity, started with the given data (may be null) and resumed. */
    public static Activity launch(String url) throws Exception {
        pointServersHere();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Intent intent = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        if (url != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(url));
        }
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // The app prepares its assets on a background thread before it builds its screen: wait
        // (up to 10 s) until the screen is set, running what it posts meanwhile.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < 1000 && content.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        settle();
        return activity;
    }

    /** Runs what the main looper holds, including delayed posts of the next few seconds. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
    }

    /** Prints each shown, non-empty text under the view, in layout order. */
    public static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("[" + name + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** Draws the window into a PNG file. */
    public static void writeScreen(View root, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + path + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
