/*
 * Drives one native file-transfer server through JNI, identified by the integer id the native side
 * returns when it creates the server. The constructor starts a dedicated handler thread and loads
 * the JNI library. start creates the native server on the caller's thread, records its port, and
 * posts a start message so the state callback is registered on the handler thread. stop posts a
 * stop message; handling it stops the native server and then quits that thread. The flags
 * mIsStarted, mIsRunning and mIsStopped track this lifecycle, and native events come back through
 * an adapter that forwards them to the caller's HmtpServerStatesListener.
 */
package com.huawei.hwddmp.dfilesdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * C++ Dfile Server JNI
 * Restrictions: serverIP and sessionKey cannot be changed and must be set in constructor method
 */
public class HmtpServer {
    private static final String TAG = "DFileServer";

    private static final int MSG_START_HMTP_SERVER = 2;
    private static final int MSG_STOP_HMTP_SERVER = 3;

    private static final int BYTE_BIT_LEN = 8;
    private static final int INT_BYTE_NUM = 4;
    private static final int BYTE_MASK = 0xff;

    private static final int STREAM_NUMBER = 2;

    /**
     * Native server id; it stays -1 until hmtpServerNative returns a non-negative id, and the
     * handler drops every message while it is negative.
     */
    private int mDfileId = -1;

    /**
     * Frozen once mIsStopped is set, because setRunning ignores writes after that point.
     */
    private boolean mIsRunning = false;

    private boolean mIsStarted = false;

    private boolean mIsStopped = false;

    private String mRootDir;

    private AtomicBoolean mIsStoppedNative = new AtomicBoolean(false);

    private HmtpStateCallback mHmtpStateCallback = null;

    private HmtpServerStatesListener mHmtpServerStateListener = null;

    /**
     * Together with mSessionKey, fixed at construction and passed to native code each time start
     * creates the server.
     */
    private String mServerIp = null;

    /**
     * Port reported by native code after creation; -1 before start and again after a stop that
     * reached native code.
     */
    private int mServerPort = -1;

    private byte[] mSessionKey = null;

    private final HandlerThread mHandlerThread;
    private final HmtpServerHandler mHandler;

    public HmtpServer(String serverIP, byte[] sessionKey) {
        HmtpSdkLog.d(TAG, "DfileServer entered.");
        mServerIp = serverIP;
        mSessionKey = sessionKey;
        // Messages sent to mHandler run on this thread, so callback registration and shutdown
        // happen off the caller's thread.
        mHandlerThread = new HandlerThread("DFileServerHandler");
        mHandlerThread.start();
        final Looper looper = mHandlerThread.getLooper();
        HmtpServerHandler handler = null;
        // getLooper returns null if the thread is not alive; mHandler then stays null and stop
        // only logs.
        if (looper != null) {
            handler = new HmtpServerHandler(looper);
            // JNI is loaded only when a handler could be created; a load failure is only logged
            // here.
            final boolean result = HmtpNativeInterface.loadJni();
            if (!result) {
                HmtpSdkLog.e(TAG, "load jni faild.");
            }
        }
        mHandler = handler;
    }

