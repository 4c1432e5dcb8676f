/*
 * Contract between the detection UI and its presenter: attaching the UI, starting detections,
 * loading config and items, and pushing per-task results back.
 */
package com.huawei.plugin.diagnosisui.ui.presenter;

import com.huawei.diagnosis.commonutil.ResultRecord;
import com.huawei.plugin.diagnosisui.records.DetectionLoaderListener;
import com.huawei.plugin.diagnosisui.ui.DetectionUi;

import java.util.List;

public interface DetectPresenterInterface extends DetectionLoaderListener {
    void attachDetectUi(DetectionUi ui);

    void onDetectUiDestroyed(DetectionUi ui);

    void startDetection(String testId);

    void startDetections(List<String> fixitems);

    void uiOnDetectFinish();

    void loadConfig();

    void uploadDetectResult();

    void loadDetectItem(String key);

    /**
     * AbstractPresenter calls this on the main thread, in queue order.
     */
    void uiUpdateDetectionResult(String taskId, ResultRecord resultRecord);
}
