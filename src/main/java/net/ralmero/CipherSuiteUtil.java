package net.ralmero;

import network.CipherSuite;
import network.TlsConnectionSpec;

public final class CipherSuiteUtil {

    /**
     * Null spec suites mean no restriction, and the socket's enabled list is returned unchanged.
     * Otherwise suites are matched by name.
     */
    public static final String[] effectiveCipherSuites(TlsConnectionSpec tlsConnectionSpec, String[] socketEnabledCipherSuites) {
        return tlsConnectionSpec.getCipherSuites() != null ? ArrayUtil.intersect(socketEnabledCipherSuites, tlsConnectionSpec.getCipherSuites(), CipherSuite.Companion.getNameComparator()) : socketEnabledCipherSuites;
    }
}
