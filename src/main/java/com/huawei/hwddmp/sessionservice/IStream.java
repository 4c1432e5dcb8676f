/*
 * Holds one media stream packet with its header fields, plus nested value types for stream
 * options, type-value pairs and per-frame send details. A packet starts with a 36-byte header of
 * nine little-endian ints: a magic number, the payload and extension sizes, then stream id,
 * sequence number, level, frame type, timestamp and bitrate. The payload bytes follow, then the
 * extension bytes. parseIStreamHead fills the header fields, and parseIStreamData uses the two
 * sizes it stored to copy both ranges, so the header must be parsed first; parseIStream runs them
 * in that order.
 */
package com.huawei.hwddmp.sessionservice;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IStream {
    public static final int MAGIC_NUMBER = 0xbabeface;
    public static final int PACKET_HEAD_SIZE = 36; // size(byte) = 4(int) * 9
    static private final String TAG = "IStream";
    /**
     * Payload and extension bytes; parseIStreamData replaces them with copies, while the two-array
     * constructor and the setters store the arrays as given.
     */
    public byte[] streamData;
    public byte[] streamExtData;
    /**
     * Byte counts from the header that parseIStreamData uses to cut the payload and extension
     * ranges.
     */
    private int bufSize;
    private int extBufSize;
    private int streamId;
    private int seqNum;
    private int level;
    private int frameType;
    private int timestamp;
    private int bitrate;

    // FRAME_TYPE_NONE、FRAME_TYPE_VIDEO_I、FRAME_TYPE_VIDEO_P取值范围是 0 ~ 50
    // user define frameType start at 51;max is 100
    public static final int FRAME_TYPE_NONE = 0;
    public static final int FRAME_TYPE_VIDEO_I = 1;
    public static final int FRAME_TYPE_VIDEO_P = 2;
    public static final int FRAME_TYPE_VIDEO_MAX = 50; // reserved frameType range for video
    public static final int FRAME_TYPE_RADIO = 51;
    public static final int FRAME_TYPE_RADIO_MAX = 100;

    /**
     * Both byte arrays stay null until a parse or a setter fills them.
     */
    IStream() {
        this(null, null);
    }

    IStream(byte[] bytes, byte[] extData) {
        streamData = bytes;
        streamExtData = extData;
    }

    // 获取stream 参数包的头信息
    public int parseIStreamHead(byte[] bytes) {
        // Arrays shorter than the header are rejected, and only the first 36 bytes are read.
        if (bytes == null || bytes.length < PACKET_HEAD_SIZE) {
            Log.e(TAG, "parseIStreamHead: invalid parm, data=" + bytes);
            return -1;
        }
        ByteBuffer wrapped = ByteBuffer.wrap(bytes, 0, PACKET_HEAD_SIZE);
        wrapped.order(ByteOrder.LITTLE_ENDIAN);
        // 获取头信息 9*4 byte
        int magicNumber = wrapped.getInt();
        // A wrong magic number returns -1 before any field is set, so the object keeps its earlier
        // values.
        if (magicNumber != MAGIC_NUMBER) {
            Log.e(TAG, "parseIStreamHead: magicNumber=" + magicNumber);
            return -1;
        }
        bufSize = wrapped.getInt();
        extBufSize = wrapped.getInt();
        streamId = wrapped.getInt();
        seqNum = wrapped.getInt();
        level = wrapped.getInt();
        frameType = wrapped.getInt();
        timestamp = wrapped.getInt();
        bitrate = wrapped.getInt();
        return 0;
    }

    /**
     * Relies on bufSize and extBufSize from parseIStreamHead. The checks subtract from the length
     * instead of adding the sizes, so large values cannot overflow int. With bufSize 10 and
     * extBufSize 4, the array needs at least 36 + 10 + 4 = 50 bytes. The payload is bytes 36 to
     * 46, the extension bytes 46 to 50, and any later bytes are ignored.
     */
    private int parseIStreamData(byte[] bytes) {
        // 获取真实的数据部分
        if (bufSize < 0 || extBufSize < 0 || bufSize > bytes.length - PACKET_HEAD_SIZE
                || extBufSize > bytes.length - PACKET_HEAD_SIZE - bufSize) {
            Log.e(TAG, "parseIStreamData: invalid size, bufSize=" + bufSize + ", extBufSize=" + extBufSize);
            return -1;
        }
        streamData = Arrays.copyOfRange(bytes, PACKET_HEAD_SIZE, PACKET_HEAD_SIZE + bufSize);
        if (streamData == null) {
            Log.e(TAG, "parseIStreamData: copy streamData fail");
            return -1;
        }
        streamExtData = Arrays.copyOfRange(bytes,
                PACKET_HEAD_SIZE + bufSize, PACKET_HEAD_SIZE + bufSize + extBufSize);
        if (streamData == null) {
            Log.e(TAG, "streamExtData: copy streamData fail");
            return -1;
        }
        return 0;
    }

    // 获取stream 参数包，包括头信息和拓展信息
    public int parseIStream(byte[] bytes) {
        int ret = parseIStreamHead(bytes);
        if (ret < 0) {
            Log.e(TAG, "parseIStreamHead: parseIStreamHead fail, ret=" + ret);
            return ret;
        }

        // Reached only after the header check, so bytes is non-null and at least 36 long; if this
        // step fails, the header fields stay set.
        ret = parseIStreamData(bytes);
        if (ret < 0) {
            Log.e(TAG, "parseIStreamData: parseIStreamHead fail, ret=" + ret);
        }
        return ret;
    }

    public void setStreamData(byte[] data) {
        streamData = data;
    }

    public void setStreamExtData(byte[] extData) {
        streamExtData = extData;
    }

    public int getStreamId() {
        return streamId;
    }
    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Tagged option value: type says which getter holds the real value, and the others keep 0, an
     * empty string, false or an empty list. The list constructor stores the caller's list as
     * given.
     */
    public static class StreamAttr {
        public static final int UNKNOWN = 0;
        public static final int INT_TYPE = 1; // int
        public static final int STRING_TYPE = 2; // string
        public static final int BOOL_TYPE = 3; // bool
        public static final int TV_TYPE = 4; // TV
        private int type;
        private int attrIntValue;
        private String attrStringValue;
        private boolean attrBoolValue;
        private List<StreamTV> streamTvList;

        public StreamAttr() {
            this(UNKNOWN, 0, "", false, new ArrayList<StreamTV>());
        }

        public StreamAttr(int intValue) {
            this(INT_TYPE, intValue, "", false, new ArrayList<StreamTV>());
        }

        public StreamAttr(String strValue) {
            this(STRING_TYPE, 0, strValue, false, new ArrayList<StreamTV>());
        }

        public StreamAttr(boolean boolValue) {
            this(BOOL_TYPE, 0, "", boolValue, new ArrayList<StreamTV>());
        }

        public StreamAttr(List<StreamTV> rtpTvList) {
            this(TV_TYPE, 0, "", false, rtpTvList);
        }

        private StreamAttr(int type, int attrIntValue, String attrStringValue, boolean attrBoolValue,
                List<StreamTV> streamTvList) {
            this.type = type;
            this.attrIntValue = attrIntValue;
            this.attrStringValue = attrStringValue;
            this.attrBoolValue = attrBoolValue;
            this.streamTvList = streamTvList;
        }

        public int getType() {
            return type;
        }

        public int getIntValue() {
            return attrIntValue;
        }

        public String getStringValue() {
            return attrStringValue;
        }

        public boolean getBoolValue() {
            return attrBoolValue;
        }

        public List<StreamTV> getStreamTvList() {
            return streamTvList;
        }
    }

    /**
     * A type code paired with a 64-bit value; EventListener builds arrays of these from session
     * events.
     */
    public static class StreamTV {
        private int type;
        private long value;

        public StreamTV() {
            this(0, 0);
        }

        public StreamTV(int type, long value) {
            this.type = type;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public long getValue() {
            return value;
        }
    }

    /**
     * Per-frame details passed to Session.sendStream; the one-argument constructor sets every
     * number to 0 and keeps only the given pair.
     */
    public static class StreamFrameInfo {
        private int frameType;
        private int seqNum;
        private int subSeqNum;
        private int level;
        private long timestamp;
        private int bitmap;
        private int count;
        private StreamTV tv;

        public StreamFrameInfo(StreamTV tv) {
            this(0, 0, 0, 0, 0, 0, 0, tv);
        }

        public StreamFrameInfo(int frameType, int seqNum, int subSeqNum, int level, long timestamp,
                int bitmap, int count, StreamTV tv) {
            this.frameType = frameType;
            this.seqNum = seqNum;
            this.subSeqNum = subSeqNum;
            this.level = level;
            this.timestamp = timestamp;
            this.bitmap = bitmap;
            this.count = count;
            this.tv = tv;
        }

        public int getFrameType() {
            return frameType;
        }

        public int getSeqNum() {
            return seqNum;
        }

        public int getSubSeqNum() {
            return subSeqNum;
        }

        public int getLevel() {
            return level;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getBitMap() {
            return bitmap;
        }

        public int getCount() {
            return count;
        }

        public StreamTV getStreamTv() {
            return tv;
        }
    }
}
