/*
 * Wraps the diagnosis engine obtained from DiagnosisSdkManager in order to launch a remote desktop
 * task. The constructor triggers SDK setup with the application context and then keeps the engine
 * reference. startRemoteDesktop starts the task only when that engine exists and reports ready;
 * otherwise it logs an error.
 */
package com.huawei.plugin.diagnosisui.ui.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.plugin.diagnosisui.remotediagnosis.DiagnosisSdkManager;

/**
 * diagnosis engine的封装实现类
 */
public class RemoteServicePresenter {
    private static final String PLUGIN_NAME = "remotedesktop";
    private static final String PHONE = "phone";
    private static final String DIAGNOSIS_TYPE = "remotedesktop";
    private static final String TAG = "RemoteServicePresenter";
    private DiagnosisEngine mDiagnosisEngine;

    private DiagnosisDeviceInfo mDiagnosisDeviceInfo = new DiagnosisDeviceInfo(PHONE, 1);

    /**
     * All three callbacks are empty, so task completion, cancellation and progress are not
     * observed here.
     */
    private TaskCallback.Stub mTaskCallback = new TaskCallback.Stub() {
        @Override
        public void onComplete(String id, String result) {}

        @Override
        public void onCancel(String id) {}

        @Override
        public void onProcess(String id, String progress) {}
    };

    /**
     * RemoteServicePresenter的构造函数
     *
     * @param context Context对象
     */
    public RemoteServicePresenter(@NonNull Context context) {
        DiagnosisSdkManager.getInstance()
                .setup(context.getApplicationContext(), () -> Log.i(TAG, "diagnosisEngine is ready."));
        // The engine is fetched right after setup, and the ready callback only logs, so readiness
        // is checked again on every start.
        mDiagnosisEngine = DiagnosisSdkManager.getInstance().getDiagnosisEngine();
    }

    /**
     * 启动远程
     */
    public void startRemoteDesktop() {
        // The trailing argument is passed as null.
        if (mDiagnosisEngine != null && mDiagnosisEngine.isDiagnosisEngineReady()) {
            mDiagnosisEngine.startTask(PLUGIN_NAME, DIAGNOSIS_TYPE, mTaskCallback, mDiagnosisDeviceInfo, null);
        } else {
            Log.e(TAG, "diagnosisEngine is not ready.");
        }
    }
}
