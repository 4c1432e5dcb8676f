/*
 * Maps nine-character fault codes starting with 8, and their advice codes (the same digits
 * starting with 5), to display text. It builds a string resource name such as fault_<id> or
 * advice_<id> and looks it up through ResourcesUtils. loadRes stores the Context in a static field
 * that every later lookup reads, so it must run before getFaultRes or getAdviceRes. Both public
 * methods validate the code, then call createFault to fill a FaultData with both descriptions, and
 * return one of them. Codes listed in the NEW_ arrays resolve to a resource name with _new
 * appended.
 */
package com.huawei.plugin.diagnosisui.utils;

import android.content.Context;

import com.huawei.diagnosis.commonutil.DetectHelper;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;

/**
 * 错误码及其文字描述匹配工具类
 *
 */
public class FaultTools {
    private static final String TAG = "FaultMap2";
    private static final String EMPTY_STR = "";
    /**
     * Only the initial capacity of the builders below; they grow as needed.
     */
    private static final int STRING_SIZE = 16;
    /**
     * Both fault ids and advice ids must be exactly this many characters; every check in this
     * class compares against it.
     */
    private static final int ADVICEID_LENGTH9 = 9;
    private static final String FAULT_ID_CONTENT_PREFIX = "8";
    private static final String ADVICE_ID_CONTENT_PREFIX = "5";
    private static final String FAULT_RES_ID_PREFIX = "fault_";
    private static final String ADVICE_RES_ID_PREFIX = "advice_";
    private static final String FAULT_RES_ID_NEW = "_new";
    /**
     * Resource names that have a newer variant; getNewResId swaps a match for the same name plus
     * "_new".
     */
    private static final String[] NEW_FAULTS = {
        "fault_804001002",
        "fault_804002004",
        "fault_804002018",
        "fault_804002023",
        "fault_804003003",
        "fault_804003006",
        "fault_804003016",
        "fault_803004001",
        "fault_803004012"
    };
    /**
     * Used in place of NEW_FAULTS by getFaultRes when DetectHelper reports a system detection
     * class.
     */
    private static final String[] NEW_SYSTEM_FAULTS = {
        "fault_802001012",
        "fault_802001013",
        "fault_802001015",
    };
    private static final String[] NEW_ADVICES = {
        "advice_504001020",
        "advice_504001026",
    };
    private static boolean sIsLoaded = false;
    /**
     * Set only by loadRes; getNewResId reads it for every lookup.
     */
    private static Context sContext;

    private FaultTools() {
    }

    /**
     * Returns "" without a lookup when the context is missing or the id is not a 9-character code
     * starting with 8.
     */
    private static String getFaultDes(String faultId, Context context) {
        if (context != null && faultId != null && faultId.length() == ADVICEID_LENGTH9
            && faultId.startsWith(FAULT_ID_CONTENT_PREFIX)) {
            String resId = getNewResId(FAULT_RES_ID_PREFIX, faultId, NEW_FAULTS);
            // ResourcesUtils returns "" for an unknown resource, which is what triggers this log.
            if (NullUtil.isNull(resId)) {
                Log.i(TAG, faultId + " doesn't exist.");
            }
            return resId;
        } else {
            Log.i(TAG, "getFaultDes error!   mFaultId:" + faultId);
            return EMPTY_STR;
        }
    }

    private static String getAdviceDes(String adviceId, Context context) {
        if (context != null && adviceId != null && adviceId.length() == ADVICEID_LENGTH9
            && adviceId.startsWith(ADVICE_ID_CONTENT_PREFIX)) {
            String resId = getNewResId(ADVICE_RES_ID_PREFIX, adviceId, NEW_ADVICES);
            if (NullUtil.isNull(resId)) {
                Log.i(TAG, adviceId + " dones't not exist");
            }
            return resId;
        } else {
            Log.i(TAG, "getAdviceDes error!   mFaultId:" + adviceId);
            return EMPTY_STR;
        }
    }

