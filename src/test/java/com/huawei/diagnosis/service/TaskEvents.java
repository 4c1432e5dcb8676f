/*
 * Collects a task's callback events into a queue as one text line each, so a test can pass this
 * object as the task callback and then read the events back up to completion with untilComplete.
 */
package com.huawei.diagnosis.service;

import static org.junit.Assert.assertTrue;

import com.huawei.diagnosis.api.TaskCallback;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records the events of a task as "process id text", "complete code text" and "cancel id".
 */
class TaskEvents extends TaskCallback.Stub {
    /**
     * Lets untilComplete block for the next event while keeping events in arrival order.
     */
    private final BlockingQueue<String> mEvents = new LinkedBlockingQueue<>();

    /**
     * Waits for the completion; the engine reports some results after a delay on the emulated
     * clock, so the clock moves on while waiting.
     *
     * @return the events up to the completion, one a line
     */
    String untilComplete() throws InterruptedException {
        StringBuilder seen = new StringBuilder();
        String event = null;
        do {
            // Each empty 100 ms poll advances the emulated clock by 100 ms, at most 100 times, so
            // one event may take about 10 s of real and 10 s of emulated time.
            for (int i = 0; i < 100 && (event = mEvents.poll(100, TimeUnit.MILLISECONDS)) == null; i++) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            }
            // A null event means all 100 polls came up empty; the message lists what was seen so
            // far.
            assertTrue("no completion: " + seen, event != null);
            seen.append(seen.length() == 0 ? "" : "\n").append(event);
        } while (!event.startsWith("complete"));
        return seen.toString();
    }

    @Override
    public void onCancel(String id) {
        mEvents.add("cancel " + id);
    }

    @Override
    public void onComplete(String code, String result) {
        mEvents.add("complete " + code + " " + result);
    }

    @Override
    public void onProcess(String id, String progress) {
        mEvents.add("process " + id + " " + progress);
    }
}
