package com.huawei.pluginmanager;

/**
 * Stand-in for the host's plug-in framework (not available outside the device): the marker type
 * of an object that a plug-in entry hands back from loadPlugin.
 */
public interface IPlugin {
}
