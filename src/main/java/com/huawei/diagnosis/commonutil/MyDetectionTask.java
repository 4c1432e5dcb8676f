package com.huawei.diagnosis.commonutil;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * This abstract class is the basic detection class for detection tasks.
 * All general tests of this version are implemented by extending this class.
 *
 */
public abstract class MyDetectionTask {
    /**
     * Application detection module classification
     */
    private static final String APPLICATION_CATEGORY = "Application";

    /**
     * Init map size
     */
    private static final int INIT_MAP_SIZE = 45;

    /**
     * Task id, unique identification task
     */
    private String mTaskId;

    /**
     * Flag indicating whether this task is currently performing detection
     */
    private boolean mIsRunning;

    /**
     * The detection condition of the setting
     */
    protected int mDetectFlag;

    protected Context mContext;

    /**
     * Zero-length array used only as a private lock object for mIsRunning.
     */
    private final byte[] mLocks = new byte[0];

    private static final String TAG = "MyDetectionTask";

    /**
     * Shared by all tasks; seeded so the Application category maps to itself.
     */
    private static Map<String, String> sTaskTreeMap = new HashMap<>(INIT_MAP_SIZE);

    /**
     * Key is the module name, and Value is the corresponding mapping taskId.
     * By default, all diagnostic elements are inserted into APPLICATION_CATEGORY
     */
    static {
        sTaskTreeMap.put(APPLICATION_CATEGORY, APPLICATION_CATEGORY);
    }

    public MyDetectionTask(Context context, String taskId, int detectFlag) {
        mContext = context;
        mTaskId = taskId;
        mDetectFlag = detectFlag;
    }

    /**
     * Perform device detection unless it is already running
     */
    public void performDetection() {
        android.util.Log.i(TAG, "performDetection");
        // Only the check-and-set is locked. A second caller returns at once instead of waiting,
        // and the inner detection runs outside the lock.
        synchronized (mLocks) {
            if (mIsRunning) {
                android.util.Log.i(TAG, "has already been scheduled");
                return;
            }
            mIsRunning = true;
        }
        // mIsRunning is cleared even if the inner detection throws.
        try {
            performDetectionInner();
        } finally {
            synchronized (mLocks) {
                mIsRunning = false;
            }
        }
    }

    /**
     * Get the unique identifier of the task
     *
     * @return TaskId,String
     */
    public String getTaskId() {
        return mTaskId;
    }

    /**
     * Method then called by {@link MyDetectionTask#performDetection()} to perform device detection
     */
    protected abstract void performDetectionInner();
}
