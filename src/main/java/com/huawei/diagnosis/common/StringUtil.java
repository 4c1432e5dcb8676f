package com.huawei.diagnosis.common;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * string related utils
 *
 */
public class StringUtil {
    /**
     * Empty string, "".
     */
    public static final String EMPTY_STRING = "";

    private static final Logger logger = Logger.getLogger("StringUtil");

    private StringUtil() {
        // do nothing
    }

    /***
     * judge the param is empty string.
     *
     * @param str input string value.
     * @return empty or not.
     */
    public static boolean isEmptyString(String str) {
        // Whitespace-only strings count as empty. trim strips characters up to U+0020.
        return str == null || EMPTY_STRING.equals(str.trim());
    }

    /**
     *
     * String safe cast to int value.
     *
     * @param intValue need be converted.
     * @return converted value, 0 if the string is not a valid integer.
     */
    public static int intValueOf(String intValue) {
        int returnValue = 0;
        try {
            // A null input also throws NumberFormatException here, as do out-of-range text such as
            // "2147483648" and non-numeric text. All of these return 0, the same as "0".
            returnValue = Integer.valueOf(intValue);
        } catch (NumberFormatException ex) {
            logger.log(Level.WARNING, "Integer valueOf exception.");
        }

        return returnValue;
    }
}
