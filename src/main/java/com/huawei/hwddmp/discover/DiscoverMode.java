/*
 * Two discovery modes, each carried as one byte; fromByte maps a byte back to its mode and returns
 * null for any other byte.
 */
package com.huawei.hwddmp.discover;

/**
 *
 *设备发现模式
 */
public enum DiscoverMode
{
    //被动式设备发现
    PASSIVE((byte)0x55),

    //主动式设备发现
    ACTIVE((byte)0xAA);

    private byte mValue;

    private DiscoverMode(byte val)
    {
        mValue = val;
    }

    public byte toByte()
    {
        return mValue;
    }

    public static DiscoverMode fromByte(byte val)
    {
        for (DiscoverMode mode : DiscoverMode.values())
        {
            if (mode.toByte() == val)
            {
                return mode;
            }
        }

        return null;
    }
}