    /**
     * Overload that also sets the Wi-Fi band before creation and a root directory after it; a
     * second call while started only logs.
     */
    public void start(String rootDir, HmtpServerStatesListener statesListener, int wifiBand) {
        HmtpSdkLog.d(TAG, "startServer");
        if (mIsStarted) {
            HmtpSdkLog.e(TAG, "server start again while server has already started");
        } else {
            // A null root dir aborts before any native call and leaves the server marked not
            // started.
            if (rootDir == null) {
                HmtpSdkLog.e(TAG, "start() rootDir == null");
                setStart(false);
                return;
            }
            // The band is applied before the server exists; a non-zero result is logged but
            // creation still goes ahead.
            int error = hmtpServerSetWifiBand(wifiBand);
            if(error != 0) {
                HmtpSdkLog.e(TAG, "set wifi band fail");
            }
            // A negative id means creation failed; the method returns without registering the
            // listener or marking the server started.
            mDfileId = hmtpServerNative(mServerIp, mSessionKey);
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "start() create server failed, mDfileId is " + mDfileId);
                return;
            }
            // The root dir can only be set after mDfileId holds the new id, since setRootDir
            // passes that id to native code.
            mRootDir = rootDir;
            setRootDir(mRootDir);
            HmtpSdkLog.d(TAG, "startServer rootDir is " + mRootDir);
            // The native callback is registered asynchronously on the handler thread, so
            // registration may complete after this method returns.
            setHmtpStateCallback(statesListener);
            int port = getServerPortNative(mDfileId);
            setServerPort(port);
            // Started and running are set only after the port has been read.
            setStart(true);
            setRunning(true);
        }
    }

    native int hmtpServerSetWifiBand(int wifiBand);

    /**
     * Same sequence as the other start overload, without the Wi-Fi band and root directory steps.
     */
    public void start(HmtpServerStatesListener statesListener) {
        HmtpSdkLog.d(TAG, "startServer");
        if (mIsStarted) {
            HmtpSdkLog.e(TAG, "server start again while server has already started");
        } else {
            mDfileId = hmtpServerNative(mServerIp, mSessionKey);
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "start() create server failed, mDfileId is " + mDfileId);
                return;
            }
            setHmtpStateCallback(statesListener);
            int port = getServerPortNative(mDfileId);
            setServerPort(port);
            setStart(true);
            setRunning(true);
        }
    }

    /**
     * Only posts the request; the native stop and the thread exit happen later on the handler
     * thread, so isRunning can still be true right after this returns.
     */
    public void stop() {
        if (mHandler == null) {
            HmtpSdkLog.e(TAG, "server stop mHandler null");
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_STOP_HMTP_SERVER;
        mHandler.sendMessage(msg);
    }

    public void setServerPort(int port) {
        mServerPort = port;
    }

    public int getServerPort() {
        return mServerPort;
    }

    public void setRateLimit(int flowRate) {

    }

    /**
     * Returns true when native code reports 0; it uses the current mDfileId, so it needs an
     * earlier successful start.
     */
    public boolean setRootDir(String rootDir) {
        int ret = hmtpServerSetRootPathNative(mDfileId, rootDir);
        return ret == 0;
    }

    /**
     * Typed variant that hands the paths, the types and typeSize to native code; it returns true
     * only on a 0 result.
     */
    public boolean setRootDirWithType(List<String> paths, int[] types, int typeSize) {
        int ret = hmtpServerSetRootPathWithTypeNative(mDfileId, paths, types, typeSize);
        return ret == 0;
    }


    public int getDFileId() {
        return mDfileId;
    }


    public boolean isRunning() {
        return mIsRunning;
    }

    private static int byte2Int(byte[] data) {
        int v = 0;
        for (int i = 0; i < INT_BYTE_NUM; i++) {
            v = v << BYTE_BIT_LEN | (data[i] & BYTE_MASK);
        }
        return v;
    }

    /**
     * Both fields are written before the message is posted, so the handler thread sees the new
     * adapter when it registers it.
     */
    private void setHmtpStateCallback(final HmtpServerStatesListener listener) {
        mHmtpServerStateListener = listener;
        mHmtpStateCallback = createHmtpStateCallbackServer(listener);
        Message msg = Message.obtain();
        msg.what = MSG_START_HMTP_SERVER;
        mHandler.sendMessage(msg);
    }

    /**
     * Adapter from native callbacks to listener methods, mostly one-to-one under new names, such
     * as onRecvFile to onReceiveFile. The upload start and finish callbacks are not forwarded,
     * while per-file progress goes to onFileTransProgress.
     */
    private HmtpStateCallback createHmtpStateCallbackServer(final HmtpServerStatesListener listener) {
        return new HmtpStateCallback() {
            @Override
            public void onProgress(long transferredBytes) {
                listener.onProgress(transferredBytes);
            }

            @Override
            public void onError(int errorCode, int duration) {
                HmtpSdkLog.d(TAG, "onError.");
                listener.onError(errorCode, duration);
            }

            @Override
            public void onRecvTarPath(String tarFilePath) {
                listener.onReceiveTarPath(tarFilePath);
            }

            @Override
            public void onRecvFile(String absolutePath) {
                HmtpSdkLog.d(TAG, "onReceiveFile.");
                listener.onReceiveFile(absolutePath);
            }

            @Override
            public void onStarted(int port, String platAuthCode) {
                listener.onStarted(port, platAuthCode);
            }

            @Override
            public void onStopped(int durationMs, String failedFiles) {
                HmtpSdkLog.e(TAG, "ready to close server socket");
                listener.onStopped(durationMs, failedFiles);
            }

            @Override
            public void onUploadOneFileStart(String localPath, String remotePath) {

            }

            @Override
            public void onUploadOneFileFinished(int errCode, String errMessage, String localPath) {

            }

            @Override
            public void onUploadOneFileProgress(String localPath, long fileSize, long transferredSize){
                listener.onFileTransProgress(localPath, fileSize, transferredSize);
            }

            // The listener's return value is passed straight back to the native caller.
            @Override
            public String onRenameFile(String path) {
                return listener.onRenameFile(path);
            }

            @Override
            public void onFileListReceived(String[] fileNameList) {
                listener.onFileListReceived(fileNameList);
            }

            @Override
            public void onFileReceiveFinished(String[] failedFileList) {
                listener.onFileReceiveFinished(failedFileList);
            }
        };
    }

    /**
     * Runs on the handler thread. The native stop runs only if the server was started; the handler
     * thread is quit on every path that reaches the end of this method.
     */
    private void stopDfileServer(int mDfileId) {
        if (mIsStarted) {
            // setRunning(false) must come before setStop(true), because setRunning ignores updates
            // once stopped.
            setRunning(false);
            setStart(false);
            setStop(true);
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "setStateCallback failed, mDfileId is " + mDfileId);
                return;
            }
            hmtpServerStopNative(mDfileId);
            // Reset to -1 so getServerPort reflects the stopped server.
            setServerPort(-1);
            HmtpSdkLog.i(TAG, "stop dftp server successfully");
        }
        releaseResource();
    }

    /**
     * quit stops the looper, and messages posted afterwards are not delivered, so this instance
     * handles no further start or stop messages.
     */
    private void releaseResource() {
        if (mHandlerThread == null) {
            return;
        }
        if (mHandlerThread.quit() == false) {
            HmtpSdkLog.e(TAG, "stop handler failed");
        }
    }

    private void setRunning(boolean running) {
        if (!mIsStopped) {
            HmtpSdkLog.d(TAG, "setRunning running = " + running);
            mIsRunning = running;
        }
    }

    private void setStart(boolean isStart) {
        mIsStarted = isStart;
    }

    private void setStop(boolean isStopped) {
        mIsStopped = isStopped;
    }

    /**
     * Registers the adapter with native code under the given id; it is called only from the
     * handler thread, for MSG_START_HMTP_SERVER.
     */
    private void setStateCallback(int mDfileId, final HmtpStateCallback hmtpStateCallback) {
        HmtpSdkLog.i(TAG, "setStateCallback");
        if (mDfileId < 0) {
            HmtpSdkLog.e(TAG, "setStateCallback failed, mDfileId is " + mDfileId);
            return;
        }
        hmtpSetStateCallbackNative(mDfileId, hmtpStateCallback);
    }

    private class HmtpServerHandler extends Handler {
        private HmtpServerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Both message types are dropped while no native server exists, including a stop,
            // which then leaves the handler thread running.
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "can not handle message, mDfileId is " + mDfileId);
                return;
            }
            switch (msg.what) {
                case MSG_START_HMTP_SERVER:
                    setStateCallback(mDfileId, mHmtpStateCallback);
                    break;

                case MSG_STOP_HMTP_SERVER:
                    stopDfileServer(mDfileId);
                    break;

                default:
                    break;
            }
        }

        public void sendMessage(int what, Object msg) {
            Message m = Message.obtain();
            m.what = what;
            m.obj = msg;
            sendMessageDelayed(m, 0);
        }
    }

    native int hmtpServerSetRootPathWithTypeNative(int id, List<String> rootDir, int[] typeList, int size);
    native int hmtpServerNative(String ip, byte[] sessionKey);

    native int getServerPortNative(int dFileId);

    native int hmtpServerStopNative(int dFileId);

    native int hmtpSetStateCallbackNative(int dFileId, HmtpStateCallback hmtpStateCallback);

    native int hmtpServerSetRootPathNative(int dFileId, String rootDir);
}
