/*
 * Maps nine-digit fault ids to Android string resource ids for their fault and advice texts.
 * loadRes scans the generated R.string fields, takes each name starting with fault_, and caches a
 * FaultData per id. Each FaultData holds the fault resource and the resource of the advice id made
 * by swapping the leading 8 for 5. getFaultRes and getAdviceRes read from that static cache, so
 * they return -1 until loadRes has run. Ids listed in the NEW_ arrays resolve to the resource name
 * with a _new suffix.
 */
package com.huawei.plugin.diagnosisui.utils;

import android.content.Context;

import com.huawei.diagnosis.commonutil.DetectHelper;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.hwdiagnosisui.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * map
 *
 */
public class FaultMap {
    private static final String TAG = "FaultMap";

    private static final String FAULT_RES_ID_PREFIX = "fault_";

    private static final String ADVICE_RES_ID_PREFIX = "advice_";

    private static final String FAULT_RES_ID_NEW = "_new";

    private static final String FAULT_ID_CONTENT_PREFIX = "8";

    private static final String ADVICE_ID_CONTENT_PREFIX = "5";

    /**
     * Fault and advice ids must be exactly this many characters long.
     */
    private static final int ADVICEID_LENGTH9 = 9;

    /**
     * Returned when an id is malformed, is not cached, or has no resource.
     */
    private static final int INVAILD_DESCRIPTION = -1;

    private static final int LIST_SIZE = 10;

    private static final int MAP_SIZE = 10;

    private static final int STRING_SIZE = 16;

    /**
     * Filled only by loadRes and read by both getters; keyed by fault id.
     */
    private static final HashMap<String, FaultData> FAULTS_MAP = new HashMap<String, FaultData>(MAP_SIZE);

    /**
     * Set before the scan starts, so later calls to loadRes return at once.
     */
    private static boolean sIsLoaded = false;

    /**
     * string array of fault id
     */
    private static final String[] NEW_FAULTS = new String[]{"fault_804001002", "fault_804002004", "fault_804002018",
            "fault_804002023", "fault_804003003", "fault_804003006", "fault_804003016", "fault_803004001",
            "fault_803004012"};

    /**
     * string array of system fault id
     */
    private static final String[] NEW_SYSTEM_FAULTS = new String[]{"fault_802001012", "fault_802001013",
            "fault_802001015"};

    /**
     * string array of advice id
     */
    private static final String[] NEW_ADVICES = new String[]{"advice_504001020", "advice_504001026"};

    private FaultMap() {
    }

    /**
     * Accepts only nine-character ids starting with 8; context is only checked for null. Example:
     * 804001002 is in NEW_FAULTS, so it resolves fault_804001002_new.
     */
    private static int getFaultDes(String faultId, Context context) {
        int result = INVAILD_DESCRIPTION;
        if (context == null || faultId == null) {
            Log.i(TAG, "getFaultDes error!" + "   mFaultId:" + faultId);
            return result;
        }
        if (faultId.length() != ADVICEID_LENGTH9 || !faultId.startsWith(FAULT_ID_CONTENT_PREFIX)) {
            Log.i(TAG, "getFaultDes error!   mFaultId:" + faultId);
            return result;
        }
        result = getNewResId(FAULT_RES_ID_PREFIX, faultId, NEW_FAULTS);
        if (result == INVAILD_DESCRIPTION) {
            Log.i(TAG, faultId + " doesn't exist.");
        }
        return result;
    }

    /**
     * Same checks as getFaultDes but requires a leading 5, and only ids in NEW_ADVICES get the
     * _new suffix.
     */
    private static int getAdviceDes(String adviceId, Context context) {
        int result = INVAILD_DESCRIPTION;
        if (context == null || adviceId == null) {
            Log.i(TAG, "getAdviceDes error!" + "   mFaultId:" + adviceId);
            return result;
        }
        if (adviceId.length() != ADVICEID_LENGTH9 || !adviceId.startsWith(ADVICE_ID_CONTENT_PREFIX)) {
            Log.i(TAG, "getAdviceDes error!   mFaultId:" + adviceId);
            return result;
        }
        result = getNewResId(ADVICE_RES_ID_PREFIX, adviceId, NEW_ADVICES);
        if (result == INVAILD_DESCRIPTION) {
            Log.i(TAG, adviceId + " dones't not exist");
        }
        return result;
    }

    /**
     * Prefixes the id with header and, if that full name is in the given list, appends _new; the
     * first match ends the loop. Example: advice_ plus 504001026 matches NEW_ADVICES and becomes
     * advice_504001026_new. Callers treat INVAILD_DESCRIPTION from the lookup as not found.
     */
    private static int getNewResId(String header, String mapKey, String[] fault) {
        String resKey = header + mapKey;
        StringBuilder sb = new StringBuilder(STRING_SIZE);
        for (String key : fault) {
            if (resKey.equals(key)) {
                resKey = sb.append(key).append(FAULT_RES_ID_NEW).toString();
                break;
            }
        }
        return ResourceUtils.findStringRes(resKey);
    }

