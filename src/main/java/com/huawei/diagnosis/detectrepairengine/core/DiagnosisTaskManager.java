/*
 * Runs a diagnosis command as one dispatched task and turns the plugin callbacks into calls on the
 * command's TaskInnerCallback. startTask wraps the command's process callback in
 * DiagnosisTaskCallbackImpl and hands it to the inherited loadTask, together with a one-slot
 * dispatcher and a one-slot future list. The start-complete, timeout and fail events each report
 * progress first and then completion, with a numeric code sent as a string. When the plugin query
 * succeeds on a phone or tablet, the SDK version check fails and the network is up, an upgrade
 * hint toast is shown and the completion code becomes -1.
 */
package com.huawei.diagnosis.detectrepairengine.core;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.diagnosis.detectrepairengine.callback.TaskInnerCallback;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.oal.android.NetworkUtils;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginmanager.PluginQueryInfoSp;
import com.huawei.diagnosis.pluginmanager.SdkUpdateUtils;
import com.huawei.diagnosis.pluginsdk.DiagnosisTaskCallback;
import com.huawei.diagnosis.pluginsdk.ResultHead;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.hwdiagnosis.detectrepairengine.R;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;

/**
 * DiagnosisTask Manager
 *
 */
public class DiagnosisTaskManager extends TaskManager {
    private static final String TAG = "DiagnosisTaskManager";

    private static final String COMMA = ",";

    private static final int INIT_CAPACITY = 1;

    /**
     * Delay in milliseconds before the upgrade toast is shown; the sleep blocks whichever thread
     * delivers onStartTaskComplete.
     */
    private static final long TIME_INTERVAL_SHOW_TOAST = 100L;

    public DiagnosisTaskManager(Context context) {
        super(context, TAG);
    }

    /**
     * The same callback object goes to loadTask and to the dispatcher, so task events from the
     * dispatcher reach the command's process callback through it.
     */
    public void startTask(BaseCommand baseCommand) {
        DiagnosisTaskCallbackImpl diagnosisTaskCallback = new DiagnosisTaskCallbackImpl(baseCommand
                .getProcessCallback());
        loadTask(baseCommand, diagnosisTaskCallback, new TaskDispatcher(INIT_CAPACITY, baseCommand,
                mContext, diagnosisTaskCallback), new ArrayList<FutureTask<Integer>>(INIT_CAPACITY));
    }

    /**
     * Sends code -1 with the message "load plugin fail" and filePath as the task id. Through
     * DiagnosisTaskCallbackImpl this becomes an onProcess with that message and then
     * onComplete("-1", ...). Callbacks of any other type get nothing.
     */
    @Override
    protected void resultIsNA(TaskCallback taskCallback, String filePath, int curReportType) {
        if (taskCallback instanceof DiagnosisTaskCallback) {
            ((DiagnosisTaskCallback) taskCallback)
                    .onStartTaskComplete(filePath, -1, "load plugin fail");
        }
    }

    /**
     * No per-item records are kept here, so this manager always reports itself complete.
     */
    @Override
    protected boolean isComplete() {
        return true;
    }

    @Override
    public void callbackResultHead(int taskId, TaskCallback taskCallback) {
    }

    /**
     * Non-static because it uses the outer mContext and removeTaskSet.
     */
    private class DiagnosisTaskCallbackImpl implements DiagnosisTaskCallback {
        private TaskInnerCallback mCallback;

        private static final int CODE_TIME_OUT = -1;

        private static final int CODE_FAIL = -2;

        private static final String RESULT_TIME_OUT = "onTimeOut";

        private static final String RESULT_FAIL = "onFail";

        DiagnosisTaskCallbackImpl(TaskInnerCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onStartTaskComplete(String taskId, int code, String msg) {
            Log.i(TAG, "onStartTaskComplete  taskId = " + taskId + " , code = " + code + " , msg =" + msg);
            mCallback.onProcess(taskId, msg);
            // Only a plugin query that finished with message "0" triggers the version check. A
            // null context skips it, because the check and the toast both need a context.
            if (taskId.equals("pluginquery") && msg.equals("0") && mContext != null) {
                // Because && short-circuits, checkVersion is reached only on a phone or tablet. It
                // can write stored update state.
                if (SdkUpdateUtils.isPhoneOrTablet() && !checkVersion()) {
                    // show upgrade hint and end SDK
                    if (NetworkUtils.isNetworkConnected(mContext)) {
                        LogUtil.error(TAG, "SDK Version check not pass");
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        View layout = inflater.inflate(R.layout.custom_toast, null);
                        TextView text = layout.findViewById(R.id.text);
                        text.setText(R.string.update_cancel_hint);
                        Toast toast = new Toast(mContext.getApplicationContext());
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        try {
                            Thread.sleep(TIME_INTERVAL_SHOW_TOAST);
                        } catch (InterruptedException e) {
                            LogUtil.error(TAG, "show toast sleep error.");
                        }
                        toast.show();
                        // Reporting -1 gives the caller the same code as a timeout. When there is
                        // no network, a failed check is ignored and the original code is kept.
                        code = CODE_TIME_OUT;
                    }
                }
            }
            // Reached on every path, so each call ends with exactly one onComplete.
            mCallback.onComplete(String.valueOf(code), msg);
        }

        /**
         * Returns true without checking when an update status is stored; if checkUpdateTime also
         * passes, the stored status is reset to "-1". Otherwise the comma-separated list of used
         * plugins is split, for example "a,b" into {"a", "b"}, and passed to checkVersionForSDK31.
         */
        private boolean checkVersion() {
            PluginQueryInfoSp pluginSp = new PluginQueryInfoSp(mContext);
            if (pluginSp.checkUpdateStatus()) {
                if (pluginSp.checkUpdateTime()) {
                    pluginSp.saveUpdateStatus("-1");
                }
                return true;
            }
            String allPluginStr = pluginSp.getUsedPluginForSDK31Check();
            String[] allPlugins = allPluginStr.split(COMMA);
            return SdkUpdateUtils.checkVersionForSDK31(mContext, allPlugins);
        }

        @Override
        public void onTaskProcess(String taskId, int code, String msg) {
            mCallback.onProcess(taskId, msg);
            Log.i(TAG, "onTaskProcess taskId, " + taskId + ",code:" + code);
        }

        /**
         * Reports progress "onTimeOut" and then completion code -1. onFail does the same with
         * "onFail" and -2.
         */
        @Override
        public void onTimeOut(String taskId) {
            Log.i(TAG, "onTimeOut");
            mCallback.onProcess(taskId, RESULT_TIME_OUT);
            mCallback.onComplete(String.valueOf(CODE_TIME_OUT), RESULT_TIME_OUT);
        }

        @Override
        public void onFail(String taskId) {
            Log.i(TAG, "onFail");
            mCallback.onProcess(taskId, RESULT_FAIL);
            mCallback.onComplete(String.valueOf(CODE_FAIL), RESULT_FAIL);
        }

        /**
         * The dispatcher passes the command's pid here, so this removes that pid's task set from
         * the outer manager.
         */
        @Override
        public void onTaskDone(int taskId) {
            Log.i(TAG, "onTaskDone:" + taskId);
            removeTaskSet(taskId);
        }

        @Override
        public void onTaskCancel(String requestHead) {
            mCallback.onCancel(requestHead);
        }

        @Override
        public void onHeadReady(ResultHead resultHead) {

        }
    }
}
