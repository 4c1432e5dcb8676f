/*
 * Turns numbered session events into calls on an ISessionListener. onEvent and onEventEx switch on
 * the event code and route each code to one notify method. Simple notifications forward their
 * arguments, while the session-event and diagnostic ones first decode a little-endian byte array
 * into typed values. Opened and control-message events need a SessionNative, which either gets the
 * stored Context or processes the message itself. Results are 0 on success and -1 on a null
 * listener, unknown code or malformed input, unless the listener or session supplies the value.
 */
package com.huawei.hwddmp.sessionservice;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public final class EventListener {
    private static final String TAG = "EventListener";

    /**
     * Event codes matched in onEvent; 7 is the only code onEventEx accepts.
     */
    private static final int ON_SESSION_OPENED = 1;
    private static final int ON_SESSION_CLOSED = 2;
    private static final int ON_MESSAE_RECEIVED = 3;
    private static final int ON_BYTES_RECEIVED = 4;
    private static final int ON_DATA_AVAILABLE = 5;
    private static final int ON_CTRL_MSG_RECEIVED = 6;
    private static final int ON_STREAM_RECEIVED = 7;
    private static final int ON_SESSION_EVENT = 8;
    private static final int ON_SESSION_EVENT_DFX = 9;
    private static final int SIZE_OF_BYTE_IN_BIT = 8;
    /**
     * 32 / 8 = 4 bytes per int and 64 / 8 = 8 per long, so the session-event header is 4 * 3 = 12
     * bytes.
     */
    private static final int SIZE_OF_INT_IN_BYTE = Integer.SIZE / SIZE_OF_BYTE_IN_BIT;
    private static final int SIZE_OF_LONG_IN_BYTE = Long.SIZE / SIZE_OF_BYTE_IN_BIT;
    private static final int SESSION_EVENT_HEAD_SIZE_IN_BYTE = SIZE_OF_INT_IN_BYTE * 3; // seesionId,eventId,eventCnt
    private Context mContext;
    private ISessionListener mListener;

    protected EventListener(Context context, ISessionListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * seq is used only for ON_DATA_AVAILABLE, where it carries the data length; the opened, closed
     * and data-available cases ignore msg.
     */
    private int onEvent(Session session, int event, int seq, byte[] msg) {
        if (mListener == null) {
            Log.e(TAG, "onEvent: mListener is null");
            return -1;
        }

        switch (event) {
            case ON_SESSION_OPENED:
                return notifySessionOpened(session);

            case ON_SESSION_CLOSED:
                return notifySessionClosed(session);

            case ON_MESSAE_RECEIVED:
                return notifyMessageReceived(session, msg);

            case ON_BYTES_RECEIVED:
                return notifyBytesReceived(session, msg);

            case ON_DATA_AVAILABLE:
                return notifyDataAvailable(session, seq);

            case ON_CTRL_MSG_RECEIVED:
                return notifyCtrlMsgReceived(session, msg);

            case ON_STREAM_RECEIVED:
                return notifyStreamReceived(session, msg);
            case ON_SESSION_EVENT:
                return notifySessionEvent(session, msg);
            case ON_SESSION_EVENT_DFX:
                return notifySessionEventDfx(session, msg);
            default:
                Log.e(TAG, "onEvent: unhandled event=" + event);
                return -1;
        }
    }

    /**
     * For streams whose payload and extension data come as separate arrays, msg holds only the
     * packet header.
     */
    private int onEventEx(Session session, int event, byte[] msg, byte[] extMsg, byte[] extData) {
        if (mListener == null) {
            Log.e(TAG, "onEvent: mListener is null");
            return -1;
        }

        switch (event) {
            case ON_STREAM_RECEIVED:
                return notifyStreamReceived(session, msg, extMsg, extData);

            default:
                Log.e(TAG, "onEvent: unhandled event=" + event);
                return -1;
        }
    }

    /**
     * The Context is set before the listener runs, and the listener's int becomes the result;
     * other Session types get -1 without a listener call.
     */
    private int notifySessionOpened(Session session) {
        if (!(session instanceof SessionNative)) {
            Log.e(TAG, "notifySessionOpened: invalid session");
            return -1;
        }

        SessionNative sessionNative = (SessionNative)session;
        sessionNative.setContext(mContext);
        return mListener.onSessionOpened(session);
    }

    private int notifySessionClosed(Session session) {
        // The listener runs before the session is cleared; clear is skipped for other Session
        // types, and the result is always 0.
        mListener.onSessionClosed(session);

        if (session instanceof SessionNative) {
            SessionNative sessionNative = (SessionNative)session;
            sessionNative.clear();
        }
        return 0;
    }

    private int notifyMessageReceived(Session session, byte[] msg) {
        mListener.onMessageReceived(session, msg);

        return 0;
    }

    private int notifyBytesReceived(Session session, byte[] bytes) {
        mListener.onBytesReceived(session, bytes);

        return 0;
    }

    private int notifyDataAvailable(Session session, int dataLen) {
        // Maps the listener's true to 0 and false to -1.
        return mListener.onDataAvailable(session, dataLen) ? 0 : -1;
    }

    private int notifyCtrlMsgReceived(Session session, byte[] msg) {
        if (!(session instanceof SessionNative)) {
            Log.e(TAG, "notifyCtrlMsgReceived: invalid session");
            return -1;
        }

        SessionNative sessionNative = (SessionNative)session;
        // Control messages go to the session, not the listener, and its return code is passed
        // back.
        return sessionNative.processCtrlMsg(msg);
    }

    private int notifyStreamReceived(Session session, byte[] msg) {
        // Both header and payload come from msg: parseIStream reads the header, then copies the
        // payload and extension ranges that follow it.
        IStream stream = new IStream();
        stream.parseIStream(msg);

        mListener.onStreamReceived(session, stream);

        return 0;
    }

    private int notifyStreamReceived(Session session, byte[] msg, byte[] extMsg, byte[] extData) {
        IStream stream = new IStream(extMsg, extData);
        stream.parseIStreamHead(msg);
        mListener.onStreamReceived(session, stream);
        return 0;
    }

    private int notifySessionEvent(Session session, byte[] msgFromJni) {
        Log.i(TAG, "notifySessionEvent enter");
        // After the 12-byte header come count entries, each an int type and a long value of 12
        // bytes; a count of 2 needs exactly 12 + 2 * 12 = 36 bytes.
        if (msgFromJni == null || msgFromJni.length < SESSION_EVENT_HEAD_SIZE_IN_BYTE) {
            Log.e(TAG, "restoreSessionEventFromJni: invalid parm, data=" + msgFromJni);
            return -1;
        }
        ByteBuffer wrapped = ByteBuffer.wrap(msgFromJni, 0, msgFromJni.length);
        wrapped.order(ByteOrder.LITTLE_ENDIAN);
        // first three are sessionId(int),eventId(int),eventCount(int), and total size= 4*3
        int sessionId = wrapped.getInt();
        int eventId = wrapped.getInt();
        int sessionEventTvCnt = wrapped.getInt();
        // Capping the count at the remaining bytes divided by 12 rejects negative or oversized
        // values, so the multiplication below cannot overflow.
        if (sessionEventTvCnt < 0
            || sessionEventTvCnt > wrapped.remaining() / (SIZE_OF_INT_IN_BYTE + SIZE_OF_LONG_IN_BYTE)) {
            Log.e(TAG, "notifySessionEvent invalid event count from jni:" + sessionEventTvCnt);
            return -1;
        }
        int calculatedByteSize = SIZE_OF_INT_IN_BYTE * 3 + sessionEventTvCnt * (
            SIZE_OF_INT_IN_BYTE + SIZE_OF_LONG_IN_BYTE);
        // Extra or missing bytes are rejected here, so the loop below cannot read past the end.
        if (msgFromJni.length != calculatedByteSize) {
            Log.i(TAG, "notifySessionEvent invalid length from jni:" + msgFromJni.length
                                        + ", calculated total size:" + calculatedByteSize);
            return -1;
        }

        IStream.StreamTV[] streamEventTvList = new IStream.StreamTV[sessionEventTvCnt];
        for (int i = 0; i < sessionEventTvCnt; i++) {
            int type = wrapped.getInt();
            long value = wrapped.getLong();
            streamEventTvList[i] = new IStream.StreamTV(type, value);
        }
        mListener.onSessionEvent(session, sessionId, eventId, streamEventTvList);
        return 0;
    }

    /**
     * Each entry is an int key, an int byte length and that many UTF-8 bytes; one entry with a
     * 5-byte value needs 12 + 8 + 5 = 25 bytes.
     */
    private int notifySessionEventDfx(Session session, byte[] msgFromJni) {
        Log.i(TAG, "notifySessionEventDfx enter");
        if (msgFromJni == null || msgFromJni.length < SESSION_EVENT_HEAD_SIZE_IN_BYTE) {
            Log.e(TAG, "restoreSessionEventFromJni: invalid parm, data=" + msgFromJni);
            return -1;
        }
        ByteBuffer wrapped = ByteBuffer.wrap(msgFromJni, 0, msgFromJni.length);
        wrapped.order(ByteOrder.LITTLE_ENDIAN);
        // first three are sessionId(int),eventId(int),eventCount(int), and total size= 4*3
        int sessionId = wrapped.getInt();
        int eventId = wrapped.getInt();
        int sessionEventDfxTvCnt = wrapped.getInt();
        // Every entry takes at least 8 bytes, so a count above the remaining bytes divided by 8
        // cannot fit.
        if (sessionEventDfxTvCnt < 0 || sessionEventDfxTvCnt > wrapped.remaining() / (SIZE_OF_INT_IN_BYTE * 2)) {
            Log.e(TAG, "notifySessionEventDfx invalid event count from jni:" + sessionEventDfxTvCnt);
            return -1;
        }
        Map<Integer, String> eventDfx = new HashMap<>(sessionEventDfxTvCnt);
        int calculatedByteSize = SIZE_OF_INT_IN_BYTE * 3;
        for (int i = 0; i < sessionEventDfxTvCnt; i++) {
            if (wrapped.remaining() < SIZE_OF_INT_IN_BYTE * 2) {
                Log.e(TAG, "notifySessionEventDfx invalid length from jni:" + msgFromJni.length);
                return -1;
            }
            int dfxKey = wrapped.getInt();
            int dfxValLen = wrapped.getInt();
            // A negative length or one longer than the bytes left is rejected, so the read below
            // stays inside the array.
            if (dfxValLen < 0 || dfxValLen > wrapped.remaining()) {
                Log.e(TAG, "notifySessionEventDfx invalid value length from jni:" + dfxValLen);
                return -1;
            }
            byte[] dfxValueByte = new byte[dfxValLen];
            wrapped.get(dfxValueByte, 0, dfxValLen);
            try {
                String dfxValue = new String(dfxValueByte, "UTF-8");
                // A repeated key overwrites the earlier value, so the map can end up smaller than
                // the count.
                eventDfx.put(dfxKey, dfxValue);
                Log.i(TAG, "notifySessionEventDfx dfxType= " + dfxKey + ", dfxLen="
                        + dfxValLen + ", dfxValue=" + dfxValue);
                calculatedByteSize += SIZE_OF_INT_IN_BYTE * 2 + dfxValLen;
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "ByteArray2String: " + e.getMessage());
                return -1;
            }
        }
        // Bytes left after the last entry make the sum differ from the array length, and the
        // message is rejected.
        if (msgFromJni.length != calculatedByteSize) {
            Log.e(TAG, "notifySessionEvent invalid length from jni:" + msgFromJni.length
                                        + ", calculated total size:" + calculatedByteSize);
            return -1;
        }
        mListener.onSessionEventDfx(session, sessionId, eventId, eventDfx);
        return 0;
    }
}
