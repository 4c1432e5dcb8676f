/*
 * Keeps per-tag caller statistics in a private SharedPreferences file, each value a "|"-separated
 * string whose fields are read by position. saveBufferData and addSuccCounts are the writers. Each
 * re-reads the tag's current value through splitCallerToArray and the small getters, then
 * overwrites it and commits. getBufferName only builds a key string from a URL and touches no
 * storage. One instance is shared process-wide, built from the first Context passed to
 * getInstance.
 */
package com.huawei.hwdiagnosis.connection.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.diagnosis.oal.comm.LogUtil;

public class WebDataUtils {
    public static final String TYPE_OF_BROADCAST_NAME = "broadcast";
    public static final String TYPE_OF_INTERFACE_NAME = "interface";

    private static final String WEBDATA_TAG = "WebDataUtils";
    private static final String DATA_BUFFER_NAME = "report_data_buffer_name";
    private static final String DATA_UPLOAD_TIME = "report_data_upload_time";
    private static final String STRING_EMPTY = "";
    private static final String PARAM_INTERFACE_CALLER = "interfaceName";
    private static final String PARAM_BROAD_CAST_CALLER = "callerName";
    private static final String INTERFACE_DOWNLOAD_FILE = "download_file_interface";
    private static final String SEPARATOR = "|";
    private static final String SEPARATOR_PATH = "/";
    /**
     * Regex character class matching a literal "|"; String.split takes a pattern, and a bare "|"
     * matches the empty string and would split between every character.
     */
    private static final String SQUARE_BRACKETS = "[|]";
    private static final int DEFAULT_BUFFER_SIZE = 16;
    private static final int INTERFACES = 3;
    private static final int INDEX_INTERFACE_COUNT = 2;
    private static final int INDEX_CALLER_COUNT = 1;
    private static final int INDEX_CALLER_TYPE = 0;
    private static final int FLAG_END = -1;
    private static final int COUNT_CALLER_SUCC = 3;
    private static final int COUNT_CALLER_TYPE = 2;
    private static final int VALUE_DEFAULT = 0;

    /**
     * Created lazily under the class lock in getInstance; Contexts passed on later calls are
     * ignored.
     */
    private static WebDataUtils sWebDataUtils;
    private Context mContext;
    private SharedPreferences mReportPreference;
    private SharedPreferences.Editor mReportEditor;

    private WebDataUtils(Context context) {
        this.mContext = context;
        // Every tag lives in this one file, and the editor obtained once here is reused by every
        // write below.
        mReportPreference = mContext.getSharedPreferences(DATA_BUFFER_NAME, Context.MODE_PRIVATE);
        mReportEditor = mReportPreference.edit();
    }

    /**
     * to get unique WebDataUtils instance
     *
     * @param context context
     * @return unique instance
     */
    public static WebDataUtils getInstance(Context context) {
        // The whole check-and-create runs under the class lock, so concurrent first calls build
        // only one instance.
        synchronized (WebDataUtils.class) {
            if (sWebDataUtils == null) {
                sWebDataUtils = new WebDataUtils(context);
            }
            return sWebDataUtils;
        }
    }

    /**
     * get buffer name
     *
     * @param url target file url
     * @return buffer name of file
     */
    public String getBufferName(String url) {
        if (url == null) {
            return STRING_EMPTY;
        }

        String subUrl;
        int tmpIndex = url.lastIndexOf(SEPARATOR_PATH);
        if (tmpIndex != -1) {
            subUrl = url.substring(tmpIndex, url.length());
        } else {
            subUrl = STRING_EMPTY;
        }

        StringBuffer result = new StringBuffer(DEFAULT_BUFFER_SIZE);
        result.append(INTERFACE_DOWNLOAD_FILE);
        result.append(subUrl);
        return result.toString();
    }

    /**
     * save buffered data and timestamp
     *
     * @param tag tag for sp
     * @param timeStamp timestamp
     */
    public void saveBufferData(String tag, String timeStamp) {
        // The count is field 1 of the stored value plus one, so a missing or unparsable record
        // starts at 1.
        int count = getCallerCount(tag);
        count += 1;
        StringBuffer tmpValue = new StringBuffer(DEFAULT_BUFFER_SIZE);
        // Three fields are written only when field 0 is non-empty and not "broadcast". With time
        // "t", stored "x|4|2" becomes "t|5|2", "broadcast|4" becomes "t|5", and a missing record
        // becomes "t|1".
        if (PARAM_INTERFACE_CALLER.equals(getCallerNameParams(tag))) {
            int succ = getSuccessCount(tag);
            tmpValue.append(timeStamp).append(SEPARATOR).append(count).append(SEPARATOR).append(succ);
        } else {
            tmpValue.append(timeStamp).append(SEPARATOR).append(count);
        }
        mReportEditor.putString(tag, tmpValue.toString());
        // commit writes synchronously before returning; its boolean result is not checked.
        mReportEditor.commit();
    }

