/*
 * Stand-in for the secure-SSL library class com.huawei.secure.android.common.ssl.SecureSSLSocketFactoryNew:
 * a TLS socket factory of the JDK that trusts what SecureX509SingleInstance trusts.
 */
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * TLS socket factory.
 */
public class SecureSSLSocketFactoryNew extends SSLSocketFactory {
    private final SSLSocketFactory mFactory;

    private SecureSSLSocketFactoryNew(SSLSocketFactory factory) {
        mFactory = factory;
    }

    /**
     * Gets a factory
     *
     * @param context context
     * @return factory
     * @throws IOException never here
     * @throws NoSuchAlgorithmException no TLS
     * @throws IllegalAccessException never here
     * @throws CertificateException never here
     * @throws KeyStoreException the trust store cannot be read
     * @throws KeyManagementException TLS cannot be set up
     */
    public static SecureSSLSocketFactoryNew getInstance(Context context) throws IOException,
            NoSuchAlgorithmException, IllegalAccessException, CertificateException, KeyStoreException,
            KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[] {SecureX509SingleInstance.getInstance(context)}, null);
        // Sockets from this factory keep the JDK's default TLS versions and cipher suites. The
        // library's factory instead narrows every new socket to its own list of TLS versions and
        // strong suites. The context argument is not used.
        return new SecureSSLSocketFactoryNew(sslContext.getSocketFactory());
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return mFactory.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return mFactory.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return mFactory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return mFactory.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return mFactory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return mFactory.createSocket(address, port, localAddress, localPort);
    }
}
