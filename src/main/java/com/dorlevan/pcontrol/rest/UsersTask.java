package com.dorlevan.pcontrol.rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dorlevan.pcontrol.AppController;
import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.callbacks.RefreshTokenResume;
import com.dorlevan.pcontrol.enums.ApiCallType;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.Conflict;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.NoContentAndAccepted;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.model.Token;
import com.dorlevan.pcontrol.util.PrefManager;
import com.google.gson.Gson;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs one ApiInterface call and hands the listener, on the main thread: the unwrapped result, a
 * NoContent for a success without data (204, or a null result, or a result holding only the update
 * timestamp), a NoContentAndAccepted for 202, a Conflict for 409, or null on any failure. A 401
 * refreshes the access token once: call(type, resume) then lets the caller repeat its call through
 * onTokenResume(type); call() repeats the call itself.
 */
public class UsersTask<T> {
    private static final String TAG = UsersTask.class.getSimpleName();
    private final Call<T> call;
    private final Context context;
    private final AsyncCompleteListener listener;
    private boolean alreadyAttempt;

    public UsersTask(Call<T> call, Context context, AsyncCompleteListener listener) {
        this.call = call;
        this.context = context != null ? context.getApplicationContext() : AppController.getInstance();
        this.listener = listener;
    }

    /** true: the token was already refreshed once for this task, so a 401 is not retried. */
    public void setAlreadyAttempt(boolean alreadyAttempt) {
        this.alreadyAttempt = alreadyAttempt;
    }

    public void call() {
        call(null, null);
    }

    public void call(final ApiCallType type, final RefreshTokenResume resume) {
        final Call<T> current = call.isExecuted() ? call.clone() : call;
        current.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                if (response.code() == 401 && !alreadyAttempt) {
                    alreadyAttempt = true;
                    if (refreshToken(context)) {
                        if (resume != null) {
                            post(() -> resume.onTokenResume(type));
                        } else {
                            call(null, null);
                        }
                        return;
                    }
                }
                deliver(unwrap(response));
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                Log.e(TAG, "call failed: " + t);
                deliver(null);
            }
        });
    }

    private Object unwrap(Response<T> response) {
        int code = response.code();
        if (code == 409) return new Conflict();
        if (!response.isSuccessful()) return null;
        if (code == 202) return new NoContentAndAccepted();
        Object body = response.body();
        if (code == 204 || body == null) return new NoContent();
        if (!(body instanceof ApiResponse)) return body;
        Object result = ((ApiResponse) body).getResult();
        if (result == null) return new NoContent();
        // A raw ApiResponse gives a map; a reply holding only the update timestamp is a NoContent.
        if (result instanceof Map && ((Map) result).size() <= 1
                && (((Map) result).isEmpty() || ((Map) result).containsKey("updateTimestamp"))) {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJsonTree(result), NoContent.class);
        }
        return result;
    }

    private void deliver(final Object result) {
        if (listener != null) post(() -> listener.onTaskComplete(result));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Trades the stored refresh token for new tokens and stores them as the login does. Runs on a
     * background thread. Returns false when there is no refresh token or the server refuses it.
     */
    static boolean refreshToken(Context context) {
        PrefManager prefManager = new PrefManager(context);
        String refresh = prefManager.getRefreshToken();
        if (TextUtils.isEmpty(refresh)) return false;
        try {
            Response<ApiResponse<Token>> response = ApiClient.getClient("").create(ApiInterface.class)
                    .refreshToken(new SingleValue<String>().setValue(refresh)).execute();
            if (!response.isSuccessful() || response.body() == null || response.body().getResult() == null)
                return false;
            Token token = response.body().getResult();
            prefManager.setAccessToken(token.getAccessToken());
            prefManager.setAccessTokenExpiry(token.getAccessTokenExpiry());
            prefManager.setRefreshToken(token.getRefreshToken());
            prefManager.setRefreshTokenExpiry(token.getRefreshTokenExpiry());
            return true;
        } catch (Exception e) {
            Log.e(TAG, "token refresh failed: " + e);
            return false;
        }
    }
}
