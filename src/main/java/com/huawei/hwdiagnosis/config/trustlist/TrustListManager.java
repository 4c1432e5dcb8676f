/*
 * Decides whether the process calling in over Binder may use this code. It resolves the calling
 * UID to a package name, hashes the first APK signer certificate of that package with SHA-256 and
 * writes the digest as uppercase hex. That text is then compared with the package-to-fingerprint
 * map from ConfigManager. All members are static and no state is kept between calls, so
 * isInvokerAuthorized is the single entry point.
 */
package com.huawei.hwdiagnosis.config.trustlist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.text.TextUtils;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.config.ConfigManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * trust list manager
 *
 */
public class TrustListManager {
    private static final String TAG = "TrustListManager";
    private static final int DEFAULT_MAP_SIZE = 16;
    private static final String SHA256 = "SHA-256";

    private static final int MASK_HIGH_BIT = 0xf0;
    private static final int MASK_LOW_BIT = 0x0f;
    private static final int HEX_LENGTH_RIGHT = 4;
    private static final char[] DIGITS_UPPER = {
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    private static final String EMPTY_STRING = "";

    private TrustListManager() {
    }

    /**
     * check if the app is Authorized
     *
     * @return return true when Authorized
     */
    public static boolean isInvokerAuthorized(Context context) {
        if (context == null) {
            return false;
        }
        // Binder.getCallingUid reports the UID of the process whose IPC call is being handled;
        // outside a binder transaction it reports this process's own UID.
        String packageName = getPackageNameByUid(context, Binder.getCallingUid());
        String signature = getSignature(context, packageName);
        return isAppAuthorized(packageName, signature, context);
    }

    private static boolean isAppAuthorized(String packageName, String signature, Context context) {
        // An empty signature also stands for a failed package lookup or a failed digest, because
        // getSignature and encodeHex then produce an empty string.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(signature)) {
            LogUtil.error(TAG, "package or signature is empty");
            return false;
        }
        ConfigManager configManager = new ConfigManager(context);
        Map<String, String> signatures = configManager.getAuthorizedSignatures();
        if (signatures == null) {
            return false;
        }
        // A package absent from the map gives null, so equals is false. The match is exact and
        // case-sensitive, so configured fingerprints must be 64 uppercase hex characters with no
        // separators, as encodeHex writes them.
        boolean isMatch = signature.equals(signatures.get(packageName));
        if (!isMatch) {
            LogUtil.error(TAG, "caller is not authorized!");
        } else {
            LogUtil.info(TAG, "caller is authorized.");
        }
        return isMatch;
    }

    private static String getPackageNameByUid(Context context, int uid) {
        if (context == null) {
            return EMPTY_STRING;
        }
        PackageManager pm = context.getPackageManager();
        return pm.getNameForUid(uid);
    }

    private static String getSignature(Context context, String packageName) {
        if (context == null) {
            LogUtil.error(TAG, "context is null");
            return EMPTY_STRING;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "packageName not found");
        }
        if (packageInfo == null) {
            return EMPTY_STRING;
        }
        Signature[] signatures = packageInfo.signingInfo.getApkContentsSigners();
        if (signatures == null || signatures.length < 1) {
            LogUtil.error(TAG, "signatures of app is empty");
            return EMPTY_STRING;
        }
        // Only the first signer is hashed; further signers of a multi-signed APK play no part in
        // the check.
        byte[] bytes = digest(signatures[0].toByteArray());
        return encodeHex(bytes);
    }

    private static String encodeHex(byte[] data) {
        int length = data.length;
        // Each byte becomes two characters, so a 32-byte SHA-256 digest yields 64 characters and
        // an empty array yields an empty string.
        char[] out = new char[length << 1];
        int j = 0;
        for (int i = 0; i < length; i++) {
            // The mask promotes the signed byte to int and keeps bits 4 to 7, so negative bytes
            // still index correctly. For example, byte 0xA7 (-89) masks to 0xA0, shifts to 10 and
            // gives 'A'; the next line keeps 0x07 and gives '7'.
            out[j++] = DIGITS_UPPER[(MASK_HIGH_BIT & data[i]) >>> HEX_LENGTH_RIGHT];
            out[j++] = DIGITS_UPPER[MASK_LOW_BIT & data[i]];

        }
        return new String(out);
    }

    private static byte[] digest(byte[] signature) {
        try {
            MessageDigest digest = MessageDigest.getInstance(SHA256);
            return digest.digest(signature);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.error(TAG, "NoSuchAlgorithmException");
        }
        // An empty digest becomes an empty hex string, which isAppAuthorized then rejects.
        return new byte[0];
    }
}
