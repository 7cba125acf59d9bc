/*
 * Settings screen that shows the installed version name and opens the link stored under "privacy"
 * in whatever app handles it.
 */
package com.rennodor.base.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.food.hottv7.R;
import com.rennodor.base.AppUtils;
import com.rennodor.base.BaseActivity;

/**
 * Settings: the app's version name, and a row that opens the stored "privacy" link.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setToolbar(getResources().getString(R.string.setting_txt));
        TextView versionText = findViewById(R.id.version_text);
        try {
            // If the lookup throws, versionText keeps the text its layout gives it.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // version_txt is a format string that takes the version name as its one argument.
            versionText.setText(getResources().getString(R.string.version_txt, versionName));
        } catch (PackageManager.NameNotFoundException e) {
        }
        findViewById(R.id.privacy_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The link is read at click time, so the latest stored value is used. An unset
                    // setting gives "", and if no activity can handle the URI the thrown exception
                    // is caught and nothing opens.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getStringSetting(SettingActivity.this, "privacy"))));
                } catch (Exception e) {
                }
            }
        });
    }
}
