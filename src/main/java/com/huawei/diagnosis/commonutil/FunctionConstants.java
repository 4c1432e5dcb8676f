package com.huawei.diagnosis.commonutil;

/**
 * common utility class field
 */
public class FunctionConstants {
    /**
     * default initial capacity for collection
     */
    public static final int DEFAULT_INITIAL_CAPACITY = 16;

    /**
     * INTENT_EXTRA_DEFAULT_VALUE
     */
    public static final int INTENT_EXTRA_DEFAULT_VALUE = -1;

    /**
     * float variable initializes the integer 0.0
     */
    public static final float VALUE_FLOAT_ZERO = 0.0F;

    /**
     * integer variable initializes the integer 0
     */
    public static final int VALUE_INT_ZERO = 0;

    /**
     * double variable initializes the integer 0.0
     */
    public static final double VALUE_DOUBLE_ZERO = 0.0D;

    /**
     * integer variable initializes the integer 1
     */
    public static final int SIZE_ONE = 1;

    /**
     * integer variable initialization reached two decimal places
     */
    public static final int SCALE_TWO = 2;

    /**
     * integer variable initializes the integer 100
     */
    public static final int PERCENT_ONE_HUNDRED = 100;

    /**
     * The accuracy of double variable initialization
     */
    public static final double DOUBLE_PRECISION = 0.1;

    /**
     * Initial value of string variable:0
     */
    public static final int STRING_INDEX_ZERO = 0;

    /**
     * format: 0.0
     */
    public static final String FORMAT_PATTERN_ONE = "0.0";

    /**
     * Initial string variable
     */
    public static final String STRING_EMPTY = "";

    /**
     * String variable symbol :/
     */
    public static final String STRING_FORWARD_SLASH = "/";

    /**
     * String variable symbol :%
     */
    public static final String STRING_PERCENT_SIGN = "%";

    /**
     * Single-character separators. None of them is a regex metacharacter outside a character
     * class, so each can be passed to String.split as it is. "-" is special only inside brackets.
     */
    public static final String SEPARATOR_COMMA = ",";
    public static final String SEPARATOR_EQUAL_SIGN = "=";
    public static final String SEPARATOR_SEMICOLON = ";";
    public static final String SEPARATOR_SUBTRACTION_SIGN = "-";

    /**
     * product SN length
     */
    public static final int PRODUCT_SN_LENGTH = 16;

    /**
     * SN date start index
     */
    public static final int SN_DATE_START_INDEX = 5;

    /**
     * SN date end index
     */
    public static final int SN_DATE_END_INDEX = 10;

    /**
     * bar chart key
     */
    public static final String BAR_CHART = "bar_chart";

    /**
     * line chart key
     */
    public static final String LINE_CHART = "line_chart";

    /**
     * Holds constants only; the private constructor prevents instances.
     */
    private FunctionConstants() {
        // private constructor
    }
}
