/*
 * Wraps one native session handle. Every accessor and I/O method passes mHandleId to a JNI method
 * from the library loaded in the static block. Where a call is wrapped in try/catch, a missing
 * native symbol (UnsatisfiedLinkError) is logged and becomes a fallback result such as -1, false,
 * 0 or an empty string. Property getters go through getPropInt and getPropString with a PROP_*
 * index. The buffer-based calls recv, encrypt and decrypt let native code fill a fresh scratch
 * array, then copy only the reported byte count into the caller's array. Wi-Fi low-latency
 * switching pairs a control message to the peer with a local WifiManagerEx call, and
 * processCtrlMsg decodes the same command values on the receiving side.
 */
package com.huawei.hwddmp.sessionservice;

import android.content.Context;
import android.util.Log;

import com.huawei.android.net.wifi.WifiManagerEx;

import java.nio.ByteBuffer;
import java.util.List;

public final class SessionNative implements Session {
    private static final String TAG = "SessionNative";
    protected static final int PRIO_LOW = 1;
    protected static final int PRIO_HIGH = 2;
    protected static final int PRIO_NORMAL = 0;

    /**
     * Indexes passed to getPropIntNative and getPropStringNative to choose which session property
     * native code returns; each getter below maps to exactly one of them.
     */
    private static final int PROP_FLAGS = 0;
    private static final int PROP_MY_SESSION_NAME = 1;
    private static final int PROP_PEER_SESSION_NAME = 2;
    private static final int PROP_PEER_DEVICE_ID = 3;
    private static final int PROP_GROUP_ID = 4;
    private static final int PROP_BUS_VERSION = 5;
    private static final int PROP_ROUTE_TYPE = 6;
    private static final int PROP_PEER_UID = 7;
    private static final int PROP_PEER_PID = 8;
    private static final int PROP_PEER_CERT = 9;
    private static final int PROP_PEER_IP = 10;
    private static final int PROP_MY_IP = 11;
    private static final int PROP_SERVER_SIDE = 12;
    private static final int PROP_IS_ALIVE = 13;
    private static final int PROP_TO_STRING = 14;
    private static final int PROP_STATUS = 15;
    private static final int PROP_STREAM_TYPE = 16;
    private static final int PROP_P2P_BAND = 17;
    private static final int PROP_ROUTE_TYPE_BAND = 18;

    /**
     * Control command values sent by setRemoteWifiLowLatencyMode and matched by processCtrlMsg, so
     * both ends must use the same pair for a command to be recognised.
     */
    private static final int ENABLE_LOW_LATENCY = 0xABCD;
    private static final int DISABLE_LOW_LATENCY = 0xDCBA;

    /**
     * Native session handle given as the first argument to every native call; -1 means no handle,
     * both as the field default and after clear().
     */
    private long mHandleId = -1;
    private IDataCache mDataCache = null;
    /**
     * Guards only mDataCache, so that getDataCache and setDataCache called from different threads
     * see the latest assignment.
     */
    private final Object mCacheLock = new Object();
    /**
     * WifiManagerEx receives whatever this holds, which stays null until setContext runs.
     */
    private Context mContext = null;

