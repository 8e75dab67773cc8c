package com.dorlevan.pcontrol.rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorlevan.pcontrol.callbacks.ApiInterface;
import com.dorlevan.pcontrol.callbacks.AsyncCompleteListener;
import com.dorlevan.pcontrol.model.LoginResponse;
import com.dorlevan.pcontrol.util.PrefManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login calls. The listener gets, on the main thread, the server's LoginResponse (also for a
 * refusal, whose statusCode says why and whose result is null), or null when the server could not
 * be reached.
 */
public class AuthTask {
    private static final String TAG = AuthTask.class.getSimpleName();
    private final Context context;
    private final AsyncCompleteListener listener;
    private final Integer parentId;
    private final int appVersionCode;
    private final String[] args;

    /**
     * args for loginViaRetrofit(1): email, password, device id, manufacturer, model, push token;
     * for loginViaRetrofit(2): QR code, device id, manufacturer, model, push token.
     */
    public AuthTask(Context context, AsyncCompleteListener listener, Integer parentId, int appVersionCode, String[] args) {
        this.context = context;
        this.listener = listener;
        this.parentId = parentId;
        this.appVersionCode = appVersionCode;
        this.args = args;
    }

    /** For loginKidSide: the logged parent's server id and the password typed on the kid's phone. */
    public AuthTask(Context context, AsyncCompleteListener listener, int parentId, int appVersionCode, String password) {
        this(context, listener, Integer.valueOf(parentId), appVersionCode, new String[]{password});
    }

    /** mode 1: email and password; mode 2: the parent's pairing QR code. */
    public void loginViaRetrofit(int mode) {
        Map<String, Object> body = new HashMap<>();
        int i = 0;
        if (mode == 1) {
            body.put("email", args[i++]);
            body.put("password", args[i++]);
        } else {
            body.put("qrCode", args[i++]);
        }
        body.put("deviceUniqueId", args[i++]);
        body.put("manufacturer", args[i++]);
        body.put("model", args[i++]);
        body.put("pushToken", args[i]);
        body.put("appVersion", appVersionCode);
        ApiInterface api = ApiClient.getClient("").create(ApiInterface.class);
        send(mode == 1 ? api.login(body) : api.loginQr(body));
    }

    /** mode 3: checks the parent's password on the kid's phone (success true when it is right). */
    public void loginKidSide(int mode) {
        Map<String, Object> body = new HashMap<>();
        body.put("parentId", parentId);
        body.put("password", args[0]);
        send(ApiClient.getClient(new PrefManager(context).getAccessToken()).create(ApiInterface.class)
                .checkParentPassword(body));
    }

    private void send(Call<LoginResponse> call) {
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> c, Response<LoginResponse> response) {
                deliver(read(response));
            }

            @Override
            public void onFailure(Call<LoginResponse> c, Throwable t) {
                Log.e(TAG, "login failed: " + t);
                deliver(null);
            }
        });
    }

    /** A refusal comes as an error body in the same envelope; its HTTP status fills statusCode if absent. */
    static LoginResponse read(Response<LoginResponse> response) {
        LoginResponse loginResponse = response.body();
        if (loginResponse == null) {
            try {
                loginResponse = new Gson().fromJson(response.errorBody().charStream(), LoginResponse.class);
            } catch (Exception e) {
                loginResponse = null;
            }
            if (loginResponse == null) loginResponse = new LoginResponse();
            loginResponse.setSuccess(false);
        }
        if (loginResponse.getStatusCode() == 0) loginResponse.setStatusCode(response.code());
        return loginResponse;
    }

    private void deliver(final LoginResponse loginResponse) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onTaskComplete(loginResponse));
    }
}
