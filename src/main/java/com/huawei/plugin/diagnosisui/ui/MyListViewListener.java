/*
 * Operations a detection list view uses on its host: building the auto and manual task id lists,
 * reporting per-task results and status, counters, and menu and state control.
 */
package com.huawei.plugin.diagnosisui.ui;

import com.huawei.diagnosis.commonutil.ResultRecord;

import java.util.List;

/**
 * list view listener
 */
public interface MyListViewListener {
    List<String> genericAutoTaskList();

    List<String> genericNotAutoTaskList();

    int getCheckDetectStatus(String taskId, ResultRecord record);

    void onQuickDetectionFragmentResult(String taskId, ResultRecord record);

    int getFinishCount();

    String getLastAutoTaskId();

    int getDetectionCount();

    void setStartTime(String startTime);

    void resetState();

    void showMenu();

    void hideMenu();

    void setItemStatus();

    boolean isRemove(String taskId);
}
