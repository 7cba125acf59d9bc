// Stand-in for the ads SDK's AdvertisingIdClient (the ad service is not served here): the id is
// made once for each app install and kept in the app's own preferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

    /**
     * Never blocks or throws here, unlike the SDK, which throws checked exceptions and rejects
     * main-thread calls.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ads_identifier", Context.MODE_PRIVATE);
        if (!preferences.contains("id"))
            preferences.edit().putString("id", UUID.randomUUID().toString()).commit();
        return new Info(preferences.getString("id", ""));
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
