/*
 * Runs a remote diagnosis session. It queues the requested detection items and starts the
 * automatic detection on a worker thread. It then turns the engine's per-task callbacks into title
 * updates and a finish signal for the attached view. Callers must run initEngine before
 * initialize, because the worker's START_DETECTION step uses the engine that initEngine sets. Task
 * events feed a FIFO of TaskTitle entries kept in request order, and titles are shown at least one
 * second apart through the main-thread handler, with lastTime carrying the schedule between calls.
 * When the automatic or interactive run completes, its result string is stored and the two are
 * merged into one file.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.diagnosis.api.DiagnosisCallback;
import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.IDetectRepairCallback;
import com.huawei.diagnosis.commonutil.FileUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.ParametersUtils;
import com.huawei.diagnosis.commonutil.ResourceReleaseUtils;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.plugin.diagnosisui.remotediagnosis.DiagnosisSdkManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.RemoteViewInterface;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DiagnosisTestPresenter
 *
 */
public class DiagnosisTestPresenter implements RemotePresenterInterface {
    private static final String TAG = "DiagnosisTestPresenter";
    /**
     * Message codes handled by WorkHandler; INITIALIZE_STATUS is sent first, and its handler then
     * sends START_DETECTION.
     */
    private static final int START_DETECTION = 3;
    private static final int INITIALIZE_STATUS = 2;
    private static final int ONE_SECOND = 1000;
    private static final int DELAY_TO_FINISH = 2000;
    /**
     * Markers used by combineResult to splice test items from the interactive result into the
     * automatic one.
     */
    private static final String RESULT = "</result>";
    private static final String TEST_ITEM = "<testItem";
    private static final String NEXT_LINE = "\r\n";
    private static final String TASK_ID = "task_id";
    private static final String TITLE = "title";
    private static final String EMPTY_STR = "";
    private static final String PHONE = "phone";
    private DiagnosisEngine mDiagnosisEngine;
    protected Context mContext;
    private HandlerThread mHandlerThread;
    private Handler mWorkHandler;
    private DiagnosisSdkManager mDiagnosisSdkManager;
    public RemoteViewInterface mDiagnosisTestView;
    private List<String> mDetectItems;
    private List<String> mInteractItems;
    private long mStartTime;
    private Handler mHander;
    private String mAutoResult;
    private String mInteractResult;
    /**
     * Passed unchanged with every startDetection call.
     */
    private DiagnosisDeviceInfo mDiagnosisDeviceInfo = new DiagnosisDeviceInfo(PHONE, 1);
    /**
     * Holds one entry per detect item, in constructor order; the head is the task whose events act
     * at once, and entries leave only from the head.
     */
    private LinkedList<TaskTitle> mTaskResultList = new LinkedList<>();
    /**
     * Time at which the most recently scheduled title is due to show; it is 0 until the first
     * title, which then shows without delay.
     */
    private long lastTime;

    /**
     * Callback for the interactive run; only its completion has an effect.
     */
    private IDetectRepairCallback mInteractDetectRepairCallback = new IDetectRepairCallback.Stub() {
        @Override
        public void onStart(String taskId, String data) throws RemoteException {
        }

        @Override
        public void onComplete(String status, String result) throws RemoteException {
            Log.i(TAG, "status:" + status + ", result:" + result);
            mInteractResult = result;
            RemoteViewInterface view = mDiagnosisTestView;
            // With no automatic items nothing else writes the file, so the interactive result is
            // saved alone; otherwise the automatic run's completion writes the merged file, and
            // the view only learns that the interactive phase ended.
            if (NullUtil.isNull(mDetectItems)) {
                saveFinalResult();
            } else if (view != null) {
                view.onInteractDetectFinished();
            }
        }

        @Override
        public void onCancel(String taskId) throws RemoteException {
            Log.i(TAG, "onCancel, taskId:" + taskId);
        }

        @Override
        public void onProcess(String taskId, String status) throws RemoteException {
            Log.i(TAG, "taskId:" + taskId + ", status:" + status);
        }
    };

    /**
     * Callback for the automatic run: onStart supplies a task's title data, onProcess its result
     * status, and onComplete the whole run's result.
     */
    private IDetectRepairCallback mDetectRepairCallback = new IDetectRepairCallback.Stub() {
        @Override
        public void onStart(String taskId, String data) throws RemoteException {
            Log.i(TAG, "taskId:" + taskId + ", data:" + data);
            handleTaskResult(taskId, data, null);
        }

        @Override
        public void onComplete(String status, String result) throws RemoteException {
            Log.i(TAG, "status:" + status + ", result:" + result);
            mAutoResult = result;
            saveFinalResult();
        }

        @Override
        public void onCancel(String taskId) throws RemoteException {
            Log.i(TAG, "onCancel, taskId:" + taskId);
        }

        @Override
        public void onProcess(String taskId, String status) throws RemoteException {
            Log.i(TAG, "taskId:" + taskId + ", status:" + status);
            RemoteViewInterface view = mDiagnosisTestView;
            if (view != null) {
                view.updateDetectProcess(taskId);
            }
            // The status is stored as the task's result, which removes the task once it is at the
            // head.
            handleTaskResult(taskId, null, status);
        }
    };

