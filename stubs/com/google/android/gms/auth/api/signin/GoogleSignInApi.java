// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (Google Play services
// sign-in through a GoogleApiClient); Auth.GoogleSignInApi implements it. See GoogleSignIn for how
// the sign-in Intent is answered.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface GoogleSignInApi {
    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);

    PendingResult<Status> signOut(GoogleApiClient client);
}
