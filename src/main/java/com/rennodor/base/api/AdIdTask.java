/*
 * Runs the advertising-id lookup off the main thread and passes the result to AdIdCallback.onAdId
 * on the main thread once the task is executed.
 */
package com.rennodor.base.api;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.rennodor.base.callback.AdIdCallback;

/**
 * Asks for the advertising id in the background and hands it to the callback on the main thread;
 * a failed lookup gives "empty", as a missing device id does.
 */
public class AdIdTask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final AdIdCallback callback;

    public AdIdTask(Context context, AdIdCallback callback) {
        // Only the application context is held, not the caller's activity, for as long as the task
        // runs.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            return "empty";
        }
    }

    @Override
    protected void onPostExecute(String adId) {
        callback.onAdId(adId);
    }
}
