/*
 * Parses typed values from strings, does double arithmetic through BigDecimal, and decides whether
 * a monitored value meets a threshold rule named by a logic code (ge, gt, le, lt, eq or ne).
 * isFaultForParam is the entry point for rule checks. It picks a comparator from the runtime class
 * of the monitored value, parses the fixed threshold into that same type, and returns true when
 * "monitor op threshold" holds. Long values go through getCompareConvertResult, which maps a
 * signed compare result onto the rule. Only constants and the logger are shared, so the methods
 * may be called in any order.
 */
package com.huawei.faulttreeengine.commonutil;

import com.huawei.diagnosis.common.StringUtil;

import java.math.BigDecimal;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data format conversion and algorithm calculation.
 *
 */
public class DataAlgorithmUtil {
    /**
     * type INT
     */
    public static final String TYPE_INT = "int";

    /**
     * type string
     */
    public static final String TYPE_STRING = "string";

    /**
     * type float
     */
    public static final String TYPE_FLOAT = "float";

    /**
     * type long
     */
    public static final String TYPE_LONG = "long";

    /**
     * type double
     */
    public static final String TYPE_DOUBLE = "double";

    /**
     * These logic codes are shared by every comparator below. Any other non-null code makes each
     * comparator return false rather than fail.
     */
    private static final String LOGIC_GE = "ge";

    private static final String LOGIC_GT = "gt";

    private static final String LOGIC_LE = "le";

    private static final String LOGIC_LT = "lt";

    private static final String LOGIC_EQ = "eq";

    private static final String LOGIC_NE = "ne";

    private static final String ILLEGAL_ARGUMENT_INFO = "The scale must be one positive integer or zero";

    /**
     * This tolerance is used only by the float eq rule, so floats less than 0.000001 apart count
     * as equal. For example, 1.0000001f against 1.0f is eq.
     */
    private static final float EPSILON = 0.000001f;

    private static final Logger LOGGER = Logger.getLogger("DetectionCustomize");

    /**
     * Convert data with type.
     *
     * @param data Data to be converted
     * @param type Type to be converted
     * @return the result of converted data, or Optional.empty, if fail
     */
    public static Optional<Object> parseDataFromString(String data, String type) {
        // Input that StringUtil.isEmptyString rejects gives an empty result before type is looked
        // at.
        if (StringUtil.isEmptyString(data)) {
            return Optional.empty();
        }
        Object realData = null;

        try {
            // type must be non-null, since switching on a null String throws NullPointerException.
            // An unknown type leaves realData null and so gives an empty result.
            switch (type) {
                case TYPE_INT:
                    realData = Integer.parseInt(data);
                    break;
                case TYPE_STRING:
                    realData = data;
                    break;
                case TYPE_FLOAT:
                    realData = Float.parseFloat(data);
                    break;
                case TYPE_LONG:
                    realData = Long.parseLong(data);
                    break;
                case TYPE_DOUBLE:
                    realData = Double.parseDouble(data);
                    break;
                default:
                    LOGGER.log(Level.WARNING, "Unknown type");
                    break;
            }
        } catch (NumberFormatException e) {
            // Unparseable or out-of-range text, such as "3000000000" for TYPE_INT, ends up here
            // and also gives an empty result instead of an exception.
            LOGGER.log(Level.WARNING, "NumberFormat error");
        }
        return Optional.ofNullable(realData);
    }

