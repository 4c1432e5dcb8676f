/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): messages and files between
 * the phone and the app on a watch. The app is found on the watch by the peer package name; a
 * ping starts it, a send hands it the message, and what it sends back reaches the receivers
 * registered for the watch. Answers come on the main looper.
 */
package com.huawei.wearengine.p2p;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.WatchApp;

/**
 * Talks to the app on a watch.
 */
public class P2pClient {
    /**
     * The watch is disconnected
     */
    public static final int RESULT_DISCONNECTED = 3;

    /**
     * The app is not installed on the watch
     */
    public static final int RESULT_APP_NOT_INSTALLED = 200;

    /**
     * The app answered a ping
     */
    public static final int RESULT_PING_SUCCESS = 202;

    /**
     * The message reached the app
     */
    public static final int RESULT_SEND_SUCCESS = 207;

    private static final int RESULT_NOTHING_TO_CANCEL = 1;

    private String mPeerPkgName;

    /**
     * @param peerPkgName package name of the app on the watch
     */
    public void setPeerPkgName(String peerPkgName) {
        mPeerPkgName = peerPkgName;
    }

    /**
     * The apps that this stand-in's watches hold carry no signature, so the fingerprint is not compared.
     *
     * @param peerFingerPrint signing fingerprint of the app on the watch
     */
    public void setPeerFingerPrint(String peerFingerPrint) {
    }

    /**
     * Pings the app on the watch, which starts it when installed.
     *
     * @param device the watch
     * @param pingCallback told of the answer
     * @return a task that succeeds when the ping went out
     */
    public Task<Void> ping(Device device, PingCallback pingCallback) {
        if (device == null || pingCallback == null) {
            return HiWear.failed("invalid input");
        }
        WatchApp app = device.getApp(mPeerPkgName);
        int result = !device.isConnected() ? RESULT_DISCONNECTED
            : (app == null ? RESULT_APP_NOT_INSTALLED : RESULT_PING_SUCCESS);
        HiWear.post(() -> pingCallback.onPingResult(result));
        if (result == RESULT_PING_SUCCESS) {
            HiWear.post(() -> app.onStart(device));
        }
        return HiWear.succeeded(null);
    }

    /**
     * Sends a message or file to the app of the peer package name on the watch.
     *
     * @param device the watch
     * @param message the message
     * @param sendCallback told of the result
     * @return a task that succeeds when the send started
     */
    public Task<Void> send(Device device, Message message, SendCallback sendCallback) {
        return deliver(device, mPeerPkgName, message, sendCallback);
    }

    /**
     * Sends a message or file to the app of the peer.
     *
     * @param peer the watch and app
     * @param message the message
     * @param sendCallback told of the result
     * @return a task that succeeds when the send started
     */
    public Task<Void> send(Peer peer, Message message, SendCallback sendCallback) {
        if (peer == null) {
            return HiWear.failed("invalid input");
        }
        return deliver(peer.getDevice(), peer.getPkgName(), message, sendCallback);
    }

    private Task<Void> deliver(Device device, String pkgName, Message message, SendCallback sendCallback) {
        if (device == null || message == null || sendCallback == null) {
            return HiWear.failed("invalid input");
        }
        WatchApp app = device.getApp(pkgName);
        int result = !device.isConnected() ? RESULT_DISCONNECTED
            : (app == null ? RESULT_APP_NOT_INSTALLED : RESULT_SEND_SUCCESS);
        HiWear.post(() -> {
            if (result == RESULT_SEND_SUCCESS) {
                long size = message.getType() == Message.MESSAGE_TYPE_FILE
                    ? message.getFile().length() : message.getData().length;
                sendCallback.onSendProgress(size);
                app.onMessage(device, message);
            }
            sendCallback.onSendResult(result);
        });
        return HiWear.succeeded(null);
    }

    /**
     * @param device the watch
     * @param receiver told of what the watch sends
     * @return a task that succeeds when registered
     */
    public Task<Void> registerReceiver(Device device, Receiver receiver) {
        if (device == null || receiver == null) {
            return HiWear.failed("invalid input");
        }
        device.addPhoneReceiver(receiver);
        return HiWear.succeeded(null);
    }

    /**
     * @param receiver a receiver registered for any watch
     * @return a task that succeeds when removed
     */
    public Task<Void> unregisterReceiver(Receiver receiver) {
        if (receiver == null) {
            return HiWear.failed("invalid input");
        }
        for (Device device : HiWear.getBondedDevices()) {
            device.removePhoneReceiver(receiver);
        }
        return HiWear.succeeded(null);
    }

    /**
     * Cancels a file transfer. A send delivers at once, so none is ever running.
     *
     * @param device the watch
     * @param fileIdentification the file
     * @param callback told of the result
     * @return a task that succeeds when the request went out
     */
    public Task<Void> cancelFileTransfer(Device device, FileIdentification fileIdentification,
        CancelFileTransferCallBack callback) {
        if (device == null || fileIdentification == null || callback == null) {
            return HiWear.failed("invalid input");
        }
        HiWear.post(() -> callback.onCancelFileTransferResult(RESULT_NOTHING_TO_CANCEL));
        return HiWear.succeeded(null);
    }

    /**
     * @param device the watch
     * @param pkgName package name of an app
     * @return a task with whether the app is installed on the watch
     */
    public Task<Boolean> isAppInstalled(Device device, String pkgName) {
        if (device == null) {
            return HiWear.failed("invalid input");
        }
        return HiWear.succeeded(device.getApp(pkgName) != null);
    }
}
