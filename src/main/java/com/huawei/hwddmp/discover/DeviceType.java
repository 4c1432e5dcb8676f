/*
 * Maps each DDMP device type to an integer code, and converts between that code and a byte array,
 * a single byte or a hex string of at least three uppercase digits. toBytes, toByte and
 * toHexString encode a constant's own code. fromInt, fromBytes and fromHexString search values()
 * and return null when no constant matches. The two ...ToString helpers format any integer,
 * whether or not a constant has that code.
 */
package com.huawei.hwddmp.discover;

import android.util.Log;

import java.util.Locale;

/**
 *定义DDMP的支持的设备类型
 *
 */
public enum DeviceType
{
    //盒子
    SET_TOP_BOX(0x03),

    //智能音箱
    SMART_SPEAKER(0x0a),

    //桌面PC
    DESKTOP_PC(0x0b),

    //手提PC
    LAPTOP(0x0c),

    //智能手机
    SMART_PHONE(0x0e),

    //智能平板
    SMART_PAD(0x11),

    //第三方TV
    THIRD_TV(0x2e),

    //智能手表
    SMART_WATCH(0x6d),

    //智能汽车
    SMART_CAR(0x83),

    //儿童手表
    CHILDREN_WATCH(0x85),

    //投影仪
    PROJECTOR(0x98),

    //智慧屏
    SMART_TV(0x9c),

    //第三方手机
    THIRD_PHONE(0x9d),

    //第三方平板
    THIRD_PAD(0x9e),

    //第三方手提电脑
    THIRD_LAPTOP(0xa0),

    //第三方音箱
    THIRD_SPEAKERS(0xa7),

    //扩音器
    LOUD_SPEAKER(0xae),

    //投屏器
    SCREEN_THROWER(0xB1),

    //会议平板
    WHITEBOARD(0xB2),

    //轻鸿蒙(级别一)
    LITE_HARMONY_L0(0xF0),

    //轻鸿蒙(级别二)
    LITE_HARMONY_L1(0xF1),

    //wifi摄像头
    WIFI_CAMERA(0x08),

    //HiCar
    HICAR(0xA00),

    //移动智能视觉
    MOBILE_ELLIGENT_VISION(0xA01),

    //多屏协同平板
    SMART_DISPLAY(0xA02),

    //数据中心
    DATA_CENTER(0xA03),

    //智能笔记本
    SMART_BOOK(0xA0f),

    //多屏电子笔
    SMART_PEN(0xAF);

    /**
     * Set once by the constructor. No two constants share a code, so fromInt matches at most one
     * constant.
     */
    private int mValue;

    private static final String TAG = "DeviceType";

    private DeviceType(int val)
    {
        mValue = val;
    }

    /**
     * Encodes the value little-endian and drops trailing zero bytes, so bytes up to the highest
     * non-zero one are kept; for example, 0xA0f gives {0x0F, 0x0A} and 0x03 gives {0x03}.
     */
    public byte[] toBytes()
    {
        byte[] typeBytes = new byte[4];

        typeBytes[0] = (byte)(mValue & 0xff);
        typeBytes[1] = (byte)((mValue >> 8) & 0xff);
        typeBytes[2] = (byte)((mValue >> 16) & 0xff);
        typeBytes[3] = (byte)((mValue >> 24) & 0xff);
        // index only moves upward, so a zero byte below a non-zero one is still kept; a code of 0
        // would give an empty array.
        int index = 0;
        for (int i = 0; i < 4; ++i)
        {
            if (typeBytes[i] != 0)
            {
                index = i + 1;
            }
            else
            {
                continue;
            }
        }
        byte[] result = new byte[index];
        System.arraycopy(typeBytes, 0, result, 0, index);
        return result;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Keeps only the low byte, so codes above 0xFF lose their upper bits; for example, 0xA02 gives
     * 0x02 and 0xA00 gives 0x00.
     */
    public byte toByte()
    {
        return (byte)(mValue & 0xff);
    }

    /**
     * Pads to at least three digits in uppercase; for example, 0x03 gives "003" and 0xA0f gives
     * "A0F". fromHexString compares against this form.
     */
    public String toHexString()
    {
        return String.format(Locale.ENGLISH, "%03X", mValue);
    }

    public static DeviceType fromInt(int val)
    {
        for (DeviceType type : DeviceType.values())
        {
            if (type.getValue() == val)
            {
                return type;
            }
        }

        return null;
    }

    public static String fromIntToString(int val)
    {
        return String.format(Locale.ENGLISH, "%03X", val);
    }

    public static DeviceType fromBytes(byte[] val)
    {
        if (val == null)
        {
            Log.e(TAG, "fromBytes src is null");
            return null;
        }

        // Rebuilds the code little-endian, the reverse of toBytes, so {0x0F, 0x0A} gives 0xA0F. An
        // empty array gives 0, which no constant has.
        int tmp = 0;

        for (int i = 0, n = val.length; i < n; ++i) {
            tmp |= (val[i] & 0xff) << (i * 8);
        }

        return fromInt(tmp);
    }

    public static String fromBytesToString(byte[] val)
    {
        if (val == null)
        {
            Log.e(TAG, "byte src is null");
            return "";
        }
        // Decodes the same way as fromBytes but formats any result; for example, {0x03} gives
        // "003".
        int tmp = 0;
        for (int i = 0, n = val.length; i < n; ++i) {
            tmp |= (val[i] & 0xff) << (i * 8);
        }
        return fromIntToString(tmp);
    }

    /**
     * Case is ignored but padding is not, so "a0f" finds a constant while "3" does not; a null
     * argument matches nothing and yields null.
     */
    public static DeviceType fromHexString(String val)
    {
        for (DeviceType type : DeviceType.values())
        {
            if (type.toHexString().equalsIgnoreCase(val))
            {
                return type;
            }
        }

        return null;
    }
}
