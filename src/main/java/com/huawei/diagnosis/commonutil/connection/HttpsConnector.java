/*
 * Sends a POST over HTTPS synchronously and reports the outcome through an HttpCallBack.
 * syncUploadCustom hands a non-empty URL to syncConnectInner. That method configures the
 * connection, writes the body as UTF-8 and passes the response to processRspInfo, which buffers it
 * through getStreamInfo. The open connection and the last response body are held in instance
 * fields, so one instance serves one request at a time. Success delivers the body text to succ.
 * Failures deliver a NetError whose code is 1 for a bad URL, 2 for I/O trouble or an oversized
 * body, and 3 for a non-200 status.
 */
package com.huawei.diagnosis.commonutil.connection;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/*
 * Connector for HTTPS requests
 *
 */
public class HttpsConnector {

    private static final String TAG = "HttpsConnector";

    private HttpsURLConnection mConnection;

    /**
     * Holds the body read by the latest getStreamInfo call, including a partial body when reading
     * stopped early.
     */
    private String mResponseInfo = "";

    private static final int DEFAULT_VALUE = -1;

    private static final int DEFAULT_CONNECT_TIMEOUT = 5000;

    /**
     * The cap counts characters, not bytes: 100 * 1024 * 1024 = 104,857,600.
     */
    private static final int MAX_STREAM_LEN = 100 * 1024 * 1024;

    private static final int BUFFER_SIZE = 1024;

    private static final int HTTP_ERROR_URL = 1;

    private static final int HTTP_ERROR_IO = 2;

    private static final int HTTP_ERROR_CONNET_FAIL = 3;

    private static final int CONNECTION_STATUS_SUCC = 200;

    private static final String EMPTY_STRING = "";

    private static final String URL_EXCEPTION_MSG = "Malformed URL Exception";

    private static final String IO_EXCEPTION_MSG = "io error";

    /**
     * request method
     */
    private static final String TYPE_POST = "POST";

    /**
     * key word of accept
     */
    private static final String KEY_ACCEPT = "Accept";

    /**
     * value of accept
     */
    private static final String VALUE_ACCEPT = "*/*";

    /**
     * key of charset
     */
    private static final String PROPERTY_CHARSET = "Charset";

    /**
     * value of charset
     */
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Disconnect a connection
     */
    public void closeConnection() {
        // Does nothing until a first HTTPS connection has been opened; the field is not cleared
        // after disconnect.
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }

    /**
     * Sync connection to upload; the result is delivered through the callback
     *
     * @param mainServiceUrl the url to upload to
     * @param content  request body
     * @param httpsCallBack the callback of http request
     */
    public void syncUploadCustom(String mainServiceUrl, String content, HttpCallBack httpsCallBack) {
        // An empty or null URL returns at once without calling the callback.
        if (TextUtils.isEmpty(mainServiceUrl)) {
            return;
        }
        syncConnectInner(mainServiceUrl, TYPE_POST, content, httpsCallBack);
    }

