/*
 * Decides whether an installed package is signed by one of a fixed set of certificates.
 * getSignature looks up the package's signing info, hashes the first signer certificate with
 * SHA-256 through digest, and turns the hash into uppercase hex with encodeHex. isAppAuthorized
 * then looks that string up in AUTHORIZED_SIGNATURES. Every lookup or hashing failure yields an
 * empty string, which the list does not contain, so a failure reads as not authorized.
 */
package com.huawei.diagnosis.pluginsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * 安全sdk
 *
 * 主要提供以下接口：1、验证调用方签名是否被授权。2、获取包名对应签名
 */
public class SecureUtils {
    /**
     * Entries are compared as exact strings against encodeHex output, so each must be 64 uppercase
     * hex characters (32 hash bytes, two characters each).
     */
    private static final List<String> AUTHORIZED_SIGNATURES = Arrays.asList(
            "1E3EEE2A88A6DF75FB4AF56ADC8373BB818F3CB90A4935C7821582B8CEBB694C",
            "603C6F14B5E546FA954A1932737DD7B7941E82AC0853550FBB0A258C89508251");

    private static final String TAG = "SecureUtils";

    private static final String EMPTY_STRING = "";

    private static final String SHA256 = "SHA-256";

    /**
     * Shift that moves the high nibble of a byte into the low four bits after masking.
     */
    private static final int HEX_LENGTH_RIGHT = 0x4;

    private static final int MASK_HIGH_BIT = 0xf0;

    private static final int MASK_LOW_BIT = 0x0f;

    private static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
            'E', 'F'};

    private SecureUtils() {
    }

    /**
     * 验证包名对应签名是否被授权
     *
     * @param context     调用上下文
     * @param packageName 包名
     * @return true：已授权 false：未授权
     */
    public static boolean isAppAuthorized(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "package or signature is empty");
            return false;
        }
        String packageSignature = getSignature(context, packageName);
        boolean isAuthorized = AUTHORIZED_SIGNATURES.contains(packageSignature);
        if (!isAuthorized) {
            Log.e(TAG, "App is not authorized!");
        }
        return isAuthorized;
    }

    /**
     * 获取包名对应签名串，签名标准：首个签名证书字节的sha256大写十六进制串
     *
     * @param context     调用上下文
     * @param packageName 包名
     * @return sha256字符串
     */
    public static String getSignature(Context context, String packageName) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return EMPTY_STRING;
        }
        PackageInfo packageInfo = null;
        try {
            // GET_SIGNING_CERTIFICATES fills PackageInfo.signingInfo, which the next step reads.
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "packageName not found");
        }

        if (packageInfo == null) {
            return EMPTY_STRING;
        }
        Signature[] signatures = packageInfo.signingInfo.getApkContentsSigners();
        // Only the first signer is hashed; a package with no signers gets an empty string.
        if (signatures == null || signatures.length < 1) {
            Log.e(TAG, "signatures of app is empty");
            return EMPTY_STRING;
        }
        byte[] hash = digest(signatures[0].toByteArray());
        return encodeHex(hash);
    }

    private static String encodeHex(byte[] data) {
        final int len = data.length;
        final char[] toDigits = DIGITS_UPPER;
        // Two hex characters per byte, so a 32-byte SHA-256 hash gives 64 characters.
        char[] out = new char[len << 1];
        int index = 0;
        for (int i = 0; i < len; i++) {
            // The byte is widened to int, and the mask drops its sign bits; for example, 0xA5
            // gives (0xA0 >>> 4) = 10 → 'A', then 0xA5 & 0x0F = 5 → '5'.
            out[index++] = toDigits[(data[i] & MASK_HIGH_BIT) >>> HEX_LENGTH_RIGHT];
            out[index++] = toDigits[data[i] & MASK_LOW_BIT];
        }
        return new String(out);
    }

    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance(SHA256).digest(data);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException");
        }
        // An empty array makes encodeHex return an empty string, which never matches an authorized
        // entry.
        return new byte[0];
    }
}
