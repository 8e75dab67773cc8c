package com.dorlevan.pcontrol.rest;

import android.text.TextUtils;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.R;
import com.dorlevan.pcontrol.util.PrefManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for ApiInterface. The base URL is the string resource api_base_url.
 */
public class ApiClient {

    /**
     * authHeader is sent as the Authorization header when it is not empty ("Bearer <token>").
     * When a token refresh has stored a newer access token since the call was built, the stored
     * one is sent instead, so a repeated call carries the fresh token.
     */
    public static Retrofit getClient(final String authHeader) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    if (!TextUtils.isEmpty(authHeader)) {
                        String current = new PrefManager(AppController.getInstance()).getAccessToken();
                        request = request.newBuilder()
                                .header("Authorization", TextUtils.isEmpty(current) ? authHeader : current)
                                .build();
                    }
                    return chain.proceed(request);
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(AppController.getInstance().getString(R.string.api_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
