// Stand-in for Google Play services' GoogleSignInClient (play-services-auth needs the Play
// services host and a newer basement than the app's): signing out or revoking access forgets the
// account and options stored on the device.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public Task<Void> signOut() {
        Storage.getInstance(context).clear();
        return Tasks.forResult(null);
    }

    /**
     * Only clears local storage; the real client also revokes the grant with Google's servers.
     */
    public Task<Void> revokeAccess() {
        Storage.getInstance(context).clear();
        return Tasks.forResult(null);
    }
}