    /**
     * Example: prefix "fault_" and id "804001002" give "fault_804001002", which is in NEW_FAULTS,
     * so the name looked up is "fault_804001002_new"; an unlisted id keeps the plain name.
     */
    private static String getNewResId(String prefix, String id, String[] newIds) {
        String resId = prefix + id;
        StringBuilder sb = new StringBuilder(STRING_SIZE);
        for (String newId : newIds) {
            if (resId.equals(newId)) {
                resId = sb.append(newId).append(FAULT_RES_ID_NEW).toString();
                break;
            }
        }
        return ResourcesUtils.getString(sContext, resId);
    }

    public static void loadRes(Context context) {
        sContext = context;
    }

    private static FaultData createFault(String mFaultId) {
        FaultData faultData = new FaultData();
        faultData.mFaultId = mFaultId;
        faultData.mFaultRes = getFaultDes(mFaultId, sContext);
        // replaceFirst takes a regex, but "8" is a plain literal, and the guarded id starts with
        // 8, so only its first character changes: "804001020" becomes "504001020".
        faultData.mAdviceId = mFaultId.replaceFirst(FAULT_ID_CONTENT_PREFIX,
            ADVICE_ID_CONTENT_PREFIX);
        faultData.mAdviceRes = getAdviceDes(faultData.mAdviceId, sContext);
        return faultData;
    }

    public static String getFaultRes(String mFaultId) {
        if (mFaultId == null || mFaultId.length() != ADVICEID_LENGTH9
            || !mFaultId.startsWith(FAULT_ID_CONTENT_PREFIX)) {
            return "";
        }
        FaultData fault = createFault(mFaultId);
        if (fault == null) {
            return EMPTY_STR;
        }
        // On this path the fault text is looked up again against NEW_SYSTEM_FAULTS, and the
        // description createFault built is discarded.
        if (DetectHelper.isSystemDetectClass()) {
            return getNewResId(FAULT_RES_ID_PREFIX, mFaultId, NEW_SYSTEM_FAULTS);
        }
        return fault.mFaultRes;
    }

    public static String getAdviceRes(String mAdviceId) {
        if (mAdviceId == null || mAdviceId.length() != ADVICEID_LENGTH9) {
            return "";
        }
        // Accepts either a fault id (8...) or an advice id (5...); both end up as a fault id, so
        // createFault can derive the advice id the usual way.
        if (!mAdviceId.startsWith(FAULT_ID_CONTENT_PREFIX)
            && !mAdviceId.startsWith(ADVICE_ID_CONTENT_PREFIX)) {
            Log.i(TAG, "valid fault id or advice id:" + mAdviceId);
            return "";
        }
        FaultData fault;
        if (mAdviceId.startsWith(ADVICE_ID_CONTENT_PREFIX)) {
            // Example: "504001020" becomes fault id "804001020", and createFault turns it back
            // into advice id "504001020".
            String faultId = mAdviceId.replaceFirst(ADVICE_ID_CONTENT_PREFIX,
                FAULT_ID_CONTENT_PREFIX);
            fault = createFault(faultId);
        } else {
            fault = createFault(mAdviceId);
        }
        if (fault == null) {
            return EMPTY_STR;
        }
        return fault.mAdviceRes;
    }

    /**
     * 用来记录错误码编号以及其文字化描述
     */
    public static class FaultData {
        /**
         * The ids start as ""; mFaultRes and mAdviceRes stay null until createFault fills them, so
         * toString prints "null" for an unfilled instance.
         */
        String mFaultId;
        String mAdviceId;
        String mFaultRes;
        String mAdviceRes;

        public FaultData() {
            mFaultId = EMPTY_STR;
            mAdviceId = EMPTY_STR;
        }

        @Override
        public String toString() {
            StringBuffer info = new StringBuffer(STRING_SIZE);
            info.append("mFaultId:" + mFaultId).append(System.lineSeparator());
            info.append("mFaultRes:" + mFaultRes).append(System.lineSeparator());
            info.append("mAdviceId:" + mAdviceId).append(System.lineSeparator());
            info.append("mAdviceRes:" + mAdviceRes).append(System.lineSeparator());
            return info.toString();
        }
    }
}
