/*
 * Static helpers that turn an int into four big-endian bytes and back, swap an int's byte order,
 * and pass array copies straight to System.arraycopy.
 */
package com.huawei.hwddmp.sessionservice;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Util {
    /**
     * Most significant byte first: 0x01020304 becomes {0x01, 0x02, 0x03, 0x04}.
     */
    public static byte[] int2Byte(int src) {
        byte[] targets = new byte[4];
        for (int i = 0; i < 4; i++) {
            int offset = (3 - i) * 8;
            targets[i] = (byte) ((src >> offset) & 0xff);
        }
        return targets;
    }

    /**
     * Writes only indices 0 to 3 of result, which must hold at least four bytes or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static void int2ByteArray(int src, byte[] result) {
        for (int i = 0; i < 4; i++) {
            int offset = (3 - i) * 8;
            result[i] = (byte) ((src >> offset) & 0xff);
        }
    }

    /**
     * Reads indices 0 to 3 as big-endian; the & 0xff stops sign extension, since byte 0x80 would
     * otherwise OR in 0xFFFFFF80.
     */
    public static int byte2Int(byte[] src) {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            result <<= 8;
            result |= (src[i] & 0xff);
        }
        return result;
    }

    /**
     * Writes src big-endian (ByteBuffer's default order) and reads it back little-endian, so
     * 0x01020304 returns 0x04030201.
     */
    public static int reverseEndian(int src) {
        byte[] bytes = new byte[4];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.putInt(src);
        ((Buffer) buffer).rewind();
        // The rewind above is required so getInt reads from position 0; at position 4 it would
        // throw BufferUnderflowException.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int integer = buffer.getInt();
        return integer;
    }

    public static void arraycopy(Object src, int srcPos, Object dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }
}