    /**
     * loadRes
     *
     * @param context context
     */
    public static void loadRes(Context context) {
        if (sIsLoaded) {
            return;
        }
        sIsLoaded = true;
        List<String> listFaultIds = new ArrayList<String>(LIST_SIZE);
        // Reads resource names by reflection over the generated R.string class, so each string
        // named fault_ followed by an id becomes a key.
        Field[] fields = R.string.class.getDeclaredFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            if (fieldName.startsWith(FAULT_RES_ID_PREFIX)) {
                listFaultIds.add(fieldName.substring(FAULT_RES_ID_PREFIX.length()));
            }
        }
        for (String faultId : listFaultIds) {
            Log.i(TAG, "fault id from string.xml:" + faultId);
            FaultData faultData = new FaultData();
            faultData.mFaultId = faultId;
            faultData.mFaultRes = getFaultDes(faultId, context);
            // replaceFirst swaps the first 8, which is the leading digit for valid ids: 804001020
            // gives advice id 504001020.
            faultData.mAdviceId = faultId.replaceFirst(FAULT_ID_CONTENT_PREFIX, ADVICE_ID_CONTENT_PREFIX);
            faultData.mAdviceRes = getAdviceDes(faultData.mAdviceId, context);
            FAULTS_MAP.put(faultId, faultData);
        }
    }

    /**
     * getFaultRes
     *
     * @param faultId faultId
     * @return faultData fault description
     */
    public static int getFaultRes(String faultId) {
        if (faultId == null || faultId.length() != ADVICEID_LENGTH9 || !faultId.startsWith(FAULT_ID_CONTENT_PREFIX)) {
            return INVAILD_DESCRIPTION;
        }
        FaultData faultData = FAULTS_MAP.get(faultId);
        if (faultData == null) {
            return INVAILD_DESCRIPTION;
        }
        // In the system detect class the cached value is ignored and the id is resolved again
        // against NEW_SYSTEM_FAULTS, so only those three get the _new variant there.
        if (DetectHelper.isSystemDetectClass()) {
            return getNewResId(FAULT_RES_ID_PREFIX, faultId, NEW_SYSTEM_FAULTS);
        } else {
            Log.i(TAG, "getFaultRes :" + Integer.toHexString(faultData.mFaultRes));
            return faultData.mFaultRes;
        }
    }

    /**
     * getAdviceRes
     *
     * @param adviceId adviceId
     * @return faultData advice description
     */
    public static int getAdviceRes(String adviceId) {
        if (adviceId == null || adviceId.length() != ADVICEID_LENGTH9) {
            return INVAILD_DESCRIPTION;
        }
        if (!adviceId.startsWith(FAULT_ID_CONTENT_PREFIX) && !adviceId.startsWith(ADVICE_ID_CONTENT_PREFIX)) {
            Log.i(TAG, "valid fault id or advice id:" + adviceId);
            return INVAILD_DESCRIPTION;
        }
        // A leading 5 is turned back into the fault key, while ids starting with 8 are used as
        // they are, so both forms return the same cached advice resource. Example: 504001020 looks
        // up 804001020.
        String faultKey = adviceId.startsWith(ADVICE_ID_CONTENT_PREFIX)
                ? adviceId.replaceFirst(ADVICE_ID_CONTENT_PREFIX, FAULT_ID_CONTENT_PREFIX) : adviceId;
        FaultData faultData = FAULTS_MAP.get(faultKey);
        if (faultData == null) {
            return INVAILD_DESCRIPTION;
        }
        Log.i(TAG, "getAdvices :" + Integer.toHexString(faultData.mAdviceRes));
        return faultData.mAdviceRes;
    }

    /**
     * print FaultMap for debugging
     */
    public static void printFaultMap() {
        for (Map.Entry<String, FaultData> entry : FAULTS_MAP.entrySet()) {
            Log.i(TAG, entry.getValue().toString());
        }
    }

    /**
     * Cached pair of fault and advice ids with their resolved string resource ids; loadRes fills
     * the fields directly.
     */
    public static class FaultData {
        String mFaultId = "";

        int mFaultRes;

        String mAdviceId = "";

        int mAdviceRes;

        @Override
        public String toString() {
            // Resource ids are printed in hex, one field per line.
            return new StringBuffer(STRING_SIZE).append("mFaultId:").append(mFaultId)
                    .append(System.lineSeparator()).append("mFaultRes:")
                    .append(Integer.toHexString(mFaultRes)).append(System.lineSeparator())
                    .append("mAdviceId:").append(mAdviceId).append(System.lineSeparator())
                    .append("mAdviceRes:").append(Integer.toHexString(mAdviceRes))
                    .append(System.lineSeparator()).toString();
        }
    }
}
