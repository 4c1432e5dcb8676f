/*
 * Stand-in for the WearEngine SDK (com.huawei.wearengine, served only from the vendor's
 * repository), through which the phone reaches a paired watch and the app on it. The watch is a
 * device: this stand-in knows the watches it is given (bondDevice) and the apps installed on them
 * (Device.installApp), and carries messages between the phone's receivers and those apps.
 * Answers reach the callers on the main looper, as the SDK's callbacks do; the tasks that the
 * clients return are complete when returned.
 */
package com.huawei.wearengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.wearengine.auth.AuthClient;
import com.huawei.wearengine.client.ServiceConnectionListener;
import com.huawei.wearengine.client.WearEngineClient;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.monitor.MonitorClient;
import com.huawei.wearengine.p2p.P2pClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry of the SDK: hands out its clients, and holds the watches paired with this phone.
 */
public final class HiWear {
    private static final List<Device> BONDED_DEVICES = new CopyOnWriteArrayList<>();

    private HiWear() {
    }

    /**
     * @param context context of the caller
     * @return client for the paired devices
     */
    public static DeviceClient getDeviceClient(Context context) {
        return new DeviceClient();
    }

    /**
     * @param context context of the caller
     * @return client for the user's permissions
     */
    public static AuthClient getAuthClient(Context context) {
        return new AuthClient();
    }

    /**
     * @param context context of the caller
     * @return client for the state of the devices
     */
    public static MonitorClient getMonitorClient(Context context) {
        return new MonitorClient();
    }

    /**
     * @param context context of the caller
     * @return client for messages and files to the apps on the devices
     */
    public static P2pClient getP2pClient(Context context) {
        return new P2pClient();
    }

    /**
     * Connects to the service of the SDK; the listener is told on the main looper.
     *
     * @param context context of the caller
     * @param listener told when the service connects
     * @return client of the connection
     */
    public static WearEngineClient getWearEngineClient(Context context, ServiceConnectionListener listener) {
        if (listener != null) {
            // The listener is told of a connection at once, with no service behind it, and nothing
            // here calls onServiceDisconnect; the SDK binds a service on the phone and can report
            // that it dropped.
            post(listener::onServiceConnect);
        }
        return new WearEngineClient();
    }

    /**
     * Pairs a watch with this phone (the user does this in the watch's companion app).
     *
     * @param device the watch
     */
    public static void bondDevice(Device device) {
        if (device != null && !BONDED_DEVICES.contains(device)) {
            BONDED_DEVICES.add(device);
        }
    }

    /**
     * Removes every pairing.
     */
    public static void unbondAllDevices() {
        BONDED_DEVICES.clear();
    }

    /**
     * @return the watches paired with this phone
     */
    public static List<Device> getBondedDevices() {
        return new ArrayList<>(BONDED_DEVICES);
    }

    /**
     * Runs an answer of the SDK on the main looper.
     *
     * @param runnable the answer
     */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * @param result result of the call
     * @param <T> type of the result
     * @return a task that succeeded with the result
     */
    public static <T> Task<T> succeeded(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    /**
     * @param message why the call failed
     * @param <T> type of the result
     * @return a task that failed
     */
    public static <T> Task<T> failed(String message) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        // A failed task here carries a bare IllegalArgumentException, whereas the SDK fails its
        // tasks with its own exception type that holds an error code.
        source.setException(new IllegalArgumentException(message));
        return source.getTask();
    }
}
