/*
 * Robolectric tests of the start screen, which registers the device with the harness server,
 * stores settings from the reply and then opens the main screen, an update dialog or a web link.
 * Every failure ends the start with the network-error toast and no screen started: a refused
 * registration, an error status, an unreachable server, or a token that stays empty. start()
 * returns once the start reaches one of its ends: finished, a dialog shown, or an intent started.
 */
package com.rennodor.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.food.hottv7.R;
import com.rennodor.base.AppHarness;
import com.rennodor.base.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {

    /**
     * Launched with a main-action intent, as from the launcher.
     */
    private IntroActivity start() {
        IntroActivity intro = launch(IntroActivity.class, new Intent(Intent.ACTION_MAIN));
        waitFor("the start to end", () -> intro.isFinishing() || ShadowDialog.getLatestDialog() != null || peekStarted() != null);
        return intro;
    }

    @Test
    public void startRegistersStoresTheReplyAndOpensMain() {
        // The device id the start sends; the server records each registration under it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        IntroActivity intro = start();

        assertTrue(intro.isFinishing());
        String token = AppUtils.getStringSetting(app, "RegId");
        assertFalse(token.isEmpty());
        // The token stored as RegId is the one the server got for this device.
        assertEquals(token, server.registrations.get("device-1"));
        assertEquals("true", AppUtils.getStringSetting(app, "showad"));
        assertEquals("알토란", AppUtils.getStringSetting(app, "keyword"));
        assertEquals(server.url() + "/page/privacy", AppUtils.getStringSetting(app, "privacy"));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        // Only these three flags are compared, so other flags on the intent don't fail the test.
        assertEquals(flags, main.getFlags() & flags);

        // The start also broadcasts a badge count of 0 for this package and class, as its first
        // broadcast.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent badge = broadcasts.get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals("com.food.hottv7", badge.getStringExtra("badge_count_package_name"));
        assertEquals(IntroActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }

    @Test
    public void refusedRegistrationErrorStatusAndUnreachableServerEndInTheNetworkError() throws Exception {
        // Server data naming another package makes the reply a refusal, and no registration is
        // kept.
        server.data.getAsJsonObject("app").addProperty("package", "com.other.app");
        IntroActivity refused = start();
        assertTrue(refused.isFinishing());
        assertEquals(app.getString(R.string.network_error2), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertTrue(server.registrations.isEmpty());

        ShadowToast.reset();
        server.data.getAsJsonObject("app").addProperty("package", "com.food.hottv7");
        // An error status fails the start the same way.
        server.status = 500;
        IntroActivity failed = start();
        assertTrue(failed.isFinishing());
        assertEquals(app.getString(R.string.network_error2), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        ShadowToast.reset();
        // Closing the socket leaves its port with no listener, so the start's call is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppUtils.putStringSetting(app, "server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        IntroActivity unreachable = start();
        assertTrue(unreachable.isFinishing());
        assertEquals(app.getString(R.string.network_error2), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void anUpdateReplyShowsADialogThatOnlyOpensTheStore() {
        // 10.1 is above the 10.0 the settings screen shows, so the reply asks for an update.
        server.data.getAsJsonObject("app").addProperty("version", "10.1");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        IntroActivity intro = start();
        assertTrue("a missing device id registers as \"empty\"", server.registrations.containsKey("empty"));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back can't dismiss the dialog, so its store button is the only way on.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(intro.isFinishing());
        assertNull(nextStarted());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.food.hottv7", nextStarted().getDataString());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aWebReplyShowsItsMessageAndOpensTheLink() {
        // A web reply shows web_msg as a toast and opens its link instead of the main screen;
        // "{base}" stands for the harness address.
        server.data.getAsJsonObject("app").addProperty("web", "{base}/page/notice");
        server.data.getAsJsonObject("app").addProperty("web_msg", "새 앱으로 이동합니다.");
        IntroActivity intro = start();

        assertEquals("새 앱으로 이동합니다.", ShadowToast.getTextOfLatestToast());
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(server.url() + "/page/notice", web.getDataString());
        // The start stays open and keeps no settings from this reply: showad is still empty.
        assertFalse(intro.isFinishing());
        assertEquals("", AppUtils.getStringSetting(app, "showad"));
    }

    @Test
    public void anEmptyTokenIsTriedTenTimesThenTheStartEnds() throws Exception {
        // Sets the stored token to empty, so every try finds no token.
        app.getSharedPreferences("firebase_iid", 0).edit().putString("token", "").commit();
        long begin = SystemClock.uptimeMillis();
        IntroActivity intro = launch(IntroActivity.class, new Intent(Intent.ACTION_MAIN));
        // Each turn sleeps 10 ms and moves the looper clock 50 ms, so 400 turns cover 20 s of
        // looper time, well past the nine pauses.
        for (int i = 0; i < 400 && !intro.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(intro.isFinishing());
        long waited = SystemClock.uptimeMillis() - begin;
        // The upper bound allows the overshoot of the 50 ms steps but not a tenth pause.
        assertTrue("ten tries take nine pauses of a second: " + waited, waited >= 9000 && waited < 10000);
        assertEquals(app.getString(R.string.network_error2), ShadowToast.getTextOfLatestToast());
        assertTrue(server.registrations.isEmpty());
        assertNull(nextStarted());
    }
}
