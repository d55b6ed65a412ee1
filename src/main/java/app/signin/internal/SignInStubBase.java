/*
 * Base for a binder service object that answers two calls. Subclasses supply signOut and
 * clearDefaultAccount. The constructor registers the object under DESCRIPTOR so a caller in the
 * same process gets it back directly, and onTransact checks the caller's interface token before it
 * dispatches by transaction code.
 */
package app.signin.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of the revocation interface: transaction 1 signs out, 2 clears the default account.
 */
public abstract class SignInStubBase extends Binder implements IInterface {
    static final String DESCRIPTOR = "com.google.android.gms.auth.api.signin.internal.IRevocationService";

    protected SignInStubBase() {
        // attachInterface makes queryLocalInterface(DESCRIPTOR) return this object, so a caller in
        // the same process skips the Parcel round trip.
        attachInterface(this, DESCRIPTOR);
    }

    public abstract void signOut();

    public abstract void clearDefaultAccount();

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Any other code, including the system's own transactions, goes to Binder's default
        // handling.
        if (code != 1 && code != 2) {
            return super.onTransact(code, data, reply, flags);
        }
        // enforceInterface throws SecurityException when the caller wrote a different interface
        // token, so neither method runs.
        data.enforceInterface(DESCRIPTOR);
        if (code == 1) {
            signOut();
        } else {
            clearDefaultAccount();
        }
        // Writing "no exception" is what lets a client's readException return normally.
        reply.writeNoException();
        return true;
    }
}
