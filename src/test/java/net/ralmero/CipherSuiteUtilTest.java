/*
 * Checks how CipherSuiteUtil.effectiveCipherSuites combines a ConnectionSpec with a socket's
 * enabled suites: the result keeps the socket's order and drops suites the spec does not name, and
 * a spec with no list of its own returns the socket's array.
 */
package net.ralmero;

import static org.junit.Assert.*;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;

import org.junit.Test;

public class CipherSuiteUtilTest {
    @Test
    public void intersectsInTheSocketsOrder() {
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .cipherSuites(CipherSuite.TLS_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256)
                .build();
        // The socket lists the two shared suites in the reverse of the spec's order and adds one
        // suite that the spec does not name.
        String[] enabled = {"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", "TLS_RSA_WITH_NULL_MD5", "TLS_AES_128_GCM_SHA256"};
        // The NULL_MD5 entry is dropped, and the ECDHE suite stays ahead of the TLS 1.3 suite
        // because the socket's order wins.
        assertArrayEquals(new String[] {"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", "TLS_AES_128_GCM_SHA256"},
                CipherSuiteUtil.effectiveCipherSuites(spec, enabled));
        // A spec without its own list leaves the socket's list as it is.
        ConnectionSpec open = new ConnectionSpec.Builder(true).allEnabledCipherSuites().tlsVersions("TLSv1.2").build();
        // assertSame rather than assertArrayEquals, so the method must return the input array
        // itself and not a copy.
        assertSame(enabled, CipherSuiteUtil.effectiveCipherSuites(open, enabled));
    }
}
