/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns the digest as single-line Base64 with
 * every '/' replaced by '$'. Null input or an unavailable algorithm gives the empty string.
 */
package com.huawei.diagnosis.oal.android;

import android.util.Base64;

import com.huawei.diagnosis.oal.comm.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 安全加密工具类
 *
 */
public class ShaUtils {
    private static final String EMPTY_STRING = "";

    private static final String TAG = "ShaUtils";

    /**
     * 摘要算法
     */
    private static final String SHA256 = "SHA-256";

    private ShaUtils() {
    }

    /**
     * sha
     *
     * @param content 摘要的内容
     * @return byte[]
     */
    private static byte[] sha(String content) {
        byte[] result = null;
        try {
            MessageDigest msgDigest = MessageDigest.getInstance(SHA256);
            byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
            result = msgDigest.digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.error(TAG, "no SHA-256 algorithm");
        }
        return result;
    }

    /**
     * sha
     *
     * @param msg msg
     * @return String
     */
    public static String shaBase64(String msg) {
        if (msg == null) {
            return EMPTY_STRING;
        }
        byte[] shaBytes = sha(msg);
        if (shaBytes == null || shaBytes.length == 0) {
            return EMPTY_STRING;
        }
        // NO_WRAP keeps the text on one line: the 32-byte digest encodes to 44 characters ending
        // in one '='.
        String result = Base64.encodeToString(shaBytes, Base64.NO_WRAP);
        // The regex matches '/', and the escaped replacement inserts a literal '$', since an
        // unescaped $ would be read as a group reference.
        return result == null ? EMPTY_STRING : result.replaceAll("\\/", "\\$");
    }
}
