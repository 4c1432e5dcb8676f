package com.huawei.diagnosis.pluginsdk;

import android.content.Context;

import java.util.List;

/**
 * Listener interface when check box state changed.
 */
public interface RepairItemCheckListener {
    /**
     * Method to do listen checked.
     *
     * @param context       Context
     * @param list          List<RemoteRepairData>
     * @param isSingleCheck boolean
     */
    void onChecked(Context context, List<RemoteRepairData> list, boolean isSingleCheck);
}
