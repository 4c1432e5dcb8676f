/*
 * Stand-in for the secure-SSL library class com.huawei.secure.android.common.ssl.SecureX509SingleInstance:
 * the JDK's default X509 trust manager (the trust store of this machine, read anew on each call so a
 * trust store set later is seen).
 */
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the process.
 */
public class SecureX509SingleInstance {
    private SecureX509SingleInstance() {
    }

    /**
     * Gets the trust manager
     *
     * @param context context
     * @return trust manager
     * @throws IOException never here
     * @throws NoSuchAlgorithmException no default trust algorithm
     * @throws IllegalAccessException never here
     * @throws CertificateException never here
     * @throws KeyStoreException the trust store cannot be read
     * @throws KeyManagementException never here
     */
    public static X509TrustManager getInstance(Context context) throws IOException,
            NoSuchAlgorithmException, IllegalAccessException, CertificateException, KeyStoreException,
            KeyManagementException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store means the JDK's default trust store, so only this machine's root
        // certificates count; the library's trust manager also loads a root store of its own.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyStoreException("no X509 trust manager");
    }
}
