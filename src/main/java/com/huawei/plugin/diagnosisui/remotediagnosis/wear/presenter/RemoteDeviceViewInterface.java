/*
 * Callbacks for a view that is told when a wear device detection starts, with a status code, and
 * when it finishes, with its result.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.wear.presenter;

import com.huawei.plugin.diagnosisui.remotediagnosis.utils.RemoteViewInterface;

public interface RemoteDeviceViewInterface extends RemoteViewInterface {
    void onDeviceDetectFinish(String result);

    void onDeviceDetectStart(int code);
}
