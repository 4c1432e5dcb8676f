/*
 * Connects the diagnosis UI to a wear device through the diagnosis engine and sends it command
 * messages. getDeviceManager makes sure the engine is set up and starts the connector task; when
 * the task completes, it builds a device manager by reflection from a fixed list of allowed class
 * names. sendMessage and sendMessageToDevice pick the first connected device and send the text. On
 * a successful ping they register a state listener and a receiver whose replies go to the caller's
 * DeviceCommunicateCallback. The one shared instance keeps a single pending cleanup for the latest
 * registration, which runs after a reply arrives, or on clearCallback or exit.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.wear.util;

import android.content.Context;

import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.commonutil.CompatUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.PlatformUtils;
import com.huawei.diagnosis.commonutil.ReflectionUtil;
import com.huawei.diagnosis.pluginsdk.connector.DeviceReceiver;
import com.huawei.diagnosis.pluginsdk.connector.GetDeviceCallback;
import com.huawei.diagnosis.pluginsdk.connector.IDevice;
import com.huawei.diagnosis.pluginsdk.connector.IDeviceConnectionCallback;
import com.huawei.diagnosis.pluginsdk.connector.IDeviceManager;
import com.huawei.diagnosis.pluginsdk.connector.SendMessageCallback;
import com.huawei.diagnosis.pluginsdk.connector.SuccessFailCallback;
import com.huawei.plugin.diagnosisui.remotediagnosis.DiagnosisSdkManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * wear connect manager
 */
public class WearDeviceConnectManager {
    /**
     * once connect
     */
    public interface DeviceCommunicateCallback {
        /**
         * on receive data
         *
         * @param data return data
         */
        void onReceiveData(String data);

        /**
         * on send msg complete
         *
         * @param code return code
         */
        void onSendMsg(int code);
    }

    /**
     * OnDeviceListCallback
     */
    public interface OnDeviceListCallback {
        /**
         * on device get complete
         *
         * @param deviceList device list
         */
        void onDeviceGot(List<IDevice> deviceList);
    }

    /**
     * on device ready
     */
    public interface OnDeviceManagerReadyCallback {
        /**
         * Manager ready & begin get device
         *
         * @param deviceManager deviceManager
         */
        void onReady(IDeviceManager deviceManager);
    }

    private static final int BUFFER_OF64 = 64;

    /**
     * Reported through onSendMsg when the registered device state says the link dropped.
     */
    private static final int CODE_DEVICE_DISCONNECTED = -4;
    private static final int DEFAULT_SIZE = 16;
    private static final String DETECT_WERA_ENGINE_TASK = "connector_wear";

    private static final int STREAM_END = -1;

    private static final String TAG = "WearDeviceConnectManager";

    private static final String TYPE_FOUNDATION = "foundation";

    /**
     * support manager list
     */
    private static final String[] VALID_CLASS_NAMES = new String[]{"com.huawei.plugin.foundation.DeviceManager"};

    /**
     * Created lazily by the synchronized getInstance and never reset, so all callers share one
     * instance and its cleanup state.
     */
    private static WearDeviceConnectManager sInstance = null;

    /**
     * Re-read from DiagnosisSdkManager on every getDeviceManager and startConnectorTask call.
     */
    private DiagnosisEngine mDiagnosisEngine;

    private DiagnosisSdkManager mDiagnosisSdkManager = DiagnosisSdkManager.getInstance();
    /**
     * Unregister step for the most recent successful send; a later successful send replaces it. It
     * runs at most once and is then set to null.
     */
    private Runnable mReleaseCallback;

    /**
     * Always set together with mReleaseCallback in initReleaseCallback.
     */
    private DeviceReceiver mReleaseReceiver;

    private WearDeviceConnectManager() {
    }

    public static synchronized WearDeviceConnectManager getInstance() {
        if (sInstance == null) {
            sInstance = new WearDeviceConnectManager();
        }
        return sInstance;
    }

