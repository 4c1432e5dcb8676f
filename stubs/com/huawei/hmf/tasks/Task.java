/*
 * Stand-in for the HMS task library (com.huawei.hmf.tasks, not served outside the vendor's
 * repository): the result of an asynchronous call. A listener added after the task completed is
 * called at once, on the adding thread; one added before is called when the task completes.
 */
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of an asynchronous call, completed through a TaskCompletionSource.
 *
 * @param <T> type of the result
 */
public class Task<T> {
    private final List<OnSuccessListener<? super T>> mSuccessListeners = new ArrayList<>();

    private final List<OnFailureListener> mFailureListeners = new ArrayList<>();

    private boolean mIsComplete;

    private T mResult;

    private Exception mException;

    Task() {
    }

    /**
     * Adds a listener told of the result when the task succeeds
     *
     * @param listener the listener
     * @return this task
     */
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        boolean isSuccess;
        synchronized (this) {
            if (!mIsComplete) {
                mSuccessListeners.add(listener);
                return this;
            }
            isSuccess = mException == null;
        }
        if (isSuccess) {
            listener.onSuccess(mResult);
        }
        return this;
    }

    /**
     * Adds a listener told of the exception when the task fails
     *
     * @param listener the listener
     * @return this task
     */
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        boolean isFailure;
        synchronized (this) {
            if (!mIsComplete) {
                mFailureListeners.add(listener);
                return this;
            }
            isFailure = mException != null;
        }
        if (isFailure) {
            listener.onFailure(mException);
        }
        return this;
    }

    void complete(T result, Exception exception) {
        List<OnSuccessListener<? super T>> successListeners;
        List<OnFailureListener> failureListeners;
        synchronized (this) {
            if (mIsComplete) {
                throw new IllegalStateException("task already complete");
            }
            mIsComplete = true;
            mResult = result;
            mException = exception;
            successListeners = new ArrayList<>(mSuccessListeners);
            failureListeners = new ArrayList<>(mFailureListeners);
            mSuccessListeners.clear();
            mFailureListeners.clear();
        }
        // Listeners added before completion run here, on the thread that calls setResult or
        // setException, whereas the HMS task library by default posts listener calls to the main
        // thread.
        if (exception == null) {
            for (OnSuccessListener<? super T> listener : successListeners) {
                listener.onSuccess(result);
            }
        } else {
            for (OnFailureListener listener : failureListeners) {
                listener.onFailure(exception);
            }
        }
    }
}
