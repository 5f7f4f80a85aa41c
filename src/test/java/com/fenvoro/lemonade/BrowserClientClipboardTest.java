/*
 * Moves text both ways between the system clipboard and the engine through one launched activity.
 * A clip set on the system must reach the engine. A write from the engine must land on the system
 * clipboard and then ask for storage permission. A paste from the page's insertion popup must get
 * through a clipboard that refuses reads without permission. Permission answers go back through
 * the activity's result path, and the engine side is read from the texts ShadowBrowserClient
 * received. After the activity is destroyed, later clips must no longer reach the engine.
 */
package com.fenvoro.lemonade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvoro.host.AppStart;

import engine.ShadowBrowserClient;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.ReflectionHelpers;

import unnamed.TabManager;

/**
 * The clipboard both ways between the system and the engine, with the storage permission the app
 * asks for on the way. One launch: the client registers its clipboard listener once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserClientClipboardTest {

    /**
     * Set at launch and shared by the helpers and by GuardedClipboard, which must not be built
     * before it is set.
     */
    private Activity activity;

    /** A clipboard that refuses to be read until the storage permission is granted. */
    private final class GuardedClipboard extends ClipboardManager {
        /**
         * Uses the clipboard constructor that takes a context and a handler, bound to the launched
         * activity and the main looper.
         */
        GuardedClipboard() throws Exception {
            super(activity, new Handler(Looper.getMainLooper()));
        }

        @Override
        public ClipData getPrimaryClip() {
            // Reads depend on READ_EXTERNAL_STORAGE, so a paste only succeeds after answer has
            // granted it.
            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("no storage permission");
            }
            return super.getPrimaryClip();
        }
    }

    /**
     * Looked up on every call, so the clipboard swapped in later is used from then on.
     */
    private ClipboardManager clipboard() {
        return (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private String systemClip() {
        return clipboard().getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String lastSent() {
        List<String> texts = ShadowBrowserClient.current().getClipboardTexts();
        // The latest text the engine received, or null when it has received none.
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    /** The system's answer to the app's last permission request. */
    private PermissionsRequest answer(String permission, boolean grant) {
        PermissionsRequest request = shadowOf(this.activity).getLastRequestedPermission();
        // Only the first requested name is checked and one result is sent back, so this expects a
        // request for a single permission.
        assertEquals(permission, request.requestedPermissions[0]);
        if (grant) {
            // Also grants in the shadow app, so later checkSelfPermission calls agree with the
            // answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(this.activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, result);
        // Lets the handlers posted by the result run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    private void pasteFromPopup(PuffinPage page) {
        // Invokes the engine's insertion-menu callback by reflection so the page builds its paste
        // popup, then clicks the popup's content.
        ReflectionHelpers.callInstanceMethod(page, "onBrowserPageShowInsertionMenuNativeCallback", ClassParameter.from(int.class, 10),
                ClassParameter.from(int.class, 10));
        PopupWindow popup = PuffinPage.getPastePopup(page);
        popup.getContentView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clipboardReachesTheEngineAndTheEngineWritesTheSystemClipThroughThePermissionAnswers() throws Exception {
        this.activity = AppStart.launch(null);
        BrowserClient client = BrowserClient.getInstance();

        clipboard().setPrimaryClip(ClipData.newPlainText("label", "copied in another app"));
        assertEquals("copied in another app", lastSent());

        // The engine writes the clip, then asks for storage; a refusal writes nothing more.
        client.onWriteClipboard("from the page", "https://example.com/");
        assertEquals("from the page", systemClip());
        // Overwrites the clip before answering, so a refused request that still wrote anything
        // would show here.
        clipboard().setPrimaryClip(ClipData.newPlainText("label", "copied again"));
        answer(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        assertEquals("copied again", systemClip());

        // On a grant the write is done again, and no new request follows.
        client.onWriteClipboard("second write", "https://example.com/");
        clipboard().setPrimaryClip(ClipData.newPlainText("label", "copied again"));
        // The grant must repeat the pending write, so "second write" replaces "copied again", and
        // assertSame shows that no new permission request was made.
        PermissionsRequest request = answer(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        assertEquals("second write", systemClip());
        assertSame(request, shadowOf(this.activity).getLastRequestedPermission());

        // A clipboard that needs the storage permission: paste asks for it and reads on a grant.
        clipboard().setPrimaryClip(ClipData.newPlainText("label", "guarded text"));
        ((ShadowContextImpl) Shadow.extract(this.activity.getBaseContext())).setSystemService(Context.CLIPBOARD_SERVICE, new GuardedClipboard());
        PuffinPage page = TabManager.getInstance().getCurrentView().getPuffinPage();
        // Counts the texts sent so far, so a refused paste can be shown to send nothing and a
        // granted one to send exactly one.
        int sent = ShadowBrowserClient.current().getClipboardTexts().size();
        pasteFromPopup(page);
        answer(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        assertEquals(sent, ShadowBrowserClient.current().getClipboardTexts().size());
        pasteFromPopup(page);
        answer(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        assertEquals(sent + 1, ShadowBrowserClient.current().getClipboardTexts().size());
        assertEquals("guarded text", lastSent());

        // Once the app is closed, a new clip reaches nothing.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(this.activity);
        clipboard().setPrimaryClip(ClipData.newPlainText("label", "after close"));
        assertEquals("guarded text", lastSent());
    }
}
