/*
 * Turns the fault and advice description templates carried by a SelfDetectResult into display
 * text. formatFaultDes reads the fault template, falls back to built-in charging strings when it
 * is empty, and fills a %1$d placeholder with either a fixed count or a number from the fault
 * extra data, chosen by the fault description id. It then strips a trailing %1$s. formatAdvicesDes
 * does the same for advice templates, keyed by the suggestion id, using fixed numbers or two
 * numbers from the advice extra data, and falls back to a built-in wired-charging advice when the
 * result is empty. Number-parse failures are logged rather than thrown.
 */
package com.huawei.plugin.diagnosisui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;

import java.util.List;
import java.util.Locale;
import java.util.MissingFormatArgumentException;
import java.util.Optional;

/**
 * utils about fault's and advice's description
 *
 */
public class FaultDesFormatUtils {
    private static final String TAG = "FaultDesFormatUtils";

    /**
     * Exact number of advice extra data entries that getCallSetDesc accepts.
     */
    private static final int ADVICE_PARAM_SIZE = 2;

    /**
     * Minimum number of fault extra data entries getDefaultCallSimStr needs; getAdviseFromRes also
     * uses it in a size bound.
     */
    private static final int FAULT_PARAM_SIZE = 1;

    private static final int ADVICE_PARAM_SECOND = 2;

    /**
     * Passed as the third template argument, 3, in getOrderString.
     */
    private static final int ADVICE_PARAM_THIRD = 3;

    /**
     * Fault description ids that decide in getFaultDesWithIntParam how a %1$d placeholder is
     * filled.
     */
    private static final String FAULT_804002026 = "804002026";

    private static final String FAULT_804003020 = "804003020";

    private static final String FAULT_804003024 = "804003024";

    private static final String FAULT_804002024 = "804002024";

    private static final String FAULT_804002025 = "804002025";

    private static final String FAULT_804002021 = "804002021";

    private static final String FAULT_804002019 = "804002019";

    private static final String FAULT_804001014 = "804001014";

    private static final String FAULT_804001013 = "804001013";

    private static final String FAULT_804001018 = "804001018";

    private static final String FAULT_804001020 = "804001020";

    private static final String FAULT_804001024 = "804001024";

    private static final String FAULT_804001026 = "804001026";

    private static final String FAULT_804002018 = "804002018";

    private static final String FAULT_804002020 = "804002020";

    private static final String FAULT_804002023 = "804002023";

    private static final String FAULT_804002030 = "804002030";

    private static final String FAULT_804002031 = "804002031";

    private static final String FAULT_804003003 = "804003003";

    private static final String FAULT_804003030 = "804003030";

    private static final String FAULT_804103003 = "804103003";

    private static final String FAULT_804103004 = "804103004";

    private static final String FAULT_804103005 = "804103005";

    private static final String FAULT_804103006 = "804103006";

    private static final String FAULT_804103007 = "804103007";

    private static final String FAULT_804103008 = "804103008";

    /**
     * Placeholder markers searched for in the raw templates; whether they are present decides if a
     * template is formatted or trimmed at all.
     */
    private static final String STRING_VAL_INT_FIRST = "%1$d";

    private static final String STRING_VAL_STR_FIRST = "%1$s";

    private static final String STRING_VAL_STR_SECOND = "%2$s";

    /**
     * Suggestion ids matched in getOrderString and getAdvisesWithSuggestion to choose the numbers
     * passed to the advice template.
     */
    private static final String ADV_516001003 = "516001003";

    private static final String ADV_516002003 = "516002003";

    private static final String ADV_544001001 = "544001001";

    private static final String ADV_544002001 = "544002001";

    private static final String ADV_518003001 = "518003001";

    private static final String ADV_548001006 = "548001006";

    private static final String ADV_548001020 = "548001020";

    private static final String ADV_542002003 = "542002003";

    private static final String ADV_516003005 = "516003005";

    private static final String ADV_516003006 = "516003006";

    private static final String ADV_516003007 = "516003007";

    private static final String ADV_518001001 = "518001001";

    private static final String ADV_520001005 = "520001005";

    private static final String ADV_542001001 = "542001001";

    private static final String ADV_545001001 = "545001001";

    private static final String ADV_545002002 = "545002002";

    private static final String ADV_545003002 = "545003002";

    private static final String ADV_545004002 = "545004002";

    private static final String ADV_545005002 = "545005002";

    private static final String ADV_545006005 = "545006005";

    private static final String ADV_504003003 = "504003003";

    private static final String ADV_504001020 = "504001020";

    private static final String ADV_504001026 = "504001026";

