package com.huawei.hwdiagnosis.connection.signature;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hmac Util.
 * get Hmac String from key and content.
 */
public final class HmacUtil {
    private static final String EMPTY_STRING = "";
    private static final String HMAC_SHA_256 = "HmacSHA256";

    private HmacUtil() {

    }

    /**
     * HMAC_SHA256 operation, and get string.
     *
     * @param content String return empty if content is null or empty
     * @param salt byte[] return content if salt is null or empty
     * @return String
     * @throws GeneralSecurityException exception
     */
    public static String getBase64Digest(String content, byte[] salt) throws GeneralSecurityException {
        // Null or empty content returns an empty string, checked before the salt.
        if (TextUtils.isEmpty(content)) {
            return EMPTY_STRING;
        }
        // Without a salt, the content is returned unchanged rather than digested.
        if (salt == null || salt.length == 0) {
            return content;
        }
        byte[] contentByte = getHmacDigest(content, salt);
        // Zeroes the caller's salt array after use, so the caller cannot reuse it. The early
        // returns above leave it untouched.
        Arrays.fill(salt, (byte) 0);
        if (contentByte == null || contentByte.length == 0) {
            return EMPTY_STRING;
        }
        // NO_WRAP keeps the output on one line, e.g. a 32-byte HMAC-SHA256 gives 44 characters.
        byte[] base64Bytes = Base64.encode(contentByte, Base64.NO_WRAP);
        return new String(base64Bytes, StandardCharsets.UTF_8);
    }

    private static byte[] getHmacDigest(String content, byte[] salt) throws GeneralSecurityException {
        byte[] curRet = content.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec secretKey = new SecretKeySpec(salt, HMAC_SHA_256);
        Mac mac = Mac.getInstance(secretKey.getAlgorithm());
        mac.init(secretKey);
        return mac.doFinal(curRet);
    }
}
