/*
 * Rebuilds a SignInConfiguration from a Parcel written in the SafeParcel field format, and creates
 * typed arrays for Android's Parcelable machinery.
 */
package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInConfigurationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        // validateObjectHeader returns the position where this object's data ends, which bounds
        // the loop and the final ensureAtEnd check.
        int headerEnd = SafeParcelReader.validateObjectHeader(in);
        String token = null;
        GoogleSignInOptions options = null;

        while (in.dataPosition() < headerEnd) {
            int header = SafeParcelReader.readHeader(in);
            int id = SafeParcelReader.getFieldId(header);
            // Field 2 holds the string and field 5 the GoogleSignInOptions. Any other id is
            // skipped, so unknown fields don't break reading, and a field that is absent leaves
            // its value null.
            if (id == 2) {
                token = SafeParcelReader.createString(in, header);
            } else if (id != 5) {
                SafeParcelReader.skipUnknownField(in, header);
            } else {
                options = SafeParcelReader.createParcelable(in, header, GoogleSignInOptions.CREATOR);
            }
        }

        SafeParcelReader.ensureAtEnd(in, headerEnd);
        return new SignInConfiguration(token, options);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInConfiguration[size];
    }
}
