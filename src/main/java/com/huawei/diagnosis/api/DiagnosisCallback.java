package com.huawei.diagnosis.api;

/**
 * Told by DiagnosisEngine when the engine service is connected and calls can be made.
 */
public interface DiagnosisCallback {
    /**
     * The engine service is bound and ready.
     */
    void onReady();
}
