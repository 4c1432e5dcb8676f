/*
 * Stand-in for the HMS task library (com.huawei.hmf.tasks, not served outside the vendor's
 * repository): the side that completes a Task.
 */
package com.huawei.hmf.tasks;

/**
 * Creates a task and completes it.
 *
 * @param <T> type of the result
 */
public class TaskCompletionSource<T> {
    private final Task<T> mTask = new Task<>();

    /**
     * @return the task this source completes
     */
    public Task<T> getTask() {
        return mTask;
    }

    /**
     * Completes the task with a result
     *
     * @param result the result
     */
    public void setResult(T result) {
        mTask.complete(result, null);
    }

    /**
     * Completes the task with an exception
     *
     * @param exception why the task failed
     */
    public void setException(Exception exception) {
        mTask.complete(null, exception == null ? new Exception("task failed") : exception);
    }
}
