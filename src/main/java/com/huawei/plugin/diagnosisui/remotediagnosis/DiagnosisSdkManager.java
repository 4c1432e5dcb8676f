/*
 * Keeps one process-wide manager that owns a single diagnosis engine tied to a fixed diagnosis
 * package, along with the callback given to it. Callers call setup to create or restart the
 * engine, then check isReady. stop cancels detection for the fixed device and discards the engine,
 * while cancelAllTasks only cancels detection. init only replaces the stored callback and leaves
 * the engine untouched.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis;

import android.content.Context;

import com.huawei.diagnosis.api.DiagnosisCallback;
import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;

public class DiagnosisSdkManager {
    private static final String HW_DIAGNOSIS_PACKAGE_NAME = "com.huawei.hwdiagnosis";
    private static final Object LOCK = new Object();
    private static final String PHONE = "phone";
    private static final String TAG = "DiagnosisSdkManager";
    /**
     * Volatile is needed so the unlocked read in getInstance sees a fully built instance.
     */
    private static volatile DiagnosisSdkManager sInstance;
    // No-op callback used until a caller supplies its own through init or setup.
    private DiagnosisCallback mCallback = new DiagnosisCallback() {
        @Override // com.huawei.diagnosis.api.DiagnosisCallback
        public void onReady() {
        }
    };
    /**
     * This one descriptor is the device passed to every cancelDetection call.
     */
    protected final DiagnosisDeviceInfo mDiagnosisDeviceInfo = new DiagnosisDeviceInfo("phone", 1);
    private DiagnosisEngine mHiDiagnosisEngine;

    private DiagnosisSdkManager() {
    }

    public static DiagnosisSdkManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                // Rechecking under LOCK stops two threads that both passed the outer check from
                // creating two instances.
                if (sInstance == null) {
                    sInstance = new DiagnosisSdkManager();
                }
            }
        }
        return sInstance;
    }

    public void init(DiagnosisCallback diagnosisCallback) {
        this.mCallback = diagnosisCallback;
    }

    public void setup(Context context, DiagnosisCallback diagnosisCallback) {
        this.mCallback = diagnosisCallback;
        // Create the engine on first use; otherwise restart the existing one.
        if (this.mHiDiagnosisEngine == null) {
            // The callback reaches the engine only here; on a restart the engine is not handed the
            // newer mCallback.
            this.mHiDiagnosisEngine = DiagnosisEngine.getInstance(context, this.mCallback, HW_DIAGNOSIS_PACKAGE_NAME);
        } else {
            this.mHiDiagnosisEngine.startDiagnosisEngine(HW_DIAGNOSIS_PACKAGE_NAME);
        }
    }

    public boolean isReady() {
        return this.mHiDiagnosisEngine != null && this.mHiDiagnosisEngine.isDiagnosisEngineReady();
    }

    public DiagnosisEngine getDiagnosisEngine() {
        // Returns null before setup and after stop.
        return this.mHiDiagnosisEngine;
    }

    public void stop() {
        if (this.mHiDiagnosisEngine != null) {
            this.mHiDiagnosisEngine.cancelDetection(this.mDiagnosisDeviceInfo);
            this.mHiDiagnosisEngine.stopDiagnosisEngine();
            this.mHiDiagnosisEngine = null;
            // The callback becomes null, not the no-op, until the next init or setup; the next
            // setup then builds a fresh engine through getInstance.
            this.mCallback = null;
        }
    }

    public void cancelAllTasks() {
        if (this.mHiDiagnosisEngine != null) {
            this.mHiDiagnosisEngine.cancelDetection(this.mDiagnosisDeviceInfo);
        }
    }
}
