package com.huawei.plugin.diagnosisui.wear.presenter;

import com.huawei.diagnosis.pluginsdk.DetectStatus;

/**
 * Public Interface for DetectPresenter to callback Ui event for WannaDetectActivity
 *
 */
public interface DetectionUiInterface {
    /**
     * called when detect items load complete
     */
    void onItemsLoadComplete();

    /**
     * called when items detect complete
     *
     * @param name callback detect faultName
     */
    void onItemsDetectComplete(String name);

    /**
     * called when item detect complete, ui update based on detect result
     * @param name callback detection itemId
     * @param result callback detect resutl
     */
    void onItemDetectFinish(String name, DetectStatus result);
}
