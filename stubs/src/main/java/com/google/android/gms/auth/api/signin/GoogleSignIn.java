// Stand-in for Google Play services' GoogleSignIn entry point (play-services-auth is not used).
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    private GoogleSignIn() {
    }
}
