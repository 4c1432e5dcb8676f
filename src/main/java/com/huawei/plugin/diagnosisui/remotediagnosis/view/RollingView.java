/*
 * Animates a displayed integer one unit at a time on the main thread. rollTo sets a target and a
 * step delay and posts rollOneStep, which reposts itself until the target is reached. showNumber
 * and resetNumber jump directly and cancel any pending step, and every shown number except one set
 * by resetNumber goes to the listener.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that shows a whole number and rolls it one step at a time toward a target, telling a
 * listener of each number it shows.
 */
public class RollingView extends TextView {
    /**
     * A main-looper handler, so every step and its setText run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * One shared Runnable lets removeCallbacks cancel the pending step, so at most one rolling
     * chain exists.
     */
    private final Runnable mRollTask = this::rollOneStep;

    private OnNumberChangedListener mOnNumberChangedListener;

    private int mNumber;

    private int mTargetNumber;

    private long mStepMillis;

    /**
     * Number shown changed.
     */
    public interface OnNumberChangedListener {
        /**
         * The view now shows this number.
         *
         * @param number number shown
         */
        void onNumberChanged(int number);
    }

    public RollingView(Context context) {
        this(context, null);
    }

    public RollingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNumberChangedListener(OnNumberChangedListener listener) {
        mOnNumberChangedListener = listener;
    }

    /**
     * The number shown now
     *
     * @return number
     */
    public int getNumber() {
        return mNumber;
    }

    /**
     * Shows a number at once and stops rolling.
     *
     * @param number number to show
     */
    protected void showNumber(int number) {
        mHandler.removeCallbacks(mRollTask);
        mTargetNumber = number;
        updateNumber(number);
    }

    /**
     * Starts again from a number, without telling the listener: it hears the rolling only.
     *
     * @param number number to start from
     */
    protected void resetNumber(int number) {
        mHandler.removeCallbacks(mRollTask);
        mTargetNumber = number;
        mNumber = number;
        setText(String.valueOf(number));
    }

    /**
     * Rolls from the number shown toward a target, one step each stepMillis.
     *
     * @param target number to reach
     * @param stepMillis time between two steps
     */
    protected void rollTo(int target, long stepMillis) {
        mHandler.removeCallbacks(mRollTask);
        mTargetNumber = target;
        // Clamped to at least 1 ms, so a zero or negative delay still paces the steps.
        mStepMillis = Math.max(stepMillis, 1L);
        mHandler.postDelayed(mRollTask, mStepMillis);
    }

    private void rollOneStep() {
        // The target is already shown, as after rollTo with the current number, so nothing changes
        // and nothing reposts.
        if (mNumber == mTargetNumber) {
            return;
        }
        // Moves one unit toward the target in either direction, so rolling down works as well as
        // rolling up.
        updateNumber(mNumber < mTargetNumber ? mNumber + 1 : mNumber - 1);
        if (mNumber != mTargetNumber) {
            mHandler.postDelayed(mRollTask, mStepMillis);
        }
    }

    private void updateNumber(int number) {
        mNumber = number;
        setText(String.valueOf(number));
        if (mOnNumberChangedListener != null) {
            mOnNumberChangedListener.onNumberChanged(number);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending step so the view stops updating once it is off screen.
        mHandler.removeCallbacks(mRollTask);
        super.onDetachedFromWindow();
    }
}
