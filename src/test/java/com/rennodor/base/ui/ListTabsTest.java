/*
 * Robolectric tests of the three list tabs, each backed by one harness server path. They check the
 * fields bound into a first row, paging on scroll until a page comes back empty, pull-to-refresh
 * starting again at page 1, the empty view for empty replies, and the network-error toast when the
 * server can't be reached, even after the screen is gone. Request counts come from
 * server.listRequests, which holds each list request with its query.
 */
package com.rennodor.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.food.hottv7.R;
import com.google.gson.JsonArray;
import com.rennodor.base.AppHarness;
import com.rennodor.base.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListTabsTest extends AppHarness {

    /**
     * Request path of each tab, indexed like tabList(main, 0..2).
     */
    private static final String[] PATHS = {"/api/naverblog/posts", "/api/naverblog/search", "/api/naverblog/tv"};

    private static String text(RecyclerView list, int id) {
        return ((TextView) rowView(list, 0, id)).getText().toString();
    }

    /**
     * The "?" suffix keeps a path from matching a longer path that begins with it.
     */
    private int requests(String path) {
        return (int) server.listRequests.stream().filter(r -> r.startsWith(path + "?")).count();
    }

    @Test
    public void eachTabListsItsRows() {
        MainActivity main = mainWithRows();

        assertEquals("알토란 갈비찜", text(tabList(main, 0), R.id.title_text));
        assertEquals("2025.11.30", text(tabList(main, 0), R.id.date_text));
        RecyclerView blog = tabList(main, 1);
        assertEquals("알토란 갈비찜 만들기", text(blog, R.id.title_text));
        assertEquals("방송에 나온 갈비찜 레시피를 따라 해 보았습니다.", text(blog, R.id.content_text));
        assertEquals("2025.12.01", text(blog, R.id.date_text));
        assertEquals("1", text(blog, R.id.piccount_text));
        assertEquals("Curiosity: volcanoes", text(tabList(main, 2), R.id.title_text));
        assertEquals("2025.10.30", text(tabList(main, 2), R.id.date_text));
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilAnEmptyOne() {
        MainActivity main = mainWithRows();
        // Row counts once page 2 is in; page 3 comes back empty, so they must not change after it.
        int[] total = {12, 13, 12};
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView list = tabList(main, tab);
            String path = PATHS[tab];
            int expected = total[tab];
            // A scroll far past the content reaches the end of the list, which is what asks for
            // the next page.
            list.scrollBy(0, 100000);
            waitFor("page 2 of " + path, () -> rowCount(list) == expected);
            list.scrollBy(0, 100000);
            // The third request is for the page that comes back empty.
            waitFor("page 3 of " + path, () -> requests(path) == 3);
            idle();
            // Scrolling away and back to the end must not ask again: an empty page ends paging for
            // that tab.
            list.scrollBy(0, -100000);
            list.scrollBy(0, 100000);
            idle();
            assertEquals("no request after an empty page: " + path, 3, requests(path));
            assertEquals(total[tab], rowCount(list));
            assertEquals(View.VISIBLE, list.getVisibility());
        }
        List<String> blogTitles = rowTitles(tabList(main, 1));
        assertEquals("a logNo already listed is skipped", 1, Collections.frequency(blogTitles, "알토란 불고기 만들기"));
    }

    @Test
    public void pullToRefreshStartsAgainFromPageOne() {
        MainActivity main = mainWithRows();
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView list = tabList(main, tab);
            String path = PATHS[tab];
            list.scrollBy(0, 100000);
            waitFor("page 2 of " + path, () -> rowCount(list) > 10);
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
            // The listener is read from the layout's private field; calling onRefresh directly
            // runs what a pull-down would.
            SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
            listener.onRefresh();
            // Lets work the refresh posted with a delay run before waiting for the new rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // A copy of the loop variable, because the lambda can only capture an effectively
            // final local.
            int index = tab;
            // Page 1 holds 10 rows, so a count back at 10 means the earlier pages were replaced,
            // not appended to.
            waitFor("page 1 again of " + path, () -> rowCount(tabList(main, index)) == 10);
            String last = server.listRequests.get(server.listRequests.size() - 1);
            assertEquals(path, last.substring(0, last.indexOf('?')));
            // Accepts page=1 as the last or a middle parameter but not page=10 or page=11.
            assertTrue(last.endsWith("page=1") || last.contains("page=1&"));
        }
    }

    @Test
    public void emptyListsShowTheEmptyViewAndFailedCallsTheNetworkError() throws Exception {
        // Empty arrays under each tab's data key make every first page come back empty.
        server.data.add("posts", new JsonArray());
        server.data.add("blog", new JsonArray());
        server.data.add("tv", new JsonArray());
        MainActivity main = launchMain();
        waitFor("three replies", () -> server.listRequests.size() == 3);
        waitFor("the empty views", () -> {
            for (int tab = 0; tab < 3; tab++) {
                // The page is two levels above the list: list, then its SwipeRefreshLayout, then
                // the page holding the include.
                View page = (View) tabList(main, tab).getParent().getParent();
                if (page.findViewById(R.id.include).getVisibility() != View.VISIBLE
                        || tabList(main, tab).getVisibility() != View.GONE)
                    return false;
            }
            return true;
        });

        // Port 0 takes a free port; once the block closes the socket nothing listens there, so
        // every call is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppUtils.putStringSetting(app, "server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        ShadowToast.reset();
        MainActivity offline = launchMain();
        // One toast per tab.
        waitFor("three network errors", () -> ShadowToast.shownToastCount() == 3);
        assertEquals(app.getString(R.string.network_error2), ShadowToast.getTextOfLatestToast());
        for (int tab = 0; tab < 3; tab++)
            assertEquals(0, rowCount(tabList(offline, tab)));
    }

    @Test
    public void aCallThatFailsAfterTheScreenIsLeftShowsOnlyTheNetworkError() throws Exception {
        ShadowToast.reset();
        // This socket stays open while the screen starts and is destroyed, so the three calls get
        // no reply until it closes and they fail with the activity already gone.
        try (ServerSocket silent = new ServerSocket(0)) {
            AppUtils.putStringSetting(app, "server", "http://127.0.0.1:" + silent.getLocalPort());
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
            // Waits until all three tab lists exist before tearing the screen down.
            waitFor("three tabs asking", () -> tabList(left.get(), 0) != null && tabList(left.get(), 1) != null
                    && tabList(left.get(), 2) != null);
            left.pause().stop().destroy();
        }
        waitFor("three network errors", () -> ShadowToast.shownToastCount() == 3);
        assertEquals(app.getString(R.string.network_error2), ShadowToast.getTextOfLatestToast());
    }
}
