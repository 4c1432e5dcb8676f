package com.huawei.diagnosis.webconnection;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.FormBody;

/**
 * Post form JSON HTTP parameters
 *
 */
public class HttpsParams {
    private static final String TAG = "HttpsParams";
    /**
     * Cap in characters: 10 * 1024 * 1024 = 10485760.
     */
    private static final int MAX_STRING_BUILDER_LEN = 10 * 1024 * 1024;
    private List<HttpsParam> mHttpsParams;

    /**
     * Post form constructor.
     */
    public HttpsParams() {
        mHttpsParams = new ArrayList<>(10);
    }

    /**
     * Add key-value into mHttpsParams
     *
     * @param key   the key which should be added into mHttpsParams.
     * @param value the value for key.
     */
    public void add(String key, String value) {
        mHttpsParams.add(new HttpsParam(key, value));
    }

    /**
     * Add key-value into FormBody.Builder
     *
     * @param builder the request FormBody builder.
     */
    public void addToBuilder(FormBody.Builder builder) {
        // sort the parameters to correct order
        mHttpsParams.sort(Comparator.comparing(keyValue -> keyValue.mKey));
        // The list is sorted in place by key, so later calls see the same order. Unlike
        // getFormatParams, this adds entries with empty values too.
        for (HttpsParam param : mHttpsParams) {
            builder.add(param.mKey, param.mValue);
        }
    }

    /**
     * Get key-value formatted string with sorted order.
     *
     * @return key-value formatted string, every request for server must be formatted obeying the
     *     rule of HTTP protocol.
     */
    public String getFormatParams() {
        // sort the parameters to correct order
        mHttpsParams.sort(Comparator.comparing(keyValue -> keyValue.mKey));
        StringBuilder builder = new StringBuilder(16);
        for (HttpsParam param : mHttpsParams) {
            // Null entries and null or empty values are left out entirely, key included.
            if (param == null || TextUtils.isEmpty(param.mValue)) {
                continue;
            }
            // The cap is checked before appending, so the result can exceed it by one entry. The
            // entry that trips the check and all later ones are dropped.
            if (param.mValue.length() > MAX_STRING_BUILDER_LEN
                    || builder.length() > MAX_STRING_BUILDER_LEN) {
                Log.e(TAG, "value out of boundary!");
                break;
            }
            try {
                // Keys are appended as given; only values are URL-encoded, e.g. b="x y", a="1"
                // gives "a=1&b=x+y".
                builder.append(param.mKey)
                        .append('=')
                        .append(URLEncoder.encode(param.mValue, "UTF-8"))
                        .append('&');
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "unsupported" + "  encoding");
                break;
            }
        }
        // Drops the trailing '&'; with no usable entries the result is "".
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private static class HttpsParam {
        private String mKey;
        private String mValue;

        HttpsParam(String key, String value) {
            mKey = key;
            mValue = value;
        }
    }
}