    /**
     * Wired charging fault ids; getCustomizedFault and getCustomizedAdvice compare the fault
     * description id against FAULT_WIRED_PERIPHERAL and FAULT_WIRED_DIRECT_PERIPHERAL.
     */
    private static final String FAULT_WIRED_CHARGING = "820001090";

    private static final String FAULT_WIRED_PERIPHERAL = "820001091";

    private static final String FAULT_WIRED_DIRECT_RESISTANCE = "820001092";

    private static final String FAULT_WIRED_DIRECT_PERIPHERAL = "820001094";

    private static final String EMPTY_STRING = "";

    private static final int INDEX_FIRST = 0;

    private static final int INDEX_SECOND = 1;

    /**
     * Values substituted into templates: 2 is the count for the first fault group and the second
     * argument in getOrderString; 4 and 8 are the second and third arguments for ADV_504001020 and
     * ADV_504001026.
     */
    private static final int STRING_FORMAT_PARAMS2 = 2;

    private static final int STRING_FORMAT_PARAMS4 = 4;

    private static final int STRING_FORMAT_PARAMS8 = 8;

    private FaultDesFormatUtils() {
    }

    /**
     * format fault description if there have params
     *
     * @param result selfDetectResult
     * @param context context
     * @return formatted fault desc
     */
    public static String formatFaultDes(SelfDetectResult result, Context context) {
        // A null result gives an empty string here, and the later steps return it unchanged; an
        // empty or missing template is replaced by the customized charging text.
        String faultRealDesc = getFaultDescription(context, result);
        // Only templates with an integer first placeholder are formatted; all others go straight
        // to trailing-placeholder stripping.
        if (faultRealDesc.contains(STRING_VAL_INT_FIRST)) {
            // MissingFormatArgumentException is a subclass of IllegalArgumentException, so it must
            // be caught first; on either exception faultRealDesc keeps the unformatted template.
            try {
                faultRealDesc = getFaultDesWithIntParam(faultRealDesc, result, context);
            } catch (MissingFormatArgumentException e) {
                Log.e(TAG, "MissingFormatArgumentException");
            } catch (IllegalArgumentException e) {
                // if value's type doesn't match the format then this exception throws
                Log.e(TAG, "IllegalArgumentException");
            }
        }
        // Runs on every path, so a trailing %1$s is removed whether or not formatting happened.
        return formatDescription(faultRealDesc);
    }

    /**
     * Chooses the value for %1$d from the fault description id: the first group gets 2, the second
     * group gets 1, and the last two ids take a number from the fault extra data. Any other id
     * returns the template untouched. getHandleData re-reads the template from result rather than
     * using faultRealDesc.
     */
    private static String getFaultDesWithIntParam(String faultRealDesc, SelfDetectResult result, Context context)
            throws IllegalArgumentException {
        switch (result.getFaultDescriptionId()) {
            case FAULT_804002026:
            case FAULT_804003024:
            case FAULT_804002024:
            case FAULT_804002025:
            case FAULT_804001014:
            case FAULT_804001024:
            case FAULT_804001026:
            case FAULT_804002023:
            case FAULT_804002031:
            case FAULT_804103004:
            case FAULT_804103006:
            case FAULT_804103008:
                // Example: a template "Found %1$d items" becomes "Found 2 items".
                faultRealDesc = getHandleData(result, STRING_FORMAT_PARAMS2, context);
                break;
            case FAULT_804003020:
            case FAULT_804002021:
            case FAULT_804002019:
            case FAULT_804001013:
            case FAULT_804001018:
            case FAULT_804001020:
            case FAULT_804002018:
            case FAULT_804002020:
            case FAULT_804002030:
            case FAULT_804103003:
            case FAULT_804103005:
            case FAULT_804103007:
                // INDEX_SECOND is 1, used here as the count value itself, not as an index.
                faultRealDesc = getHandleData(result, INDEX_SECOND, context);
                break;
            case FAULT_804003003:
            case FAULT_804003030:
                faultRealDesc = getDefaultCallSimStr(context, result, faultRealDesc);
                break;
            default:
                break;
        }
        return faultRealDesc;
    }

    /**
     * Example: "Check cable%1$s" ends with the marker, lastIndexOf returns 11, and the result is
     * "Check cable"; a %1$s elsewhere in the text is left in place.
     */
    private static String formatDescription(String faultRealDesc) {
        String finalResult = faultRealDesc;
        if (faultRealDesc.endsWith(STRING_VAL_STR_FIRST)) {
            int index = faultRealDesc.lastIndexOf(STRING_VAL_STR_FIRST);
            if (index >= 0) {
                finalResult = faultRealDesc.substring(INDEX_FIRST, index);
            }
        }
        return finalResult;
    }

