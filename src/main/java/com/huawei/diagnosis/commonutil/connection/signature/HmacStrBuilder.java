/*
 * Builds the HMAC signature for POST requests to the diagnosis server by joining the request
 * fields into one text and digesting it with HmacUtil.
 */
package com.huawei.diagnosis.commonutil.connection.signature;

import com.huawei.diagnosis.signature.HmacUtil;

import java.security.GeneralSecurityException;
import java.util.Locale;

/**
 * Builds the signatures of the requests to the diagnosis server
 */
public class HmacStrBuilder {
    private static final String POST = "POST";

    private HmacStrBuilder() {
    }

    /**
     * Signs a POST request: HMAC-SHA256 in Base64 of "POST&api&params&appID=appId&timestamp=timestamp"
     *
     * @param api method path
     * @param appId app id
     * @param workKey HMAC key; it is zeroed after use
     * @param params request parameters, sorted and encoded
     * @param timestamp time of the request in ms
     * @return signature
     * @throws GeneralSecurityException HMAC is not available
     */
    public static String getAprPostSign(String api, String appId, byte[] workKey, String params, long timestamp)
            throws GeneralSecurityException {
        // Locale.ROOT keeps the timestamp in ASCII digits; for api /a, params x=1, appId 7 and
        // timestamp 5 the text is POST&/a&x=1&appID=7&timestamp=5.
        String data = String.format(Locale.ROOT, "%s&%s&%s&appID=%s&timestamp=%d", POST, api, params, appId,
            timestamp);
        return HmacUtil.getBase64Digest(data, workKey);
    }
}
