/*
 * Decides the base server URL and sends uploads either through the shared HttpConnector or through
 * a per-call OkHttpCommonConn. init sets the base URL from a caller URL, from an asset value on
 * car devices, or from the GRS country server, and records whether it still needs checking. While
 * a check is pending, the first params-map upload in global mode asks the checkURL endpoint for a
 * replacement base URL and sends the real request only after that reply. callbackAdapter maps
 * every HttpConnector reply back to an HttpsCallBack, turning failures into a NetError.
 */
package com.huawei.hwdiagnosis.connection.webconnect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.diagnosis.oal.comm.DeviceInfo;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.oal.comm.UrlConfigUtils;
import com.huawei.diagnosis.webconnection.HttpCallback;
import com.huawei.diagnosis.webconnection.HttpConnector;
import com.huawei.hwdiagnosis.connection.utils.CountryUtils;
import com.huawei.hwdiagnosis.connection.webconnect.callback.HttpsCallBack;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsConnector {
    private static final String TAG = "HttpsConnector";
    private static final String EMPTY_STRING = "";
    private static final String MEDIA_TYPE = "application/json; charset=utf-8";
    private static final int INIT_MAP_SIZE = 4;
    private static final String REMOTE_TEST = "remote_test";

    private String mBaseUrl;
    private Context mContext;
    private GrsConnector mGrs;
    private int mSceneFlag;
    /**
     * Starts true and is cleared by a caller URL or by the first check; the car branch of init
     * leaves its previous value.
     */
    private boolean mIsNeedCheckUrl = true;

    public HttpsConnector(Context context) {
        mContext = context;
        mGrs = new GrsConnector(mContext);
    }

    /**
     * initialize url
     */
    public void init(String customUrl, int sceneFlag) {
        mSceneFlag = sceneFlag;
        // A non-empty caller URL is used as given and no check is made.
        if (!TextUtils.isEmpty(customUrl)) {
            mBaseUrl = customUrl;
            mIsNeedCheckUrl = false;
        } else {
            if (DeviceInfo.isCar()) {
                mBaseUrl = UrlConfigUtils.getUrlFromAssetsByKey(mContext,
                        "preProductionEnvironmentCarUrl");
            } else {
                mBaseUrl = mGrs.getCountryServerUrl(sceneFlag);
                mIsNeedCheckUrl = true;
            }
        }
    }

    /**
     * Sync upload
     * @param method method type
     * @param params request
     * @param callback invokes back interface
     */
    public synchronized void syncUploadDefault(String method, Map<String, String> params,
            HttpsCallBack callback) {
        // With no base URL or no params, nothing is sent and the callback is never called.
        if (TextUtils.isEmpty(mBaseUrl) || params == null) {
            return;
        }
        // Adds the method to the caller's own map under "url"; the post always goes to the base
        // URL, with the method as a parameter.
        params.put("url", method);
        boolean isGlobal = CountryUtils.isGlobal();
        LogUtil.info(TAG, "mIsNeedCheckUrl = " + mIsNeedCheckUrl
                + ", isGlobal = " + isGlobal);
        // Posts directly once the check is done, or when the device is not in global mode.
        if (!mIsNeedCheckUrl || !isGlobal) {
            HttpConnector.getInstance(mContext).post(mBaseUrl, params,
                    callbackAdapter(callback));
            return;
        }
        LogUtil.info(TAG, "checkBaseUrl");
        // Cleared before the check goes out, so only this first call triggers one; calls made
        // meanwhile post straight to the current base URL.
        mIsNeedCheckUrl = false;
        // The lambda reads mBaseUrl when the check reply arrives, so the real post uses any URL
        // updateBaseUrl set. It runs on success and failure alike and ignores its argument.
        checkBaseUrl(response -> HttpConnector.getInstance(mContext)
                .post(mBaseUrl, params, callbackAdapter(callback)));
    }

    /**
     * Sync upload
     *
     * @param method method type
     * @param content content
     * @param callback invokes back interface
     */
    public void syncUploadDefault(String method, String content, HttpsCallBack callback) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        syncConnectInner(mBaseUrl + method, content, callback);
    }

    private void checkBaseUrl(Consumer<Object> consumer) {
        LogUtil.info(TAG, "start check base url.");
        Map<String, String> params = new HashMap<>(INIT_MAP_SIZE);
        String code = CountryUtils.getCountryCode(mContext, mSceneFlag);
        // URL-safe Base64 without line wrap or padding, so "CN" becomes "Q04".
        byte[] bys = Base64.encode(code.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String param = new String(bys, StandardCharsets.UTF_8);
        params.put("countryCode", param);
        syncUploadCheckUrl(params, consumer);
    }

    private void syncUploadCheckUrl(Map<String, String> params, Consumer<Object> consumer) {
        params.put("url", "/faultcheck/checkURL");
        HttpConnector.getInstance(mContext).post(mBaseUrl, params,
            callbackAdapter(new HttpsCallBack() {
                @Override
                public void succ(String response) {
                    LogUtil.info(TAG, "syncUploadCheckUrl: check url success.");
                    // Updating first means the consumer's post already goes to the new base URL.
                    updateBaseUrl(response);
                    if (consumer != null) {
                        consumer.accept(response);
                    }
                }

                @Override
                public void fail(NetError error) {
                    LogUtil.error(TAG, "syncUploadCheckUrl: check url error");
                    if (consumer != null) {
                        consumer.accept(error.toString());
                    }
                }
            })
        );
    }

    private void updateBaseUrl(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // The base URL changes only for a reply like {"status":"Succ","data":{"url":"..."}}
            // with a non-empty url. A missing "data" throws JSONException, which is caught, and
            // the URL is kept.
            if ("Succ".equals(json.optString("status", EMPTY_STRING))) {
                JSONObject data = json.getJSONObject("data");
                String url = data.optString("url", EMPTY_STRING);
                if (TextUtils.isEmpty(url)) {
                    LogUtil.debug(TAG, "The url doesn't need to change.");
                    return;
                }
                mBaseUrl = CountryUtils.getUrlLog(url, false);
            }
        } catch (JSONException e) {
            LogUtil.error(TAG, "can not create json");
        }
    }

    /**
     * upload by another url instead of grs url
     *
     * @param customUrl custom url
     * @param content content
     * @param callback callback
     */
    public void syncUploadCustom(String customUrl, String content, HttpsCallBack callback) {
        if (TextUtils.isEmpty(customUrl)) {
            return;
        }
        syncConnectInner(customUrl, content, callback);
    }

    private void syncConnectInner(String url, String content, HttpsCallBack callback) {
        HttpCallback httpCallback = callbackAdapter(callback);
        HttpConnector.getInstance(mContext).post(url, content, httpCallback);
    }

    /**
     * syncUploadByApn
     *
     * @param url url
     * @param content content
     * @param callback callback
     * @param isApn isApn
     */
    public void syncUploadByApn(String url, String content, HttpsCallBack callback, boolean isApn) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.warn(TAG, "method is empty");
            return;
        }
        // Same base URL plus path joining as the content variant of syncUploadDefault.
        syncConnectUseOkHttp(mBaseUrl + url, content, callback, isApn);
    }

    private void syncConnectUseOkHttp(String url, String content, HttpsCallBack callback,
                                      boolean isApn) {
        OkHttpCommonConn connector = new OkHttpCommonConn(mContext, isApn);
        // The request is sent and its response read within this call, so the callback is called
        // before this method returns.
        RequestBody requestBody = RequestBody.create(MediaType.parse(MEDIA_TYPE), content);
        connector.sendRequest(url, requestBody, EMPTY_STRING);
        String response = connector.getResponse();
        if (!TextUtils.isEmpty(response)) {
            callback.succ(response);
        } else {
            // An empty response is reported as a NetError whose code and message are not set here.
            callback.fail(new NetError());
        }
    }

    private HttpCallback callbackAdapter(HttpsCallBack callBack) {
        return new HttpCallback() {
            @Override
            public void onFailure(String msg) {
                callbackFail(msg);
            }

            @Override
            public void onSuccess(String result) {
                callBack.succ(result);
            }

            private void callbackFail(String msg) {
                NetError error = new NetError();
                // Every HttpConnector failure maps to code 2, carrying HttpConnector's message.
                error.setErrorCode(2);
                error.setMsg(msg);
                callBack.fail(error);
                LogUtil.error(TAG, "get response fail");
            }
        };
    }
}