    /**
     * get device manager
     *
     * @param context               context
     * @param onDeviceMgrReadyCb    on device manager ready callback
     * @param onGetDeviceCompleteCb onGetDeviceComplete
     */
    public void getDeviceManager(Context context, OnDeviceManagerReadyCallback onDeviceMgrReadyCb,
                                 OnDeviceListCallback onGetDeviceCompleteCb) {
        mDiagnosisEngine = mDiagnosisSdkManager.getDiagnosisEngine();
        // When the engine is missing or not ready, setup runs first and the connector task starts
        // from its completion callback; otherwise the task starts at once.
        if (mDiagnosisEngine == null || !mDiagnosisEngine.isDiagnosisEngineReady()) {
            mDiagnosisSdkManager.setup(context, () -> startConnectorTask(context, onDeviceMgrReadyCb, onGetDeviceCompleteCb));
        } else {
            startConnectorTask(context, onDeviceMgrReadyCb, onGetDeviceCompleteCb);
        }
    }

    private void startConnectorTask(Context context, OnDeviceManagerReadyCallback onDeviceMgrReadyCb,
                                    OnDeviceListCallback onGetDeviceCompleteCb) {
        mDiagnosisEngine = mDiagnosisSdkManager.getDiagnosisEngine();
        // If the engine is still missing or not ready here, the method returns and neither
        // callback is ever called.
        if (mDiagnosisEngine == null || !mDiagnosisEngine.isDiagnosisEngineReady()) {
            return;
        }
        DiagnosisDeviceInfo diagnosisDeviceInfo = new DiagnosisDeviceInfo(PlatformUtils.getDeviceType(), 2);
        // Task type foundation and task name connector_wear select the connector. onProcess and
        // onCancel do nothing, so a cancelled task calls neither callback.
        mDiagnosisEngine.startTask(TYPE_FOUNDATION, DETECT_WERA_ENGINE_TASK, new TaskCallback.Stub() {
            @Override
            public void onProcess(String taskName, String abilityName) {

            }

            @Override
            public void onComplete(String taskName, String abilityName) {
                Log.i(TAG, "onComplete, task:" + taskName);
                // The task reports the manager's class name as abilityName. A name outside
                // VALID_CLASS_NAMES, or a failed construction, ends here with only a log entry.
                Optional<IDeviceManager> deviceManagerOptional = createDeviceManager(context, abilityName);
                IDeviceManager deviceManager = deviceManagerOptional.orElse(null);
                if (deviceManager == null) {
                    Log.e(TAG, "deviceManager is null");
                    return;
                }
                // Both callbacks may run: first the ready callback, then a separate device list
                // fetch for the list callback.
                if (onDeviceMgrReadyCb != null) {
                    onDeviceMgrReadyCb.onReady(deviceManager);
                }
                if (onGetDeviceCompleteCb != null) {
                    getDeviceList(deviceManager, onGetDeviceCompleteCb);
                }
            }

            @Override
            public void onCancel(String taskName) {

            }
        }, diagnosisDeviceInfo, null);
    }

    private Optional<IDeviceManager> createDeviceManager(Context context, String className) {
        try {
            // Only whitelisted class names are loaded. The class needs a public constructor that
            // takes a Context, because getConstructor finds only public constructors.
            if (NullUtil.isNull(className)) {
                return Optional.empty();
            }
            if (Arrays.stream(VALID_CLASS_NAMES).noneMatch(className::equals)) {
                return Optional.empty();
            }
            Class<?> deviceMgrClass = (Class<?>) ReflectionUtil.getClass(className).orElse(null);
            if (deviceMgrClass == null) {
                return Optional.empty();
            }
            Constructor<?> construct = deviceMgrClass.getConstructor(Context.class);
            Object obj = CompatUtils.newClassInstance(construct, context).orElse(null);
            // Any result that does not implement IDeviceManager, including null from a failed
            // construction, yields an empty Optional.
            if (!(obj instanceof IDeviceManager)) {
                return Optional.empty();
            }
            return Optional.of((IDeviceManager) obj);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException");
        }
        return Optional.empty();
    }

