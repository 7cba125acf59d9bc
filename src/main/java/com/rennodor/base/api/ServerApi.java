/*
 * Retrofit interface whose relative paths resolve against the base URL of the client that creates
 * it, so the same methods reach whatever host BaseActivity.createRetrofit points at. Registration
 * posts form fields and maps the JSON reply to Response_GCM, and the list calls take a keyword and
 * a page number.
 */
package com.rennodor.base.api;

import com.rennodor.base.response.Response_GCM;
import com.rennodor.base.response.Response_TVList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Calls to the app's server (registration) and to the blog API (the three list tabs).
 */
public interface ServerApi {

    @FormUrlEncoded
    @POST("register")
    Call<Response_GCM> FcmResult(@Field("package") String packageName, @Field("device_id") String deviceId,
                                 @Field("reg_id") String regId, @Field("app_name") String appName,
                                 @Field("extra") String extra, @Field("version") String version);

    /**
     * Returns the raw body, so parsing is left to the caller.
     */
    @GET("search")
    Call<ResponseBody> BlogServer(@Query("query") String query, @Query("method") String method,
                                  @Query("orderBy") String orderBy, @Query("currentPage") int currentPage,
                                  @Query("keyword") String keyword, @Query("page") int page);

    @GET("posts")
    Call<Response_TVList> PostResult(@Query("keyword") String keyword, @Query("page") int page);

    @GET("tv")
    Call<Response_TVList> TVResult(@Query("keyword") String keyword, @Query("page") int page);
}
