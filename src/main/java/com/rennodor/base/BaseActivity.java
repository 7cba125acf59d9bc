/*
 * Gives every screen a DatabaseHelper and a Retrofit client, both built in onCreate, plus the
 * shared toolbar, up-navigation and JSON helpers. Subclasses must call super.onCreate before they
 * use retrofit or helper. Calling createRetrofit again points the client at another base URL, and
 * the stored "server" setting still overrides its scheme, host and port.
 */
package com.rennodor.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.food.hottv7.R;
import com.google.gson.Gson;
import com.rennodor.base.helper.DatabaseHelper;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of every screen: the Retrofit client for the current base URL and the local database.
 */
public class BaseActivity extends AppCompatActivity {

    /** The app's own server. */
    public static final String SERVER_URL = "http://hottv7-server.example/api/";

    /**
     * Each createRetrofit call replaces this whole object, so a reference taken earlier keeps the
     * old base URL.
     */
    public Retrofit retrofit;
    public DatabaseHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new DatabaseHelper(this);
        createRetrofit(SERVER_URL);
    }

    /**
     * Rebuilds retrofit for baseUrl. When the setting "server" is set, its scheme, host and port
     * replace those of baseUrl. Callbacks run on the main looper.
     */
    public void createRetrofit(String baseUrl) {
        HttpUrl url = HttpUrl.get(baseUrl);
        HttpUrl server = HttpUrl.parse(AppUtils.getStringSetting(this, "server"));
        if (server != null)
            url = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    /** Sets the layout's toolbar as the action bar, titled, with an up button that closes the screen. */
    protected void setToolbar(CharSequence title) {
        // The layout must already be set and must contain R.id.toolbar, or getSupportActionBar
        // returns null on the next line.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public <T> T parseJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
