package com.huawei.diagnosis.api;

public final class R {
    private R() {
    }
}
