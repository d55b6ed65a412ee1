/*
 * Tests the sign-in helper classes. SignInConfigurationCreator must rebuild a configuration
 * written to a parcel, and SignInServiceStub must carry out its transaction codes 1 and 2 only
 * when the caller's uid passes the shadowed UidVerifier. transact sends a code with the stub's
 * interface token and rethrows any exception the stub wrote into the reply. Code 1 removes the
 * saved default account and code 2 removes the saved options; both go through the shared Storage
 * instance.
 */
package app.signin.internal;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.util.UidVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInInternalTest.ShadowUidVerifier.class,
        instrumentedPackages = "com.google.android.gms.common.util")
public class SignInInternalTest {
    /** The host's signature check cannot run here: only the uid below counts as Play services. */
    @Implements(UidVerifier.class)
    public static class ShadowUidVerifier {
        /**
         * Only this uid passes the shadowed check, so any other uid, such as 12345 below, is
         * refused.
         */
        static final int PLAY_SERVICES_UID = 10077;

        @Implementation
        public static boolean isGooglePlayServicesUid(Context context, int uid) {
            return uid == PLAY_SERVICES_UID;
        }
    }

    @Test
    public void configurationCreatorReadsWhatWasWritten() {
        SignInConfiguration written = new SignInConfiguration("com.example.caller", GoogleSignInOptions.DEFAULT_SIGN_IN);
        Parcel parcel = Parcel.obtain();
        written.writeToParcel(parcel, 0);
        // The position is rewound to the start so the creator reads from where writing began.
        parcel.setDataPosition(0);
        assertEquals(written, new SignInConfigurationCreator().createFromParcel(parcel));
    }

    private static void transact(SignInServiceStub stub, int code) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(SignInStubBase.DESCRIPTOR);
        stub.transact(code, data, reply, 0);
        reply.setDataPosition(0);
        // readException rethrows an exception the stub wrote into the reply, and that is how
        // refusals reach assertThrows.
        reply.readException();
    }

    @Test
    public void stubSignsOutAndClearsOnlyForPlayServices() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Storage storage = Storage.getInstance(context);
        SignInServiceStub stub = new SignInServiceStub(context);
        storage.saveDefaultGoogleSignInAccount(GoogleSignInAccount.createDefault(), GoogleSignInOptions.DEFAULT_SIGN_IN);

        ShadowBinder.setCallingUid(12345);
        assertThrows(SecurityException.class, () -> transact(stub, 1));
        assertThrows(SecurityException.class, () -> transact(stub, 2));
        // Refused calls leave the saved account in place.
        assertNotNull(storage.getSavedDefaultGoogleSignInAccount());

        ShadowBinder.setCallingUid(ShadowUidVerifier.PLAY_SERVICES_UID);
        transact(stub, 1);
        assertNull(storage.getSavedDefaultGoogleSignInAccount());
        // The account is saved again so that code 2 has saved data to clear.
        storage.saveDefaultGoogleSignInAccount(GoogleSignInAccount.createDefault(), GoogleSignInOptions.DEFAULT_SIGN_IN);
        transact(stub, 2);
        assertNull(storage.getSavedDefaultGoogleSignInOptions());
    }
}
