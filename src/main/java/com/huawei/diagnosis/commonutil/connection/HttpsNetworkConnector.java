/*
 * Resolves the server base address through GrsClient, appends the method path and sends the body
 * with HttpsConnector, all on the calling thread. The outcome reaches the caller only through the
 * HttpCallBack, and since the work is network access the method must not run on the main thread.
 */
package com.huawei.diagnosis.commonutil.connection;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

import java.net.SocketTimeoutException;

/**
 * Sends a request to a method of the diagnosis server, whose address the route service gives
 */
public class HttpsNetworkConnector {
    private static final String TAG = "HttpsNetworkConnector";

    private static final String GRS_SERVER_NAME = "com.huawei.hwdetectrepair";

    private static final String GRS_KEY_DEFAULT = "ROOT";

    private static final String GRS_APP_NAME = "Hwdetectrepair";

    private final Context mContext;

    /**
     * Constructor
     *
     * @param context context
     */
    public HttpsNetworkConnector(Context context) {
        mContext = context;
    }

    /**
     * Sends a request and waits for its answer; the callback runs before this returns
     *
     * @param methodPath method path on the server, such as /idap/getLatestVersionNoEncrypt
     * @param reqType request type, POST
     * @param body request body
     * @param callBack result
     * @throws SocketTimeoutException the server did not answer in time
     */
    public void syncFaultTree(String methodPath, String reqType, String body, HttpCallBack callBack)
            throws SocketTimeoutException {
        // With no callback or context the call returns silently, so the caller then gets neither
        // succ nor fail.
        if (mContext == null || callBack == null) {
            Log.e(TAG, "context or callback is null");
            return;
        }
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAppName(GRS_APP_NAME);
        // The lookup is synchronous; the base info carries the app name, and the server name with
        // the ROOT key selects the address.
        String baseUrl = new GrsClient(mContext, grsBaseInfo).synGetGrsUrl(GRS_SERVER_NAME, GRS_KEY_DEFAULT);
        if (TextUtils.isEmpty(baseUrl)) {
            Log.e(TAG, "no server address for " + reqType + " " + methodPath);
            // A missing address is reported through fail with a message, so the caller still hears
            // back on this path.
            NetError error = new NetError();
            error.setMsg("no server address");
            callBack.fail(error);
            return;
        }
        // The full URL is the base address followed by methodPath, so methodPath must start with a
        // slash unless the base ends with one.
        new HttpsConnector().syncUploadCustom(baseUrl + methodPath, body, callBack);
    }
}
