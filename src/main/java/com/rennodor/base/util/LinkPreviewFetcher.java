/*
 * Downloads a web page in the background and reports to a callback the content of its og:video:url
 * meta tag. The constructor starts a PreviewTask at once. The task fetches the page with Jsoup,
 * collapses its whitespace, scans every meta tag with RegexUtil and takes the content attribute of
 * the first tag with that property, with HTML entities decoded. The callback runs on the main
 * thread and gets the found URL, an empty string when no such tag exists, or null when the
 * download throws.
 */
package com.rennodor.base.util;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

import org.jsoup.nodes.Document;

public class LinkPreviewFetcher {
    private LinkPreviewCallback callback;
    private Context context;
    public LinkPreviewFetcher(Context context, String url, LinkPreviewCallback callback) {
        this.callback = callback;
        this.context = context;
        new PreviewTask().execute(url);
    }

    /**
     * Turns every whitespace run, newlines included, into one space and trims the ends; for
     * example "  a\n\tb " becomes "a b".
     */
    public static String normalize(String input) {
        return input.replaceAll("\\s+", " ").replace("\n", " ").replace("\r"," ").trim();
    }

    /**
     * The "url" key starts as an empty string, which is returned when no matching tag is found.
     */
    private HashMap<String, String> extractVideoMeta(String content) {
        HashMap<String, String> meta = new HashMap<>();
        meta.put("url","");


        for (String t : RegexUtil.allGroups(content, "<meta(.*?)>", 1)) {
            // The attribute text is lower-cased before the check, so the property name matches in
            // any letter case, but it must be written in double quotes. The loop stops at the
            // first match.
            if (t.toLowerCase().contains("property=\"og:video:url\"")) {
                putIfPresent(meta, "url", extractContentAttr(t));
                break;
            }
        }

        return meta;
    }

    private String unescapeHtml(String html) {
        // Parsing the text as HTML and taking its text decodes entities such as &amp;.
        return org.jsoup.Jsoup.parse(html).text();
    }

    private String extractContentAttr(String meta) {
        return unescapeHtml(RegexUtil.firstGroup(meta, "content=\"(.*?)\"", 1));
    }


    /**
     * Null or empty values are skipped, so an earlier default stays in place.
     */
    private void putIfPresent(HashMap<String, String> map, String key, String val) {
        if (val != null && val.length() > 0) {
            map.put(key, val);
        }
    }

    public class PreviewTask extends AsyncTask<String, Void, Void> {
        private String videoUrl;
        private String url;

        @Override
        protected Void doInBackground(String... params) {
            url = params[0];
            // read html
            try {
                // Jsoup's get blocks until the page arrives, which is why it runs in
                // doInBackground.
                Document doc = org.jsoup.Jsoup.connect(url)
                        .userAgent("Mozilla")
                        .get();


                HashMap<String, String> meta = extractVideoMeta(normalize(doc.toString()));
                videoUrl = meta.get("url");
            }catch (Exception e){

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // onPostExecute runs on the main thread. If the fetch threw, videoUrl was never
            // assigned and the callback receives null.
            callback.onPreviewLoaded(videoUrl);
        }
    }
}
