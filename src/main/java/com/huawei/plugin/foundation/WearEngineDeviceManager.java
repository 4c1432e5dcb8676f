/*
 * Connects a diagnosis plugin to paired wearables through the wear engine SDK, as one shared
 * instance built from a Context. Device lookup runs as a chain of async tasks: getDevices checks
 * that any device is available, then checks the device-manager permission and asks for it if
 * needed, then lists bonded devices, keeps those of the requested product type and returns them
 * wrapped as WearEngineDevice. Outgoing text or files are not sent at once: a ping queues them in
 * mMsgList and registers mHeadTailReceiver, and the queue is flushed only when the peer answers
 * with START_SERVICE. Incoming text and files go through mWearEngineReceiver to the DeviceReceiver
 * set by receiveDeviceMsgOrFiles. Connection state changes reach the IDeviceConnectionCallback
 * through mMonitorListener.
 */
package com.huawei.plugin.foundation;

import android.content.Context;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.pluginsdk.connector.DeviceReceiver;
import com.huawei.diagnosis.pluginsdk.connector.GetDeviceCallback;
import com.huawei.diagnosis.pluginsdk.connector.IDevice;
import com.huawei.diagnosis.pluginsdk.connector.IDeviceConnectionCallback;
import com.huawei.diagnosis.pluginsdk.connector.SendMessageCallback;
import com.huawei.diagnosis.pluginsdk.connector.SuccessFailCallback;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.auth.AuthCallback;
import com.huawei.wearengine.auth.AuthClient;
import com.huawei.wearengine.auth.Permission;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.monitor.MonitorClient;
import com.huawei.wearengine.monitor.MonitorData;
import com.huawei.wearengine.monitor.MonitorItem;
import com.huawei.wearengine.monitor.MonitorListener;
import com.huawei.wearengine.p2p.CancelFileTransferCallBack;
import com.huawei.wearengine.p2p.FileIdentification;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.Receiver;
import com.huawei.wearengine.p2p.SendCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * wear engine device connection
 */
public class WearEngineDeviceManager {
    private static final String TAG = "WearEngineDeviceManager";

    // The array size
    private static final int INITIAL_SIZE = 10;

    /**
     * Text the peer sends when it is ready. handleDeviceMsg flushes the queue when it arrives, and
     * mWearEngineReceiver does not forward it.
     */
    private static final String START_SERVICE = "start ok";

    /**
     * Only used so that mWearEngineReceiver does not pass this status text to the DeviceReceiver.
     */
    private static final String END_SERVICE = "service off";

    /**
     * 当前连接的设备
     */
    private Device mDevice;

    /**
     * Set by receiverInfo and cleared by recycleObj, together with mDevice and mMessageCallback.
     */
    private Message mSendMsg;

    private boolean mIsSendMsg = false;

    /**
     * 发消息回调
     */
    private SendMessageCallback mMessageCallback;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile WearEngineDeviceManager sWearEngineDeviceManager;

    /**
     * Cleared at the start of each bonded-device query, so it holds only devices of the latest
     * requested product type.
     */
    private List<Device> mPairedDevices = new ArrayList<>(INITIAL_SIZE);

    /**
     * Keyed by device UUID, so a device listed twice in one query is added only once.
     */
    private Map<String, Device> mDeviceHashMap = new HashMap<>(INITIAL_SIZE);

    // store the message
    private List<Message> mMsgList = new Vector<>(INITIAL_SIZE);

    private MonitorClient mMonitorClient;

    /**
     * Set on the P2pClient in the constructor, so P2P pings, sends and receivers are tied to this
     * peer app.
     */
    private static String sPeerPkgName = "com.huawei.hwdetectrepair";

    /**
     * Peer signing fingerprint given to the P2pClient together with the package name. It is used
     * as given.
     */
    private static String sPeerFingerPrint = "603AC6A57E2023E00C9C93BB539CA653DF3003EBA4E92EA1904BA4AAA5D938F0";

    /**
     * 设备连接回调
     */
    private IDeviceConnectionCallback mDeviceConnectionCallback;

    /**
     * The one receiver for incoming text and files. A later receiveDeviceMsgOrFiles call replaces
     * it.
     */
    private DeviceReceiver mDeviceReceiver;

