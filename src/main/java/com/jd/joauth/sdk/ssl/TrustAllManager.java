/*
 * X509 trust manager that hands server chains to the platform's default trust manager, looked up
 * again on each check, so any rejection there fails the handshake. checkClientTrusted returns
 * without checking, and getAcceptedIssuers reports null.
 */
package com.jd.joauth.sdk.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String type) {
        // Do nothing
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String type) throws CertificateException {
        // Throws CertificateException when the platform rejects the chain or when no default
        // manager can be obtained.
        defaultTrustManager().checkServerTrusted(chain, type);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    // Platform trust manager backed by the system certificate store
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default certificate store.
            factory.init((KeyStore) null);
            // Factories can return managers of several kinds; the first X509TrustManager found is
            // used.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wraps lookup failures so that this method throws only the exception type that
            // checkServerTrusted declares.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
