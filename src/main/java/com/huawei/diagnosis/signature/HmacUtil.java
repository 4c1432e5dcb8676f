/*
 * Computes an HMAC-SHA256 of a string's UTF-8 bytes and returns it as unwrapped Base64 text.
 * getBase64Digest handles the edge cases and clears the caller's key; getHmacDigest does the Mac
 * work.
 */
package com.huawei.diagnosis.signature;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC签名工具类。
 */
public final class HmacUtil {
    private static final String HMAC_SHA_256 = "HmacSHA256";

    private static final String EMPTY_STRING = "";

    private HmacUtil() {
    }

    /**
     * 获取数据hmac签名后的base64结果。
     *
     * @param data 数据
     * @param hmacKey hmac原始密钥
     * @return 数据hmac签名后的base64结果
     */
    public static String getBase64Digest(String data, byte[] hmacKey) throws GeneralSecurityException {
        if (TextUtils.isEmpty(data)) {
            return EMPTY_STRING;
        }
        // With a null or empty key, the input is returned unchanged rather than a digest.
        if (hmacKey == null || hmacKey.length == 0) {
            return data;
        }
        byte[] hmacDigest = getHmacDigest(data, hmacKey);

        // Overwrites the caller's key array with zeros, so it cannot be reused afterwards. It is
        // not cleared if getHmacDigest throws.
        Arrays.fill(hmacKey, (byte) 0);
        if (hmacDigest == null || hmacDigest.length == 0) {
            return EMPTY_STRING;
        }
        byte[] encode = Base64.encode(hmacDigest, Base64.NO_WRAP);
        return new String(encode, StandardCharsets.UTF_8);
    }

    private static byte[] getHmacDigest(String data, byte[] hmacKey) throws GeneralSecurityException {
        byte[] utf8Bytes = data.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec keySpec = new SecretKeySpec(hmacKey, HMAC_SHA_256);
        Mac mac = Mac.getInstance(keySpec.getAlgorithm());
        mac.init(keySpec);
        return mac.doFinal(utf8Bytes);
    }
}
