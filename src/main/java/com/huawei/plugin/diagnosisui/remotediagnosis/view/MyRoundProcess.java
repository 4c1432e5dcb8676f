/*
 * Percentage view built on RollingView. It jumps to a computed percent or rolls toward a target
 * spread over a time span, and it can be frozen until restarted.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Percentage of a remote detection, shown as a rolling number from 0 to 100.
 */
public class MyRoundProcess extends RollingView {
    private static final int MAX_PERCENT = 100;

    private static final long ONE_SECOND_MILLIS = 1000L;

    private boolean mIsStopped = false;

    public MyRoundProcess(Context context) {
        super(context);
    }

    public MyRoundProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows progress out of max as a percentage at once.
     *
     * @param progress progress reached
     * @param max progress of a finished detection
     */
    public void setNumberByProgress(int progress, int max) {
        if (max <= 0) {
            return;
        }
        // Integer division floors, so progress 3 of max 8 gives 300 / 8 = 37; progress beyond max
        // is capped at 100.
        showNumber(Math.min(progress * MAX_PERCENT / max, MAX_PERCENT));
    }

    /**
     * An item started: rolls toward the percentage it will reach, spread over the time it may take.
     *
     * @param targetPercent percentage once the item is done
     * @param seconds time the item may take
     */
    public void setNumberByProgressWithStartDetect(int targetPercent, int seconds) {
        // After stopRoller, roll requests are ignored until reStartRoller; setNumberByProgress
        // still applies.
        if (mIsStopped) {
            return;
        }
        int target = Math.min(Math.max(targetPercent, 0), MAX_PERCENT);
        int steps = Math.abs(target - getNumber());
        if (steps == 0) {
            return;
        }
        // The time is spread over the distance: rolling from 40 to 60 in 10 s gives 10000 / 20 =
        // 500 ms per step, and seconds below 1 count as 1.
        rollTo(target, Math.max(seconds, 1) * ONE_SECOND_MILLIS / steps);
    }

    /**
     * Stops rolling and shows a number.
     *
     * @param number number to show
     */
    public void stopRoller(int number) {
        mIsStopped = true;
        showNumber(Math.min(Math.max(number, 0), MAX_PERCENT));
    }

    /**
     * Starts again from 0.
     */
    public void reStartRoller() {
        mIsStopped = false;
        resetNumber(0);
    }
}