    /**
     * Failure reaches the callback for a malformed URL or an I/O exception, and processRspInfo
     * passes its own NetError to the callback when the response fails.
     */
    private void syncConnectInner(String mainServiceUrl, String requestType, String content, HttpCallBack httpsCallBack) {
        NetError netError = new NetError();

        try {
            // openConnection only builds the connection object; traffic starts when the output
            // stream or the response code is requested.
            URLConnection urlConn = new URL(mainServiceUrl).openConnection();
            if (urlConn instanceof HttpsURLConnection) {
                mConnection = (HttpsURLConnection) urlConn;

            }

            // When no HTTPS connection is held, the method returns without calling the callback,
            // though finally still runs closeConnection.
            if (mConnection == null) {
                return;
            }

            mConnection.setRequestMethod(requestType);
            mConnection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
            // Required before getOutputStream, which throws a ProtocolException when output is not
            // enabled.
            mConnection.setDoOutput(true);
            mConnection.setRequestProperty(KEY_ACCEPT, VALUE_ACCEPT);
            mConnection.setRequestProperty(PROPERTY_CHARSET, DEFAULT_CHARSET);

            if (!TextUtils.isEmpty(content)) {
                try (OutputStream os = mConnection.getOutputStream();
                     OutputStreamWriter out = new OutputStreamWriter(os, DEFAULT_CHARSET)) {
                    out.append(content);
                    out.flush();
                } catch (IOException exception) {
                    // the response is still read below
                    Log.e(TAG, "reading or writing to server failed");
                    netError.setErrorCode(HTTP_ERROR_IO);
                    netError.setMsg(IO_EXCEPTION_MSG);
                }
            }

            // getResponseCode sends the request if it has not been sent yet and waits for the
            // status, so the exchange happens even when no body was written.
            Log.i(TAG, "network connectStatus : " + mConnection.getResponseCode());
            // processRspInfo calls succ or fail itself, so this return skips the fail call at the
            // end of the method.
            processRspInfo(mConnection, httpsCallBack);
            return;
        } catch (MalformedURLException exception) {
            Log.e(TAG, "syncConnectInner: url trans failed");
            netError.setErrorCode(HTTP_ERROR_URL);
            netError.setMsg(URL_EXCEPTION_MSG);
        } catch (IOException exception) {
            Log.e(TAG, "reading or writing to server failed");
            netError.setErrorCode(HTTP_ERROR_IO);
            netError.setMsg(IO_EXCEPTION_MSG);
        } finally {
            // Runs on every path, including the early return and after processRspInfo, so the
            // connection is disconnected before fail is called.
            closeConnection();
        }
        // Reached only through the MalformedURLException or IOException handlers.
        httpsCallBack.fail(netError);
    }

    private NetError processRspInfo(HttpsURLConnection connection, HttpCallBack httpRecv) {
        NetError netError = new NetError();
        boolean isSucc = false;

        try (InputStream innerInputStream = connection.getInputStream()) {
            if (connection.getResponseCode() == CONNECTION_STATUS_SUCC) {
                if (getStreamInfo(innerInputStream)) {
                    isSucc = true;
                    // Only a 200 response whose body stays within MAX_STREAM_LEN reaches succ.
                    httpRecv.succ(mResponseInfo);
                } else {
                    netError.setErrorCode(HTTP_ERROR_IO);
                }
            } else {
                netError.setErrorCode(HTTP_ERROR_CONNET_FAIL);
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException occurs while process response msg.");
            netError.setErrorCode(HTTP_ERROR_IO);
        }
        // fail runs whenever succ was not reached; the error code stays at its default 0 on
        // success.
        if (!isSucc) {
            httpRecv.fail(netError);
        }
        return netError;
    }

    // buffer one response 100M max

    private boolean getStreamInfo(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, DEFAULT_CHARSET));
        StringBuilder responseBuffer = new StringBuilder();
        char[] buffer = new char[BUFFER_SIZE];
        int len;

        boolean status = true;
        try {
            while ((len = reader.read(buffer)) != -1) {
                responseBuffer.append(buffer, 0, len);
                // The check follows each append, so the buffer can pass the cap by up to
                // BUFFER_SIZE - 1 chars. For example, 104,857,000 chars plus a full 1,024-char
                // read gives 104,858,024, which exceeds 104,857,600 and ends the loop.
                if (responseBuffer.length() > MAX_STREAM_LEN) {
                    Log.e(TAG, "Stream out of boundary!");
                    status = false;
                    break;
                }
            }
        } finally {
            try {
                // Closing the reader also closes the wrapped stream, which processRspInfo's
                // try-with-resources closes again.
                reader.close();
            } catch (IOException e) {
                Log.e(TAG, "IOException occurs while close buffered reader!");
                status = false;
            }
        }

        // Stored even when status is false, so mResponseInfo can hold a truncated body.
        mResponseInfo = responseBuffer.toString();

        return status;
    }
}
