/*
 * Runs the startup sequence that registers this install with the server before the main screen
 * opens. onCreate resets the badge count, then either fetches a push token through registerToken
 * or, if a RegId is already stored, goes straight to loadDeviceId. loadDeviceId picks a device id
 * and hands it to registerDevice, which calls ServerApi.FcmResult. The server reply decides the
 * outcome: a blocking update prompt, a redirect to a web page, or saving the returned settings and
 * starting MainActivity. The back button is disabled and finish runs without animation, so the
 * user cannot leave midway.
 */
package com.rennodor.base.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.food.hottv7.R;
import com.rennodor.base.AppUtils;
import com.rennodor.base.BaseActivity;
import com.rennodor.base.api.AdIdTask;
import com.rennodor.base.api.ServerApi;
import com.rennodor.base.api.TokenTask;
import com.rennodor.base.callback.AdIdCallback;
import com.rennodor.base.callback.TokenCallback;
import com.rennodor.base.response.Response_GCM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntroActivity extends BaseActivity {

    /**
     * Kept as a field so the fallback AdIdTask's callback has a home; it is only set when reading
     * ANDROID_ID throws.
     */
    private AdIdCallback adIdCallback;
    /**
     * Stored so each delayed retry passes the same callback, which keeps counting in retryCount.
     */
    private TokenCallback tokenCallback;
    /**
     * Counts every TokenTask result, including the successful one; it is never reset within an
     * instance.
     */
    private int retryCount;




    private void registerToken() {
        tokenCallback = new TokenCallback() {
            @Override
            public void onToken(String token) {
                // The count rises before the token is checked. Trace: the first empty result makes
                // it 1 and schedules a retry. The tenth empty result makes it 10, which fails the
                // < 10 test, so TokenTask runs at most 10 times before the error toast.
                retryCount++;
                if (token != null && !token.isEmpty()) {
                    AppUtils.putStringSetting(IntroActivity.this, "RegId", token);
                    loadDeviceId();
                } else {
                    if (retryCount < 10) {
                        // 토큰을 얻지 못했으면 1초 후 재시도
                        Handler handler = new Handler();
                        // new Handler() binds to the looper of the thread running onToken; the
                        // retry waits 1000 ms.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                new TokenTask(IntroActivity.this, tokenCallback).execute();
                            }
                        }, 1000);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_error2), Toast.LENGTH_SHORT).show();
                        // Gives up after the retries; IntroActivity closes and no device
                        // registration happens.
                        finish();
                    }
                }
            }
        };
        new TokenTask(this, tokenCallback).execute();
    }


    private void loadDeviceId() {
        try {
            // The device id is the platform ANDROID_ID. A null or empty value becomes the literal
            // "empty", so registerDevice always receives a non-empty string on this path.
            String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (deviceId == null || deviceId.isEmpty())
                deviceId = "empty";
            registerDevice(deviceId);
        } catch (Exception e) {
            // Only if reading ANDROID_ID throws does the id come from AdIdTask instead; its result
            // goes to registerDevice unchanged.
            adIdCallback = new AdIdCallback() {
                @Override
                public void onAdId(String id) {
                    registerDevice(id);
                }
            };
            new AdIdTask(this, adIdCallback).execute();
        }
    }

    private void registerDevice(String deviceId) {
        ServerApi api = retrofit.create(ServerApi.class);
        // The arguments are, in order, the package name, the chosen device id, the token saved
        // under RegId, and three fixed values.
        Call<Response_GCM> call = api.FcmResult("com.food.hottv7", deviceId, AppUtils.getStringSetting(this, "RegId"), "알토란 만들기", "", "10.0");
        call.enqueue(new Callback<Response_GCM>() {

            @Override
            public void onFailure(Call<Response_GCM> call, Throwable t) {
                // A transport failure shows the network error and closes. Unlike the token step,
                // there is no retry here.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_error2), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onResponse(Call<Response_GCM> call, Response<Response_GCM> response) {
                // The status must equal this exact string. Anything else, or no body from an
                // error status, shows the network error and closes the screen.
                if (response.body() != null && response.body().getStatus().equals("SUCESS")) {

                    // Any update value other than exactly "false" counts as a required update. The
                    // dialog cannot be cancelled and back is blocked, so OK is the only way out.
                    if (!response.body().getUpdate().equals("false")) {
                        AlertDialog.Builder updatedialog = new AlertDialog.Builder(IntroActivity.this);
                        updatedialog.setCancelable(false);
                        updatedialog.setMessage("새로운 버전이 출시되었습니다.\n업데이트 후 재실행 해주세요.");
                        updatedialog.setPositiveButton(getResources().getString(R.string.ok_txt), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Opens the store page for this package. The catch still calls
                                    // finish(), so the screen closes even if no app handles the
                                    // market URI.
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.food.hottv7"));
                                    startActivity(i);
                                    finish();
                                } catch (Exception e) {
                                    finish();
                                }
                            }
                        });
                        updatedialog.create().show();
                        // Returns before the finish() at the end of onResponse, so IntroActivity
                        // stays under the dialog until OK is tapped.
                        return;
                    } else {
                        // A non-empty web field sends the user to that URL, after an optional
                        // toast from web_msg. The early return skips finish(), so IntroActivity
                        // stays in the back stack.
                        if (!response.body().getWeb().isEmpty()) {
                            if (!response.body().getWeb_msg().isEmpty())
                                Toast.makeText(getApplicationContext(), response.body().getWeb_msg(), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().getWeb()));
                            startActivity(intent);
                            return;
                        } else {
                            // These settings are read later by other screens; for example,
                            // MainActivity reads showad, banner_view, banner_img, banner, end_ad
                            // and privacy.
                            AppUtils.putStringSetting(IntroActivity.this, "type", response.body().getType());
                            AppUtils.putStringSetting(IntroActivity.this, "key", response.body().getKey());
                            AppUtils.putStringSetting(IntroActivity.this, "keyword", response.body().getKeyword());
                            AppUtils.putStringSetting(IntroActivity.this, "banner", response.body().getBanner());
                            AppUtils.putStringSetting(IntroActivity.this, "banner_img", response.body().getBanner_img());
                            AppUtils.putStringSetting(IntroActivity.this, "banner_view", response.body().getBanner_view());
                            AppUtils.putStringSetting(IntroActivity.this, "end_ad", response.body().getEnd_ad());
                            AppUtils.putStringSetting(IntroActivity.this, "view", response.body().getView());
                            AppUtils.putStringSetting(IntroActivity.this, "privacy", response.body().getPrivacy());
                            AppUtils.putStringSetting(IntroActivity.this, "simple", response.body().getSimple());
                            AppUtils.putStringSetting(IntroActivity.this, "screen", response.body().getScreen());
                            AppUtils.putStringSetting(IntroActivity.this, "showad", response.body().getShowad());
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            // CLEAR_TOP together with SINGLE_TOP hands the intent to an existing
                            // MainActivity at the top of its task through onNewIntent, instead of
                            // creating a second one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_error2), Toast.LENGTH_SHORT).show();
                }
                // Reached after launching MainActivity and after a non-success status, so
                // IntroActivity leaves the back stack in both cases.
                finish();
            }
        });
    }







    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Left empty so back presses are ignored while registration is in progress.
     */
    @Override
    public void onBackPressed() {
        /* 백버튼 막음 */
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        AppUtils.initialize(this);

        try {
            // Stores 0 under BADGE and pushes that value to the launcher badge. Any exception is
            // swallowed so a badge failure cannot stop startup.
            AppUtils.putIntSetting(getApplicationContext(), "BADGE", 0);
            AppUtils.updateBadgeCount(getApplicationContext(), AppUtils.getIntSetting(getApplicationContext(), "BADGE", 0));

        } catch (Exception e) {
        }

        // A stored RegId skips token fetching entirely; only a missing or empty one triggers
        // registerToken.
        if (AppUtils.getStringSetting(this, "RegId").isEmpty()) {
            registerToken();
        } else{
            loadDeviceId();
        }
    }
}
