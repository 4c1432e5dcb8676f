/*
 * Callbacks for a detection screen: the final result list when detection finishes, loaded
 * detection items, per-id result updates, and an upload request.
 */
package com.huawei.plugin.diagnosisui.ui;

import com.huawei.diagnosis.commonutil.ResultRecord;
import com.huawei.plugin.diagnosisui.records.DetectionRecord;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;

import java.util.List;

/**
 * detection ui
 */
public interface DetectionUi {
    void onDetectionFinish(List<SelfDetectResult> detectResults);

    void onItemsLoadComplete(List<DetectionRecord> items);

    void updateDetectionResult(String detectionId, ResultRecord record);

    void onUploadDetectionResult();
}
