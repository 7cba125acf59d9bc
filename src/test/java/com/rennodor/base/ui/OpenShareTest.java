/*
 * Robolectric tests of what the rows start: a web screen for posts, the share sheet through
 * ShareActivity, the video or page of a TV row, and nothing at all while a list is being
 * refreshed. Started intents are taken from the harness in order, and some are then launched to
 * check the screen they open.
 */
package com.rennodor.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.food.hottv7.R;
import com.google.gson.JsonArray;
import com.rennodor.base.AppHarness;
import com.rennodor.base.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class OpenShareTest extends AppHarness {

    /**
     * Every share carries this link whatever the row; the row's title goes in "msg".
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.food.hottv7";

    @Test
    public void aPostOpensWithItsTitleAndPage() {
        MainActivity main = mainWithRows();
        rowView(tabList(main, 0), 0, 0).performClick();
        Intent post = nextStarted();
        assertEquals(WebActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("알토란 갈비찜", post.getStringExtra("title"));
        // The served url is relative to the harness server, so it is compared with server.url() in
        // front.
        assertEquals(server.url() + "/page/p1", post.getStringExtra("url"));

        rowView(tabList(main, 1), 0, 0).performClick();
        Intent blog = nextStarted();
        assertEquals(WebActivity.class.getName(), blog.getComponent().getClassName());
        assertEquals("https://m.blog.naver.com/PostView.nhn?blogId=cook01&logNo=223000000001", blog.getStringExtra("url"));

        WebActivity web = launch(WebActivity.class, post);
        assertEquals("알토란 갈비찜", web.getSupportActionBar().getTitle());
        assertEquals(server.url() + "/page/p1", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theShareIconHandsTheTitleAndLinkToTheShareSheet() {
        MainActivity main = mainWithRows();
        String[] titles = {"알토란 갈비찜", "알토란 갈비찜 만들기", "Curiosity: volcanoes"};
        for (int tab = 0; tab < 3; tab++) {
            rowView(tabList(main, tab), 0, R.id.share_img).performClick();
            Intent share = nextStarted();
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
            assertEquals(titles[tab], share.getStringExtra("msg"));
            assertEquals(STORE, share.getStringExtra("url"));

            // ShareActivity only forwards: launching it starts a chooser around a plain-text SEND
            // intent and finishes itself.
            ShareActivity activity = launch(ShareActivity.class, share);
            Intent chooser = nextStarted();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            // Title, a newline, then the store link.
            assertEquals(titles[tab] + "\n" + STORE, send.getStringExtra(Intent.EXTRA_TEXT));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aTVRowOpensTheVideoOfItsPageOrElseThePageInACustomTab() throws Exception {
        JsonArray tv = server.data.getAsJsonArray("tv");
        // "{base}" stands for the harness address, as the assertion below shows; this page has no
        // og:video:url tag.
        tv.get(0).getAsJsonObject().addProperty("url", "{base}/page/none");
        String unreachable;
        // The port of a closed socket: fetching the page fails with a refused connection.
        try (ServerSocket closed = new ServerSocket(0)) {
            unreachable = "http://127.0.0.1:" + closed.getLocalPort() + "/page/t3";
        }
        tv.get(2).getAsJsonObject().addProperty("url", unreachable);
        MainActivity main = mainWithRows();
        // Row 1 keeps its served page, whose video tag names the video; the session extra shows it
        // opens in a custom tab.
        rowView(tabList(main, 2), 1, 0).performClick();
        Intent video = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(server.url() + "/video?id=t2&play=1", video.getDataString());
        assertTrue(video.hasExtra("android.support.customtabs.extra.SESSION"));

        // Row 0's page has no video tag and row 2's page can't be fetched, so both open their own
        // url unchanged.
        rowView(tabList(main, 2), 0, 0).performClick();
        assertEquals("no og:video:url", server.url() + "/page/none", awaitStarted().getDataString());
        rowView(tabList(main, 2), 2, 0).performClick();
        assertEquals("the fetch fails", unreachable, awaitStarted().getDataString());
    }

    @Test
    public void aTapOnARowWhileItsListRefreshesDoesNothing() {
        MainActivity main = mainWithRows();
        // Gives tab 3 a liked row so the loop below can tap a row there too.
        rowView(tabList(main, 2), 0, R.id.like_img).performClick();
        idle();
        int toasts = ShadowToast.shownToastCount();
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView list = tabList(main, tab);
            View row = rowView(list, 0, 0);
            // After notifyDataSetChanged the held row has no adapter position until the next
            // layout, so its three taps must be ignored.
            list.getAdapter().notifyDataSetChanged();
            row.performClick();
            row.findViewById(R.id.like_img).performClick();
            row.findViewById(R.id.share_img).performClick();
            idle();
        }
        // None of the twelve taps started an activity or showed a toast.
        assertNull(peekStarted());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
