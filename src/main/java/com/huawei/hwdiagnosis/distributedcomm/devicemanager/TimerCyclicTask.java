/*
 * Tracks per-device timeouts: each added device ID is stamped with the current time, and one
 * shared Timer starts when the map gains its first entry. The timer first fires five minutes later
 * and then every minute, reporting each device at least five minutes old to the listener and
 * dropping it. An empty map cancels the timer, so the next add starts a fresh one.
 */
package com.huawei.hwdiagnosis.distributedcomm.devicemanager;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Timer Cyclic Task: 1. 添加/删除任务；2. 检测超时任务
 */
public class TimerCyclicTask {
    private static final int MIN_CREATE_TASK_SIZE = 1; // 最少任务个数

    private static final long TASK_TIMEOUT_INTERVAL = 5 * 60 * 1000; // 超时任务判定时间

    private static final long TIMER_INTERVAL = 1 * 60 * 1000; // 定时器任务执行间隔

    private TimerStatusListener mTimerStatusListener; // 定时器结果监听器

    /**
     * Device ID to the millisecond time it was last added; it is read and swept on the timer
     * thread while public methods change it.
     */
    private Map<String, Long> mDeviceTimeMap = new ConcurrentHashMap<>(16); // 记录任务添加时间

    private Timer mTimer; // 定时器对象

    /**
     * 构造函数
     *
     * @param listener 定时器任务结果监听器
     */
    public TimerCyclicTask(TimerStatusListener listener) {
        this.mTimerStatusListener = listener;
    }

    /**
     * 添加定时器任务
     *
     * @param devId 设备ID
     */
    public synchronized void addTimerTask(String devId) {
        // Re-adding an existing ID only refreshes its stamp, restarting its five-minute window
        // without changing the map size.
        mDeviceTimeMap.put(devId, System.currentTimeMillis());
        // Size is one right after the first entry of an empty map; if a timer already exists,
        // createTimerTask does nothing.
        if (mDeviceTimeMap.size() == MIN_CREATE_TASK_SIZE) {
            createTimerTask();
        }
    }

    /**
     * 删除定时器任务
     *
     * @param devId     设备ID
     * @param isRemoved 是否执行删除任务
     */
    public synchronized void removeTimerTask(String devId, boolean isRemoved) {
        // With isRemoved false nothing is removed, and the call only cancels the timer if the map
        // is already empty.
        if (isRemoved) {
            mDeviceTimeMap.remove(devId);
        }
        checkDeviceMapStatus();
    }

    /**
     * 创建定时器任务
     */
    private void createTimerTask() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handlingTimeDone();
                }
            }, TASK_TIMEOUT_INTERVAL, TIMER_INTERVAL);
        }
    }

    /**
     * 处理到达指定时间的任务
     */
    private synchronized void handlingTimeDone() {
        // Emptiness is checked before the sweep, so a sweep that times out the last device leaves
        // the timer running until the next tick.
        checkDeviceMapStatus();
        Iterator<Map.Entry<String, Long>> it = mDeviceTimeMap.entrySet().iterator();
        long currentTime = System.currentTimeMillis();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            if ((entry == null) || (TextUtils.isEmpty(entry.getKey())) || (entry.getValue() == null)) {
                continue;
            }
            // Example: a device added two minutes after the timer started is skipped at the 5- and
            // 6-minute ticks and timed out at the 7-minute tick.
            if (currentTime - entry.getValue() < TASK_TIMEOUT_INTERVAL) {
                continue;
            }
            dispatchTimeout(entry.getKey());
            it.remove();
        }
    }

    /**
     * 抛出超时任务
     *
     * @param devId 设备ID
     */
    private void dispatchTimeout(String devId) {
        if (mTimerStatusListener != null) {
            mTimerStatusListener.onTimeOut(devId);
        }
    }

    /**
     * 检测设备Map表状态
     */
    private void checkDeviceMapStatus() {
        // 当任务为空时，撤销当前定时器
        if (mDeviceTimeMap.isEmpty()) {
            cancelTimerTask();
        }
    }

    /**
     * 撤销当前计时器
     */
    private void cancelTimerTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 定时器任务结果回调
     */
    public interface TimerStatusListener {
        /**
         * 超时回调函数
         *
         * @param devId 设备ID
         */
        void onTimeOut(String devId);
    }
}
