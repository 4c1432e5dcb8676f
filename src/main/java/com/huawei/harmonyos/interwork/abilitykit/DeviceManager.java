/*
 * Static entry points that forward device queries, state-callback registration and
 * distributed-environment setup to the service object returned by
 * DefInterfaceProvider.getDefInterface. Application callbacks are not passed on directly:
 * registration and init wrap them through DeviceStateCallbackWrapper.obtain and
 * InitCallbackWrapper.obtain. The matching unregister and unInit look the wrapper up with find, so
 * a removal reaches the service only when find returns a wrapper for the same callback, and for
 * init the same identifier too. The query and registration methods turn a missing service or a
 * RemoteException into false, an empty list or null, whereas the environment methods throw
 * instead.
 */
package com.huawei.harmonyos.interwork.abilitykit;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.defkit.service.IDefInterface;
import com.huawei.harmonyos.interwork.DeviceInfo;
import com.huawei.harmonyos.interwork.DeviceStateCallback;
import com.huawei.harmonyos.interwork.base.ability.IDeviceStateCallback;
import com.huawei.harmonyos.interwork.base.ability.IInitCallBack;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {
    /**
     * Throwing here blocks even reflective construction; every other method is static.
     */
    private DeviceManager() {
        throw new UnsupportedOperationException("this class can not be instantiated");
    }

    /**
     * Returns false for a null callback, a missing service or a RemoteException. A
     * SecurityException from the service is rethrown with a message naming the required
     * permission, and the original exception is not kept as the cause.
     */
    public static boolean registerDeviceStateCallback(IDeviceStateCallback callback) throws SecurityException {
        if (callback == null) {
            Log.e("DefKitLib_Device", "invalid device state callback");
            return false;
        }
        IDefInterface defInterface = DefInterfaceProvider.getDefInterface();
        if (defInterface != null) {
            try {
                DeviceStateCallbackWrapper ds = DeviceStateCallbackWrapper.obtain(callback);
                Log.i("DefKitLib_Device", "register callback " + callback + " -> " + ds);
                // The service is given the wrapper, not the caller's callback, so unregistering
                // later has to resolve that same wrapper.
                return defInterface.registerDeviceStateCallback((DeviceStateCallback) ds);
            } catch (SecurityException se) {
                throw new SecurityException("huawei.permission.DISTRIBUTED_DEVICE_STATE_CHANGE is required");
            } catch (RemoteException re) {
                Log.e("DefKitLib_Device", "failed to register device state callback");
            }
        }
        return false;
    }

    public static boolean unregisterDeviceStateCallback(IDeviceStateCallback callback) throws SecurityException {
        if (callback == null) {
            Log.e("DefKitLib_Device", "invalid device state callback");
            return false;
        }
        IDefInterface defInterface = DefInterfaceProvider.getDefInterface();
        if (defInterface != null) {
            try {
                // If find yields null, for example because the callback was never registered
                // through this class, nothing is sent and the method returns false.
                DeviceStateCallbackWrapper ds = DeviceStateCallbackWrapper.find(callback);
                Log.i("DefKitLib_Device", "unregister callback " + callback + " -> " + ds);

                if (ds != null) {
                    return defInterface.unregisterDeviceStateCallback(ds);
                } else {
                    Log.e("DefKitLib_Device", "the callback can't be found");
                }
            } catch (SecurityException se) {
                throw new SecurityException("huawei.permission.DISTRIBUTED_DEVICE_STATE_CHANGE is required");
            } catch (RemoteException re) {
                Log.e("DefKitLib_Device", "failed to unregister device state callback");
            }
        }
        return false;
    }

    /**
     * A missing service or a RemoteException makes this method fall back to a new empty list
     * rather than null.
     */
    public static List<DeviceInfo> getDeviceList(int deviceType) throws SecurityException {
        IDefInterface defInterface = DefInterfaceProvider.getDefInterface();
        if (defInterface != null) {
            try {
                return defInterface.getDeviceList(deviceType);
            } catch (SecurityException se) {
                throw new SecurityException("huawei.permission.GET_DISTRIBUTED_DEVICE_INFO is required");
            } catch (RemoteException re) {
                Log.e("DefKitLib_Device", "failed to get device list");
            }
        }
        return new ArrayList<>(0);
    }

    /**
     * Unlike getDeviceList, this method falls back to null, so callers must check the result.
     */
    public static DeviceInfo getDeviceInfo(String deviceId) throws SecurityException {
        IDefInterface defInterface = DefInterfaceProvider.getDefInterface();
        if (defInterface != null) {
            try {
                return defInterface.getDeviceInfo(deviceId);
            } catch (SecurityException se) {
                throw new SecurityException("huawei.permission.GET_DISTRIBUTED_DEVICE_INFO is required");
            } catch (RemoteException re) {
                Log.e("DefKitLib_Device", "failed to get device list");
            }
        }
        return null;
    }

    /**
     * A null callback or a null or empty udid is rejected before the service is contacted. A
     * missing service raises IllegalStateException, and a RemoteException is rethrown as the
     * library's own RemoteException carrying only the message. A SecurityException is not caught
     * here, so it reaches the caller unchanged.
     */
    public static void initDistributedEnvironment(String udid, IInitCallBack callback) throws IllegalArgumentException, IllegalStateException, SecurityException, com.huawei.harmonyos.interwork.RemoteException {
        if (callback == null || TextUtils.isEmpty(udid)) {
            Log.e("DefKitLib_Device", "initDistributedEnvironment param is invalid");
            throw new IllegalArgumentException("invalid param");
        }
        IDefInterface defInterface = DefInterfaceProvider.getDefInterface();
        if (defInterface != null) {
            try {
                // The service holds the wrapper obtained for this udid and callback pair, and
                // unInitDistributedEnvironment later looks up that same pair.
                defInterface.initDistributedEnvironment(udid, InitCallbackWrapper.obtain(udid, callback), 0, 0);
            } catch (RemoteException re) {
                Log.e("DefKitLib_Device", "failed to init distributed environment with the specified device");
                throw new com.huawei.harmonyos.interwork.RemoteException(re.getMessage());
            }
        } else {
            Log.e("DefKitLib_Device", "get getDefInterface failed");
            throw new IllegalStateException("get getDefInterface failed");
        }
    }

    public static void unInitDistributedEnvironment(String udid, IInitCallBack callback) throws IllegalArgumentException, IllegalStateException, SecurityException, com.huawei.harmonyos.interwork.RemoteException {
        if (callback == null || TextUtils.isEmpty(udid)) {
            Log.e("DefKitLib_Device", "unInitDistributedEnvironment param is invalid");
            throw new IllegalArgumentException("invalid param");
        }
        IDefInterface defInterface = DefInterfaceProvider.getDefInterface();
        if (defInterface != null) {
            try {
                // When no wrapper matches the pair, the method only logs and returns normally, so
                // the caller gets no sign that nothing was sent.
                InitCallbackWrapper initCallback = InitCallbackWrapper.find(udid, callback);
                if (initCallback == null) {
                    Log.e("DefKitLib_Device", "initCallback is not find by the specified callback");
                } else {
                    defInterface.unInitDistributedEnvironment(udid, initCallback, 0, 0);
                }
            } catch (RemoteException re) {
                Log.e("DefKitLib_Device", "failed to unInit distributed environment with the specified device");
                throw new com.huawei.harmonyos.interwork.RemoteException(re.getMessage());
            }
        } else {
            Log.e("DefKitLib_Device", "get getDefInterface failed");
            throw new IllegalStateException("get getDefInterface failed");
        }
    }
}
