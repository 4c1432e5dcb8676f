/*
 * Stand-in for the EMUI framework extension com.huawei.android.app.ActivityManagerEx (not served on any
 * registry). Visible tasks per screen exist only on car units; a phone without the feature has none.
 */
package com.huawei.android.app;

import android.app.ActivityManager;

import java.util.Collections;
import java.util.List;

/**
 * Activity manager extensions.
 */
public class ActivityManagerEx {
    private ActivityManagerEx() {
    }

    /**
     * Tasks visible on the given screen of a car unit; none here.
     *
     * @param displayId screen id
     * @return the visible tasks
     */
    public static List<ActivityManager.RunningTaskInfo> getVisibleTasks(int displayId) {
        return Collections.emptyList();
    }
}
