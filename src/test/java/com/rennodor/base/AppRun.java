/*
 * Runs the whole start-up path against the test server. It launches IntroActivity from a MAIN
 * intent, waits for it to finish, follows the MainActivity start it queued, and waits for tabs 0
 * to 2 to hold rows. It then prints each tab's label with its row titles.
 */
package com.rennodor.base;

import android.content.Intent;

import com.food.hottv7.R;
import com.google.android.material.tabs.TabLayout;
import com.rennodor.base.ui.IntroActivity;
import com.rennodor.base.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone would (README): IntroActivity through registration into MainActivity,
 * then prints the four tabs and the rows each has loaded. The plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun extends AppHarness {

    @Test
    public void run() {
        IntroActivity intro = launch(IntroActivity.class, new Intent(Intent.ACTION_MAIN));
        // launchStarted below requires the next queued start to name MainActivity, or it fails.
        waitFor("the start", intro::isFinishing);
        MainActivity main = launchStarted(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        waitFor("the tabs", () -> rowCount(tabList(main, 0)) > 0 && rowCount(tabList(main, 1)) > 0
                && rowCount(tabList(main, 2)) > 0);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("[" + tabs.getTabAt(i).getText() + "]");
            for (String title : rowTitles(tabList(main, i)))
                System.out.println("  " + title);
        }
    }
}
