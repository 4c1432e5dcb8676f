/*
 * Links the wear detection UI to a diagnosis engine taken from the shared SDK manager. The
 * constructor sets up the manager with the application context and keeps its engine; once setup
 * reports back, a capability query for the phone device is posted to a Handler. startDetect runs
 * detection for the given item names and forwards the completion and per-step callbacks to the UI
 * set by attachUi, so attachUi has to run before those callbacks arrive. stopDetectEngine stops
 * the manager and clears the engine and the UI.
 */
package com.huawei.plugin.diagnosisui.wear.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.IDetectRepairCallback;
import com.huawei.plugin.diagnosisui.remotediagnosis.DiagnosisSdkManager;

import java.util.List;

public class WearDetectPresenter {

    private static final String DEVICE_TYPE_PHONE = "phone";

    protected DetectionUiInterface mUi;
    protected Context mContext;
    private DiagnosisSdkManager mDiagnosisManager;
    private DiagnosisEngine mDeagnosisEngine;
    /**
     * Built once and passed both to the capability query and to every detection run.
     */
    private DiagnosisDeviceInfo mDiagnosisDeviceInfo = new DiagnosisDeviceInfo(DEVICE_TYPE_PHONE, 1);
    public WearDetectPresenter(Context context) {
        this.mContext = context;
        // 初始化侦测引擎
        initDetectEngine();
    }

    /**
     * 连接ui界面
     *
     * @param ui ui
     */
    public void attachUi(DetectionUiInterface ui) {
        this.mUi = ui;
    }


    /**
     * 初始化侦测引擎
     *
     * @hide
     */
    private void initDetectEngine() {
        // initialize manager
        mDiagnosisManager = DiagnosisSdkManager.getInstance();
        mDiagnosisManager.setup(mContext.getApplicationContext(), () ->{
            // The posted task reads the engine field when it runs, not when setup is called, so it
            // sees the value assigned just after setup.
            new Handler().post(() -> mDeagnosisEngine.getDetectCapability(mDiagnosisDeviceInfo));
        });
        mDeagnosisEngine = mDiagnosisManager.getDiagnosisEngine();
    }

    /**
     * 关闭侦测引擎
     *
     * @hide
     */
    public void stopDetectEngine() {
        // After one call the manager is null, so a second call skips stopping it but still clears
        // the UI.
        if (mDiagnosisManager != null) {
            mDiagnosisManager.stop();
            mDiagnosisManager = null;
            mDeagnosisEngine = null;
        }
        mUi = null;
    }

    public void startDetect(List<String> itemName) {
        mDeagnosisEngine.startDetection(itemName, 0, new IDetectRepairCallback.Stub() {
            @Override
            public void onStart(String taskId, String step) throws RemoteException {

            }

            @Override
            public void onComplete(String taskId, String step) throws RemoteException {
                // The step string from onComplete is what the UI gets as the name.
                mUi.onItemsDetectComplete(step);
            }

            @Override
            public void onCancel(String taskId) throws RemoteException {

            }

            @Override
            public void onProcess(String step, String result) throws RemoteException {
                // Each progress step is forwarded with a null status; the result string is not
                // passed on.
                mUi.onItemDetectFinish(step, null);
            }
        }, mDiagnosisDeviceInfo);
    }
}
