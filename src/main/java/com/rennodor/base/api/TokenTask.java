/*
 * Fetches the FirebaseInstanceId token off the main thread and passes it to TokenCallback.onToken
 * on the main thread once the task is executed.
 */
package com.rennodor.base.api;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;
import com.rennodor.base.callback.TokenCallback;

/**
 * Asks the push service for this install's token in the background and hands it to the callback
 * on the main thread; a failed lookup gives "".
 */
public class TokenTask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final TokenCallback callback;

    public TokenTask(Context context, TokenCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return FirebaseInstanceId.getInstance(context).getToken();
        } catch (Exception e) {
            // Only a thrown failure becomes ""; a returned token is passed on as it is.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String token) {
        callback.onToken(token);
    }
}
