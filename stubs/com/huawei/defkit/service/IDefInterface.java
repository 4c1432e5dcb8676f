/*
 * Stand-in for the DefKit system service interface (outside code, not to be had), with the
 * members that harmonyos.interwork.abilitykit calls. Its Stub serves callers in this process only:
 * asInterface hands back the local service, and null for any other binder.
 */
package com.huawei.defkit.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.harmonyos.interwork.DeviceInfo;
import com.huawei.harmonyos.interwork.DeviceStateCallback;
import com.huawei.harmonyos.interwork.InitCallBack;
import com.huawei.harmonyos.interwork.base.content.Intent;

import java.util.List;

public interface IDefInterface extends IInterface {
    boolean registerDeviceStateCallback(DeviceStateCallback callback) throws RemoteException;

    boolean unregisterDeviceStateCallback(DeviceStateCallback callback) throws RemoteException;

    List<DeviceInfo> getDeviceList(int deviceType) throws RemoteException;

    DeviceInfo getDeviceInfo(String deviceId) throws RemoteException;

    void initDistributedEnvironment(String udid, InitCallBack callback, int flag, int reserved)
        throws RemoteException;

    void unInitDistributedEnvironment(String udid, InitCallBack callback, int flag, int reserved)
        throws RemoteException;

    int startAbility(Intent intent) throws RemoteException;

    /**
     * Base of the service's binder.
     */
    abstract class Stub extends Binder implements IDefInterface {
        private static final String DESCRIPTOR = "com.huawei.defkit.service.IDefInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDefInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface here, so the stub returns null.
            // A generated AIDL Stub would instead wrap that binder in a proxy. This Stub also
            // leaves onTransact as Binder's default, so incoming remote transactions never reach
            // these methods.
            return iin instanceof IDefInterface ? (IDefInterface) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
