/*
 * Wraps the platform's default SSL socket factory and the default X509 trust manager so both can
 * be handed together to an HTTP client, as OkHttpCommonConn does in sendRequest. The constructor
 * captures the default factory and builds trust managers from the system key store, keeping the
 * first X509 one. Every createSocket overload forwards its arguments to the captured factory and
 * returns the result only when it is an SSLSocket, otherwise null. Construction must finish before
 * getTrustManager is read, and that result can be null when the platform gives no usable trust
 * manager.
 */
package com.huawei.hwdiagnosis.connection.webconnect;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * sslsocket工厂类
 *
 */
public class HuksSslSocketFactory extends SSLSocketFactory {
    private static final String TAG = "HuksSslSocketFactory";

    private static final String TLSV12 = "TLSv1.2";

    private static final int LENGTH_ONE = 1;

    private SSLSocketFactory mSSlSocketFactory;

    private X509TrustManager mX509TrustManager;

    private TrustManager[] mTrustManagers;

    /**
     * HuksSslSocketFactory
     */
    public HuksSslSocketFactory() {
        // SSLSocketFactory.getDefault is typed as SocketFactory; if the instanceof check fails,
        // mSSlSocketFactory stays null and every createSocket overload then returns null without
        // opening a connection.
        SocketFactory sslSocketFactory = SSLSocketFactory.getDefault();
        if (sslSocketFactory instanceof SSLSocketFactory) {
            mSSlSocketFactory = (SSLSocketFactory) sslSocketFactory;
        }

        // On NoSuchAlgorithmException or KeyStoreException, mTrustManagers and mX509TrustManager both stay null, so
        // getTrustManager() then returns null.
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's default trusted
            // certificates rather than a custom store.
            trustManagerFactory.init((KeyStore) null);
            mTrustManagers = trustManagerFactory.getTrustManagers();

            // Must run after mTrustManagers is assigned; it picks the X509 manager that
            // getTrustManager later returns.
            setX509TrustManager(mTrustManagers);
        } catch (NoSuchAlgorithmException | KeyStoreException excepiton) {
            Log.e(TAG, "NoSuchAlgorithmException");
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return null;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return null;
    }

    /**
     * createSocket
     *
     * @param socket socket
     * @param host   host
     * @param port   port
     * @param autoClose autoClose
     * @return SSLSocket
     * @throws IOException 异常
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Returns null both when no delegate was captured and when the delegate yields a socket
        // that is not an SSLSocket, so callers must handle a null socket.
        if (mSSlSocketFactory != null) {
            Socket socketTemp = mSSlSocketFactory.createSocket(socket, host, port, autoClose);
            if (socketTemp instanceof SSLSocket) {
                return (SSLSocket) socketTemp;
            }
        }
        return null;
    }

    /**
     * createSocket
     *
     * @param host host
     * @param port port
     * @return Socket
     * @throws IOException 异常
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // Same delegate-or-null pattern as the layered overload above, here for a plain host name
        // and port.
        if (mSSlSocketFactory != null) {
            Socket socket = mSSlSocketFactory.createSocket(host, port);
            if (socket instanceof SSLSocket) {
                return (SSLSocket) socket;
            }
        }
        return null;
    }

    /**
     * createSocket
     *
     * @param host            host
     * @param port            port
     * @param localHost       localHost
     * @param localPortParams localPort
     * @return Socket
     * @throws IOException 异常
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPortParams) throws IOException {
        if (mSSlSocketFactory != null) {
            Socket socket = mSSlSocketFactory.createSocket(host, port, localHost, localPortParams);
            if (socket instanceof SSLSocket) {
                return (SSLSocket) socket;
            }
        }
        return null;
    }

    /**
     * createSocket
     *
     * @param host host
     * @param port port
     * @return Socket
     * @throws IOException 异常
     */
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        if (mSSlSocketFactory != null) {
            Socket socket = mSSlSocketFactory.createSocket(host, port);
            if (socket instanceof SSLSocket) {
                return (SSLSocket) socket;
            }
        }
        return null;
    }

    /**
     * createSocket
     *
     * @param address            address
     * @param port               port
     * @param localAddress       localAddress
     * @param localPortParams localPort
     * @return Socket
     * @throws IOException 异常
     */
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPortParams)
            throws IOException {
        if (mSSlSocketFactory != null) {
            Socket socket = mSSlSocketFactory.createSocket(address, port, localAddress, localPortParams);
            if (socket instanceof SSLSocket) {
                return (SSLSocket) socket;
            }
        }
        return null;
    }

    /**
     * 返回X509TrustManager
     *
     * @return X509TrustManager
     */
    public X509TrustManager getTrustManager() {
        // Null when trust-manager setup failed or the first array entry was not an
        // X509TrustManager; a caller pairing it with this factory then gets no trust manager.
        return mX509TrustManager;
    }

    private void setX509TrustManager(TrustManager[] trustManagers) {
        if (trustManagers == null) {
            Log.e(TAG, "TrustManager is null");
            return;
        }
        // The warning fires for any array that is not exactly one X509 manager, while selection
        // below only needs the first entry to be X509. Example: [X509, other] logs and still uses
        // the first; [] or [other] logs and leaves mX509TrustManager null.
        if (trustManagers.length != LENGTH_ONE || !(trustManagers[0] instanceof X509TrustManager)) {
            Log.e(TAG, "getX509TrustManager failed: " + Arrays.toString(trustManagers));
        }
        // The length check keeps index 0 from being read on an empty array.
        if (trustManagers.length != 0 && (trustManagers[0] instanceof X509TrustManager)) {
            mX509TrustManager = (X509TrustManager) trustManagers[0];
        }
    }

}
