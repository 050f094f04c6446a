/*
 * Builds the Retrofit client for the SDK's login server and sends encrypted reports whose outcome
 * is ignored. HttpQuery lazily creates one KyzhApi for the current KyzhBaseUrl.BASE_URL and
 * rebuilds it whenever that field differs from the URL it was built with, so BASE_URL must be set
 * before the next call. report serialises its map to JSON with fastjson, encrypts it with
 * RequestUtils.aesEcb, and posts it as the form field data to a path resolved against that base
 * URL. Both the response and any failure are dropped.
 */
package com.tellerel.sdk2.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.tellerel.sdk2.beans.AccountLogin;
import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.http.request.KyzhBaseUrl;
import com.tellerel.sdk2.utils.DevicesUtils;
import com.tellerel.sdk2.utils.RequestUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class NetCon {
    public interface KyzhApi {
        /**
         * @param data 加密后的请求 json
         */
        @FormUrlEncoded
        @POST
        Call<Code<AccountLogin>> loginResult(@Url String url, @Field("data") String data);

        @GET(KyzhHttpUrl.preLogin)
        Call<Code<AccountLogin>> preLogon(@QueryMap Map<String, String> map);
    }

    private static KyzhApi api;
    private static String apiBaseUrl;

    /**
     * 回调在主线程执行; BASE_URL 改变后重新创建
     */
    public static synchronized KyzhApi HttpQuery() {
        // Comparing with the cached apiBaseUrl lets tests point BASE_URL at another server between
        // calls; a changed URL discards the old client.
        if (api == null || !KyzhBaseUrl.BASE_URL.equals(apiBaseUrl)) {
            apiBaseUrl = KyzhBaseUrl.BASE_URL;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Callbacks are posted through a main-looper Handler, so response handlers may touch
            // views, and under Robolectric they run only when the main looper is idled.
            api = new Retrofit.Builder()
                    .baseUrl(apiBaseUrl)
                    .addConverterFactory(new Retrofit2ConverterFactory())
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(KyzhApi.class);
        }
        return api;
    }

    /**
     * 加密上报, 不关心应答
     */
    public static void report(String url, Map<String, String> param) {
        String requestJson = RequestUtils.aesEcb(JSONObject.toJSONString(param));
        HttpQuery().loginResult(url, requestJson).enqueue(new Callback<Code<AccountLogin>>() {
            @Override
            public void onResponse(Call<Code<AccountLogin>> call, Response<Code<AccountLogin>> response) {
            }

            @Override
            public void onFailure(Call<Code<AccountLogin>> call, Throwable t) {
            }
        });
    }

    /**
     * 设备唯一标识
     */
    public static String getUPID(Context context) {
        return DevicesUtils.getInstance().getCacheXlDeviceId();
    }
}