    /**
     * String form of the error code. cancelReceiveMessageOrFiles parses it back to the int -1.
     */
    private static final String ERR_CODE = "-1";

    private static final String DEVICE_DISCONNECTION_STR = "device_disconnection";

    private static final String DEVICE_CONNECTION_FAILURE_STR = "device_connection_failure";

    private static final String DEVICE_DELETE_STR = "device_delete";

    private static final String INVALID_INPUT = "invalid input";

    private static final String DEVICE_NOT_CONNECTED = "device not connected";

    private static final String DEVICE_MONITOR_DATA_NULL = "monitorData null";

    private static final String NO_AVAILABLE_DEVICE = "no available device ";

    /**
     * Guards creation of the singleton and additions to mInnerDevices.
     */
    private static final Object LOCK_OBJECT = new Object();

    /**
     * Monitor connection states handled by mMonitorListener. The connected state reports success,
     * and 3, 4 and 5 are passed to onFail with the same number as the error code.
     */
    private static final int DEVICE_CONNECTED = 2;

    private static final int DEVICE_DISCONNECTION = 3;

    private static final int DEVICE_CONNECTION_FAILURE = 4;

    private static final int DEVICE_DELETE = 5;

    private static final int PING_ERR_CODE = -3;

    private static final int DEVICE_ERR_CODE = -1;

    private Permission[] mPermissions;

    /**
     * Tracks whether mHeadTailReceiver is registered. It is set only when a register succeeds and
     * cleared only when an unregister succeeds.
     */
    private boolean mIsRegistered;

    /**
     * The list handed to GetDeviceCallback.onSuccess. The same list object is cleared and refilled
     * on the next query.
     */
    private List<IDevice> mInnerDevices = new ArrayList<>(INITIAL_SIZE);

    private DeviceClient mDeviceClient;

    private P2pClient mP2pClient;

    private AuthClient mAuthClient;

    /**
     * Registered after a ping succeeds. It reads mSendMsg, mDevice and mMessageCallback when a
     * message arrives, not when the receiver is created, so it always uses the values stored by
     * the latest receiverInfo call.
     */
    private Receiver mHeadTailReceiver = (message) -> {
        handleDeviceMsg(message, mSendMsg, mDevice, mMessageCallback);
    };

    private Receiver mWearEngineReceiver = new Receiver() {
        @Override
        public void onReceiveMessage(Message message) {
            // Type 1 is treated as a text payload read with getData, and type 2 as a file read
            // with getFile. Any other type is only logged.
            switch (message.getType()) {
                case 1:
                    String content = new String(message.getData(), StandardCharsets.UTF_8);
                    Log.i(TAG, "handleReceiveMessage mHeadTailReceiver msg:");
                    // Status markers are dropped, so for example a peer reply of "start ok" never
                    // reaches the DeviceReceiver, while any other text does.
                    if (!START_SERVICE.equals(content) && !END_SERVICE.equals(content)) {
                        if (mDeviceReceiver != null) {
                            Log.i(TAG, "send to phone receive msg:");
                            mDeviceReceiver.onReceiveMessage(new String(message.getData(), StandardCharsets.UTF_8));
                        }
                    }
                    break;
                case 2:
                    Log.i(TAG, "deviceReceiver file");
                    if (mDeviceReceiver != null) {
                        Log.i(TAG, "send to phone receive file:");
                        mDeviceReceiver.onReceiverFile(message.getFile());
                    }
                    break;
                default:
                    Log.w(TAG, "phone receive：" + message.getType());
                    break;
            }
        }
    };

