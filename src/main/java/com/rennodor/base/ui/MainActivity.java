/*
 * Hosts the four tabbed list fragments, a toolbar menu leading to search and settings, and ads
 * controlled by settings IntroActivity saved. When showad is "true", onCreate may load a banner ad
 * and an image banner, builds an exit dialog that carries an ad, preloads an interstitial unless
 * end_ad is set, and launches AdActivity on top. Later intents reach onNewIntent, which shows the
 * preloaded interstitial when the intent's adshow extra is true. The back button opens the exit
 * dialog instead of closing the screen.
 */
package com.rennodor.base.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.food.hottv7.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.rennodor.base.AppUtils;
import com.rennodor.base.BaseActivity;
import com.rennodor.base.adapter.TabPagerAdapter;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    /**
     * Built once in onCreate, in both the ad and no-ad branches, so onBackPressed always finds it
     * set.
     */
    private AlertDialog exitDialog;
    private AlertDialog.Builder exitDialogBuilder;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private AdView bannerAdView;
    private ImageView bannerImage;
    /**
     * Stays null when end_ad is non-empty, because loadInterstitialAd is then never called.
     */
    private InterstitialAd interstitialAd;
    private boolean adShown;


    /**
     * Only builds the dialog; it is shown from onBackPressed. With ads true, a banner is loaded
     * into the dialog's own layout.
     */
    private void showExitDialog(boolean ads) {
        LinearLayout linear = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_item, null);
        if (ads) {
            AdView adView = linear.findViewById(R.id.BannerView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        exitDialogBuilder = new AlertDialog.Builder(this);
        exitDialogBuilder.setView(linear);
        exitDialogBuilder.setCancelable(true);
        /*
         * BUTTON SETUP
         */
        exitDialogBuilder.setPositiveButton(getResources().getText(R.string.exit_txt),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The exit button is the only one that closes the activity; the other two
                        // open another app and leave the dialog path.
                        finish();
                    }
                });
        exitDialogBuilder.setNegativeButton(getResources().getText(R.string.agree_txt),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The URL comes from the privacy setting. A start failure, such as no
                            // app for that URI, is ignored.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getStringSetting(MainActivity.this, "privacy")));
                            startActivity(i);
                        } catch (Exception e) {
                        }
                    }
                });
        exitDialogBuilder.setNeutralButton(getResources().getText(R.string.review_txt),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.food.hottv7"));
                            startActivity(i);
                        } catch (Exception e) {
                        }
                    }
                });
        exitDialog = exitDialogBuilder.create();
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_full));
        AdRequest adRequest = (new AdRequest.Builder()).build();
        interstitialAd.loadAd(adRequest);
        // The listener is attached right after the load request on the same thread.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // After onAdClosed() a new interstitial is created and loaded, replacing the one
                // held in interstitialAd.
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adShown = true;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }




    @Override
    public void onBackPressed() {
        // Replaces the default back action, so back never closes this screen directly.
        exitDialog.show();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.view_pager);
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tab_layout);
        bannerAdView = findViewById(R.id.adView_banner);
        bannerImage = findViewById(R.id.banner_img);
        setSupportActionBar(toolbar);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(BlogListFragment2.newInstance());
        fragments.add(BlogListFragment.newInstance());
        fragments.add(TVListFragment.newInstance());
        fragments.add(LikesListFragment.newInstance());





        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps all four pages alive, so no fragment is destroyed when the user moves between
        // tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
        // Tab indexes 0 to 3 match the order the fragments were added above.
        tabLayout.getTabAt(0).setText(getResources().getString(R.string.main_tabtext1));
        tabLayout.getTabAt(1).setText(getResources().getString(R.string.main_tabtext2));
        tabLayout.getTabAt(2).setText(getResources().getString(R.string.main_tabtext3));
        tabLayout.getTabAt(3).setText(getResources().getString(R.string.main_tabtext4));

        // Only the exact string "true" turns ads on; any other value builds the exit dialog
        // without an ad.
        if (AppUtils.getStringSetting(MainActivity.this, "showad").equals("true")) {
            // The banner ad loads only when banner_view is empty; otherwise the AdView keeps its
            // layout visibility.
            if (AppUtils.getStringSetting(MainActivity.this, "banner_view").isEmpty()) {
                bannerAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAdView.loadAd(adRequest);
            }

            if (!AppUtils.getStringSetting(MainActivity.this, "banner_img").isEmpty()) {
                bannerImage.setVisibility(View.VISIBLE);
                // thumbnail(0.5f) first shows a half-size version while the full image loads.
                Glide.with(MainActivity.this).load(AppUtils.getStringSetting(MainActivity.this, "banner_img")).thumbnail(0.5f).into(bannerImage);

                bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link is read when the image is tapped, and an empty banner setting
                        // makes the tap do nothing.
                        if (!AppUtils.getStringSetting(MainActivity.this, "banner").isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getStringSetting(MainActivity.this, "banner")));
                            startActivity(intent);
                        }
                    }
                });
            }

            showExitDialog(true);
            // The interstitial is preloaded only when end_ad is null or empty.
            if (AppUtils.getStringSetting(MainActivity.this, "end_ad") == null || AppUtils.getStringSetting(MainActivity.this, "end_ad").isEmpty()) {
                loadInterstitialAd();
            }
            // AdActivity is launched every time the ad branch runs, whether or not end_ad is set.
            startActivity(new Intent(MainActivity.this, AdActivity.class));

        } else {
            showExitDialog(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (AppUtils.getStringSetting(MainActivity.this, "showad").equals("true")) {
            // The "adshow" extra decides whether interstitialAd.show() is called for this intent.
            adShown = intent.getExtras().getBoolean("adshow");
            if (adShown) {
                // When no interstitial was created, show() throws, and the empty catch swallows
                // it.
                try {
                    interstitialAd.show();

                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_search:
                intent = new Intent(MainActivity.this, SearchOptionActivity.class);
                break;
            case R.id.action_setting:
                intent = new Intent(MainActivity.this, SettingActivity.class);
                break;
            default:
                // Returning false leaves unhandled menu items to the rest of the menu system.
                return false;
        }
        // A menu item was clicked, so start the corresponding activity
        startActivity(intent);
        return true;
    }
}
