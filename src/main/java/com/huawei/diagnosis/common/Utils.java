package com.huawei.diagnosis.common;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Properties;

/**
 * 工具类
 *
 */
public class Utils {
    // 保存检测用例开始检测的时间
    private static Properties mDetectStartTime = new Properties();

    private Utils() {
    }

    /**
     * 安全类型转换。如果进行类型转换时，拋出ClassCastException，则返回null
     *
     * @param value 待转换的值
     * @param toType 转换的类型
     * @param<T>     实际类型
     * @return 转换后的类型
     */
    public static <T, E> T safeTypeConvert(E value, Class<T> toType) {
        T result = null;

        if (value != null) {
            try {
                // The result is null for both a null input and a type mismatch, so callers cannot
                // tell the two apart.
                result = toType.cast(value);
            } catch (ClassCastException e) {
                // ignore exception
            }
        }
        return result;
    }

    /**
     * 生产随机数
     *
     * @param min 随机数最小值，包含
     * @param max 随机数最大值，包含
     * @return 产生的随机数
     */
    public static int getRandInt(int min, int max) {
        SecureRandom randomGen = new SecureRandom();
        // The bound max - min + 1 must be positive, otherwise nextInt throws
        // IllegalArgumentException. For example, min 1 and max 6 gives nextInt(6) + 1, which
        // ranges over 1..6.
        return randomGen.nextInt(max - min + 1) + min;
    }

    /**
     * 保留一位小数点，四舍五入
     *
     * @param srcData 输入的浮点数
     * @return 处理后的数
     */
    public static float roundNumber(double srcData) {
        // Example: 2.25 rounds half up to 2.3. The result is then narrowed to float.
        return (float) roundNumber(srcData, 1);
    }

    /**
     * 按指定位数保留小数，四舍五入
     *
     * @param srcData 输入的浮点数
     * @param scale 保留的小数位数
     * @return 处理后的数
     */
    public static double roundNumber(double srcData, int scale) {
        try {
            // BigDecimal(double) uses the exact binary value, so 0.15, stored slightly below 0.15,
            // rounds to 0.1. NaN and infinities throw NumberFormatException and are returned
            // unchanged.
            srcData = new BigDecimal(srcData).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (NumberFormatException e) {
            // cannot process
        }
        return srcData;
    }

    /**
     * 获取CPU核心数目
     *
     * @return CPU核心数目
     */
    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 记录开始检测时间
     *
     * @param itemId 检测项标识
     * @param detectTime 开始检测时间
     */
    public static void setDetectStartTime(String itemId, long detectTime) {
        // The value is autoboxed to Long. A null itemId throws NullPointerException, because
        // Properties is a Hashtable.
        mDetectStartTime.put(itemId, detectTime);
    }

    /**
     * 获取开始检测时间
     *
     * @param itemId 检测项标识
     * @return 开始检测时间，未记录时为-1
     */
    public static long getDetectStartTime(String itemId) {
        // Returns -1 when nothing was recorded. Only setDetectStartTime writes this map, and it
        // always stores a Long.
        return (mDetectStartTime.get(itemId) instanceof Long) ? (Long) mDetectStartTime.get(itemId) : -1;
    }
}
