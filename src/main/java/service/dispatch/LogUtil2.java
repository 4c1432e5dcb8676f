package service.dispatch;

import com.huawei.ailife.service.kit.callback.LogInterface;

/**
 * 日志工具类
 */
public class LogUtil2 {
    /**
     * Null until setLogger is called. Every log method checks it and drops the message while it is
     * null, so anything logged before setup is silently lost.
     */
    public static LogInterface logger;

    /**
     * 输出info日志 needDeath默认false
     * @param logInfo 日志标签
     * @param args 打印参数
     */
    public static void info(String logInfo, Object... args) {
        // The short overloads always pass needDeath false. JsonUtil2 and PackageUtil call the
        // boolean overloads with true.
        info(false, logInfo, args);
    }

    /**
     * 输出info日志
     * @param needDeath death
     * @param logInfo 日志标签
     * @param args 打印参数
     */
    public static void info(boolean needDeath, String logInfo, Object... args) {
        if (logger != null) {
            logger.info(needDeath, logInfo, args);
        }
    }

    /**
     * 设置日志的管理类
     * @param logger 日志管理类
     */
    public static void setLogger(LogInterface logger) {
        // Replaces the shared logger for all callers, and passing null turns logging off.
        LogUtil2.logger = logger;
    }

    /**
     * 输出debug日志
     * @param logInfo 日志标签
     * @param args 打印参数
     */
    public static void debug(String logInfo, Object... args) {
        debug(false, logInfo, args);
    }

    /**
     * 输出debug日志
     * @param needDeath death
     * @param logInfo 日志标签
     * @param args 打印参数
     */
    public static void debug(boolean needDeath, String logInfo, Object... args) {
        if (logger != null) {
            logger.debug(needDeath, logInfo, args);
        }
    }

    /**
     * 输出warn日志
     * @param logInfo 日志标签
     * @param args 打印参数
     */
    public static void warn(String logInfo, Object... args) {
        warn(false, logInfo, args);
    }

    /**
     * 输出warn日志
     * @param needDeath death
     * @param logInfo 日志标签
     * @param args 打印参数
     */
    public static void warn(boolean needDeath, String logInfo, Object... args) {
        if (logger != null) {
            logger.warn(needDeath, logInfo, args);
        }
    }

    /**
     * 输出error日志
     * @param logInfo 日志标签
     * @param args 打印参数
     */
    public static void error(String logInfo, Object... args) {
        error(false, logInfo, args);
    }

    /**
     * 输出error日志
     * @param needDeath death
     * @param logInfo 日志标签
     * @param args 打印参数
     */
    public static void error(boolean needDeath, String logInfo, Object... args) {
        if (logger != null) {
            logger.error(needDeath, logInfo, args);
        }
    }
}
