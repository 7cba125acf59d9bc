/*
 * Builds a plain-text ACTION_SEND from the caller's "msg" and "url" extras, shows the chooser and
 * finishes at once, so this screen never stays visible.
 */
package com.rennodor.base.ui;

import android.content.Intent;
import android.os.Bundle;

import com.food.hottv7.R;
import com.rennodor.base.BaseActivity;

/**
 * Hands the extras "msg" and "url" to the system share sheet as text, then closes.
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("msg"));
        // A missing extra is concatenated as the text "null": msg "Hi" without a url gives
        // "Hi\nnull".
        intent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("msg") + "\n" + getIntent().getStringExtra("url"));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_txt)));
        finish();
    }
}
