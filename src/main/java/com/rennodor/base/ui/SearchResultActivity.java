/*
 * Shows search results by hosting one BlogListFragment for the "search" extra under a toolbar
 * titled with it.
 */
package com.rennodor.base.ui;

import android.os.Bundle;

import com.food.hottv7.R;
import com.rennodor.base.BaseActivity;

/**
 * Lists the blog search for the extra "search": a BlogListFragment whose arguments carry the
 * words, under a toolbar titled with them.
 */
public class SearchResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchresult);
        String search = getIntent().getStringExtra("search");
        setToolbar(search);
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing fragment with its arguments, and adding again would stack a second list.
        if (savedInstanceState == null) {
            BlogListFragment fragment = BlogListFragment.newInstance();
            fragment.getArguments().putString("search", search);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
