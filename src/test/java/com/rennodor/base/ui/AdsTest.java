/*
 * Checks how MainActivity reacts to the ad settings showad, banner_view, banner_img, banner and
 * end_ad, which settings() writes before each launch. The first test turns every ad on and follows
 * the banner, AdActivity and the interstitial reload. The second turns the ads off one at a time,
 * then all at once, including the exit dialog's banner.
 */
package com.rennodor.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.food.hottv7.R;
import com.rennodor.base.AppHarness;
import com.rennodor.base.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppHarness {

    /**
     * Writes all five settings together, so each launch sees a complete set; an empty value reads
     * the same as an unset key.
     */
    private void settings(String showad, String bannerView, String bannerImg, String banner, String endAd) {
        AppUtils.putStringSetting(app, "showad", showad);
        AppUtils.putStringSetting(app, "banner_view", bannerView);
        AppUtils.putStringSetting(app, "banner_img", bannerImg);
        AppUtils.putStringSetting(app, "banner", banner);
        AppUtils.putStringSetting(app, "end_ad", endAd);
    }

    @Test
    public void withShowadTheBannersAdActivityAndTheInterstitialRun() {
        // The image and the link point at the StubServer, so the banner can load and its click
        // target can be compared.
        settings("true", "", server.url() + "/img.png", server.url() + "/page/banner", "");
        MainActivity main = launchMain();

        View banner = main.findViewById(R.id.adView_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull("the banner is loaded", banner.getBackground());
        ImageView image = main.findViewById(R.id.banner_img);
        assertEquals(View.VISIBLE, image.getVisibility());

        // Launching the queued AdActivity start also removes it from the queue, so the nextStarted
        // below sees only the banner click.
        AdActivity ad = launchStarted(AdActivity.class);
        waitFor("AdActivity to show its interstitial and finish", ad::isFinishing);

        image.performClick();
        assertEquals(server.url() + "/page/banner", nextStarted().getDataString());

        // Read by reflection and kept, so it can be compared by identity after the adshow intent.
        Object loaded = ReflectionHelpers.getField(main, "interstitialAd");
        assertNotNull(loaded);
        // An adshow intent to the running MainActivity must replace the interstitial and set
        // adShown.
        newIntent(main, new Intent(app, MainActivity.class).putExtra("adshow", true));
        assertNotSame("a new interstitial is loaded once the shown one closes", loaded, ReflectionHelpers.getField(main, "interstitialAd"));
        assertTrue(ReflectionHelpers.<Boolean>getField(main, "adShown"));
    }

    @Test
    public void eachAdSettingTurnsItsOwnAdOff() {
        // banner_view "off" hides the banner, an empty banner link disables the click, and end_ad
        // "1" keeps the interstitial from loading, while AdActivity still starts.
        settings("true", "off", server.url() + "/img.png", "", "1");
        MainActivity main = launchMain();
        assertEquals(View.GONE, main.findViewById(R.id.adView_banner).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_img).getVisibility());
        assertEquals(AdActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.banner_img).performClick();
        assertNull("an empty banner link opens nothing", nextStarted());
        assertNull(ReflectionHelpers.getField(main, "interstitialAd"));
        // Sent while interstitialAd is null; the test passes only if the adshow path does not
        // throw.
        newIntent(main, new Intent(app, MainActivity.class).putExtra("adshow", true));

        // showad "false" must switch everything off even though the other settings turn every ad
        // on.
        settings("false", "", server.url() + "/img.png", server.url() + "/page/banner", "");
        MainActivity plain = launchMain();
        assertEquals(View.GONE, plain.findViewById(R.id.adView_banner).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.banner_img).getVisibility());
        // The first screen's AdActivity start was already taken, so null here means the second
        // launch queued none.
        assertNull("no AdActivity", nextStarted());
        assertNull(ReflectionHelpers.getField(plain, "interstitialAd"));
        // Back opens the exit dialog instead of closing the screen, and with ads off that dialog's
        // BannerView must have no background.
        plain.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull("the exit dialog's banner is not loaded", dialog.findViewById(R.id.BannerView).getBackground());
    }
}
