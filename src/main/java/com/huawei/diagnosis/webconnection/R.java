package com.huawei.diagnosis.webconnection;

/**
 * Define resources that need to be used
 *
 */
public final class R {
    private R() {}
}