    /**
     * add success count for interface
     *
     * @param tag record tag in sp
     */
    public void addSuccCounts(String tag) {
        StringBuffer tmpValue = new StringBuffer(DEFAULT_BUFFER_SIZE);
        int count = getCallerCount(tag);
        int interfaces = getInterfaceCounts(tag);
        // Field 0 becomes the literal "interfaceName", field 1 is kept and field 2 is bumped. So
        // "x|4|2" becomes "interfaceName|4|3", "x|4" becomes "interfaceName|4|1", and a missing
        // record becomes "interfaceName|0|0".
        tmpValue.append(PARAM_INTERFACE_CALLER).append(SEPARATOR).append(count).append(SEPARATOR)
                .append(interfaces);
        mReportEditor.putString(tag, tmpValue.toString());
        mReportEditor.commit();
    }

    private int getCallerCount(String tag) {
        String[] datas = splitCallerToArray(tag);
        if (datas.length == 0) {
            return VALUE_DEFAULT;
        }
        try {
            // A value such as "a|" splits to a single field, so field 1 is checked for before
            // parsing.
            return datas.length > INDEX_CALLER_COUNT
                    ? Integer.parseInt(datas[INDEX_CALLER_COUNT])
                    : VALUE_DEFAULT;
        } catch (NumberFormatException e) {
            LogUtil.error(WEBDATA_TAG, "format int error");
            return VALUE_DEFAULT;
        }
    }

    private int getSuccessCount(String tag) {
        String[] datas = splitCallerToArray(tag);
        if (datas.length == 0) {
            return VALUE_DEFAULT;
        }
        int succ = VALUE_DEFAULT;
        // Only a value with exactly three fields carries a success count; two or four fields give
        // 0.
        if (datas.length == COUNT_CALLER_SUCC) {
            try {
                succ = Integer.parseInt(datas[INDEX_INTERFACE_COUNT]);
            } catch (NumberFormatException e) {
                LogUtil.error(WEBDATA_TAG, "number format at int error");
            }
        }
        return succ;
    }

    private String getCallerNameParams(String tag) {
        String type = getCallerType(tag);
        if (TextUtils.isEmpty(type)) {
            return STRING_EMPTY;
        }
        // Any non-empty field 0 other than "broadcast" counts as an interface caller, including a
        // timestamp written by saveBufferData.
        return TYPE_OF_BROADCAST_NAME.equals(type)
                ? PARAM_BROAD_CAST_CALLER
                : PARAM_INTERFACE_CALLER;
    }

    private String[] splitCallerToArray(String tag) {
        String[] result = new String[VALUE_DEFAULT];
        if (TextUtils.isEmpty(tag)) {
            return result;
        }
        // The upload-time key is never parsed as caller data, so every getter treats it as an
        // empty record.
        if (DATA_UPLOAD_TIME.equals(tag)) {
            return result;
        }
        String rawDatas = mReportPreference.getString(tag, STRING_EMPTY);
        if (TextUtils.isEmpty(rawDatas)) {
            return result;
        }
        // A stored value without "|" yields an empty array, not a one-element array; split also
        // drops trailing empty fields.
        if (rawDatas.contains(SEPARATOR)) {
            result = rawDatas.split(SQUARE_BRACKETS);
        }
        return result;
    }

    private String getCallerType(String tag) {
        String[] datas = splitCallerToArray(tag);
        if (datas.length == 0) {
            return STRING_EMPTY;
        }
        return datas.length > INDEX_CALLER_TYPE ? datas[INDEX_CALLER_TYPE] : STRING_EMPTY;
    }

    private int getInterfaceCounts(String tag) {
        String[] datas = splitCallerToArray(tag);
        int interfaces = VALUE_DEFAULT;
        // Two fields mean no success count yet, so the result is 1. Three fields give field 2 plus
        // one, and a bad number there also gives 1. Any other length returns 0 and skips the
        // increment.
        if (datas.length == COUNT_CALLER_TYPE) {
            LogUtil.info(WEBDATA_TAG, "datas has no succ count");
        } else if (datas.length == INTERFACES) {
            try {
                interfaces = Integer.parseInt(datas[INDEX_INTERFACE_COUNT]);
            } catch (NumberFormatException e) {
                LogUtil.error(WEBDATA_TAG, "format success count error");
            }
        } else {
            LogUtil.info(WEBDATA_TAG, "datas index fault");
            return VALUE_DEFAULT;
        }
        interfaces += 1;
        return interfaces;
    }
}
