/*
 * Wraps one SharedPreferences file in static getters and setters, sends the launcher badge
 * broadcast, and formats the date text of list rows. Every setting call goes through
 * preferences(context). That method opens the file lazily and reopens it whenever it is called
 * with a different application context, so after it returns, the cached statics belong to the
 * caller's application context.
 */
package com.rennodor.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Settings kept in the app's shared preferences, the launcher badge and the date text of the
 * list rows.
 */
public class AppUtils {

    private static final String PREFS_NAME = "settings";

    /**
     * Cached together with preferences, and both are replaced only by initialize.
     */
    private static Context appContext;
    private static SharedPreferences preferences;

    /**
     * Opens the preferences that the setting calls use. A screen opened directly, without
     * IntroActivity, gets them on its first setting call.
     */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences preferences(Context context) {
        // Reopens when nothing is cached yet, or when the caller's application context is not the
        // cached one. A new Application then never reads through a file handle opened for the old
        // one.
        if (preferences == null || appContext != context.getApplicationContext())
            initialize(context);
        return preferences;
    }

    // An unset key reads as "".
    public static String getStringSetting(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void putStringSetting(Context context, String key, String value) {
        // apply() writes to disk in the background, while the next get on the same preferences
        // already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static int getIntSetting(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static void putIntSetting(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Sends the launcher badge broadcast for the launcher activity of this package.
     */
    public static void updateBadgeCount(Context context, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The class name is taken from the package's launch intent, so the badge targets the
        // launcher activity whatever it is called.
        intent.putExtra("badge_count_class_name", context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
        context.sendBroadcast(intent);
    }

    public static String formatTimestamp(long millis) {
        // A new formatter is built on every call, so no formatter is ever shared between threads.
        // It uses the default time zone: 0 gives 1970.01.01 when that zone is UTC.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date(millis));
    }
}