    /**
     * DiagnosisTestPresenter
     *
     * @param context    context
     * @param items      items
     * @param interItems interItems
     */
    public DiagnosisTestPresenter(@NonNull Context context, @NonNull List<String> items,
                                  List<String> interItems) {
        mContext = context;
        mDetectItems = items;
        mInteractItems = interItems;

        for (String item : items) {
            Log.e(TAG, "item:" + item);
        }
        // The worker thread and the main-thread handler are built before any event can arrive,
        // since initialize and the task callbacks both use them.
        initWorkHandler();
        mHander = new Handler(mContext.getMainLooper());
        initTaskList(items);
    }

    /**
     * Merges whatever automatic and interactive results are stored so far and writes them to the
     * remote result path; a missing one is simply left out.
     */
    private void saveFinalResult() {
        String remoteResultFilePath = ParametersUtils.getRemoteResultFilePath();
        String result = combineResult(mAutoResult, mInteractResult);
        FileUtils.writeToFile(result, remoteResultFilePath);
    }

    /**
     * Keeps the automatic result up to its first "</result>", inserts the interactive part from
     * its first "<testItem" up to its last "</result>", and then closes with "</result>". For
     * example, auto "<r><testItem a/></result>" and manual "<r><testItem b/></result>" give
     * "<r><testItem a/><testItem b/>\r\n</result>\r\n". If either side lacks its marker, only the
     * other side's stored result is returned.
     */
    private String combineResult(String autoResult, String manualResult) {
        if (autoResult == null && manualResult == null) {
            return EMPTY_STR;
        } else if (autoResult == null) {
            return manualResult;
        } else if (manualResult == null) {
            return autoResult;
        }

        StringBuffer buffer = new StringBuffer(autoResult.length() + manualResult.length());
        int startAppend = manualResult.indexOf(TEST_ITEM);
        int endAppend = manualResult.lastIndexOf(RESULT);

        if (startAppend == -1 || endAppend == -1) {
            Log.e(TAG, "result is invalid.");
            return mAutoResult;
        }

        String subStr = manualResult.substring(startAppend, endAppend);

        int startAdd = autoResult.indexOf(RESULT);

        if (startAdd == -1) {
            Log.e(TAG, "auto result is invalid");
            return mInteractResult;
        }

        String firstPartAutoResult = autoResult.substring(0, startAdd);

        String finalResult =
                buffer.append(firstPartAutoResult).append(subStr + NEXT_LINE).append(RESULT + NEXT_LINE).toString();

        return finalResult;
    }

    /**
     * The title field holds the JSON data from onStart, and its task_id and title keys go to the
     * view; malformed JSON or missing keys are logged and dropped.
     */
    private void saveDetectData(String data) {
        try {
            if (NullUtil.isNull(data)) {
                return;
            }

            JSONObject jsonObject = new JSONObject(data);
            String taskId = jsonObject.getString(TASK_ID);
            String title = jsonObject.getString(TITLE);
            if (mDiagnosisTestView != null) {
                mDiagnosisTestView.putTitle(taskId, title);
            }
        } catch (JSONException e) {
            Log.e(TAG, "saveDetectData, JSONException");
        }
    }

    private void initTaskList(List<String> detectItems) {
        for (String taskId : detectItems) {
            TaskTitle task = new TaskTitle();
            task.taskId = taskId;
            mTaskResultList.offer(task);
        }
    }

    /**
     * Must run before initialize or startDetections, which use mDiagnosisEngine. onReady is called
     * directly here only when the engine already reports ready.
     */
    public void initEngine(DiagnosisCallback callback) {
        mDiagnosisSdkManager = DiagnosisSdkManager.getInstance();
        mDiagnosisSdkManager.setup(mContext.getApplicationContext(), callback);
        mDiagnosisEngine = mDiagnosisSdkManager.getDiagnosisEngine();

        if (mDiagnosisEngine.isDiagnosisEngineReady()) {
            callback.onReady();
        }
    }