    /**
     * get format data
     *
     * @param result selfDetectResult
     * @param count count
     * @param context context
     * @return formatted String data
     */
    public static String getHandleData(SelfDetectResult result, int count, Context context) {
        // When the template ends with %2$s, an empty string is passed as the second argument so
        // that the trailing placeholder renders as nothing. Otherwise only count is supplied, and
        // a template that needs more arguments throws MissingFormatArgumentException, which
        // formatFaultDes catches.
        return result.getFaultDes().endsWith(STRING_VAL_STR_SECOND)
                ? String.format(Locale.ENGLISH, result.getFaultDes(), count, EMPTY_STRING)
                : String.format(Locale.ENGLISH, result.getFaultDes(), count);
    }

    /**
     * fill the fault description with the first fault extra data as the sim card number
     */
    private static String getDefaultCallSimStr(Context context, SelfDetectResult result, String faultRealDesc) {
        // Needs at least one extra data entry; null or empty data leaves the template as it was
        // passed in.
        List<String> data = result.getFaultExtraData();
        if (data == null || data.size() < FAULT_PARAM_SIZE) {
            Log.e(TAG, "fault parameters data error.");
            return faultRealDesc;
        }
        try {
            // Example: extra data ["2"] with a template ending in %2$s gives %1$d = 2 and empty
            // trailing text.
            if (result.getFaultDes().endsWith(STRING_VAL_STR_SECOND)) {
                faultRealDesc = String.format(Locale.ENGLISH, result.getFaultDes(),
                        Integer.parseInt(data.get(INDEX_FIRST)), EMPTY_STRING);
            } else if (data.size() > FAULT_PARAM_SIZE - 1) {
                faultRealDesc = String.format(Locale.ENGLISH, result.getFaultDes(),
                        Integer.parseInt(data.get(INDEX_FIRST)));
            }
        } catch (NumberFormatException e) {
            // A non-numeric first entry is logged, and the template is returned as it was.
            Log.e(TAG, "getDefaultCallSimStr number ex");
        }
        return faultRealDesc;
    }

    /**
     * format the suggestion/advice description if there have params
     *
     * @param result selfDetectResult
     * @param context context
     * @return formatted suggestion/advice desc
     */
    public static String formatAdvicesDes(SelfDetectResult result, Context context) {
        // A null result returns an empty string straight away, before any fallback.
        if (result == null) {
            return EMPTY_STRING;
        }
        String suggestionDesc;
        try {
            suggestionDesc = result.getAdviseDes();
        } catch (Resources.NotFoundException e) {
            // A missing advice resource becomes an empty template, which reaches
            // getCustomizedAdvice at the end.
            suggestionDesc = EMPTY_STRING;
            Log.e(TAG, "data error!");
        }

        // A null template returns an empty string directly and skips the customized fallback.
        if (suggestionDesc == null) {
            return EMPTY_STRING;
        }
        // Formats only when there is a first placeholder and a suggestion id to choose the
        // arguments; an empty Optional becomes null, which the check below treats as empty.
        if ((suggestionDesc.contains(STRING_VAL_INT_FIRST) || suggestionDesc.contains(STRING_VAL_STR_FIRST))
                && result.getSuggestionId() != null) {
            suggestionDesc = getAdvisesWithSuggestion(result, context).orElse(null);
        }
        // Empty or null advice falls back to getCustomizedAdvice, which is itself empty except for
        // the two wired peripheral fault ids.
        return TextUtils.isEmpty(suggestionDesc) ? getCustomizedAdvice(context, result) : suggestionDesc;
    }

    /**
     * getOrderString is always evaluated first, giving 1, 2, 3 formatting for its listed ids or an
     * empty string; the switch then overrides that value for the ids it lists. An id in neither
     * list yields an Optional holding an empty string, so the caller falls back to customized
     * advice.
     */
    private static Optional<String> getAdvisesWithSuggestion(SelfDetectResult result, Context context) {
        String realData = getOrderString(context, result);
        switch (result.getSuggestionId()) {
            case ADV_520001005:
                realData = String.format(Locale.ENGLISH, result.getAdviseDes(), 10);
                break;
            case ADV_504001020:
            case ADV_504001026:
                // Example: a template "%1$d, %2$d, %3$d" renders as "1, 4, 8".
                realData = String.format(Locale.ENGLISH, result.getAdviseDes(), INDEX_SECOND, STRING_FORMAT_PARAMS4,
                        STRING_FORMAT_PARAMS8);
                break;
            case ADV_504003003:
                // An empty result from getCallSetDesc becomes null here, and Optional.ofNullable
                // below turns it back into empty.
                realData = getCallSetDesc(context, result).orElse(null);
                break;
            default:
                break;
        }
        return Optional.ofNullable(realData);
    }

