package com.huawei.diagnosis.pluginsdk;

import com.huawei.pluginmanager.IPlugin;

/**
 * The LogCollectPlugin class allows developers to use their own log plugin to allow for log
 * collection capabilities. You will create LogCollectPlugin (or its subclasses) and LogCollectTask
 * (or its subclasses).
 */
public abstract class LogCollectPlugin extends DetectRepairModule implements IPlugin {
}
