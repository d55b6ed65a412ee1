/*
 * Server side of the sign-in binder service. Both entry points first verify that the caller's UID
 * belongs to Google Play services, then act on the sign-in state stored in Storage. signOut
 * revokes access when a default account is saved and otherwise only signs out, while
 * clearDefaultAccount wipes the stored data.
 */
package app.signin.internal;

import android.content.Context;
import android.os.Binder;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.util.UidVerifier;

public final class SignInServiceStub extends SignInStubBase {
    private final Context context;

    public SignInServiceStub(Context ctx) {
        this.context = ctx;
    }

    /**
     * Binder.getCallingUid gives the UID of the process behind the current incoming binder call,
     * so the check is meaningful only while such a call is handled; a mismatch throws
     * SecurityException before anything else runs.
     */
    private final void checkCallerIsGooglePlay() {
        int uid = Binder.getCallingUid();
        if (!UidVerifier.isGooglePlayServicesUid(context, uid)) {
            throw new SecurityException("Calling UID " + uid + " is not Google Play services.");
        }
    }

    @Override
    public final void signOut() {
        checkCallerIsGooglePlay();
        Storage prefs = Storage.getInstance(context);
        GoogleSignInAccount account = prefs.getSavedDefaultGoogleSignInAccount();
        // Without a saved account the options stay GoogleSignInOptions.DEFAULT_SIGN_IN. The saved options
        // replace them only when an account exists.
        GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_SIGN_IN;

        if (account != null) {
            options = prefs.getSavedDefaultGoogleSignInOptions();
        }

        GoogleSignInClient client = GoogleSignIn.getClient(context, options);
        if (account != null) {
            client.revokeAccess();
        } else {
            client.signOut();
        }
    }

    @Override
    public final void clearDefaultAccount() {
        checkCallerIsGooglePlay();
        Storage.getInstance(context).clear();
    }
}
