/*
 * Drives a diagnosis run for the UI: the constructor binds to the shared SDK manager and engine,
 * and two binder callbacks forward engine events to overridable hooks. Subclasses seed an ordered
 * task queue with initTaskResultList and feed each result to handleTaskResult. That method
 * releases results strictly in queue order, spaces the UI updates at least one second apart on the
 * main thread, and calls handleResult once the queue drains.
 */
package com.huawei.plugin.diagnosisui.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.huawei.diagnosis.api.DiagnosisCallback;
import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.IDetectRepairCallback;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.ResultRecord;
import com.huawei.plugin.diagnosisui.remotediagnosis.DiagnosisSdkManager;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractPresenter implements DetectPresenterInterface, DiagnosisCallback {
    private static final String STR_STATUS = "status";

    private static final String STR_RESULT = "result";

    private static final String STR_FAULT_ID = "faultId";

    private static final String STR_ADVICE_ID = "adviceId";

    private static final int ONE_SECOND = 1000;

    private static final String TAG = "AbstractPresenter";

    private static final String PHONE = "phone";

    /**
     * Bound to the main looper, so every runnable scheduled through delayRun runs on the UI
     * thread.
     */
    private Handler mHander;

    protected DiagnosisDeviceInfo mDiagnosisDeviceInfo = new DiagnosisDeviceInfo(PHONE, 1);

    protected DiagnosisSdkManager mDiagnosisSdkManager;

    protected DiagnosisEngine mDiagnosisEngine;

    /**
     * Last payload from the main callback's onComplete; handleResult reads it when its delayed
     * runnable runs, not when it is scheduled.
     */
    private String mResult;

    /**
     * Receives pre-detection events; only onComplete and onProcess are forwarded, while start and
     * cancel are ignored.
     */
    IDetectRepairCallback mPreDetectRepairCallback = new IDetectRepairCallback.Stub() {
        @Override
        public void onComplete(String taskId, String result) throws RemoteException {
            handlePreDetectionOnComplete(result);
        }

        @Override
        public void onStart(String taskId, String status) throws RemoteException {

        }

        @Override
        public void onCancel(String taskId) throws RemoteException {

        }

        @Override
        public void onProcess(String taskId, String resultJson) throws RemoteException {
            handlePreOnProcess(taskId, resultJson);
        }
    };


    /**
     * Main detection callback; every event except cancel reaches its handle hook, and onComplete
     * stores the payload in mResult first.
     */
    IDetectRepairCallback mDetectRepairCallback = new IDetectRepairCallback.Stub() {
        @Override
        public void onComplete(String taskId, String result) throws RemoteException {
            mResult = result;
            handleOnComplete(result);
        }

        @Override
        public void onCancel(String taskId) throws RemoteException {
        }

        @Override
        public  void onProcess (String taskId, String status) throws RemoteException {
            Log.i(TAG, "taskId:" + taskId + ", status:" +status);
            handleOnProcess(taskId, status);
        }

        @Override
        public void onStart(String taskId, String status) throws RemoteException {
            handleOnStart(taskId, status);
        }
    };

    /**
     * Setup receives the application context and this presenter as its callback, and the engine is
     * fetched only after setup.
     */
    public AbstractPresenter(Context context) {
        mHander = new Handler(context.getMainLooper());
        mDiagnosisSdkManager = DiagnosisSdkManager.getInstance();
        mDiagnosisSdkManager.setup(context.getApplicationContext(), this);
        mDiagnosisEngine = mDiagnosisSdkManager.getDiagnosisEngine();
    }

    /**
     * Queue entry pairing a task id with its result; result stays null until that task reports.
     */
    static class TaskResult {
        String taskId;

        String result;
    }

    private LinkedList<TaskResult> mTaskResultList = new LinkedList<>();
    @Override
    public void onReady() {
        Log.i(TAG, "engine on ready");
    }

    /**
     * If NullUtil.isNull flags the list, the queue stays empty and handleTaskResult then returns
     * without doing anything.
     */
    protected void initTaskResultList(List<String> taskIds) {
        mTaskResultList.clear();
        if (NullUtil.isNull(taskIds)) {
            return;
        }
        for (String id : taskIds) {
            TaskResult taskResult = new TaskResult();
            taskResult.taskId = id;
            mTaskResultList.offer(taskResult);
        }
    }

    /**
     * Reads the integer-valued string under status and only the first element of the result array
     * (faultId, adviceId); on a parse error the partly filled record is still returned, for
     * example with status set but no item.
     */
    protected ResultRecord parseResultRecord(String result) {
        ResultRecord record = new ResultRecord();
        JSONObject mainObj;
        try {
            mainObj = new JSONObject(result);
            record.setStatus(Integer.parseInt(mainObj.getString(STR_STATUS)));

            JSONArray infoArray = mainObj.getJSONArray(STR_RESULT);
            if (infoArray.length() > 0) {
                JSONObject subInfoObj = infoArray.getJSONObject(0);
                record.addResultItem(subInfoObj.getString(STR_FAULT_ID), subInfoObj.getString(STR_ADVICE_ID));
            }
        } catch (JSONException | NumberFormatException exp) {
            Log.e(TAG, "handleOnProcess, JSONObject or NumberFormatException");
        }
        return record;
    }

    private void delayRun(Runnable runnable, long delay) {
        mHander.postDelayed(runnable, delay);
    }

    protected void handleOnComplete(String result) {

    }

    protected void handleOnProcess(String taskid, String resultJson) {

    }

    protected void handleOnStart(String taskId, String status) {

    }

    protected void handlePreDetectionOnComplete(String result) {

    }

    protected void handlePreOnProcess(String taskid, String resultJson) {

    }

    protected abstract void handleResult(String result);
    /**
     * Time at which the latest scheduled UI update is due; 0 means none has been scheduled yet.
     */
    private long mLastTime;
    /**
     * Results may arrive out of order: a result for a task behind the head is only stored, and the
     * head's result flushes it along with any directly following tasks that already have results.
     */
    protected void handleTaskResult(String taskId, String result) {
        Log.i(TAG,"handleTaskResult, taskId:" + taskId);
        if (mTaskResultList.isEmpty()) {
            return;
        }

        TaskResult head = mTaskResultList.peek();
        if (head.taskId.equals(taskId)) {
            ResultRecord resultRecord = parseResultRecord(result);
            // UI updates are spaced at least one second apart
            long delay = 0;
            if (mLastTime == 0) {
                mLastTime = System.currentTimeMillis();
            } else {
                long currentTime = System.currentTimeMillis();
                // Example: last update due at 1000 and now 1400, so delay = 1000 + 1000 - 1400 =
                // 600, and mLastTime becomes 2000.
                if (currentTime - mLastTime < ONE_SECOND) {
                    delay = (mLastTime + ONE_SECOND) - System.currentTimeMillis();
                } else {
                    Log.i(TAG, "other situation");
                }
            }
            long currentTimeMillis = System.currentTimeMillis();
            mLastTime = currentTimeMillis + delay;
            delayRun(() -> uiUpdateDetectionResult(head.taskId, resultRecord), delay);
            mTaskResultList.poll();
            Log.i(TAG, "poll taskId:" + taskId + ", delay:" + delay);

            int factor = 1;
            long lastTime = mLastTime;
            // Drains consecutive finished tasks, stopping at the first one without a result to
            // keep order.
            while (!mTaskResultList.isEmpty()) {
                TaskResult temp = mTaskResultList.peek();
                if (temp.result == null) {
                    break;
                }

                ResultRecord record = parseResultRecord(temp.result);
                // Each follow-up lands one more second after lastTime; with lastTime 2000 and now
                // 1400, factors 1 and 2 give delays of 1600 and 2600.
                long delayTemp = factor * ONE_SECOND + lastTime - currentTimeMillis;
                mLastTime = currentTimeMillis + delayTemp;
                delayRun(() -> uiUpdateDetectionResult(temp.taskId, record), delayTemp);
                mTaskResultList.poll();
                Log.i(TAG, "while, poll taskId:" + temp.taskId + ", delay:" + delayTemp);
                factor++;
            }
        } else {
            // The matching entry keeps the result until the head's result arrives; an unknown id
            // is dropped without notice.
            Log.i(TAG,  "set result, taskid:" + taskId);
            mTaskResultList.stream()
                    .filter(item -> item.taskId.equals(taskId))
                    .forEach(item -> item.result = result);
        }

        Log.e(TAG, "task list empty:" + mTaskResultList.isEmpty());
        if (mTaskResultList.isEmpty()) {
            // The final result is handled one second after the last scheduled UI update.
            delayRun(() -> handleResult(mResult), (mLastTime - System.currentTimeMillis()) + 1000);
        }
    }
}
