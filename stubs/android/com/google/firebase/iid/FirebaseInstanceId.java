// Stand-in for Firebase's instance id (the push service is not served here): each app install gets
// its own token, made on first use and kept in the app's own preferences; a stored empty token
// stands for a token the service has not delivered yet.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private final SharedPreferences preferences;

    private FirebaseInstanceId(Context context) {
        preferences = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
    }

    public static FirebaseInstanceId getInstance(Context context) {
        return new FirebaseInstanceId(context);
    }

    public String getToken() {
        if (!preferences.contains("token"))
            preferences.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
        // Never null here, unlike Firebase, which returns null until a token has been generated.
        return preferences.getString("token", "");
    }
}
