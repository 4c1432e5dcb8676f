package com.huawei.diagnosis.oal.comm;

import android.util.Log;

/**
 * Utility for logging.
 *
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    private static final char ERROR_LEVEL = 'e';

    private static final char WARN_LEVEL = 'w';

    private static final char DEBUG_LEVEL = 'd';

    private static final char INFO_LEVEL = 'i';

    private static final char VERBOSE_LEVEL = 'v';

    private LogUtil() {
    }

    /**
     * log error information for given class and message.
     *
     * @param tag tag TAG for LOG
     * @param msg message information
     */
    public static void error(String tag, String msg) {
        log(tag, msg, ERROR_LEVEL);
    }

    /**
     * log warn information for given class and message.
     *
     * @param tag tag TAG for LOG
     * @param msg message information
     */
    public static void warn(String tag, String msg) {
        log(tag, msg, WARN_LEVEL);
    }

    /**
     * log debug information for given class and message.
     *
     * @param tag tag TAG for LOG
     * @param msg message information
     */
    public static void debug(String tag, String msg) {
        log(tag, msg, DEBUG_LEVEL);
    }

    /**
     * log info information for given class and message.
     *
     * @param tag tag TAG for LOG
     * @param msg message information
     */
    public static void info(String tag, String msg) {
        log(tag, msg, INFO_LEVEL);
    }

    /**
     * log verbose information for given class and message.
     *
     * @param tag tag TAG for LOG
     * @param msg message information
     */
    public static void verbose(String tag, String msg) {
        log(tag, msg, VERBOSE_LEVEL);
    }

    /**
     * Every public method routes here with a one-character level.
     */
    private static void log(String tag, String message, char level) {
        // A null message is dropped without any log output.
        if (message == null) {
            return;
        }
        switch (level) {
            case VERBOSE_LEVEL:
                Log.v(tag, message);
                break;
            case DEBUG_LEVEL:
                Log.d(tag, message);
                break;
            case INFO_LEVEL:
                Log.i(tag, message);
                break;
            case WARN_LEVEL:
                Log.w(tag, message);
                break;
            case ERROR_LEVEL:
                Log.e(tag, message);
                break;
            // An unrecognised level is logged as verbose.
            default:
                Log.v(tag, message);
                break;
        }
    }
}