    private MonitorListener mMonitorListener = new MonitorListener() {
        @Override
        public void onChanged(int status, MonitorItem monitorItem, MonitorData monitorData) {
            // Only the connection item is turned into a state. Any other monitor item is reported
            // as onFail(-1, "monitorData null") when a callback is set.
            if (MonitorItem.MONITOR_ITEM_CONNECTION.getName().equals(monitorItem.getName()) && (
                    mDeviceConnectionCallback != null)) {
                int state = monitorData.asInt();
                Log.i(TAG, "wear engine Status:" + state);
                switch (state) {
                    case DEVICE_CONNECTED:
                        mDeviceConnectionCallback.onDeviceConnected(true);
                        break;
                    case DEVICE_DISCONNECTION:
                        mDeviceConnectionCallback.onFail(DEVICE_DISCONNECTION, DEVICE_DISCONNECTION_STR);
                        break;
                    case DEVICE_CONNECTION_FAILURE:
                        mDeviceConnectionCallback.onFail(DEVICE_CONNECTION_FAILURE, DEVICE_CONNECTION_FAILURE_STR);
                        break;
                    case DEVICE_DELETE:
                        mDeviceConnectionCallback.onFail(DEVICE_DELETE, DEVICE_DELETE_STR);
                        break;
                    // Any other state value is ignored without a callback.
                    default:
                        break;
                }
            } else {
                if (mDeviceConnectionCallback != null) {
                    mDeviceConnectionCallback.onFail(DEVICE_ERR_CODE, DEVICE_MONITOR_DATA_NULL);
                }
                Log.i(TAG, "monitorData null:");
            }
        }
    };

    /**
     * Builds all four SDK clients from the same context and fixes the P2P peer once. Because the
     * instance is shared, the context passed to later getInstance calls is never used.
     */
    private WearEngineDeviceManager(Context context) {
        Log.i(TAG, "WearEngineDeviceManager construction");
        mPermissions = new Permission[] {Permission.DEVICE_MANAGER};
        mDeviceClient = HiWear.getDeviceClient(context);
        mAuthClient = HiWear.getAuthClient(context);
        mMonitorClient = HiWear.getMonitorClient(context);
        mP2pClient = HiWear.getP2pClient(context);
        mP2pClient.setPeerPkgName(sPeerPkgName);
        mP2pClient.setPeerFingerPrint(sPeerFingerPrint);
        Log.i(TAG, "connectedDevice sPeerPkgName:" + sPeerPkgName);
    }

    /**
     * Double-checked locking on LOCK_OBJECT: the lock is taken only while no instance exists, and
     * the null check is repeated inside the lock so that only one instance is built.
     */
    public static WearEngineDeviceManager getInstance(Context context) {
        if (sWearEngineDeviceManager == null) {
            synchronized (LOCK_OBJECT) {
                if (sWearEngineDeviceManager == null) {
                    sWearEngineDeviceManager = new WearEngineDeviceManager(context);
                }
            }
        }
        return sWearEngineDeviceManager;
    }

    /**
     * 该接口会获取所有配对的穿戴设备，然后按照productType来筛选设备
     *
     * @param productType 设备productType
     * @param deviceCallback 设备回调结果
     */
    public void getDevices(int productType, GetDeviceCallback deviceCallback) {
        // With no callback there is nowhere to report a result, so the query is not started.
        if (deviceCallback == null) {
            Log.w(TAG, "getDevices callback is null");
            return;
        }

        // 查询是否有可用设备
        mDeviceClient.hasAvailableDevices().addOnSuccessListener(hasAvailableDevices -> {
            Log.i(TAG, "initQueryWearDevice onSuccess：" + hasAvailableDevices);
            // A result of false ends the chain with NO_AVAILABLE_DEVICE. A result of true moves on
            // to the permission check.
            if (!hasAvailableDevices) {
                deviceCallback.onFailure(NO_AVAILABLE_DEVICE);
            } else {
                // 查询指定的设备
                getAuthResult(productType, deviceCallback);
            }

        }).addOnFailureListener((e) -> {
            // A failed availability query is reported with the same message as "no device".
            deviceCallback.onFailure(NO_AVAILABLE_DEVICE);
            Log.i(TAG, "initQueryWearDevice onFailure：");
        });
    }

    /**
     * 监听设备连接状态
     *
     * @param device 当前设备
     * @param monitorItem 监控条目
     */
    public void registerDeviceState(Device device, MonitorItem monitorItem,
        IDeviceConnectionCallback deviceConnectionCallback) {
        // Invalid input is only logged. No callback is called.
        if ((deviceConnectionCallback == null) || (device == null) || (monitorItem == null)) {
            Log.w(TAG, INVALID_INPUT);
            return;
        }
        // There is one callback field and one shared mMonitorListener, so a later registration
        // changes where events from every registered device are reported.
        mDeviceConnectionCallback = deviceConnectionCallback;
        mMonitorClient.register(device, monitorItem, mMonitorListener)
            .addOnSuccessListener((result) -> Log.i(TAG, "register monitor seccess"))
            .addOnFailureListener((result) -> Log.w(TAG, "register fail"));
    }

