package com.huawei.ailife.service.kit.callback;

/**
 * Logger that the kit writes through once AiLifeServiceHelper.setLogger installs one.
 */
public interface LogInterface {
    /**
     * 输出info日志
     *
     * @param needDeath death
     * @param tag 日志标签
     * @param args 打印参数
     */
    void info(boolean needDeath, String tag, Object... args);

    /**
     * 输出debug日志
     *
     * @param needDeath death
     * @param tag 日志标签
     * @param args 打印参数
     */
    void debug(boolean needDeath, String tag, Object... args);

    /**
     * 输出warn日志
     *
     * @param needDeath death
     * @param tag 日志标签
     * @param args 打印参数
     */
    void warn(boolean needDeath, String tag, Object... args);

    /**
     * 输出error日志
     *
     * @param needDeath death
     * @param tag 日志标签
     * @param args 打印参数
     */
    void error(boolean needDeath, String tag, Object... args);
}
