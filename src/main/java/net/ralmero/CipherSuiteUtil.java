/*
 * When the spec lists cipher suites, keeps the socket's enabled suites that the spec also names,
 * matched with ORDER_BY_NAME; otherwise returns the socket's suites unchanged.
 */
package net.ralmero;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.internal.Util;

public final class CipherSuiteUtil {

    public static final String[] effectiveCipherSuites(ConnectionSpec tlsConnectionSpec, String[] socketEnabledCipherSuites) {
        return tlsConnectionSpec.cipherSuites() != null ? Util.intersect(socketEnabledCipherSuites, tlsConnectionSpec.cipherSuites().stream().map(CipherSuite::javaName).toArray(String[]::new), CipherSuite.Companion.getORDER_BY_NAME$okhttp()) : socketEnabledCipherSuites;
    }
}