    public void unRegisterDeviceState() {
        // Removes the shared listener for all devices. mDeviceConnectionCallback stays set.
        mMonitorClient.unregister(mMonitorListener);
    }

    /**
     * 给当前连接的设备发送消息
     *
     * @param message 发送消息
     * @param device 当前连接的设备
     */
    public void sendToDeviceMessage(String message, Device device, SendMessageCallback callback) {
        // Invalid input is only logged, and the callback is not told.
        if ((message == null) || (device == null) || (callback == null)) {
            Log.w(TAG, INVALID_INPUT);
            return;
        }
        Log.i(TAG, "builderTextMsg:");
        Message.Builder builder = new Message.Builder();
        // Text is sent as UTF-8 bytes. For example, "ok" gives a payload of 2 bytes, which is the
        // length logged below.
        builder.setPayload(message.getBytes(StandardCharsets.UTF_8));
        Message msg = builder.build();
        Log.i(TAG, "send msg length:" + msg.getData().length);
        // Only the ping happens now. The payload is queued and sent after the peer replies with
        // START_SERVICE.
        pingDeviceAndSendMessage(msg, device, callback);
    }

    /**
     * 给穿戴设备发送文件
     *
     * @param file 文件内容
     * @param device 当前连接的设备
     */
    public void sendToDeviceFile(File file, Device device, SendMessageCallback callback) {
        if ((file == null) || (device == null) || (callback == null)) {
            Log.w(TAG, "send file file null");
            return;
        }
        Log.i(TAG, "send file sendToDeviceFiles file:");
        Message.Builder builder = new Message.Builder();
        // A file payload takes the same ping-and-queue path as text.
        builder.setPayload(file);
        pingDeviceAndSendMessage(builder.build(), device, callback);
    }

    /**
     * 从某个设备接收消息或者文件
     *
     * @param device 设备回调
     * @param receiver 收到的消息或者文件的回调通道
     */
    public void receiveDeviceMsgOrFiles(Device device, DeviceReceiver receiver, SuccessFailCallback callback) {
        if ((device == null) || (receiver == null) || (callback == null)) {
            Log.w(TAG, INVALID_INPUT);
            return;
        }
        // A disconnected device ends the call with neither onSuccess nor onFail.
        if (!device.isConnected()) {
            Log.i(TAG, DEVICE_NOT_CONNECTED);
            return;
        }
        // Clearing the flag keeps later send results from clearing the stored send state through
        // recycleObj.
        mIsCancelReceiveMsg = false;
        Log.i(TAG, "receiveDeviceMsgOrFiles:");
        mDeviceReceiver = receiver;
        mP2pClient.registerReceiver(device, mWearEngineReceiver)
            .addOnSuccessListener((result) -> {
                Log.i(TAG, "receiveDeviceMsgOrFiles registerReceiver: onSuccess");
                callback.onSuccess();
            })
            .addOnFailureListener((result) -> {
                Log.e(TAG, "receiveDeviceMsgOrFiles registerReceiver: onFailure");
                callback.onFail(DEVICE_ERR_CODE);
            });
    }

    /**
     * 取消接收穿戴设备传来的消息和文件
     */
    public void cancelReceiveMessageOrFiles(DeviceReceiver receiver, SuccessFailCallback callback) {
        if ((receiver == null) || (callback == null)) {
            Log.w(TAG, INVALID_INPUT);
            return;
        }
        Log.i(TAG, "cancelReceiveMessageOrFiles:");
        // After this, the next send result calls recycleObj, which clears mSendMsg, mDevice and
        // mMessageCallback.
        mIsCancelReceiveMsg = true;
        mIsSendMsg = false;
        mP2pClient.unregisterReceiver(mWearEngineReceiver).addOnSuccessListener((result) -> {
            Log.i(TAG, "unregisterReceiver mWearEngineReceiver:onSuccess");
            callback.onSuccess();
        }).addOnFailureListener((result) -> {
            Log.e(TAG, "unregisterReceiver mWearEngineReceiver:onFailure");
            // Parses "-1" to the int -1.
            callback.onFail(Integer.parseInt(ERR_CODE));
        });
    }

