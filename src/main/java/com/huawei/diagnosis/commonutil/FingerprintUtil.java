/*
 * Decides whether fingerprint hardware is usable: isFingerprintSupported first rules out listed
 * board ids on matching products, then getFingerprintManager requires a context, the fingerprint
 * system feature, API level M or later and a FingerprintManager service. The other public helpers
 * query the vendor FingerprintManagerEx for dual sensors, per-device detection, an in-screen
 * sensor and its rect. Each FingerprintManagerEx call catches NoSuchMethodError and falls back to
 * false or empty, so callers get a plain answer on builds whose FingerprintManagerEx lacks that
 * method.
 */
package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import huawei.android.hardware.fingerprint.FingerprintManagerEx;

import java.util.Locale;
import java.util.Optional;

/**
 * Util class for dual FingerprintManager
 *
 */
public class FingerprintUtil {
    private static final String TAG = "FingerprintUtil";
    /**
     * Each entry is matched case-insensitively as a substring of the product name, so any product
     * name containing "laya" in any case counts as a match.
     */
    private static final String[] PRODUCT_NAME_LYA = {"LYA", "LAYA"};

    /**
     * Compared by exact string equality with Utils.getBoardId(), and only consulted after the
     * product name has matched one of the names above.
     */
    private static final String[] BOARD_ID_LAYA_NOT_FINGERPRINT = {
        "8441", "8445", "8421",
        "8424", "8429", "8442",
        "8449", "8524", "8430",
        "8593"
    };

    private FingerprintUtil() {
    }

    /**
     * to check if device supports fingerprint
     *
     * @param context Context
     * @return true if device supports fingerprint, false otherwise.
     */
    public static boolean isFingerprintSupported(Context context) {
        // Excluded boards return false before any system service is looked up.
        if (isProductFingerprintUnsupport()) {
            return false;
        }
        Optional<FingerprintManager> optionalFpm = getFingerprintManager(context);
        // Only the presence of the service is checked here; whether a sensor is actually detected
        // is decided by isFingerprintSupportedInternal.
        FingerprintManager fingerprintManager = optionalFpm.orElse(null);
        if (fingerprintManager == null) {
            Log.e(TAG, "fpm is null!");
            return false;
        }
        return true;
    }

    /**
     * get FingerprintManager
     *
     * @param context context
     * @return FingerprintManager
     */
    public static Optional<FingerprintManager> getFingerprintManager(Context context) {
        if (context == null) {
            Log.e(TAG, "getFingerprintManager, context is null !");
            return Optional.empty();
        }

        PackageManager pm = context.getPackageManager();
        // A null PackageManager is treated the same as a missing fingerprint feature.
        boolean hasFingerprintFeature = pm != null
            && pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
        if (!hasFingerprintFeature) {
            Log.i(TAG, "getFingerprintManager, has not fingerprint feature");
            return Optional.empty();
        }

        // FingerprintManager and FINGERPRINT_SERVICE exist only from API level M, so older devices
        // return empty before the lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return Optional.empty();
        }
        Object service = context.getSystemService(Context.FINGERPRINT_SERVICE);
        // The instanceof test also rejects a null service.
        if (!(service instanceof FingerprintManager)) {
            Log.e(TAG, "getFingerprintManager, get system service error");
            return Optional.empty();
        }
        return Optional.of((FingerprintManager) service);
    }

    /**
     * Checks whether fingerprint hardware is detected, on either device when dual fingerprint is supported.
     *
     * @param fpm   FingerprintManager
     * @param fpmEx FingerprintManagerEx
     * @return true if hardware is detected
     */
    public static boolean isFingerprintSupportedInternal(FingerprintManager fpm, FingerprintManagerEx fpmEx) {
        boolean isFpSupport = false;

        // On dual-sensor devices only fpmEx is used and fpm is ignored; either index 0 or index 1
        // being detected gives true.
        if (isSupportDualFingerprint()) {
            boolean isDefaultDeviceDetected = isHardwareDetected(fpmEx, FINGERPRINT_DEFAULT_DEVICE);
            boolean isUdDeviceDetected = isHardwareDetected(fpmEx, FINGERPRINT_UD_DEVICE);
            isFpSupport = isDefaultDeviceDetected || isUdDeviceDetected;
            Log.i(TAG, "dual fingerprint devices, isDefaultDeviceDetected = "
                + isDefaultDeviceDetected
                + ", isUdDeviceDetected = " + isUdDeviceDetected);
        } else {
            // On the single-sensor path fpm must be non-null when running on M or later, since it
            // is dereferenced directly.
            isFpSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? fpm.isHardwareDetected() : false;
            Log.i(TAG, "fingerprint hardware detected = " + isFpSupport);
        }
        return isFpSupport;
    }

    /**
     * isSupportDualFingerprint
     *
     * @return true if supported
     */
    public static boolean isSupportDualFingerprint() {
        try {
            // A build whose FingerprintManagerEx lacks this method reports no dual support, which
            // sends the caller down the single-sensor path.
            return FingerprintManagerEx.isSupportDualFingerprint();
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "isSupportDualFingerprint NoSuchMethodError");
            return false;
        }
    }

    /**
     * Checks whether the fingerprint hardware of the given device is detected.
     *
     * @param fpmEx    FingerprintManagerEx
     * @param deviceId fingerprint device index
     * @return true if detected
     */
    public static boolean isHardwareDetected(FingerprintManagerEx fpmEx, int deviceId) {
        // A null fpmEx reports the device as not detected, so on the dual path both checks yield
        // false.
        if (fpmEx == null) {
            return false;
        }
        try {
            return fpmEx.isHardwareDetected(deviceId);
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "isHardwareDetected NoSuchMethodError");
            return false;
        }
    }

    /**
     * If an optical fingerprint is present on the screen
     *
     * @return true if supported
     */
    public static boolean hasFingerprintInScreen() {
        try {
            return FingerprintManagerEx.hasFingerprintInScreen();
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "hasFingerprintInScreen NoSuchMethodError");
            return false;
        }
    }

    /**
     * optical fingerprint rect
     *
     * @return optical fingerprint rect
     */
    public static Optional<Rect> getFingerprintRect() {
        try {
            Rect rect = FingerprintManagerEx.getFingerprintRect();
            // A null rect from the vendor API becomes Optional.empty().
            return Optional.ofNullable(rect);
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "getFingerprintRect NoSuchMethodError");
            return Optional.empty();
        }
    }

    private static boolean isProductFingerprintUnsupport() {
        if (isTargetProduct(PRODUCT_NAME_LYA)) {
            String boardId = Utils.getBoardId();
            for (String unsupportedBoardId : BOARD_ID_LAYA_NOT_FINGERPRINT) {
                if (boardId.equals(unsupportedBoardId)) {
                    return true;
                }
            }
        }
        return false;
    }
    private static boolean isTargetProduct(String[] names) {
        String productName = Utils.getProductNameToLower();
        boolean isTargetProduct = false;
        String name;
        for (String targetName : names) {
            // Both sides are upper-cased with Locale.ENGLISH so the match does not depend on the
            // device's default locale.
            name = targetName.toUpperCase(Locale.ENGLISH);
            if (productName.toUpperCase(Locale.ENGLISH).contains(name)) {
                isTargetProduct = true;
                break;
            }
        }
        return isTargetProduct;
    }

    /**
     * Device indexes passed to FingerprintManagerEx.isHardwareDetected when dual fingerprint is
     * supported.
     */
    private static final int FINGERPRINT_DEFAULT_DEVICE = 0;
    private static final int FINGERPRINT_UD_DEVICE = 1;
}
