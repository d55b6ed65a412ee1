// Stand-in for Google Play services' SignInConfiguration (play-services-auth is not used): the
// calling package and the sign-in options, written as SafeParcel fields 2 and 5.
package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Objects;

import app.signin.internal.SignInConfigurationCreator;

public final class SignInConfiguration extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SignInConfiguration> CREATOR = new SignInConfigurationCreator();

    private final String consumerPkgName;
    private final GoogleSignInOptions options;

    /**
     * Accepts any package name here, while the Play services class rejects an empty one.
     */
    public SignInConfiguration(String consumerPkgName, GoogleSignInOptions options) {
        this.consumerPkgName = consumerPkgName;
        this.options = options;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 2, consumerPkgName, false);
        SafeParcelWriter.writeParcelable(out, 5, options, flags, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SignInConfiguration
                && Objects.equals(consumerPkgName, ((SignInConfiguration) other).consumerPkgName)
                && Objects.equals(options, ((SignInConfiguration) other).options);
    }

    @Override
    public int hashCode() {
        return Objects.hash(consumerPkgName, options);
    }
}