    private void getDeviceList(IDeviceManager deviceManager, OnDeviceListCallback callback) {
        deviceManager.getDevices(0, new GetDeviceCallback() {
            @Override
            public void onSuccess(List<IDevice> list) {
                Log.i(TAG, "list:" + list);
                if (callback != null) {
                    callback.onDeviceGot(list);
                }
            }

            @Override
            public void onFailure(String name) {
                Log.i(TAG, "getDevices fail");
                if (callback != null) {
                    // On failure the callback still runs, with an empty list, so the caller always
                    // hears back once the fetch ends.
                    callback.onDeviceGot(new ArrayList<>());
                }
            }
        });
    }

    /**
     * send message
     *
     * @param deviceManager             deviceManager
     * @param msg                       send msg
     * @param deviceCommunicateCallback callback
     * @param deviceListCallback        deviceListCallback
     */
    public void sendMessage(IDeviceManager deviceManager, String msg,
                            DeviceCommunicateCallback deviceCommunicateCallback, OnDeviceListCallback deviceListCallback) {
        // Looks up devices again for each send, then delegates; the device list callback, if
        // given, also receives the list.
        deviceManager.getDevices(0, new GetDeviceCallback() {
            @Override
            public void onSuccess(List<IDevice> deviceList) {
                sendMessageToDevice(msg, deviceList, deviceCommunicateCallback, deviceListCallback);
            }

            @Override
            public void onFailure(String name) {
                // A failed lookup is reported as code 13 through onSendMsg, and onReceiveData is
                // not called.
                onDetectDeviceStart(deviceCommunicateCallback, WearEngineErrorCode.ERROR_CODE_DEVICE_VERSION_NOT_SUPPORT);
            }
        });
    }

    /**
     * send message to device
     *
     * @param msg                       send msg
     * @param deviceList                device list
     * @param deviceCommunicateCallback callback
     * @param deviceListCallback        deviceListCallback
     */
    public void sendMessageToDevice(String msg, List<IDevice> deviceList, DeviceCommunicateCallback deviceCommunicateCallback,
                                    OnDeviceListCallback deviceListCallback) {
        // The list is reported before any send is tried, even when it is empty or null.
        if (deviceListCallback != null) {
            deviceListCallback.onDeviceGot(deviceList);
        }
        if (deviceList != null && deviceList.size() > 0) {
            // Only the first connected device gets the message. For example, with [off, on, on]
            // the second entry is used and the method returns.
            for (IDevice device : deviceList) {
                if (device.isConnected()) {
                    sendMessage(deviceCommunicateCallback, device, msg);
                    return;
                }
            }
        }
        // Reached for a null or empty list, or when no device is connected; the caller then sees
        // code 13.
        onDetectDeviceStart(deviceCommunicateCallback, WearEngineErrorCode.ERROR_CODE_DEVICE_VERSION_NOT_SUPPORT);
    }

    private void onDetectDeviceStart(DeviceCommunicateCallback callback, int code) {
        Log.i(TAG, "onDetectDeviceStart, code:" + code);
        if (callback != null) {
            callback.onSendMsg(code);
        }
    }

    private void onDetectDeviceFinish(DeviceCommunicateCallback callback, String result) {
        if (callback != null) {
            callback.onReceiveData(result);
        }
    }

    private String parseResult(String msg) {
        Log.i(TAG, "message:" + msg);
        try {
            JSONObject obj = new JSONObject(msg);
            return obj.getString("result");
        } catch (JSONException e) {
            Log.e(TAG, "JSONException");
            return "";
        }
    }

