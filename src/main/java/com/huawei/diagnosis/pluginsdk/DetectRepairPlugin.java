package com.huawei.diagnosis.pluginsdk;

import com.huawei.pluginmanager.IPlugin;

/**
 * This class is the base class for feature detection and repair.
 * All feature detection and repair classes need to be inherited from the class.
 */
public abstract class DetectRepairPlugin extends DetectRepairModule implements IPlugin {
}
