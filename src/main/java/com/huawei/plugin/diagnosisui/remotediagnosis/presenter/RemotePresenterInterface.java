package com.huawei.plugin.diagnosisui.remotediagnosis.presenter;

import com.huawei.plugin.diagnosisui.remotediagnosis.utils.RemoteViewInterface;

import java.util.List;

/**
 * DiagnosisUi PresenterInterface
 *
 */
public interface RemotePresenterInterface {
    /**
     * Finish flags. DiagnosisTestPresenter passes 0 to onDetectFinished once every queued auto
     * item has reported.
     */
    public final static int FINISH_STOP_ANIMATION = 0;
    public final static int FINISH_NO_STOP_ANIMATION = 1;

    /**
     * attachDetectUi
     *
     * @param view RemoteViewInterface
     */
    public void attachDetectUi(RemoteViewInterface view);

    /**
     * getNextDetectItemName
     *
     * @return String
     */
    public String getNextDetectItemName();

    /**
     * startDetections
     *
     * @param detectItems List
     * @param isAuto      boolean
     */
    public void startDetections(List<String> detectItems, boolean isAuto);
}
