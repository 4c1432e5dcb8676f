package com.huawei.diagnosis.pluginsdk;

import java.util.List;

/**
 * callback for detection task
 * 
 */
public interface DetectionTaskCallback extends TaskCallback {
    /**
     * when a detection task date loaded. the callback will be called
     * 
     * @param taskId task id
     * @param taskName task name
     */
    void onDetectStart(String taskId, String taskName);

    /**
     * when a detection task finished.the callback will be called
     * 
     * @param taskId task id
     * @param detectionResult result detection
     */
    void onDetectComplete(String taskId, DetectionResult detectionResult);

    /**
     * when a single detection process updat
     * 
     * @param taskId task id
     * @param deviceResult device result
     */
    void onDeviceDetectProcess(String taskId, DeviceResult deviceResult);

    /**
     * when a device detects finished
     * 
     * @param taskId task id
     */
    void onDeviceDetectComplete(String taskId);

    /**
     * feature detect completed
     * 
     * @param taskId task id
     * @param deviceResultStr device result
     */
    default void onFeatureDetectComplete(String taskId, String deviceResultStr) {
    }

    /**
     * muti detect complete
     * 
     * @param taskId task id
     * @param detectionResults muti result
     */
    default void onMutiDetectComplete(String taskId, List<DetectionResult> detectionResults) {
        // Add empty body for extending
    }

    /**
     * feature detect process
     * 
     * @param taskId task id
     * @param deviceResult device result
     */
    default void onFeatureDetectProcess(String taskId, String deviceResult) {
        // Add empty body for extending
    }

    /**
     * feature detect process from task
     * 
     * @param taskId task id
     * @param deviceResult device result
     */
    default void onFeatureDetectProcess(String taskId, DeviceResult deviceResult) {
        // Add empty body for extending
    }
}
