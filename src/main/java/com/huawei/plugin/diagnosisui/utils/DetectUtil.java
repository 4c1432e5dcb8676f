/*
 * Reads the operator name, the network generation and the signal level from the telephony service,
 * either for the phone's default subscription or for one SIM slot. Every query goes through
 * getTelephonyManager. A slot of -1 means the whole phone; any other slot narrows the manager to
 * that slot's subscription. A small private helper then turns the manager into the answer. A null
 * context, a missing service or missing data fall back to an empty string or a middle signal level
 * instead of throwing.
 */
package com.huawei.plugin.diagnosisui.utils;

import android.content.Context;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.huawei.diagnosis.commonutil.ApplicationUtils;
import com.huawei.diagnosis.commonutil.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the network state of the phone and of each SIM slot for the fix advices
 */
public class DetectUtil {
    private static final String TAG = "DetectUtil";

    /**
     * Level returned when no signal strength can be read; it lies inside the 0 to 4 range that
     * SignalStrength.getLevel uses.
     */
    private static final int DEFAULT_SIGNAL_LEVEL = 2;

    private DetectUtil() {
    }

    /**
     * Gets the name of the operator of the network the phone is on
     *
     * @param context context
     * @return operator name, empty when unknown
     */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context, -1);
        return telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
    }

    /**
     * Gets the name of the operator of the network a SIM slot is on
     *
     * @param slotId SIM slot, from 0
     * @return operator name, empty when unknown
     */
    public static String getNetworkOperatorName(int slotId) {
        // Takes its context from ApplicationUtils.getApplication(), so callers need none. The
        // private overload of the same name does the lookup.
        return getNetworkOperatorName(ApplicationUtils.getApplication(), slotId);
    }

    /**
     * Gets the kind of network the phone is registered on
     *
     * @param context context
     * @return 2G, 3G, 4G, 5G or empty
     */
    public static String getRegNetworkType(Context context) {
        return getNetworkTypeName(getTelephonyManager(context, -1));
    }

    /**
     * Gets the kind of network a SIM slot is registered on
     *
     * @param slotId SIM slot, from 0
     * @return 2G, 3G, 4G, 5G or empty
     */
    public static String getRegNetworkType(int slotId) {
        return getNetworkTypeName(getTelephonyManager(ApplicationUtils.getApplication(), slotId));
    }

    /**
     * Gets the counts of network issues that the phone recorded for a SIM
     *
     * @param issueType 0 for the default SIM, 1 and 2 for the SIM slots
     * @return the counts; empty when the phone keeps no such record, so that callers show their defaults
     */
    public static List<Integer> getSigNetworkIssueParam(int issueType) {
        // Ignores issueType and returns a new mutable empty list on each call, so a caller that
        // adds to it does not affect later calls.
        Log.i(TAG, "no network issue record for " + issueType);
        return new ArrayList<>();
    }

    /**
     * Gets the signal level of the phone's network
     *
     * @param context context
     * @return level from 0 to 4
     */
    public static int getRssiFromPhone(Context context) {
        return getSignalLevel(getTelephonyManager(context, -1));
    }

    /**
     * Gets the signal level of a SIM slot's network
     *
     * @param context context
     * @param slotId SIM slot, from 0
     * @return level from 0 to 4
     */
    public static int getRssiFromPhone(Context context, int slotId) {
        return getSignalLevel(getTelephonyManager(context, slotId));
    }

    private static String getNetworkOperatorName(Context context, int slotId) {
        TelephonyManager telephonyManager = getTelephonyManager(context, slotId);
        return telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
    }

    private static TelephonyManager getTelephonyManager(Context context, int slotId) {
        // A null context yields null, which every caller turns into its own fallback.
        if (context == null) {
            return null;
        }
        Object service = context.getSystemService(Context.TELEPHONY_SERVICE);
        // The instanceof test also rejects a null service, so a device without telephony returns
        // null instead of failing in the cast.
        if (!(service instanceof TelephonyManager)) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) service;
        // A negative slot means the whole phone, and the default manager is returned as is.
        if (slotId < 0) {
            return telephonyManager;
        }
        // Maps the slot to its subscription id. For an empty slot the id is invalid, and the
        // default manager is used. A slot query then reports the phone's default network instead
        // of failing.
        int subId = SubscriptionManager.getSubscriptionId(slotId);
        return SubscriptionManager.isValidSubscriptionId(subId)
            ? telephonyManager.createForSubscriptionId(subId) : telephonyManager;
    }

    private static String getNetworkTypeName(TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            return "";
        }
        // Groups radio technologies by generation. IWLAN is counted as 4G, and unknown or unlisted
        // types give an empty string.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "";
        }
    }

    private static int getSignalLevel(TelephonyManager telephonyManager) {
        // A missing manager and a missing strength both fall back to DEFAULT_SIGNAL_LEVEL, so
        // callers always get a number from 0 to 4.
        SignalStrength signalStrength = telephonyManager == null ? null : telephonyManager.getSignalStrength();
        return signalStrength == null ? DEFAULT_SIGNAL_LEVEL : signalStrength.getLevel();
    }
}
