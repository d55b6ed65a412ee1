/*
 * Base for binder client objects. A subclass starts each call with obtainParcel, writes its
 * arguments, then passes the Parcel to transact. transact always recycles the Parcel it was given,
 * so the caller must not touch it afterwards.
 */
package binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a binder interface: writes the interface token and sends each call.
 */
public class ProxyBase implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected ProxyBase(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel obtainParcel() {
        Parcel data = Parcel.obtain();
        // The token goes first because the service's enforceInterface reads it before any
        // argument.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the call, waits for the reply and rethrows an exception the service wrote. */
    protected final void transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make a two-way call that blocks until the service replies; readException
            // rethrows an exception the service wrote into the reply.
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels are recycled even when the call throws, so the data Parcel is spent
            // after every call.
            data.recycle();
            reply.recycle();
        }
    }
}
