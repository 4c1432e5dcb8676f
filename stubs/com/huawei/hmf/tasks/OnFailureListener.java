/*
 * Stand-in for the HMS task library (com.huawei.hmf.tasks, not served outside the vendor's
 * repository): the listener told of a task's failure.
 */
package com.huawei.hmf.tasks;

/**
 * Told of the exception of a task that failed.
 */
public interface OnFailureListener {
    /**
     * The task failed
     *
     * @param exception why it failed
     */
    void onFailure(Exception exception);
}
