// Stand-in for com.facebook.login.widget.LoginButton (Facebook Android SDK), not on Maven Central.
// There is no Facebook app or web login here. A click starts, for result (request code
// LOGIN_REQUEST_CODE), an Intent with action LOGIN_ACTION for the host (the launcher or a test) to
// answer, as Facebook's login screen would. The answer goes through the activity's
// onActivityResult to CallbackManager.onActivityResult and then to the registered callback:
// RESULT_OK with EXTRA_ACCESS_TOKEN is a login (EXTRA_USER_ID and EXTRA_PROFILE, a JSON object of
// Graph profile fields such as id, name, first_name, last_name, email, gender, locale, are
// optional); any other result is a cancel; RESULT_OK without a token is an error.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_PROFILE = "profile";

    private final ArrayList<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText("Log in with Facebook");
        setOnClickListener(v -> logIn());
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions.clear();
        readPermissions.addAll(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
                return true;
            }
            String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
            if (token == null || token.isEmpty()) {
                callback.onError(new FacebookException("Login failed: no access token"));
                return true;
            }
            JSONObject profile = null;
            String profileJson = data.getStringExtra(EXTRA_PROFILE);
            try {
                if (profileJson != null) profile = new JSONObject(profileJson);
            } catch (JSONException e) {
                callback.onError(new FacebookException("Login failed: bad profile: " + e.getMessage()));
                return true;
            }
            callback.onSuccess(new LoginResult(new AccessToken(token, data.getStringExtra(EXTRA_USER_ID), profile)));
            return true;
        });
    }

    private void logIn() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) throw new FacebookException("Unable to get Activity.");
        Intent intent = new Intent(LOGIN_ACTION).putStringArrayListExtra(EXTRA_PERMISSIONS, readPermissions);
        ((Activity) context).startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }
}
