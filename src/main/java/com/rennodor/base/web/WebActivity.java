/*
 * Displays the page at the "url" extra in a WebView, under a toolbar titled with the "title"
 * extra.
 */
package com.rennodor.base.web;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.food.hottv7.R;
import com.rennodor.base.BaseActivity;

/**
 * Shows a post: the extra "title" in the toolbar and the page of the extra "url".
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setToolbar(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
