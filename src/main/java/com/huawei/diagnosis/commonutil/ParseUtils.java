package com.huawei.diagnosis.commonutil;

/**
 * parse string to long, int or float value
 *
 */
public class ParseUtils {
    private static final String TAG = "ParseUtils";

    private ParseUtils() {
    }

    /**
     * parseLong
     *
     * @param value value
     * @return long
     */
    public static long parseLong(String value) {
        // Null, non-numeric or out-of-range input all give 0, so a result of 0 cannot be told
        // apart from a real "0".
        long parsedL;
        try {
            parsedL = Long.parseLong(value);
        } catch (NumberFormatException e) {
            parsedL = 0L;
            Log.e(TAG, " long parse exception.");
        }
        return parsedL;
    }

    /**
     * parseInt
     *
     * @param value value
     * @return int
     */
    public static int parseInt(String value) {
        int parsedR;
        try {
            // Null or overflowing input, such as "2147483648", throws NumberFormatException and
            // gives 0.
            parsedR = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            parsedR = 0;
            Log.e(TAG, " int parse exception.");
        }
        return parsedR;
    }

    /**
     * parseFloat
     *
     * @param str str
     * @return float
     */
    public static float parseFloat(String str) {
        float parsedR;
        try {
            // Unparsable text gives 0f. Values out of float range parse to Infinity rather than
            // failing.
            parsedR = Float.parseFloat(str);
        } catch (NumberFormatException e) {
            parsedR = 0f;
            Log.e(TAG, " float parse exception.");
        }
        return parsedR;
    }

    /**
     * intValueOf
     *
     * @param str str
     * @return Integer
     */
    public static Integer intValueOf(String str) {
        // Starts at 0 so the value is non-null on failure. Null input also ends here, because
        // valueOf(null) throws NumberFormatException.
        Integer parsedR = 0;
        try {
            parsedR = Integer.valueOf(str);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Integer valueOf exception.");
        }
        return parsedR;
    }

    /**
     * longValueOf
     *
     * @param str str
     * @return Long
     */
    public static Long longValueOf(String str) {
        Long parsedR = 0L;
        try {
            parsedR = Long.valueOf(str);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Long valueOf exception.");
        }
        return parsedR;
    }
}
