/*
 * Implements the binder-side connector by forwarding connect, send and disconnect to one
 * WebSocketConnector and relaying its received messages and status changes to the caller's
 * ReceiverCallback. connect must run first: until it has built a connector, send and disconnect
 * log and return -1. Each connect closes any earlier connector and replaces both the connector and
 * the stored receiver callback. Every method returns 0 for success and -1 for failure.
 */
package com.huawei.diagnosis.api;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.webconnection.WebSocketCallback;
import com.huawei.diagnosis.webconnection.WebSocketConnector;

public class WebSocketConnectorStub extends WebConnector.Stub {
    private static final String TAG = "WebConnectorImpl";

    private Context mContext;
    private WebSocketConnector mConnector;
    private String mUrl;
    private ReceiverCallback mCallback;

    public WebSocketConnectorStub(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    @Override
    public int connect(String param, TaskCallback statusCallback, ReceiverCallback receiveCallback) {
        // Only param and receiveCallback are checked; statusCallback may be null.
        if (TextUtils.isEmpty(param) || receiveCallback == null) {
            Log.e(TAG, "connect: invalid param.");
            return -1;
        }
        WebSocketCallback callback = new WebSocketCallback() {
            @Override
            public void onReceive(String msg) {
                callbackData(msg);
            }

            @Override
            public void onStatusChanged(String statusString) {
                callbackStatus(statusString);
            }
        };
        // The old connector is closed before the field is overwritten, since no reference to it
        // remains afterwards.
        if (mConnector != null) {
            mConnector.close();
        }
        mCallback = receiveCallback;
        mConnector = new WebSocketConnector(mContext, mUrl, callback);
        // 0 is returned without looking at any outcome of connect(param); later state reaches the
        // caller through onStatusChanged.
        mConnector.connect(param);
        return 0;
    }

    @Override
    public int send(String msg, TaskCallback callback) {
        if (mConnector == null) {
            Log.e(TAG, "send fail: there is no connector");
            return -1;
        }
        return getStatusCode(mConnector.send(msg));
    }

    @Override
    public int disconnect(TaskCallback callback) {
        if (mConnector == null) {
            Log.e(TAG, "disconnect fail: there is no connector");
            return -1;
        }
        boolean result = mConnector.close();
        if (result) {
            // Only a successful close pushes status "1" to the receiver callback.
            callbackStatus(String.valueOf(1));
        }
        return getStatusCode(result);
    }

    /**
     * A RemoteException from the client is logged and dropped, so callers of this method never see
     * it.
     */
    private void callbackStatus(String statusString) {
        if (mCallback == null) {
            return;
        }
        try {
            mCallback.onStatusChanged(statusString);
        } catch (RemoteException e) {
            Log.e(TAG, "remote exception on status callback");
        }
    }

    private void callbackData(String data) {
        if (mCallback == null) {
            return;
        }
        try {
            mCallback.onReceive(data);
        } catch (RemoteException e) {
            Log.e(TAG, "remote exception on receive data");
        }
    }

    private int getStatusCode(boolean result) {
        return result ? 0 : -1;
    }
}
