// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Play services sign-in),
// not on Maven Central. There is no Google account picker here: getSignInIntent() returns an
// Intent with action SIGN_IN_ACTION for the host (the launcher or a test) to answer, the way the
// system would answer Play services' picker. The answer is an Intent whose extras carry the chosen
// account (EXTRA_EMAIL is required; EXTRA_ID, EXTRA_ID_TOKEN, EXTRA_DISPLAY_NAME,
// EXTRA_GIVEN_NAME, EXTRA_FAMILY_NAME, EXTRA_PHOTO_URL are optional). No answer, or one without an
// e-mail, is a cancelled sign-in (ApiException, status 12501).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_GIVEN_NAME = "given_name";
    public static final String EXTRA_FAMILY_NAME = "family_name";
    public static final String EXTRA_PHOTO_URL = "photo_url";

    static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInResult result = resultFromIntent(data);
        if (result.isSuccess()) return Tasks.forResult(result.getSignInAccount());
        return Tasks.forException(new ApiException(result.getStatus()));
    }

    static Intent signInIntent(GoogleSignInOptions options) {
        Intent intent = new Intent(SIGN_IN_ACTION);
        if (options != null && options.getServerClientId() != null) {
            intent.putExtra("server_client_id", options.getServerClientId());
        }
        return intent;
    }

    static GoogleSignInResult resultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        String email = data.getStringExtra(EXTRA_EMAIL);
        String id = data.getStringExtra(EXTRA_ID);
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(id != null ? id : email,
                data.getStringExtra(EXTRA_ID_TOKEN), email, data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_GIVEN_NAME), data.getStringExtra(EXTRA_FAMILY_NAME),
                photo != null ? Uri.parse(photo) : null);
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
