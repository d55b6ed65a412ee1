/*
 * After a config change, drops ApiClientFactory's cached clients, so the next create builds
 * clients for the new addresses.
 */
package cache;

import network.ApiClientFactory;

/**
 * Drops what was built from the previous config, so the calls that follow a new config use it.
 */
public final class CacheHelper {
    private CacheHelper() {
    }

    /** Forgets the API clients built for the previous config's addresses. */
    public static void clearCache() {
        ApiClientFactory.clearClients();
    }
}