    private DeviceReceiver register(IDevice device, DeviceCommunicateCallback callback) {
        // A disconnect is reported as -4 and a state failure forwards its error code, both through
        // onSendMsg, so a caller can see onSendMsg more than once per send.
        device.registerDeviceState(new IDeviceConnectionCallback() {
            @Override
            public void onDeviceConnected(boolean connected) {
                Log.i(TAG, "registerDeviceState onDeviceConnected:" + connected);
                if (!connected) {
                    onDetectDeviceStart(callback, CODE_DEVICE_DISCONNECTED);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.i(TAG, "registerDeviceState onFail:" + errorCode + ", s:" + errorMsg);
                onDetectDeviceStart(callback, errorCode);
            }
        });
        // Text messages and files both end in onReceive; a file is read into text first, so the
        // caller always gets a string.
        DeviceReceiver receiver = new DeviceReceiver() {
            @Override
            public void onReceiveMessage(String msg) {
                Log.i(TAG, "receive msg:" + msg);
                onReceive(callback, device, msg, this);
            }

            @Override
            public void onReceiverFile(File file) {
                Log.i(TAG, "receive file");
                onReceive(callback, device, getFileContent(file), this);
            }
        };
        device.registerReceiver(receiver, new SuccessFailCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "register device reciver ok");
            }

            @Override
            public void onFail(int errorCode) {
                Log.i(TAG, "register device receiver fail");
                // A registration failure is reported as its error code through onSendMsg.
                onDetectDeviceStart(callback, errorCode);
            }
        });
        return receiver;
    }

    /**
     * Sends msg to the chosen device; the result of the send decides whether reply listeners are
     * set up.
     */
    private void sendMessage(DeviceCommunicateCallback callback, IDevice device, String msg) {
        device.sendMessage(msg, new SendMessageCallback() {
            @Override
            public void onSendResult(int result) {
                Log.i(TAG, "sendMessage ok");
                // Only a result of 202, the ping success code, registers for replies. The result
                // is reported through onSendMsg in every case, after the registration when one
                // happened.
                if (result == WearEngineErrorCode.ERROR_CODE_PING_SUCCESS) {
                    DeviceReceiver receiver = register(device, callback);
                    initReleaseCallback(device, receiver);
                }
                onDetectDeviceStart(callback, result);
            }

            @Override
            public void onSendProgress(long progress) {
                Log.i(TAG, "onSendProgress:" + progress);
            }
        });
    }

    private void initReleaseCallback(IDevice device, DeviceReceiver receiver) {
        mReleaseReceiver = receiver;
        // Records which receiver the cleanup belongs to and builds, but does not run, a step that
        // removes the state listener and that receiver; the unregister outcomes are ignored.
        mReleaseCallback = () -> {
            device.unregisterDeviceState();
            device.unregisterReceiver(receiver, new SuccessFailCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail(int errorCode) {

                }
            });
        };
    }

    private void onReceive(DeviceCommunicateCallback callback, IDevice device,
                           String msg, DeviceReceiver receiver) {
        // The message or file is delivered, then the current cleanup runs if it belongs to this
        // receiver.
        onDetectDeviceFinish(callback, msg);
        // Runs the current cleanup only when it belongs to this receiver's send.
        if (mReleaseCallback != null && mReleaseReceiver == receiver) {
            mReleaseCallback.run();
            mReleaseCallback = null;
        }
    }

    private String getFileContent(File file) {
        StringBuffer fileContent = new StringBuffer(DEFAULT_SIZE);
        try (FileInputStream stream = new FileInputStream(file);
             InputStreamReader streamRead = new InputStreamReader(stream, StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(streamRead)) {
            // Reads the file as UTF-8 in 64-char chunks until read returns -1. On an IOException
            // the text read so far, possibly empty, is returned.
            char[] chars = new char[BUFFER_OF64];
            int length = bufferedReader.read(chars);
            while (length != STREAM_END) {
                fileContent.append(chars, 0, length);
                length = bufferedReader.read(chars);
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException");
        }
        return fileContent.toString();
    }


    /**
     * deviceConnectManager exit
     */
    public void exit() {
        // The SDK is stopped first, and then the pending cleanup runs, which still calls the
        // device's unregister methods.
        mDiagnosisSdkManager.stop();
        clearCallback();
    }

    public void clearCallback() {
        // The cleanup is run and then cleared, so a second call finds null and does nothing.
        if (mReleaseCallback != null) {
            mReleaseCallback.run();
            mReleaseCallback = null;
        }
    }
}
