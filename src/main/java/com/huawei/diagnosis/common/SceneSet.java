/*
 * Six scene-type codes, 0 to 5, and a check that a given code is one of them.
 */
package com.huawei.diagnosis.common;

import java.util.Arrays;
import java.util.List;

/**
 * 工作模式
 *
 */
public class SceneSet {
    public static final int REMOTE_DETECTION_TYPE = 1;

    public static final int REMOTE_REPAIR_TYPE = 4;

    public static final int SELF_DETECTION_REPAIR_TYPE = 5;

    public static final int SELF_DETECTION_TYPE = 0;

    public static final int SIDE_DETECTION_TYPE = 2;

    public static final int SMART_NOTIFY_DETECTION_TYPE = 3;

    /**
     * isSceneValid searches only this list, so a new code must be added here to be accepted.
     */
    private static final List<Integer> SCENE_SETS = Arrays.asList(
            SELF_DETECTION_TYPE,
            REMOTE_DETECTION_TYPE,
            SIDE_DETECTION_TYPE,
            SMART_NOTIFY_DETECTION_TYPE,
            REMOTE_REPAIR_TYPE,
            SELF_DETECTION_REPAIR_TYPE);

    private SceneSet() {
    }

    /**
     * 判断传入的场景是否有效
     *
     * @param sceneType 场景类型
     * @return 场景是否有效
     */
    public static boolean isSceneValid(int sceneType) {
        // The int is boxed and compared by value: 3 gives true, while 6 or -1 gives false.
        return SCENE_SETS.contains(sceneType);
    }
}
