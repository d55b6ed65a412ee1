// Stand-in for Firebase Installations' InstallationTokenResult (firebase-installations is not served).
package com.google.firebase.installations;

public abstract class InstallationTokenResult {
    public abstract String getToken();

    public abstract long getTokenExpirationTimestamp();

    public abstract long getTokenCreationTimestamp();
}
