/*
 * Reassembles results delivered in pieces before handing them to the subclass's three-argument
 * onResult. Headers starting with "continue:" append data to a per-instance buffer, and the first
 * one arms a timeout. A "finish:" header appends the last piece, cancels the timeout and clears
 * the buffer. A leading "gzip:" additionally makes the final data decompressed. If the timeout
 * fires first, the subclass receives -2, "request timeout" and empty data.
 */
package com.huawei.ailife.service.kit.callback;

import aidl.commcallback.CommCallback;

import service.dispatch.LogUtil2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.ailife.service.kit.util.ZipUtil;

public abstract class LargeCallback extends CommCallback.Stub {
    private static final String TAG = "LargeCallback";

    /**
     * Measured in milliseconds (10 s) from the first continue fragment; later fragments do not
     * extend it.
     */
    private static final long BUFFER_TIMEOUT = 10000;

    private static final String FRAGMENTATION_PREFIX_GZIP = "gzip:";

    private static final String FRAGMENTATION_PREFIX_CONTINUE = "continue:";

    private static final String FRAGMENTATION_PREFIX_FINISH = "finish:";

    private static final int BUFFER_TIMEOUT_MESSAGE = 10001;

    /**
     * One handler on the main looper is shared by every instance. Each message carries its
     * instance as obj, so removeMessages(what, this) cancels only that instance's timer.
     */
    private static Handler sHandler = new MyHandler(Looper.getMainLooper());

    private StringBuffer mBuffer = null;

    @Override
    public void onResult(String action, int resultCode, String header, String data)
        throws RemoteException {
        // An empty or null header means an unfragmented result, which is passed through unchanged.
        if (TextUtils.isEmpty(header)) {
            onResult(resultCode, header, data);
        } else if (isStartWith(header, FRAGMENTATION_PREFIX_CONTINUE)) {
            LogUtil2.info(true, TAG, "processFragmentation: " + header);
            continueFragmentation(data);
        } else {
            // The gzip prefix is stripped before the finish check, so "gzip:finish:x" becomes
            // "finish:x", completes the buffer and is then decompressed.
            boolean isGzip = false;
            if (isStartWith(header, FRAGMENTATION_PREFIX_GZIP)) {
                LogUtil2.info(true, TAG, "processFragmentation: " + header);
                header = deleteHeader(header, FRAGMENTATION_PREFIX_GZIP);
                isGzip = true;
            }
            if (isStartWith(header, FRAGMENTATION_PREFIX_FINISH)) {
                LogUtil2.info(true, TAG, "processFragmentation: " + header);
                data = finishFragmentation(data);
            }
            if (isGzip) {
                String uncompressData = ZipUtil.uncompress(data);
                // If decompression yields empty text, the still-compressed data is forwarded as
                // is.
                if (!TextUtils.isEmpty(uncompressData)) {
                    LogUtil2.info(true, TAG, "processFragmentation, uncompress size:",
                        uncompressData.length());
                    data = uncompressData;
                }
            }
            // Every non-empty header other than continue reaches the subclass replaced by "request
            // success".
            onResult(resultCode, "request success", data);
        }
    }

    public abstract void onResult(int resultCode, String header, String data);

    private String deleteHeader(String original, String deletePrefix) {
        if (TextUtils.isEmpty(original)) {
            return "";
        }
        if (TextUtils.isEmpty(deletePrefix)) {
            return original;
        }
        // Assumes original begins with deletePrefix; the only caller checks this with isStartWith
        // first.
        return original.substring(deletePrefix.length());
    }

    private boolean isStartWith(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }

    private void continueFragmentation(String data) {
        // Only the first fragment of a sequence creates the buffer and schedules the timeout
        // message.
        if (mBuffer == null) {
            mBuffer = new StringBuffer();
            Message message = sHandler.obtainMessage(BUFFER_TIMEOUT_MESSAGE, this);
            sHandler.sendMessageDelayed(message, BUFFER_TIMEOUT);
        }
        mBuffer.append(data);
    }

    private String finishFragmentation(String data) {
        // A finish without earlier continue fragments returns its data unchanged.
        if (mBuffer != null) {
            mBuffer.append(data);
            data = mBuffer.toString();
            sHandler.removeMessages(BUFFER_TIMEOUT_MESSAGE, this);
            mBuffer = null;
        }
        return data;
    }

    private void onBufferTimeout() {
        onResult(-2, "request timeout", "");
    }

    public static class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                LogUtil2.warn(true, TAG, "message is null");
                return;
            }
            LogUtil2.info(true, TAG, "message = " + msg.what);
            switch (msg.what) {
                case BUFFER_TIMEOUT_MESSAGE:
                    // Messages whose obj is not a LargeCallback are ignored.
                    if (msg.obj instanceof LargeCallback) {
                        ((LargeCallback) msg.obj).onBufferTimeout();
                    }
                    break;

                default:
                    break;
            }
        }

    }
}
