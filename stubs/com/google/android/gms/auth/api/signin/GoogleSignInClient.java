// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Google Play services
// sign-in). See GoogleSignIn for how the sign-in Intent is answered. Signing out and revoking
// access succeed at once: the stand-in keeps no signed-in account between sign-ins.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return GoogleSignIn.signInIntent(options);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        return Tasks.forResult(null);
    }
}
