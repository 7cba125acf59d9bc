/*
 * Robolectric tests of LinkPreviewFetcher, which fetches a page and passes the content of its
 * first og:video:url tag to a callback: an empty string for a page without the tag, null when the
 * fetch fails. They also cover RegexUtil's group extraction and the whitespace normalizing both
 * use.
 */
package com.rennodor.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rennodor.base.AppHarness;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LinkPreviewFetcherTest extends AppHarness {

    private String fetch(String url) {
        // The callback overwrites this sentinel, so a null result can be told apart from no call;
        // the array lets the lambda write it.
        String[] result = {"not called"};
        // The constructor alone starts the fetch.
        new LinkPreviewFetcher(app, url, found -> result[0] = found);
        waitFor("the preview", () -> !"not called".equals(result[0]));
        return result[0];
    }

    @Test
    public void theFirstVideoTagOfAPageIsReadWhateverItsCaseAndUnescaped() throws Exception {
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Upper-case tag, padded value holding an &amp; entity and a line break, then a second
        // tag: the expected value shows case ignored, the entity decoded, whitespace collapsed and
        // trimmed, and only the first tag used.
        byte[] html = ("<html><head><META PROPERTY=\"OG:VIDEO:URL\" CONTENT=\"  http://video.example/v?a=1&amp;b=2\n  part \">"
                + "<meta property=\"og:video:url\" content=\"http://video.example/second\"></head></html>").getBytes(StandardCharsets.UTF_8);
        page.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        page.start();
        try {
            assertEquals("http://video.example/v?a=1&b=2 part", fetch("http://127.0.0.1:" + page.getAddress().getPort() + "/"));
        } finally {
            page.stop(0);
        }
    }

    @Test
    public void aPageWithoutTheTagGivesAnEmptyUrlAndAFailedFetchNull() throws Exception {
        assertEquals("", fetch(server.url() + "/page/p1"));
        int closed;
        // A port freed by closing the socket, so the fetch is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertNull(fetch("http://127.0.0.1:" + closed + "/page/t1"));
    }

    @Test
    public void regexUtilTakesNormalizedGroups() {
        String text = "<a x=\"1\">  one \t two </a><a x=\"2\">three</a>";
        // Groups are trimmed and inner runs of whitespace become one space; no match gives "" from
        // firstGroup and an empty list from allGroups.
        assertEquals("one two", RegexUtil.firstGroup(text, "<a x=\"\\d\">(.*?)</a>", 1));
        assertEquals("", RegexUtil.firstGroup(text, "<b>(.*?)</b>", 1));
        assertEquals(Arrays.asList("one two", "three"), RegexUtil.allGroups(text, "<a x=\"\\d\">(.*?)</a>", 1));
        assertEquals(Collections.emptyList(), RegexUtil.allGroups(text, "<b>(.*?)</b>", 1));
        assertEquals("a b c", LinkPreviewFetcher.normalize(" a \r\n b\t\tc "));
    }
}
