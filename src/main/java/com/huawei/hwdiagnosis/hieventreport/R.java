package com.huawei.hwdiagnosis.hieventreport;

/**
 * 访问资源包资源类
 *
 */
public final class R {
    private R() {
    }
}
