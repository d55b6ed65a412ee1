/*
 * Client-side binder proxy for the ISignInService interface: each method packs the callback's
 * binder and the options into a Parcel and sends them under its own transaction code.
 */
package app.signin.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import binder.ParcelWriter;
import binder.ProxyBase;

public final class SignInServiceProxy extends ProxyBase {
    SignInServiceProxy(IBinder bin) {
        super(bin, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    public final void signIn(SignInCallback callback, GoogleSignInOptions config) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeStrongInterface(parcel, callback);
        ParcelWriter.writeParcelable(parcel, config);
        // The receiving stub dispatches on this code, so 102 and 103 must match its numbering and
        // the write order must match its reads.
        transact(102, parcel);
    }

    public final void revokeAccess(SignInCallback callback, GoogleSignInOptions config) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelWriter.writeStrongInterface(parcel, callback);
        ParcelWriter.writeParcelable(parcel, config);
        transact(103, parcel);
    }
}
