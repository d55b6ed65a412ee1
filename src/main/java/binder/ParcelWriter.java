/*
 * Writes binder call arguments into a Parcel in the layout the reading side expects, including a
 * marker for null values.
 */
package binder;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelWriter {
    public static void writeStrongInterface(Parcel parcel, IInterface value) {
        // A null interface is written as a null binder, so the reader receives null.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    /** A null value is written as 0; otherwise 1 followed by the value. */
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        // The reader must read this int first and rebuild the value only when it is 1; a missing
        // marker would shift every field after it.
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    private ParcelWriter() {
    }
}
