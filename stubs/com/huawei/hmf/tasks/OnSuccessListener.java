/*
 * Stand-in for the HMS task library (com.huawei.hmf.tasks, not served outside the vendor's
 * repository): the listener told of a task's result.
 */
package com.huawei.hmf.tasks;

/**
 * Told of the result of a task that succeeded.
 *
 * @param <T> type of the result
 */
public interface OnSuccessListener<T> {
    /**
     * The task succeeded
     *
     * @param result the result of the task
     */
    void onSuccess(T result);
}
