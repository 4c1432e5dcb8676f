/*
 * Callback that delivers one detection's result and its JSON text.
 */
package com.huawei.diagnosis.pluginsdk;

public interface OnFragmentDetectCallback {
    void onDetectFragmentResult(String tastId, DetectionResult result, String jsonStr);
}
