/*
 * Client for a detect-and-repair service that lives in another package. getInstance creates a
 * client and binds the service; the connection callback then stores the remote interface and calls
 * onReady, and every request method forwards to that interface. Each request reads the volatile
 * service reference once into a local, so a disconnect cannot null it in the middle of a call.
 * When the reference is null or the remote call throws RemoteException, requests return an empty
 * list or -1. stopDiagnosisEngine unbinds and clears the reference, after which requests fail
 * until startDiagnosisEngine binds again.
 */
package com.huawei.diagnosis.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.Collections;
import java.util.List;

/**
 * Client of the detect/repair engine: binds DetectRepairService in the given package and passes
 * the client's calls on to it.
 */
public class DiagnosisEngine {
    private static final String TAG = "DiagnosisEngine";

    private static final String DETECT_REPAIR_SERVICE = "com.huawei.diagnosis.service.DetectRepairService";

    private static final String EMPTY_STRING = "";

    private static final int ERROR = -1;

    private Context mContext;

    private DiagnosisCallback mCallback;

    /**
     * True once bindService has accepted the request. It stays true through a disconnect, so
     * startDiagnosisEngine will not bind again until stopDiagnosisEngine clears it.
     */
    private boolean mIsBinding = false;

    /**
     * Volatile because the connection callback writes it while request methods read it, possibly
     * on other threads; null means there is no connected interface.
     */
    private volatile IDetectRepairServiceInterface mService;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder for cross-process calls. onReady is called only when
            // both the interface and a callback are present.
            mService = IDetectRepairServiceInterface.Stub.asInterface(service);
            Log.i(TAG, "engine service connected");
            if (mService != null && mCallback != null) {
                mCallback.onReady();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "engine service disconnected");
            // Only the reference is cleared. The binding stays, so mIsBinding remains true and
            // requests return their failure values until the service connects again.
            mService = null;
        }
    };

    private DiagnosisEngine(Context context) {
        // The application context is kept so that the binding is not tied to the lifetime of a
        // caller's activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Gets an engine client and starts binding the engine service of servicePkg. Each client binds
     * on its own, and its callback is told once its service is connected.
     *
     * @param context context
     * @param callback ready callback
     * @param servicePkg package that holds the engine service
     * @return the engine client
     */
    public static DiagnosisEngine getInstance(Context context, DiagnosisCallback callback, String servicePkg) {
        DiagnosisEngine engine = new DiagnosisEngine(context);
        // The callback is set before binding so that onServiceConnected already sees it.
        engine.mCallback = callback;
        engine.startDiagnosisEngine(servicePkg);
        return engine;
    }

    /**
     * Binds the engine service of servicePkg, unless it is bound or being bound.
     *
     * @param servicePkg package that holds the engine service
     */
    public void startDiagnosisEngine(String servicePkg) {
        // Guards against binding the same connection twice. It also means a different servicePkg
        // is ignored while a bind is in place.
        if (mIsBinding) {
            Log.i(TAG, "engine service already bound");
            return;
        }
        Intent intent = new Intent();
        // The service class name is fixed and only the package varies, so the client can reach the
        // engine in whichever package the caller names.
        intent.setClassName(servicePkg, DETECT_REPAIR_SERVICE);
        try {
            // bindService returns false when the service cannot be found. A SecurityException also
            // leaves mIsBinding false, so a later call can try again.
            mIsBinding = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "bind engine service not allowed");
        }
        Log.i(TAG, "bind engine service: " + mIsBinding);
    }

    /**
     * Unbinds the engine service.
     */
    public void stopDiagnosisEngine() {
        if (mIsBinding) {
            // Called only after a successful bind, because unbinding a connection that was never
            // bound throws IllegalArgumentException.
            mContext.unbindService(mServiceConnection);
            mIsBinding = false;
        }
        // Cleared even when nothing was bound, and without waiting for onServiceDisconnected,
        // which is not called for a deliberate unbind.
        mService = null;
    }

    public boolean isDiagnosisEngineReady() {
        // Reports only whether a connected interface is held; a call can still fail with
        // RemoteException and return its failure value.
        return mService != null;
    }

    /**
     * get the detection items of the device
     *
     * @param deviceInfo device info
     * @return detection items, empty when the engine is not ready
     */
    public List<String> getDetectCapability(DiagnosisDeviceInfo deviceInfo) {
        // The volatile field is read once, so the null check and the call use the same reference.
        IDetectRepairServiceInterface service = mService;
        if (service != null) {
            try {
                // String.valueOf yields the JSON from DiagnosisDeviceInfo.toString, or the text
                // null when deviceInfo is null.
                return service.getDetectCapability(String.valueOf(deviceInfo));
            } catch (RemoteException e) {
                Log.e(TAG, "getDetectCapability remote exception");
            }
        }
        // This is the shared immutable empty list, so callers that add to it get
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    /**
     * start detection
     *
     * @param items detection items
     * @param operateType scene of the detection
     * @param callback detection callback
     * @param deviceInfo device info
     * @return 0 when started, -1 otherwise
     */
    public int startDetection(List<String> items, int operateType, IDetectRepairCallback callback,
        DiagnosisDeviceInfo deviceInfo) {
        IDetectRepairServiceInterface service = mService;
        if (service != null) {
            try {
                // The trailing argument is always the empty string. operateType is sent separately
                // from the operate type held inside deviceInfo.
                return service.startDetection(items, operateType, callback, String.valueOf(deviceInfo), EMPTY_STRING);
            } catch (RemoteException e) {
                Log.e(TAG, "startDetection remote exception");
            }
        }
        // -1 covers both a missing connection and a failed remote call; any value the service
        // returns is passed through unchanged.
        return ERROR;
    }

    /**
     * cancel the detections of this client
     *
     * @param deviceInfo device info
     * @return 0 when cancelled, -1 otherwise
     */
    public int cancelDetection(DiagnosisDeviceInfo deviceInfo) {
        IDetectRepairServiceInterface service = mService;
        if (service != null) {
            try {
                // Cancellation is keyed only by the device info string, which always carries an
                // empty device_id.
                return service.cancelDetection(String.valueOf(deviceInfo));
            } catch (RemoteException e) {
                Log.e(TAG, "cancelDetection remote exception");
            }
        }
        return ERROR;
    }

    /**
     * start an engine task
     *
     * @param action task action, such as startMainPage
     * @param taskName task name
     * @param callback task callback
     * @param deviceInfo device info
     * @param extraInfo extra info
     * @return 0 when started, -1 otherwise
     */
    public int startTask(String action, String taskName, TaskCallback callback, DiagnosisDeviceInfo deviceInfo,
        String extraInfo) {
        IDetectRepairServiceInterface service = mService;
        if (service != null) {
            try {
                // All arguments are forwarded as given, and the int result is whatever the service
                // returns.
                return service.startTask(action, taskName, callback, String.valueOf(deviceInfo), extraInfo);
            } catch (RemoteException e) {
                Log.e(TAG, "startTask remote exception");
            }
        }
        return ERROR;
    }

    /**
     * check the update info of plug-ins
     *
     * @param pluginIds plug-in ids
     * @param deviceInfo device info
     * @param callback task callback
     * @param extraInfo extra info
     * @return 0 when started, -1 otherwise
     */
    public int checkPluginUpdateInfo(List<String> pluginIds, DiagnosisDeviceInfo deviceInfo, TaskCallback callback,
        String extraInfo) {
        IDetectRepairServiceInterface service = mService;
        if (service != null) {
            try {
                // Follows the same forwarding pattern. With no connection the callback is never
                // handed to the service, so it receives nothing and only -1 reports the failure.
                return service.checkPluginUpdateInfo(pluginIds, String.valueOf(deviceInfo), callback, extraInfo);
            } catch (RemoteException e) {
                Log.e(TAG, "checkPluginUpdateInfo remote exception");
            }
        }
        return ERROR;
    }
}
