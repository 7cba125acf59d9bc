/*
 * Robolectric tests of the settings screen and of the exit dialog shown on back. Both take the
 * privacy link from the stored "privacy" setting, set here to a harness page. With ads switched on
 * in the stored settings, the main screen first starts AdActivity, and the exit dialog carries a
 * banner. The dialog's three buttons open the privacy link, open the store, or finish the main
 * screen.
 */
package com.rennodor.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.food.hottv7.R;
import com.rennodor.base.AppHarness;
import com.rennodor.base.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsExitTest extends AppHarness {

    @Test
    public void settingsShowTheVersionAndOpenThePrivacyLink() {
        AppUtils.putStringSetting(app, "privacy", server.url() + "/page/privacy");
        MainActivity main = launchMain();
        shadowOf(main).clickMenuItem(R.id.action_setting);
        SettingActivity settings = launchStarted(SettingActivity.class);

        assertTrue(((TextView) settings.findViewById(R.id.version_text)).getText().toString().contains("10.0"));
        settings.findViewById(R.id.privacy_text).performClick();
        assertEquals(server.url() + "/page/privacy", nextStarted().getDataString());
    }

    @Test
    public void backShowsTheExitDialogWhoseButtonsExitOpenThePrivacyLinkAndTheStore() {
        // showad and end_ad switch on the ad started with the main screen, which the next
        // assertion takes from the started intents.
        AppUtils.putStringSetting(app, "showad", "true");
        AppUtils.putStringSetting(app, "end_ad", "1");
        AppUtils.putStringSetting(app, "privacy", server.url() + "/page/privacy");
        MainActivity main = launchMain();
        assertEquals(AdActivity.class.getName(), nextStarted().getComponent().getClassName());

        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The banner loads on a later main-looper turn, so the looper is idled before its
        // background is checked.
        idle();
        assertTrue(dialog.isShowing());
        assertNotNull("the dialog's banner is loaded", dialog.findViewById(R.id.BannerView).getBackground());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(server.url() + "/page/privacy", nextStarted().getDataString());
        // The held dialog is clicked after each back press, so back must show that same dialog
        // again.
        main.onBackPressed();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("market://details?id=com.food.hottv7", nextStarted().getDataString());
        // Opening the store leaves the main screen running; only the positive button exits.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }
}
