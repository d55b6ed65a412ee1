/*
 * Holds one process-wide session token; each save replaces it, and it reads null before any save.
 */
package storage;

/**
 * Keeps the session token that came with the last loaded profile.
 */
public class ProfileStore {

    private static String sessionToken;

    public static void save(String sessionToken) {
        ProfileStore.sessionToken = sessionToken;
    }

    public static String getSessionToken() {
        return sessionToken;
    }
}
