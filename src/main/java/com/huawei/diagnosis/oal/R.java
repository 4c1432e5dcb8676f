package com.huawei.diagnosis.oal;

public final class R {

    private R() {
    }
}
