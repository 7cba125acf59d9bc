/*
 * Shows a single interstitial ad from a screen that has no opening or closing animation. onCreate
 * sets the layout and calls setupInterstitialAd, which builds the ad with the unit id from
 * resources, requests it and attaches a listener. The listener shows the ad once it has loaded and
 * decides when the activity goes away. The finish override pairs with the transition call in
 * onCreate, so the screen appears and disappears without animation.
 */
package com.rennodor.base.ui;

import android.os.Bundle;

import com.food.hottv7.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rennodor.base.BaseActivity;

/**
 * Hosts only the interstitial. On load failure and on the closed, left-application and loaded
 * callbacks the activity finishes itself, so it does not stay open once the ad flow ends.
 */
public class AdActivity extends BaseActivity {

    /**
     * Created and loaded once per activity instance in setupInterstitialAd; nothing here reloads
     * it.
     */
    private InterstitialAd interstitialAd;





    private void  setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_full));
        AdRequest adRequest = (new AdRequest.Builder()).build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                try {
                    finish();
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                try {
                    finish();
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                try {
                    finish();
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // finish() runs right after show(), without waiting for onAdClosed. Unlike the
                // other callbacks, it is not wrapped in try/catch.
                interstitialAd.show();
                finish();

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }



    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after super.finish() turns off the exit animation for this finish.
        overridePendingTransition(0, 0);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate, so the activity opens with no enter animation.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_ad);
        setupInterstitialAd();
    }




}