    /**
     * divide a and b and round to scale decimal places
     *
     * @param firstParam division numerator
     * @param secondParam division denominator
     * @param scale decimal number
     * @return the result
     */
    public static double divideBigDecimal(double firstParam, double secondParam, int scale) {
        // A negative scale is rejected up front. Scale 0 rounds to a whole number, so 7 / 2 gives
        // 4.0 with HALF_UP.
        if (scale < 0) {
            throw new IllegalArgumentException(ILLEGAL_ARGUMENT_INFO);
        }
        // new BigDecimal(double) keeps the exact binary value of each operand, so the quotient is
        // rounded once, at the given scale; for example, 2.0 / 3.0 at scale 2 gives 0.67. A zero
        // divisor throws ArithmeticException, and NaN or infinite operands throw
        // NumberFormatException.
        BigDecimal firstBigDecimal = new BigDecimal(firstParam);
        BigDecimal secondBigDecimal = new BigDecimal(secondParam);
        return firstBigDecimal.divide(secondBigDecimal, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * get a+b
     *
     * @param firstParam first parameter
     * @param secondParam second parameter
     * @return the result
     */
    public static double addBigDecimal(double firstParam, double secondParam) {
        // Both operands are converted exactly, and the exact result is rounded back to double once
        // by doubleValue. subtractBigDecimal and multiplyBigDecimal follow the same pattern. NaN
        // or infinite inputs throw NumberFormatException from the constructor.
        BigDecimal firstBigDecimal = new BigDecimal(firstParam);
        BigDecimal secondBigDecimal = new BigDecimal(secondParam);
        return firstBigDecimal.add(secondBigDecimal).doubleValue();
    }

    /**
     * get a-b
     *
     * @param firstParam first parameter
     * @param secondParam second parameter
     * @return the result
     */
    public static double subtractBigDecimal(double firstParam, double secondParam) {
        BigDecimal firstBigDecimal = new BigDecimal(firstParam);
        BigDecimal secondBigDecimal = new BigDecimal(secondParam);
        return firstBigDecimal.subtract(secondBigDecimal).doubleValue();
    }

    /**
     * get a*b
     *
     * @param firstParam first parameter
     * @param secondParam second parameter
     * @return the result
     */
    public static double multiplyBigDecimal(double firstParam, double secondParam) {
        BigDecimal firstBigDecimal = new BigDecimal(firstParam);
        BigDecimal secondBigDecimal = new BigDecimal(secondParam);
        return firstBigDecimal.multiply(secondBigDecimal).doubleValue();
    }

    /**
     * Compares BigDecimals built from the exact double values, so each rule reads as monitor op
     * threshold with no tolerance. For example, 0.5 ge 0.5 is true and 0.5000001 eq 0.5 is false.
     */
    private static boolean isFaultForDoubleCompare(double thisParam, double toParam, String logicType) {
        boolean isFault = false;
        BigDecimal data = new BigDecimal(thisParam);
        BigDecimal destData = new BigDecimal(toParam);
        switch (logicType) {
            case LOGIC_GE:
                if (data.compareTo(destData) >= 0) {
                    isFault = true;
                }
                break;
            case LOGIC_GT:
                if (data.compareTo(destData) > 0) {
                    isFault = true;
                }
                break;
            case LOGIC_LE:
                if (data.compareTo(destData) <= 0) {
                    isFault = true;
                }
                break;
            case LOGIC_LT:
                if (data.compareTo(destData) < 0) {
                    isFault = true;
                }
                break;
            case LOGIC_EQ:
                if (data.compareTo(destData) == 0) {
                    isFault = true;
                }
                break;
            case LOGIC_NE:
                if (data.compareTo(destData) != 0) {
                    isFault = true;
                }
                break;
            default:
                break;
        }
        return isFault;
    }

    /**
     * Plain int comparison of the monitor against the threshold; any other code returns false.
     */
    private static boolean isFaultForIntCompare(int thisParam, int toParam, String logicType) {
        boolean isFault = false;
        switch (logicType) {
            case LOGIC_GE:
                if (thisParam >= toParam) {
                    isFault = true;
                }
                break;
            case LOGIC_GT:
                if (thisParam > toParam) {
                    isFault = true;
                }
                break;
            case LOGIC_LE:
                if (thisParam <= toParam) {
                    isFault = true;
                }
                break;
            case LOGIC_LT:
                if (thisParam < toParam) {
                    isFault = true;
                }
                break;
            case LOGIC_EQ:
                if (thisParam == toParam) {
                    isFault = true;
                }
                break;
            case LOGIC_NE:
                if (thisParam != toParam) {
                    isFault = true;
                }
                break;
            default:
                break;
        }
        return isFault;
    }

    /**
     * Same rules for floats, except eq, which counts values less than EPSILON apart as equal,
     * whereas ne tests exact inequality.
     */
    private static boolean isFaultForFloatCompare(float thisParam, float toParam, String logicType) {
        boolean isFault = false;
        switch (logicType) {
            case LOGIC_GE:
                if (thisParam >= toParam) {
                    isFault = true;
                }
                break;
            case LOGIC_GT:
                if (thisParam > toParam) {
                    isFault = true;
                }
                break;
            case LOGIC_LE:
                if (thisParam <= toParam) {
                    isFault = true;
                }
                break;
            case LOGIC_LT:
                if (thisParam < toParam) {
                    isFault = true;
                }
                break;
            case LOGIC_EQ:
                if (Math.abs(thisParam - toParam) < EPSILON) {
                    isFault = true;
                }
                break;
            case LOGIC_NE:
                if (thisParam != toParam) {
                    isFault = true;
                }
                break;
            default:
                break;
        }
        return isFault;
    }

    /**
     * Convert the compare result as int to the result as boolean.
     *
     * @param logic logic to compare
     * @param objectOne first param to compare
     * @param compareResult int result of the compare
     * @param objectTwo second param to compare
     * @return the result of convert
     */
    public static boolean getCompareConvertResult(String logic, String objectOne, int compareResult,
        String objectTwo) {
        // Only the sign of compareResult matters. For example, a result of -1 makes lt, le and ne
        // true and makes ge, gt and eq false.
        boolean isFault = false;
        switch (logic) {
            case LOGIC_GE:
                if (compareResult >= 0) {
                    isFault = true;
                }
                break;
            case LOGIC_GT:
                if (compareResult > 0) {
                    isFault = true;
                }
                break;
            case LOGIC_LE:
                if (compareResult <= 0) {
                    isFault = true;
                }
                break;
            case LOGIC_LT:
                if (compareResult < 0) {
                    isFault = true;
                }
                break;
            // For eq only, when both strings are non-null their equals decides and compareResult
            // is ignored. If either is null, the sign of compareResult decides; isFaultForParam
            // relies on this by passing null for both.
            case LOGIC_EQ:
                if (objectTwo == null) {
                    if (compareResult == 0) {
                        isFault = true;
                    }
                } else if (objectOne != null) {
                    return objectOne.equals(objectTwo);
                } else {
                    if (compareResult == 0) {
                        isFault = true;
                    }
                }
                break;
            case LOGIC_NE:
                if (compareResult != 0) {
                    isFault = true;
                }
                break;
            default:
                break;
        }
        return isFault;
    }

    /**
     * Strings support only eq and ne, tested with the case-sensitive equals; ge, gt, le, lt and
     * other codes return false. thisParam is non-null because isFaultForParam rejects a null
     * monitor value first.
     */
    private static boolean isFaultForStringCompare(String thisParam, String toParam, String logicType) {
        boolean isFault = false;
        switch (logicType) {
            case LOGIC_EQ:
                if (thisParam.equals(toParam)) {
                    isFault = true;
                }
                break;
            case LOGIC_NE:
                if (!thisParam.equals(toParam)) {
                    isFault = true;
                }
                break;
            default:
                break;
        }
        return isFault;
    }

    /**
     * judge is fault for param
     *
     * @param fixedValue fixed value
     * @param logicType logic type
     * @param monitorValue monitor value
     * @return result
     */
    public static boolean isFaultForParam(String fixedValue, String logicType, Object monitorValue) {
        boolean isFault = false;
        // A null on either side means no fault rather than an error.
        if (fixedValue == null || monitorValue == null) {
            return false;
        }
        try {
            // The monitor value's runtime class picks both the comparator and how fixedValue is
            // parsed. For example, Integer 85 with fixedValue "80" and "ge" is true. A monitor of
            // any other class, such as Short or Boolean, stays false.
            if (monitorValue instanceof Integer) {
                isFault = isFaultForIntCompare((int) monitorValue, Integer.parseInt(fixedValue), logicType);
            } else if (monitorValue instanceof Float) {
                isFault = isFaultForFloatCompare((float) monitorValue, Float.parseFloat(fixedValue), logicType);
            } else if (monitorValue instanceof Double) {
                isFault = isFaultForDoubleCompare((double) monitorValue, Double.parseDouble(fixedValue), logicType);
            } else if (monitorValue instanceof Long) {
                // Longs reuse getCompareConvertResult with null objects, so only the sign of
                // Long.compare matters. For example, 5 against "7" gives -1, which makes lt true.
                int compareRes = Long.compare((long) monitorValue, Long.parseLong(fixedValue));
                isFault = getCompareConvertResult(logicType, null, compareRes, null);
            } else if (monitorValue instanceof String) {
                isFault = isFaultForStringCompare((String) monitorValue, fixedValue, logicType);
            }
        } catch (NumberFormatException e) {
            // A fixedValue that does not parse as the monitor's type, or a NaN or infinite double,
            // logs a warning here and reports no fault.
            LOGGER.log(Level.WARNING, "NumberFormatException");
        }
        return isFault;
    }
}