    private void initWorkHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(TAG);
        }
        // The thread is started before getLooper, which returns no looper for a thread that is not
        // running.
        mHandlerThread.start();
        if (mWorkHandler == null) {
            mWorkHandler = new WorkHandler(mHandlerThread.getLooper());
        }
    }

    /**
     * release
     */
    public void release() {
        // Stops the worker thread, drops pending title and finish posts on the main handler, and
        // detaches the view so later engine callbacks do not reach it.
        ResourceReleaseUtils.releaseHandlerThread(mHandlerThread, mWorkHandler);
        mHander.removeCallbacksAndMessages(null);
        mDiagnosisTestView = null;
    }

    /**
     * set start time
     *
     * @param time start time
     */
    public void setStartTime(long time) {
        mStartTime = time;
    }

    @Override
    public void attachDetectUi(RemoteViewInterface view) {
        mDiagnosisTestView = view;
    }

    @Override
    public void startDetections(List<String> detectItems, boolean isAuto) {
        // An empty list never reaches the engine; isAuto picks which callback receives the events.
        if (detectItems.isEmpty()) {
            return;
        }
        mDiagnosisEngine.startDetection(detectItems, 1,
                isAuto ? mDetectRepairCallback : mInteractDetectRepairCallback, mDiagnosisDeviceInfo);
    }

    /**
     * initialize
     */
    public void initialize() {
        // Only queues work; the preference write and the detection start both run on the worker
        // thread, in that order.
        if (mWorkHandler != null) {
            Message msg = mWorkHandler.obtainMessage(INITIALIZE_STATUS);
            mWorkHandler.sendMessage(msg);
        }
    }

    private void setStatusAndDecryFaultTree() {
        if (mContext != null) {
            // Records the current auto-brightness state before detection starts; commit writes
            // synchronously, so the value is stored before START_DETECTION is sent.
            SharedPreferences.Editor editor = mContext
                    .getSharedPreferences("current_preferences", Context.MODE_PRIVATE).edit();
            editor.putBoolean("autobrightness_original_status", Utils.isAutoBrightness(mContext.getContentResolver()));
            editor.commit();
        }

        if (mWorkHandler != null) {
            Message msg = mWorkHandler.obtainMessage(START_DETECTION);
            mWorkHandler.sendMessage(msg);
        }
    }

    static class TaskTitle {
        String taskId;
        String title;
        String result;
    }

    /**
     * Posts the title display to the main thread after timeDelay milliseconds.
     */
    private void delaySaveData(TaskTitle data, long timeDelay) {
        mHander.postDelayed(() -> saveDetectData(data.title), timeDelay);
    }

    /**
     * Spaces titles one second apart. For example, with lastTime 10000 and now 10400, the delay is
     * 600 and lastTime becomes 11000; if a second or more has passed, the delay is 0 and lastTime
     * becomes now. A lastTime still in the future yields a delay above one second.
     */
    private void showTitle(TaskTitle data) {
        long delay = 0L;
        if (lastTime == 0) {
            lastTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastTime < ONE_SECOND) {
                delay = lastTime + ONE_SECOND - System.currentTimeMillis();
            }
        }
        lastTime = System.currentTimeMillis() + delay;
        delaySaveData(data, delay);
    }

    /**
     * Runs after the head task finished, to flush entries that already got their result out of
     * order. Each finished entry is scheduled at baseTime plus i seconds: with baseTime 5000 and
     * now 5200, the first waits 800 ms and the second 1800 ms, leaving lastTime at 7000. It stops
     * at an entry with no events yet, or shows the title of one that has started but not finished.
     */
    private void lookupLater() {
        int i = 1;
        long baseTime = lastTime;
        long now = System.currentTimeMillis();

        while (!mTaskResultList.isEmpty()) {
            TaskTitle task = mTaskResultList.peek();
            if (task.title == null && task.result == null) {
                break;
            } else if (task.title != null && task.result == null) {
                showTitle(task);
                break;
            } else {
                delaySaveData(task, baseTime + ONE_SECOND * i - now);
                // Equals baseTime + ONE_SECOND * i.
                lastTime = now + baseTime + (ONE_SECOND * i) - now;
                mTaskResultList.poll();
                i++;
            }
        }
    }

    /**
     * Events for the head task act at once; events for later tasks are only recorded on their
     * queued entries and are acted on by lookupLater when those entries reach the head. Events for
     * task ids not in the queue are ignored, and nothing happens once the queue is empty.
     */
    private void handleTaskResult(String taskId, String data, String result) {
        if (mTaskResultList.isEmpty()) {
            return;
        }

        TaskTitle task = mTaskResultList.peek();
        if (task.taskId.equals(taskId)) {
            if (data != null) {
                task.title = data;
                showTitle(task);
            } else if (result != null) {
                task.result = result;
                mTaskResultList.poll();
                lookupLater();
            } else {
                Log.i(TAG, "other");
            }
        } else {
            // Every queued entry with this task id is updated, so duplicate items all take the
            // same title or result.
            mTaskResultList.stream()
                    .filter(value -> value.taskId.equals(taskId))
                    .forEach(value -> {
                        if (data != null) {
                            value.title = data;
                        }
                        if (result != null) {
                            value.result = result;
                        }
                    });
        }

        // The queue empties only in the call that removes its last entry, so the finish is posted
        // once, two seconds after the last scheduled title time.
        if (mTaskResultList.isEmpty()) {
            mHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDiagnosisTestView != null) {
                        mDiagnosisTestView.onDetectFinished(0);
                    }
                }
            }, lastTime + DELAY_TO_FINISH - System.currentTimeMillis());
        }
    }

    @Override
    public String getNextDetectItemName() {
        // Always returns the empty string.
        return EMPTY_STR;
    }

    /**
     * Runs on mHandlerThread, so the preference write and the detection start stay off the main
     * thread.
     */
    private class WorkHandler extends Handler {
        WorkHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_DETECTION:
                    startDetections(mDetectItems, true);
                    break;
                case INITIALIZE_STATUS:
                    setStatusAndDecryFaultTree();
                    break;
                default:
                    break;
            }
        }
    }
}
