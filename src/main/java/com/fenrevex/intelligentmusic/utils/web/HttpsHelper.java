/*
 * Builds one TLS socket factory that trusts the platform's default certificates and shares it
 * through a single process-wide instance. Both accessors are synchronized, so concurrent first
 * calls still create only one helper and one factory, and the factory is built on the first
 * request for it.
 */
package com.fenrevex.intelligentmusic.utils.web;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS settings for the app's HTTP client: the system's trusted certificates.
 */
public class HttpsHelper {
    private static HttpsHelper instance;
    private SSLSocketFactory sslSocketFactory;

    public static synchronized HttpsHelper getInstance() {
        if (instance == null) {
            instance = new HttpsHelper();
        }
        return instance;
    }

    public synchronized SSLSocketFactory getSSLSocketFactory() {
        if (sslSocketFactory == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default set of trusted
                // certificates.
                factory.init((KeyStore) null);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, factory.getTrustManagers(), null);
                sslSocketFactory = context.getSocketFactory();
            } catch (Exception e) {
                // Any setup failure is rethrown unchecked, so the caller gets an exception rather
                // than a null factory.
                throw new IllegalStateException("no TLS", e);
            }
        }
        return sslSocketFactory;
    }
}