    /**
     * Requires a context and exactly two advice extra data entries; any other count yields empty
     * without formatting.
     */
    private static Optional<String> getCallSetDesc(Context context, SelfDetectResult result) {
        if (context == null || result == null) {
            return Optional.empty();
        }
        List<String> data = result.getAdviceExtraData();
        if (data == null || data.size() != ADVICE_PARAM_SIZE) {
            Log.d(TAG, "advices params data error.");
            return Optional.empty();
        }
        return getAdviseFromRes(context, result, data);
    }

    private static Optional<String> getAdviseFromRes(Context context, SelfDetectResult result, List<String> data) {
        // Together the two conditions mean at least two entries. Example: data ["1", "3"] fills
        // %1$d with 1 and %2$d with 3; a non-numeric entry is logged and gives empty.
        if (data.size() > FAULT_PARAM_SIZE - 1 && data.size() > INDEX_SECOND) {
            try {
                return Optional.ofNullable(String.format(Locale.ENGLISH, result.getAdviseDes(),
                        Integer.parseInt(data.get(INDEX_FIRST)), Integer.parseInt(data.get(INDEX_SECOND))));
            } catch (NumberFormatException e) {
                Log.e(TAG, "getCallSetDesc number error");
            }
        }
        return Optional.empty();
    }

    /**
     * Returns an empty string for null input, a null suggestion id or an id outside the listed
     * group; listed ids get the template filled with 1, 2 and 3 in order.
     */
    private static String getOrderString(Context context, SelfDetectResult result) {
        String realData = EMPTY_STRING;
        if (context == null || result == null || result.getSuggestionId() == null) {
            return realData;
        }
        switch (result.getSuggestionId()) {
            case ADV_516001003:
            case ADV_516002003:
            case ADV_544001001:
            case ADV_518003001:
            case ADV_548001006:
            case ADV_548001020:
            case ADV_542002003:
            case ADV_516003005:
            case ADV_516003006:
            case ADV_516003007:
            case ADV_518001001:
            case ADV_542001001:
            case ADV_544002001:
            case ADV_545001001:
            case ADV_545002002:
            case ADV_545003002:
            case ADV_545004002:
            case ADV_545005002:
            case ADV_545006005:
                realData = String.format(Locale.ENGLISH, result.getAdviseDes(), INDEX_SECOND, STRING_FORMAT_PARAMS2,
                        ADVICE_PARAM_THIRD);
                break;
            default:
                break;
        }

        return realData;
    }

    /**
     * Keyed by the fault description id, not the suggestion id; only the peripheral and direct
     * peripheral ids map to the wired charging advice string.
     */
    private static String getCustomizedAdvice(Context context, SelfDetectResult result) {
        String data = EMPTY_STRING;
        if (context == null || result == null) {
            return data;
        }
        String adviceId = result.getFaultDescriptionId();
        if (adviceId == null) {
            return data;
        }
        if (FAULT_WIRED_PERIPHERAL.equals(adviceId) || FAULT_WIRED_DIRECT_PERIPHERAL.equals(adviceId)) {
            data = context.getString(R.string.dt_mmi_charging_wired_advice);
        }
        return data;
    }

    /**
     * Falls back to getCustomizedFault both when the resource is missing, because faultRealDesc
     * then stays empty, and when the template is null or empty.
     */
    private static String getFaultDescription(Context context, SelfDetectResult result) {
        String faultRealDesc = EMPTY_STRING;
        if (result == null) {
            return faultRealDesc;
        }
        try {
            faultRealDesc = result.getFaultDes();
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "data error!");
        }
        return TextUtils.isEmpty(faultRealDesc) ? getCustomizedFault(context, result) : faultRealDesc;
    }

    /**
     * Builds the fault text by inserting the shared faulty word into one of two charging result
     * strings; any other id is logged and gives an empty string.
     */
    private static String getCustomizedFault(Context context, SelfDetectResult result) {
        String data = EMPTY_STRING;
        if (context == null || result == null) {
            return data;
        }
        String faultId = result.getFaultDescriptionId();
        if (faultId == null) {
            return data;
        }
        if (faultId != null) {
            String faulty = context.getString(R.string.dt_common_feature_faulty);
            if (FAULT_WIRED_PERIPHERAL.equals(faultId)) {
                data = context.getString(R.string.dt_mmi_charging_result, faulty);
            } else if (FAULT_WIRED_DIRECT_PERIPHERAL.equals(faultId)) {
                data = context.getString(R.string.dt_mmi_charging_quick_result, faulty);
            } else {
                Log.d(TAG, "other faultid");
            }
        }
        return data;
    }
}