    static {
        // Loading runs once when the class loads. A failure is only logged, so the class still
        // loads, and each later native call throws UnsatisfiedLinkError, which the try/catch
        // wrappers below turn into their fallback value.
        try {
            System.loadLibrary("softbus_jni.huawei");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "loadLibrary:" + e.getMessage());
        }
    }

    public SessionNative(long handleId) {
        mHandleId = handleId;
    }

    /**
     * Resets the handle to -1, so every later call in this class passes -1 to native code.
     */
    protected void clear() {
        mHandleId = -1;
    }

    protected void setContext(Context context) {
        mContext = context;
    }

    @Override
    public long getHandleId() {
        return mHandleId;
    }

    @Override
    public int getFlags() {
        return getPropInt(PROP_FLAGS);
    }

    @Override
    public int getStatus() {
        return getPropInt(PROP_STATUS);
    }

    @Override
    public int getStreamType() {
        return getPropInt(PROP_STREAM_TYPE);
    }

    @Override
    public long getChannelId() {
        // The channel id is the native handle itself, the same value getHandleId returns.
        return mHandleId;
    }

    @Override
    public String getMySessionName() {
        return getPropString(PROP_MY_SESSION_NAME);
    }

    @Override
    public String getPeerSessionName() {
        return getPropString(PROP_PEER_SESSION_NAME);
    }

    @Override
    public String getPeerDeviceId() {
        return getPropString(PROP_PEER_DEVICE_ID);
    }

    @Override
    public String getGroupId() {
        return getPropString(PROP_GROUP_ID);
    }

    @Override
    public int getBusVersion() {
        return getPropInt(PROP_BUS_VERSION);
    }

    @Override
    public int getRouteType() {
        return getPropInt(PROP_ROUTE_TYPE);
    }

    @Override
    public int getP2pBand() {
        return getPropInt(PROP_P2P_BAND);
    }

    @Override
    public int getRouteTypeBand() {
        return getPropInt(PROP_ROUTE_TYPE_BAND);
    }

    @Override
    public int getPeerUid() {
        return getPropInt(PROP_PEER_UID);
    }

    @Override
    public int getPeerPid() {
        return getPropInt(PROP_PEER_PID);
    }

    @Override
    public String getPeerCert() {
        return getPropString(PROP_PEER_CERT);
    }

    @Override
    public String getPeerIp() {
        return getPropString(PROP_PEER_IP);
    }

    @Override
    public String getMyIp() {
        return getPropString(PROP_MY_IP);
    }

    @Override
    public boolean isServerSide() {
        // Any non-zero property value gives true, including the -1 that getPropInt returns when
        // the native method is missing.
        return getPropInt(PROP_SERVER_SIDE) != 0;
    }

    @Override
    public boolean isAlive() {
        // Only a strictly positive value counts as alive, so the -1 fallback from getPropInt reads
        // as not alive.
        return getPropInt(PROP_IS_ALIVE) > 0;
    }

    @Override
    public boolean setStreamOpt(int type, int option, IStream.StreamAttr streamAttr) {
        // Negative type or option values and a null attribute are rejected before native code
        // runs. This call has no UnsatisfiedLinkError catch, so a missing symbol reaches the
        // caller.
        if (type < 0 || option < 0 || streamAttr == null) {
            Log.e(TAG, "invalid parameters in setStreamOpt id=" + type + ", key=" + option);
            return false;
        }

        return setStreamOptNative(mHandleId, type, option, streamAttr);
    }

    @Override
    public IStream.StreamAttr getStreamOpt(int type, int option) {
        if (type < 0 || option < 0) {
            Log.e(TAG, "invalid parameters in getStreamOpt");
            return null;
        }

        IStream.StreamAttr streamAttr = getStreamOptNative(mHandleId, type, option);
        // A null result from native code counts as failure. Otherwise the attribute's fields and
        // its type/value list are logged, and the same object is returned unchanged.
        if (streamAttr == null) {
            Log.e(TAG, "fail to get stream option from native");
            return null;
        }

        int nType = streamAttr.getType();
        int ivalue = streamAttr.getIntValue();
        Boolean boolValue = streamAttr.getBoolValue();
        String strValue = streamAttr.getStringValue();
        List<IStream.StreamTV> streamTvList = streamAttr.getStreamTvList();
        Log.i(TAG, "getStreamOpt type=" + nType + ", int=" + ivalue + ", boolean=" + boolValue + ", str="
            + strValue + ", streamTvSize=" + streamTvList.size());

        if (streamTvList.size() != 0) {
            // Null entries are logged and skipped here, but they stay in the returned list.
            for (int i = 0; i < streamTvList.size(); i++) {
                IStream.StreamTV streamTV = streamTvList.get(i);
                if (streamTV == null) {
                    Log.e(TAG, "invalid tv");
                } else {
                    Log.i(TAG, "list tv type=" + streamTV.getType() + ", value=" + streamTV.getValue());
                }
            }
        }
        return streamAttr;
    }

    @Override
    public boolean setFileReceiveListener(IFileReceiveListener fileReceiveListener, String fileRootPath) {
        boolean isSucess = false;
        // Only the listener is checked; fileRootPath is passed to native code as given.
        if (fileReceiveListener == null) {
            Log.e(TAG, "setFileReceiveListener: invalid param");
            return isSucess;
        }

        try {
            isSucess = setFileRecvListenerNative(mHandleId, fileReceiveListener, fileRootPath);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "setFileReceiveListener:" + e.getMessage());
        }
        return isSucess;
    }

    @Override
    public boolean setFileSendListener(IFileSendListener sendListener) {
        boolean isSucess = false;
        if (sendListener == null) {
            Log.e(TAG, "setFileSendListener: invalid param");
            return isSucess;
        }

        try {
            isSucess = setFileSendListenerNative(mHandleId, sendListener);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "setFileSendListener:" + e.getMessage());
        }
        return isSucess;
    }

    @Override
    public int sendBytes(byte[] data) {
        int ret = -1;
        /*
         * data shouldn't be null, and data length should be larger than 0 and smaller than or equal
         * 4 MiB.
         */
        if (data == null || data.length == 0 || data.length > 4194304) {
            Log.e(TAG, "sendBytes: invalid param");
            return ret;
        }

        try {
            ret = sendBytesNative(mHandleId, data);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "sendBytes:" + e.getMessage());
        }
        return ret;
    }

    @Override
    public int sendMessage(byte[] data, boolean autoEncrypt) {
        int ret = -1;
        /*
         * data shouldn't be null, and data length should be larger than 0 and smaller than or equal
         * 4096 bytes.
         */
        if (data == null || data.length == 0 || data.length > 4096) {
            Log.e(TAG, "sendMessage: invalid param");
            return ret;
        }

        try {
            ret = sendMessageNative(mHandleId, data, autoEncrypt);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "sendMessage:" + e.getMessage());
        }
        return ret;
    }

    @Override
    public int sendMessage(byte[] data) {
        // autoEncrypt defaults to true.
        return sendMessage(data, true);
    }

    @Override
    public int sendStream(byte[] data, byte[] ext) {
        int ret = -1;
        /* data shouldn't be null, and data length should be larger than 0. */
        if (data == null || data.length == 0) {
            Log.e(TAG, "sendStream: invalid param");
            return ret;
        }

        try {
            ret = sendStreamNative(mHandleId, data, ext);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "sendStream:" + e.getMessage());
        }
        return ret;
    }

    @Override
    public int sendStream(byte[] data, byte[] ext, IStream.StreamFrameInfo frameInfo) {
        int ret = -1;
        /* data shouldn't be null, and data length should be larger than 0. */
        if (data == null || data.length == 0 || frameInfo == null) {
            Log.e(TAG, "sendStream: invalid param");
            return ret;
        }

        try {
            ret = sendStreamNative(mHandleId, data, ext, frameInfo);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "sendStream:" + e.getMessage());
        }
        return ret;
    }

    @Override
    public int sendFile(List<String> sourceFiles, List<String> destFiles) {
        int ret = -1;
        // No argument checks: both lists go straight to native code as given.
        try {
            ret = sendFileNative(mHandleId, sourceFiles, destFiles);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "sendFile:" + e.getMessage());
        }
        return ret;
    }

    @Override
    public String toString() {
        // Native code supplies the text through PROP_TO_STRING; the result is an empty string when
        // the native method is missing.
        return getPropString(PROP_TO_STRING);
    }

    @Override
    public IDataCache getDataCache() {
        synchronized (mCacheLock) {
            return mDataCache;
        }
    }

    @Override
    public void setDataCache(IDataCache cache) {
        synchronized (mCacheLock) {
            mDataCache = cache;
        }
    }

    @Override
    public int send(byte[] data, int offset, int length) {
        int ret = -1;
        /*
         * data shouldn't be null, offset shouldn't be negative, length should be larger than 0,
         * and offset + length should fit in data.
         */
        if (data == null || offset < 0 || length <= 0 || offset + length <= 0 || (offset + length) > data.length) {
            Log.e(TAG, "send: invalid param");
            return ret;
        }

        try {
            // Native code reads straight from the caller's array at the given offset, unlike recv,
            // which goes through a scratch array.
            ret = sendNative(mHandleId, data, offset, length);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "send:" + e.getMessage());
        }
        return ret;
    }

    @Override
    public int recv(byte[] data, int offset, int length) {
        int ret = -1;
        /*
         * data shouldn't be null, offset shouldn't be negative, length should be larger than 0,
         * and offset + length should fit in data.
         */
        if (data == null || offset < 0 || length <= 0 || offset + length <= 0 || (offset + length) > data.length) {
            Log.e(TAG, "recv: invalid param");
            return ret;
        }

        // Native code writes into this scratch array starting at index 0, so it never receives the
        // caller's array or offset.
        ByteBuffer buf = ByteBuffer.allocateDirect(length);
        if (buf == null) {
            Log.e(TAG, "recv: allocateDirect failed, count=" + length);
            return -1;
        }
        byte[] inData = buf.array();

        try {
            ret = recvNative(mHandleId, inData, 0, length);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "recv:" + e.getMessage());
        }

        // Zero or a negative error code is returned as is, and data is left untouched.
        if (ret <= 0) {
            return ret;
        }

        // A count above the requested length is treated as an error, so the copy below cannot
        // write past offset + length. For example, length 100 and ret 120 return -1.
        if (ret > length) {
            Log.e(TAG, "recv: count=" + length + " but ret=" + ret);
            return -1;
        }

        // Only the bytes actually received are copied: with offset 10 and ret 50, data[10..59] is
        // filled.
        System.arraycopy(inData, 0, data, offset, ret);
        return ret;
    }

    @Override
    public int getEncryptOverhead() {
        // The fallback here is 0 rather than -1 when the native method is missing.
        int ret = 0;
        try {
            ret = getEncryptOverheadNative(mHandleId);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "getEncryptOverhead:" + e.getMessage());
        }
        return ret;
    }

    @Override
    public int encrypt(byte[] in, int inOff, int inLen, byte[] out, int outOff) {
        int ret = -1;

        /*
         * in shouldn't be null, inOff shouldn't be negative, inLen should be larger than 0,
         * and inOff + inLen should fit in in.
         */
        if (in == null || inOff < 0 || inLen <= 0 || inOff + inLen <= 0 || (inOff + inLen) > in.length) {
            Log.e(TAG, "encrypt: invalid in buf");
            return ret;
        }

        // out needs at least one byte after outOff. The room left in out, not inLen, sizes the
        // scratch buffer.
        if (out == null || outOff < 0 || outOff >= out.length) {
            Log.e(TAG, "encrypt: invalid out buf");
            return ret;
        }

        // For example, out.length 64 and outOff 16 give a 48-byte scratch buffer, and any native
        // result over 48 returns -1.
        int outLen = out.length - outOff;
        ByteBuffer buf = ByteBuffer.allocateDirect(outLen);
        if (buf == null) {
            Log.e(TAG, "encrypt: allocateDirect failed, count=" + outLen);
            return -1;
        }
        byte[] outData = buf.array();

        try {
            // Native code writes into the scratch array at index 0; the caller's out array changes
            // only after the count checks pass.
            ret = encryptNative(mHandleId, in, inOff, inLen, outData, 0);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "encrypt:" + e.getMessage());
        }

        if (ret <= 0) {
            return ret;
        }

        if (ret > outLen) {
            Log.e(TAG, "encrypt: count=" + outLen + " but ret=" + ret);
            return -1;
        }

        System.arraycopy(outData, 0, out, outOff, ret);
        return ret;
    }

    /**
     * Mirrors encrypt step for step using decryptNative, with the same input checks,
     * scratch-buffer sizing from out.length - outOff, and count checks before copying.
     */
    @Override
    public int decrypt(byte[] in, int inOff, int inLen, byte[] out, int outOff) {
        int ret = -1;

        /*
         * in shouldn't be null, inOff shouldn't be negative, inLen should be larger than 0,
         * and inOff + inLen should fit in in.
         */
        if (in == null || inOff < 0 || inLen <= 0 || inOff + inLen <= 0 || (inOff + inLen) > in.length) {
            Log.e(TAG, "decrypt: invalid in buf");
            return ret;
        }

        if (out == null || outOff < 0 || outOff >= out.length) {
            Log.e(TAG, "decrypt: invalid out buf");
            return ret;
        }

        int outLen = out.length - outOff;
        ByteBuffer buf = ByteBuffer.allocateDirect(outLen);
        if (buf == null) {
            Log.e(TAG, "decrypt: allocateDirect failed, count=" + outLen);
            return -1;
        }
        byte[] outData = buf.array();

        try {
            ret = decryptNative(mHandleId, in, inOff, inLen, outData, 0);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "decrypt:" + e.getMessage());
        }

        if (ret <= 0) {
            return ret;
        }

        if (ret > outLen) {
            Log.e(TAG, "decrypt: count=" + outLen + " but ret=" + ret);
            return -1;
        }

        System.arraycopy(outData, 0, out, outOff, ret);
        return ret;
    }

    @Override
    public int setWifiLowLatencyMode(boolean enable) {
        // Only route types 1 and 2 are accepted. Any other value, including the -1 fallback from
        // getPropInt, returns -1 without contacting the peer or changing Wi-Fi.
        int routeType = getRouteType();
        if (routeType != 2 && routeType != 1) {
            Log.e(TAG, "setWifiLowLatencyMode: route type is " + routeType);
            return -1;
        }

        if (enable) {
            // The peer is told first, and if that send fails, the local Wi-Fi mode is left
            // unchanged.
            int notifyRet = setRemoteWifiLowLatencyMode(true);
            if (notifyRet != 0) {
                return -1;
            }
            int enableRet = WifiManagerEx.setWifiLowLatencyMode(mContext, true);
            // When the local switch fails, a disable command is sent to undo the peer's earlier
            // enable. The result of that undo send is ignored, and the local error code is
            // returned.
            if (enableRet != 0) {
                setRemoteWifiLowLatencyMode(false);
            }
            Log.i(TAG, "setWifiLowLatencyMode: enable wifi low latency, ret = " + enableRet);
            return enableRet;
        }
        // Disabling sends the peer command and switches local Wi-Fi whatever the send result; only
        // the local result is returned.
        setRemoteWifiLowLatencyMode(false);
        int disableRet = WifiManagerEx.setWifiLowLatencyMode(mContext, false);
        Log.i(TAG, "setWifiLowLatencyMode: disable wifi low latency, ret=" + disableRet);
        return disableRet;
    }

    private int setRemoteWifiLowLatencyMode(boolean enable) {
        // The selected command is converted to bytes by Util.int2Byte and sent as a control
        // message with autoEncrypt set to true.
        byte[] msg = Util.int2Byte(enable ? ENABLE_LOW_LATENCY : DISABLE_LOW_LATENCY);
        int ret = -1;
        try {
            ret = sendCtrlMsgNative(mHandleId, msg, true);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "setRemoteWifiLowLatencyMode:" + e.getMessage());
        }

        // A non-zero native result, or -1 when the native method is missing, is logged and
        // returned; 0 means the message was sent.
        if (ret != 0) {
            Log.e(TAG, "setRemoteWifiLowLatencyMode: enabled=" + enable + " ret=" + ret);
            return ret;
        }
        return 0;
    }

    /**
     * Applies a 4-byte low latency control command received from the peer.
     *
     * @param msg msg
     * @return the result of switching wifi low latency mode, or -1 for an invalid or unknown command
     */
    protected int processCtrlMsg(byte[] msg) {
        // Exactly 4 bytes are required before Util.byte2Int decodes the command; null or any other
        // length returns -1.
        if (msg == null || msg.length != 4) {
            Log.e(TAG, "processCtrlMsg: invalid param");
            return -1;
        }

        int cmd = Util.byte2Int(msg);
        // Unlike setWifiLowLatencyMode, no route type is checked and nothing is sent back to the
        // peer; only the local Wi-Fi mode is switched.
        if (cmd == ENABLE_LOW_LATENCY) {
            int enableRet = WifiManagerEx.setWifiLowLatencyMode(mContext, true);
            Log.i(TAG, "processCtrlMsg: enable wifi low latency, ret=" + enableRet);
            return enableRet;
        } else if (cmd == DISABLE_LOW_LATENCY) {
            int disableRet = WifiManagerEx.setWifiLowLatencyMode(mContext, false);
            Log.i(TAG, "processCtrlMsg: disable wifi low latency, ret = " + disableRet);
            return disableRet;
        } else {
            Log.e(TAG, "processCtrlMsg: unknown cmd=" + cmd);
            return -1;
        }
    }

    private int getPropInt(int prop) {
        // -1 is the fallback when the native method is missing, so callers cannot tell it apart
        // from a -1 returned by native code.
        int ret = -1;
        try {
            ret = getPropIntNative(mHandleId, prop);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "getPropInt:" + e.getMessage());
        }
        return ret;
    }

    private String getPropString(int prop) {
        // An empty string is the fallback when the native method is missing.
        String ret = "";
        try {
            ret = getPropStringNative(mHandleId, prop);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "getPropString:" + e.getMessage());
        }
        return ret;
    }

    /**
     * JNI entry points provided by the library loaded in the static block; each takes the session
     * handle as its first argument.
     */
    private native int sendCtrlMsgNative(long handle, byte[] msg, boolean autoEncrypt);

    private native boolean setStreamOptNative(long handle, int type, int option, IStream.StreamAttr streamAttr);

    private native IStream.StreamAttr getStreamOptNative(long handle, int type, int option);

    private native boolean setFileRecvListenerNative(long handle, IFileReceiveListener listener, String filePath);

    private native boolean setFileSendListenerNative(long handle, IFileSendListener listener);

    private native int sendBytesNative(long handle, byte[] data);

    private native int sendMessageNative(long handle, byte[] data, boolean autoEncrypt);

    private native int sendStreamNative(long handle, byte[] data, byte[] ext);

    private native int sendStreamNative(long handle, byte[] data, byte[] ext, IStream.StreamFrameInfo frameInfo);

    private native int sendFileNative(long handle, List<String> sFileList, List<String> dFileList);

    private native int getPropIntNative(long handle, int prop);

    private native int setPropIntNative(long handle, int prop, int value);

    private native String getPropStringNative(long handle, int prop);

    private native int setPropStringNative(long handle, int prop, String value);

    private native int sendNative(long handle, byte[] data, int offset, int len);

    private native int recvNative(long handle, byte[] data, int offset, int len);

    private native int getEncryptOverheadNative(long handle);

    private native int encryptNative(long handle, byte[] in, int inOff, int inLen, byte[] out, int outOff);

    private native int decryptNative(long handle, byte[] in, int inOff, int inLen, byte[] out, int outOff);

}
