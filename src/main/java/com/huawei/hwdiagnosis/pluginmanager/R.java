package com.huawei.hwdiagnosis.pluginmanager;

/**
 * 访问资源包资源类
 *
 *
 */
public final class R {
    private R() {
    }
}
