/*
 * Sends diagnosis commands to a paired wear device. Each request builds a JSON command with
 * WearCommandUtil and passes it to the shared WearDeviceConnectManager, which first obtains a
 * device manager asynchronously and then sends to the first connected device. Results arrive only
 * through callbacks, never as return values, and every command carries the same fixed transaction
 * id. sendWearDevice routes send status and replies into the base presenter's view when that view
 * implements RemoteDeviceViewInterface.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.wear.presenter;

import android.content.Context;

import com.huawei.diagnosis.pluginsdk.connector.IDeviceManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.presenter.DiagnosisTestPresenter;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.util.WearCommandUtil;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.util.WearDeviceConnectManager;

import java.util.List;

public class WearDiagnosisPresenter extends DiagnosisTestPresenter {
    private static final String DEFAULT_TRANSACTION_ID = "1111";

    private static final String TAG = "WearDiagnosisPresenter";

    private WearDeviceConnectManager mDeviceConnectManager = WearDeviceConnectManager.getInstance();

    public WearDiagnosisPresenter(Context context, List<String> detectItemList, List<String> qrItemList) {
        super(context, detectItemList, qrItemList);
    }

    public void querySupportDetectItems(WearDeviceConnectManager.DeviceCommunicateCallback callback) {
        // Only the ready callback is given, so no device list is fetched here; sendMessage does
        // its own device lookup.
        mDeviceConnectManager.getDeviceManager(mContext, deviceManager -> {
            String commandMsg = WearCommandUtil.makeGetCapabilityCommand(DEFAULT_TRANSACTION_ID);
            mDeviceConnectManager.sendMessage(deviceManager, commandMsg, callback, null);
        }, null);
    }

    public void sayHello(WearDeviceConnectManager.OnDeviceListCallback deviceListCallback,
            WearDeviceConnectManager.DeviceCommunicateCallback communicateCallback) {
        // Only the list callback is given, so the caller first gets the device list, and then the
        // capability command goes to the first connected device in it.
        mDeviceConnectManager.getDeviceManager(mContext, null, deviceList -> {
            if (deviceListCallback != null) {
                deviceListCallback.onDeviceGot(deviceList);
            }
            String commandMsg = WearCommandUtil.makeGetCapabilityCommand(DEFAULT_TRANSACTION_ID);
            mDeviceConnectManager.sendMessageToDevice(commandMsg, deviceList, communicateCallback, deviceListCallback);
        });
    }

    public void cancelDetection(int scene, WearDeviceConnectManager.DeviceCommunicateCallback callback) {
        mDeviceConnectManager.getDeviceManager(mContext, deviceManager -> {
            // scene fills the command's scene field, and diagnosis type 11 marks the command as a
            // cancel.
            String commandMsg = WearCommandUtil.makeCancelDetectionCommand(DEFAULT_TRANSACTION_ID, scene);
            mDeviceConnectManager.sendMessage(deviceManager, commandMsg, callback, null);
        }, null);
    }

    /**
     * send wear device
     *
     * @param commandMsg cmd msg
     */
    public void sendWearDevice(final String commandMsg) {
        // getInstance returns the one shared instance, so this is the same object the field
        // already holds.
        mDeviceConnectManager = WearDeviceConnectManager.getInstance();
        mDeviceConnectManager.getDeviceManager(mContext,
                (IDeviceManager deviceManager) -> {
                    mDeviceConnectManager.sendMessage(deviceManager, commandMsg,
                            new WearDeviceConnectManager.DeviceCommunicateCallback() {
                        @Override
                        public void onSendMsg(int code) {
                            // Status codes, including 13 when no connected device is found, become
                            // onDeviceDetectStart calls; a view of any other type gets nothing.
                            if (mDiagnosisTestView instanceof RemoteDeviceViewInterface) {
                                ((RemoteDeviceViewInterface) mDiagnosisTestView).onDeviceDetectStart(code);
                            }
                        }

                        @Override
                        public void onReceiveData(String data) {
                            if (mDiagnosisTestView instanceof RemoteDeviceViewInterface) {
                                ((RemoteDeviceViewInterface) mDiagnosisTestView).onDeviceDetectFinish(data);
                            }
                        }
                    }, null);
                },
                null);
    }

    @Override
    public void release() {
        super.release();
        // exit stops the diagnosis SDK and runs any pending unregister step left by the last
        // successful send.
        mDeviceConnectManager.exit();
    }

    public void clearCallback() {
        // Unlike release, this leaves the diagnosis SDK running and only runs the pending
        // unregister step.
        mDeviceConnectManager.clearCallback();
    }
}
