package com.rennodor.base;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
        waitFor("the start", intro::isFinishing);
        MainActivity main = launchStarted(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ViewPager pager = main.findViewById(R.id.view_pager);
        waitFor("the tabs", () -> {
            for (int i = 0; i < 3; i++) {
                RecyclerView list = list(pager, i);
                if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0)
                    return false;
            }
            return true;
        });
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("[" + tabs.getTabAt(i).getText() + "]");
            for (String title : rowTitles(list(pager, i)))
                System.out.println("  " + title);
        }
    }

    private static RecyclerView list(ViewPager pager, int tab) {
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recyclerView);
    }
}
