/*
 * Stops a background HandlerThread and clears the work queued for it; either argument may be null.
 */
package com.huawei.diagnosis.commonutil;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Releases worker threads
 */
public class ResourceReleaseUtils {
    private ResourceReleaseUtils() {
    }

    /**
     * Drops the pending messages of a handler and ends its thread
     *
     * @param handlerThread thread
     * @param handler handler on that thread, may be null
     */
    public static void releaseHandlerThread(HandlerThread handlerThread, Handler handler) {
        if (handler != null) {
            // Clearing first drops even messages already due, which quitSafely would still deliver
            // before the looper ends.
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
    }
}