    private void getAuthResult(int productType, GetDeviceCallback deviceCallback) {
        // checkPermissions gives one Boolean per entry of mPermissions. Here that is a single
        // entry for DEVICE_MANAGER.
        mAuthClient.checkPermissions(mPermissions).addOnSuccessListener(new OnSuccessListener<Boolean[]>() {
            @Override
            public void onSuccess(Boolean[] finish) {
                startAuthDevicesPermissions(productType, deviceCallback, finish);
            }
        }).addOnFailureListener((result) -> {
            Log.w(TAG, "get Auth fail");
            deviceCallback.onFailure(ERR_CODE);
        });
    }

    private void startAuthDevicesPermissions(int productType, GetDeviceCallback deviceCallback, Boolean[] finish) {
        // mPermissions has one entry, so the loop runs once. If the permission is granted it calls
        // getBondedDevices, and if not it calls requestPermission and returns.
        for (boolean isGrantedPermission : finish) {
            if (!isGrantedPermission) {
                requestPermission(productType, deviceCallback, Permission.DEVICE_MANAGER);
                return;
            }
            getBondedDevices(productType, deviceCallback);
        }
    }

    private void requestPermission(int productType, GetDeviceCallback deviceCallback, Permission... permissions) {
        AuthCallback mAuthCallback = new AuthCallback() {
            @Override
            public void onOk(Permission[] permissions) {
                // Only onOk continues to the device fetch; onCancel reports a failure.
                Log.i(TAG, "getAuthClient onOk");
                getBondedDevices(productType, deviceCallback);
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "getAuthClient onCancel");
                deviceCallback.onFailure(ERR_CODE);
            }
        };
        // Success of this task only logs. The user's answer arrives through mAuthCallback. Failure
        // of the task is reported as ERR_CODE.
        mAuthClient.requestPermission(mAuthCallback, permissions)
            .addOnSuccessListener((result) -> Log.i(TAG, "getAuthClient onSuccess"))
            .addOnFailureListener((result) -> {
                Log.i(TAG, "getAuthClient onFailure");
                deviceCallback.onFailure(ERR_CODE);
            });
    }

    private void getBondedDevices(int productType, GetDeviceCallback deviceCallback) {
        // The lists are cleared before the async call. Any list passed to an earlier onSuccess is
        // this same mInnerDevices object, so it is emptied as well.
        mInnerDevices.clear();
        mDeviceHashMap.clear();
        mPairedDevices.clear();
        mDeviceClient.getBondedDevices().addOnSuccessListener(devices -> {
            Log.i(TAG, "getBondedDevices：onSuccess");
            // A null or empty bonded list ends the chain with NO_AVAILABLE_DEVICE, before any
            // filtering.
            if (devices == null || (devices.size() == 0)) {
                deviceCallback.onFailure(NO_AVAILABLE_DEVICE);
                Log.i(TAG, "getDeviceInfo null");
            } else {
                Log.i(TAG, "getDeviceInfo devices.size:" + devices.size());
                updateDeviceList(devices, productType, deviceCallback);
            }
        }).addOnFailureListener((e) -> {
            Log.i(TAG, "getDeviceInfo onFailure:" + e.getMessage());
            deviceCallback.onFailure("getWearDeviceInfo onFailure");
        });
    }

    private void updateDeviceList(List<Device> devices, int productType, GetDeviceCallback deviceCallback) {
        Log.i(TAG, "updateDeviceList:" + devices.size());
        for (Device device : devices) {
            // For example, two entries with the same UUID and a matching product type give one
            // device, because the second is skipped here.
            if (mDeviceHashMap.containsKey(device.getUuid())) {
                continue;
            }
            addUpdateDevices(device, productType);
        }
        callBackDevices(deviceCallback);
    }

    private void addUpdateDevices(Device device, int productType) {
        // Devices of any other product type are dropped. If none match, mInnerDevices stays empty
        // and callBackDevices reports ERR_CODE.
        if (device.getProductType() != productType) {
            return;
        }
        mPairedDevices.add(device);
        mDeviceHashMap.put(device.getUuid(), device);
        synchronized (LOCK_OBJECT) {
            // Each wrapper gets the shared singleton, so device operations made through it come
            // back to this manager.
            WearEngineDevice wearEngineDevice = new WearEngineDevice(device, sWearEngineDeviceManager);
            mInnerDevices.add(wearEngineDevice);
        }
    }

    /**
     * Synchronized on the instance. A disconnected device returns without calling the callback, so
     * the caller gets no result.
     */
    private synchronized void pingDeviceAndSendMessage(Message message, Device device, SendMessageCallback callback) {
        if ((device == null) || (!device.isConnected())) {
            Log.w(TAG, DEVICE_NOT_CONNECTED);
            return;
        }
        Log.i(TAG, "pingDeviceAndSendMessage():");
        mP2pClient.ping(device, (errorCode) -> {
            // Every ping code is passed to the caller before the queue is handled. The caller then
            // sees the ping code and, later, the send results from startSendMessage.
            callback.onSendResult(errorCode);
            // Code 202 leaves the message queued. Any other code removes it and unregisters
            // mHeadTailReceiver, so it is never sent.
            if (errorCode == 202) {
                Log.i(TAG, "add msg:" + new String(message.getData(), StandardCharsets.UTF_8));
            } else {
                mMsgList.remove(message);
                unregisterReceiverInfo();
            }
            Log.i(TAG, "pingDeviceAndSendMessage:onPingResult()：" + errorCode + "   isSendMsg:" + mIsSendMsg);
        }).addOnSuccessListener((result) -> {
            Log.i(TAG, "pingDeviceAndSendMessage:onSuccess");
            // A successful ping task queues the message and stores the send state that
            // receiverInfo needs when the peer's START_SERVICE reply arrives.
            mMsgList.add(message);
            receiverInfo(message, device, callback);
        }).addOnFailureListener((result) -> {
            Log.e(TAG, "pingDeviceAndSendMessage:onFailure");
            // A failed ping task is reported as result 206. The message is not queued.
            callback.onSendResult(206);
        });
    }

    private void callBackDevices(GetDeviceCallback callback) {
        // 判断设备列表是否为空
        if ((callback != null) && (mInnerDevices.size() > 0)) {
            callback.onSuccess(mInnerDevices);
        } else if (callback != null) {
            // 空
            callback.onFailure(ERR_CODE);
        }
    }

    private void receiverInfo(Message message, Device device, SendMessageCallback callback) {
        if ((device == null) || !device.isConnected()) {
            Log.w(TAG, DEVICE_NOT_CONNECTED);
            return;
        }
        // Only the latest message, device and callback are stored. handleDeviceMsg sends every
        // queued message, including those from earlier calls, to this device and reports to this
        // callback.
        mSendMsg = message;
        mDevice = device;
        mMessageCallback = callback;

        Log.i(TAG, "receiverInfo in sendMsg1:");
        // If the receiver is already registered, it is unregistered first and then registered
        // again for the new device. Registration is only retried after the unregister succeeds.
        if (!mIsRegistered) {
            mP2pClient.registerReceiver(device, mHeadTailReceiver).addOnSuccessListener((result) -> {
                Log.i(TAG, "receiverInfo : onSuccess");
                mIsRegistered = true;
            }).addOnFailureListener((result) -> Log.e(TAG, "receiverInfo: onFailure"));
        } else {
            mP2pClient.unregisterReceiver(mHeadTailReceiver).addOnSuccessListener((result) -> {
                Log.i(TAG, "unregisterReceiver mHeadTailReceiver:onSuccess");
                mIsRegistered = false;
                mP2pClient.registerReceiver(device, mHeadTailReceiver).addOnSuccessListener((result1) -> {
                    Log.i(TAG, "receiverInfo : onSuccess");
                    mIsRegistered = true;
                }).addOnFailureListener((result1) -> Log.e(TAG, "receiverInfo: onFailure"));
            }).addOnFailureListener(
                (result) -> Log.e(TAG, "unregisterReceiver mHeadTailReceiver:onFailure"));
        }
    }

    /**
     * 收到设备发来的启动消息后才发送队列中的消息
     */
    private synchronized void handleDeviceMsg(Message message, Message sendMsg, Device device,
        SendMessageCallback callback) {
        // Only a text message equal to START_SERVICE starts the flush. Other text and file
        // messages are ignored here.
        if (message.getType() == 1) {
            String content = new String(message.getData(), StandardCharsets.UTF_8);
            if (START_SERVICE.equals(content)) {
                // Runs under the instance lock. Each queued message is passed to startSendMessage
                // in the order it was queued.
                for (int i = 0; i < mMsgList.size(); i++) {
                    Message sendMessage = mMsgList.get(i);
                    Log.i(TAG, "handleDeviceMsg sendMsg:");
                    startSendMessage(sendMessage, device, callback);
                }
                // 发完所有消息后清空消息列表
                mMsgList.clear();
                // The queue is emptied and the receiver removed, so the next send starts again
                // with a new ping and a new registration.
                unregisterReceiverInfo();
            }
        }
    }

    private void unregisterReceiverInfo() {
        this.mP2pClient.unregisterReceiver(mHeadTailReceiver).addOnSuccessListener((result) -> {
            Log.i(TAG, "unregisterReceiver mHeadTailReceiver:onSuccess");
            // The flag changes only when the unregister succeeds. After a failed unregister,
            // receiverInfo still treats the receiver as registered.
            this.mIsRegistered = false;
        }).addOnFailureListener((result) -> Log.e(TAG, "unregisterReceiver mHeadTailReceiver:onFailure"));
    }

    /**
     * Identifies the transfer by a File built from the path. The cancel is only attempted for a
     * connected device. Its result callback does nothing, so the outcome is only logged.
     */
    private void cancelToDeviceFiles(String filePath, Device device) {
        Log.i(TAG, "cancel send file cancelToDeviceFiles:" + filePath);
        File file = new File(filePath);
        FileIdentification.Builder builder = new FileIdentification.Builder();
        builder.setFile(file);
        FileIdentification identification = builder.build();
        CancelFileTransferCallBack cancelTransferCallback = new CancelFileTransferCallBack() {
            @Override
            public void onCancelFileTransferResult(int errorCode) {
            }
        };
        if ((device != null) && (device.isConnected()) && (identification != null)) {
            mP2pClient.cancelFileTransfer(device, identification, cancelTransferCallback).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void result) {
                    Log.i(TAG, "cancel file transfer success");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.w(TAG, "cancel file transfer fail");
                }
            });
        }
    }

    /**
     * Set by cancelReceiveMessageOrFiles and cleared by receiveDeviceMsgOrFiles. It is read on
     * each send result.
     */
    private boolean mIsCancelReceiveMsg = false;

    /**
     * Null input is only logged. Progress and result codes from the SDK are passed straight to the
     * caller's callback.
     */
    private synchronized void startSendMessage(Message msg, Device device, SendMessageCallback callback) {
        if ((msg == null) || (device == null) || (callback == null)) {
            Log.w(TAG, "not startSendMessage");
            return;
        }
        Log.i(TAG, "send msg sendToDeviceFiles:msg:");
        SendCallback sendCallback = new SendCallback() {
            @Override
            public void onSendResult(int resultCode) {
                Log.i(TAG, "send msg onSendResult:" + resultCode);
                callback.onSendResult(resultCode);
                // Once receiving has been cancelled, each send result clears the stored send state
                // after the caller has been told.
                if (mIsCancelReceiveMsg) {
                    recycleObj();
                }
            }

            @Override
            public void onSendProgress(long progress) {
                Log.i(TAG, "send msg onSendProgress:" + progress);
                callback.onSendProgress(progress);
            }
        };
        mP2pClient.send(device, msg, sendCallback)
            .addOnSuccessListener((result) -> Log.i(TAG, "send msg sendToDeviceFiles:onSuccess"))
            .addOnFailureListener((result) -> Log.i(TAG, "send msg sendToDeviceFiles:onFailure"));
    }

    /**
     * Drops the references to the last message, device and callback stored by receiverInfo.
     */
    private void recycleObj() {
        Log.i(TAG, "recycleObj:");
        this.mSendMsg = null;
        this.mDevice = null;
        this.mMessageCallback = null;
    }
}
