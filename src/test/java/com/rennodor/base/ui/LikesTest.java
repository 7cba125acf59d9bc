/*
 * Robolectric tests of the like toggle on the three list tabs and of tab 3, which collects liked
 * rows. Each test starts from a main screen filled from the harness server, taps a row's like
 * icon, and checks the toast, the icon resource and the titles listed in tab 3. Liked rows are
 * kept newest first. Likes are shared between a source tab and tab 3, so unliking in either place
 * updates both. They are still there after the main screen is launched again.
 */
package com.rennodor.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.food.hottv7.R;
import com.rennodor.base.AppHarness;
import com.rennodor.base.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LikesTest extends AppHarness {

    /**
     * First-row titles of tabs 0, 1 and 2, indexed by tab.
     */
    private static final String[] FIRST_ROWS = {"알토란 갈비찜", "알토란 갈비찜 만들기", "Curiosity: volcanoes"};

    /**
     * Idles after the click so the toast and every affected adapter are updated before the caller
     * asserts.
     */
    private static void clickLike(RecyclerView list, int position) {
        rowView(list, position, R.id.like_img).performClick();
        idle();
    }

    /**
     * Identifies the icon by the resource it was created from, so it can be compared with R.mipmap
     * ids.
     */
    private static int likeIcon(RecyclerView list, int position) {
        ImageView icon = (ImageView) rowView(list, position, R.id.like_img);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns an empty list whenever tab 3's list is not visible, which is how an empty likes tab
     * shows.
     */
    private static List<String> likedTitles(MainActivity main) {
        RecyclerView likes = tabList(main, 3);
        return likes.getVisibility() == View.VISIBLE ? rowTitles(likes) : Collections.emptyList();
    }

    @Test
    public void likingARowInEachTabPutsItAtTheTopOfTheLikesTabAndLikingAgainRemovesIt() {
        MainActivity main = mainWithRows();
        assertEquals(Collections.emptyList(), likedTitles(main));
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(R.mipmap.b_storage, likeIcon(tabList(main, tab), 0));
            clickLike(tabList(main, tab), 0);
            assertEquals(app.getString(R.string.toast_like), ShadowToast.getTextOfLatestToast());
            assertEquals(R.mipmap.b_storage_on, likeIcon(tabList(main, tab), 0));
            assertEquals(FIRST_ROWS[tab], likedTitles(main).get(0));
        }
        // Each like goes to the top, so liking tabs 0, 1, 2 in turn leaves them listed as 2, 1, 0.
        assertEquals(Arrays.asList(FIRST_ROWS[2], FIRST_ROWS[1], FIRST_ROWS[0]), likedTitles(main));

        for (int tab = 0; tab < 3; tab++) {
            clickLike(tabList(main, tab), 0);
            assertEquals(app.getString(R.string.toast_unlike), ShadowToast.getTextOfLatestToast());
            assertEquals(R.mipmap.b_storage, likeIcon(tabList(main, tab), 0));
            assertFalse(likedTitles(main).contains(FIRST_ROWS[tab]));
        }
        assertEquals(Collections.emptyList(), likedTitles(main));
        // With no likes left, the page holding the likes list shows its empty view, found two
        // levels above the list.
        assertEquals(View.VISIBLE, ((View) tabList(main, 3).getParent().getParent()).findViewById(R.id.include).getVisibility());
    }

    @Test
    public void unlikingInTheLikesTabRemovesTheRowAndTurnsTheTabIconOff() {
        MainActivity main = mainWithRows();
        clickLike(tabList(main, 0), 0);
        clickLike(tabList(main, 2), 0);

        // Row 0 of tab 3 is the latest like, tab 2's row: unliking it there must also turn off tab
        // 2's icon while tab 0's like stays.
        clickLike(tabList(main, 3), 0);
        assertEquals(Collections.singletonList(FIRST_ROWS[0]), likedTitles(main));
        assertEquals(R.mipmap.b_storage, likeIcon(tabList(main, 2), 0));
        assertEquals(R.mipmap.b_storage_on, likeIcon(tabList(main, 0), 0));
        assertEquals(R.mipmap.b_storage_on, likeIcon(tabList(main, 3), 0));
    }

    @Test
    public void likedItemsOpenFromTheLikesTabAndAreKeptForTheNextStart() {
        MainActivity main = mainWithRows();
        clickLike(tabList(main, 1), 0);
        clickLike(tabList(main, 2), 0);

        // Newest first, so row 0 is tab 2's video row and row 1 is tab 1's post; each opens as it
        // would from its own tab.
        rowView(tabList(main, 3), 0, 0).performClick();
        Intent video = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(server.url() + "/video?id=t1&play=1", video.getDataString());

        rowView(tabList(main, 3), 1, 0).performClick();
        Intent post = nextStarted();
        assertEquals(WebActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(FIRST_ROWS[1], post.getStringExtra("title"));
        assertEquals("https://m.blog.naver.com/PostView.nhn?blogId=cook01&logNo=223000000001", post.getStringExtra("url"));

        MainActivity again = launchMain();
        assertEquals(Arrays.asList(FIRST_ROWS[2], FIRST_ROWS[1]), likedTitles(again));
    }
}
