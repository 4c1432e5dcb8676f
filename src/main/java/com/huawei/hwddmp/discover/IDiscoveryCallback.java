/*
 * Binder IPC contract through which the discovery service reports found devices, and whether a
 * discovery started or failed, keyed by subscribe id. Proxy sends every notification one-way, so
 * the sender does not wait for the receiver and gets no reply back. Stub decodes each notification
 * by transaction code and calls the receiving implementation. asInterface and the once-only
 * default implementation work as in IDiscoverService, and Default ignores every notification.
 */
package com.huawei.hwddmp.discover;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 设备视图发现的回调接口
 *
 */
public interface IDiscoveryCallback extends IInterface
{
    /**
     * 发现某一个设备的回调通知
     * @param device 设备,详细见DeviceInfo
     */
    void onDeviceFound(DeviceInfo device) throws RemoteException;

    /**
     * 设备发现启动成功的回调通知
     * @param subscribeId 订阅ID
     */
    void onDiscoverySuccess(int subscribeId) throws RemoteException;
    /**
     * 设备发现失败的回调通知
     * @param subscribeId 订阅ID
     * @param failReason 失败原因
     */
    void onDiscoverFailed(int subscribeId, String failReason) throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements
            com.huawei.hwddmp.discover.IDiscoveryCallback {
        /**
         * Token that the Proxy writes first and that enforceInterface checks before each
         * notification is decoded.
         */
        private static final java.lang.String DESCRIPTOR = "com.huawei.hwddmp.discover" +
                ".IDiscoveryCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null and a same-process object is returned as it is; any other
         * binder is wrapped in a Proxy.
         */
        public static com.huawei.hwddmp.discover.IDiscoveryCallback asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.huawei.hwddmp.discover
                    .IDiscoveryCallback))) {
                return ((com.huawei.hwddmp.discover.IDiscoveryCallback) iin);
            }
            return new com.huawei.hwddmp.discover.IDiscoveryCallback.Stub
                    .Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Codes shared with the Proxy; the two sides must stay in step.
         */
        static final int TRANSACTION_onDeviceFound = 1;
        static final int TRANSACTION_onDiscoverySuccess = 2;
        static final int TRANSACTION_onDiscoverFailed = 3;

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel
                reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onDeviceFound: {
                    data.enforceInterface(DESCRIPTOR);
                    com.huawei.hwddmp.discover.DeviceInfo deviceFound;
                    // A non-zero flag means a DeviceInfo follows and 0 means null, matching what
                    // the Proxy writes.
                    if ((0 != data.readInt())) {
                        deviceFound = DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        deviceFound = null;
                    }
                    // Nothing is written to reply, since one-way calls carry none.
                    this.onDeviceFound(deviceFound);
                    return true;
                }

                case TRANSACTION_onDiscoverySuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    int subscribeId = data.readInt();
                    this.onDiscoverySuccess(subscribeId);
                    return true;
                }
                case TRANSACTION_onDiscoverFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int subscribeId = data.readInt();
                    // The reason is read after the id, the order in which the Proxy writes them.
                    java.lang.String info = data.readString();
                    this.onDiscoverFailed(subscribeId,info);
                    return true;
                }
                default: {
                    // Other codes go to Binder's default handling, which reports unknown codes as
                    // unhandled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.huawei.hwddmp.discover.IDiscoveryCallback {
            /**
             * Process-wide fallback, set only through setDefaultImpl and used when transact
             * returns false.
             */
            public static com.huawei.hwddmp.discover.IDiscoveryCallback sDefaultImpl;

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDeviceFound(DeviceInfo device) throws android.os
                    .RemoteException {
                // Only a request parcel is needed: with FLAG_ONEWAY, transact takes a null reply
                // and returns without waiting for the receiver.
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // A false result means the code was not handled. The default implementation,
                    // if set, is then called directly with the same device.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceFound, data,
                            null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceFound(device);
                        return;
                    }
                } finally {
                    // Recycled in finally, so the pooled parcel goes back even on the
                    // default-implementation path.
                    data.recycle();
                }
            }

            @Override
            public void onDiscoverySuccess(int subscribeId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(subscribeId);
                    // One-way like onDeviceFound, with the same fallback when transact returns
                    // false.
                    final boolean _status = mRemote.transact(TRANSACTION_onDiscoverySuccess, data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDiscoverySuccess(subscribeId);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDiscoverFailed(int subscribeId, String failReason) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(subscribeId);
                    // Id before reason, the order in which the Stub reads them.
                    data.writeString(failReason);
                    final boolean _status = mRemote.transact(TRANSACTION_onDiscoverFailed, data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDiscoverFailed(subscribeId, failReason);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

        }

        /**
         * Once an implementation is set, any further call throws IllegalStateException, even with
         * null. Passing null while none is set returns false.
         */
        public static boolean setDefaultImpl(com.huawei.hwddmp.discover
                                                     .IDiscoveryCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl" + "() called" + " twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.huawei.hwddmp.discover.IDiscoveryCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op receiver whose asBinder returns null.
     */
    class Default implements IDiscoveryCallback {

        @Override
        public void onDeviceFound(DeviceInfo device) throws RemoteException {
        }

        @Override
        public void onDiscoverySuccess(int subscribeId) throws RemoteException {
        }

        @Override
        public void onDiscoverFailed(int subscribeId, String failReason) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
