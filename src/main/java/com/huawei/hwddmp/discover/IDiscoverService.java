/*
 * Binder IPC contract for the discovery service: callers push common device info, publish and
 * unpublish services, and start and stop discovery. Stub runs in the service process and decodes
 * each incoming Parcel, by transaction code, into a call on the implementation. Proxy runs in the
 * caller and encodes each call into a Parcel in exactly the order Stub reads it. asInterface
 * returns the same-process object when there is one and a Proxy otherwise. A process-wide default
 * implementation, set once through setDefaultImpl, takes over calls that the remote side reports
 * as unhandled.
 */
package com.huawei.hwddmp.discover;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * 设备发现服务,IPC通道接口定义
 *
 */
public interface IDiscoverService extends IInterface
{
    /**
     * 设备信息更新接口
     * @param infoCommon 可以更新的组合
     */
    void setCommonDeviceInfo(List<CommonDeviceInfo> infoCommon) throws RemoteException;

    /**
     * 发布服务接口
     */
    int publishService(String moduduleName, PublishInfo publishInfo, IPublishCallback
        publishCallback) throws RemoteException;
    /**
     * 取消发布服务,subcribeId为服务发布后返回的ID
     */
    int unpublishService(String moduduleName, int subcribeId) throws RemoteException;

    /**
     * 开始设备发现,结果通过callback反馈
     * @param moduleName 调用模块名字
     * @param subcribeInfo 订阅信息,详细见SubscribeInfo 定义
     * @param callback IDiscoveryCallback回调
     */
    int startDiscovery(String moduleName, SubscribeInfo subcribeInfo, IDiscoveryCallback callback)
        throws RemoteException;

    /**
     * 通过subcribeId停止指定的设备发现
     */
    int stopDiscovery(String moduleName, int subcribeId) throws RemoteException;

    /**
     * No-op implementation: each int method returns 0, setCommonDeviceInfo does nothing and
     * asBinder returns null, so no binder backs it.
     */
    class Default implements IDiscoverService
    {
        @Override
        public void setCommonDeviceInfo(List<CommonDeviceInfo> infoCommon) throws RemoteException{
        }

        @Override
        public int publishService(String moduduleName, PublishInfo publishInfo, IPublishCallback
            publishCallback) throws RemoteException{
            return 0;
        }

        @Override
        public int unpublishService(String moduduleName, int subcribeId) throws RemoteException{
            return 0;
        }

        @Override
        public int startDiscovery(String moduleName, SubscribeInfo subcribeInfo, IDiscoveryCallback
            callback) throws RemoteException{
            return 0;
        }

        @Override
        public int stopDiscovery(String moduleName, int subcribeId) throws RemoteException{
            return 0;
        }

        @Override
        public IBinder asBinder()
        {
            return null;
        }
    }

    public static abstract class Stub extends android.os.Binder implements
        com.huawei.hwddmp.discover.IDiscoverService
    {
        /**
         * Interface token that each Proxy call writes first and that enforceInterface checks. Both
         * sides must use the identical string, or calls are rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.huawei.hwddmp.discover" +
            ".IDiscoverService";

        /**
         * Registers this object under the descriptor, so that queryLocalInterface in the same
         * process returns it directly instead of a Proxy.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the object itself when the binder lives in this
         * process and implements the interface. Otherwise it wraps the binder in a Proxy that
         * marshals every call.
         */
        public static com.huawei.hwddmp.discover.IDiscoverService
            asInterface(android.os.IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.huawei.hwddmp.discover.IDiscoverService)))
            {
                return ((com.huawei.hwddmp.discover.IDiscoverService) iin);
            }
            return new com.huawei.hwddmp.discover.IDiscoverService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        /**
         * Codes shared by Stub and Proxy; changing one side without the other sends calls to the
         * wrong method.
         */
        static final int TRANSACTION_setCommonDeviceInfo = 1;
        static final int TRANSACTION_publishService = 2;
        static final int TRANSACTION_unpublishService = 3;
        static final int TRANSACTION_startDiscovery = 4;
        static final int TRANSACTION_stopDiscovery = 5;

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel
            reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                // Answers the framework's descriptor query without checking a token.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_setCommonDeviceInfo:
                {
                    // Throws when the token written by the caller differs from this descriptor,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);

                    // Reads the list that the Proxy wrote with writeTypedList, building each
                    // element through CommonDeviceInfo.CREATOR.
                    List<CommonDeviceInfo> infoCommon = data.createTypedArrayList(CommonDeviceInfo
                        .CREATOR);

                    this.setCommonDeviceInfo(infoCommon);
                    // The exception header must come before any result, because the Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_publishService:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String moduduleName = data.readString();
                    PublishInfo publishInfo;
                    // A leading int says whether a PublishInfo follows: non-zero means the object
                    // is parcelled next and 0 means null, matching the 1 or 0 the Proxy writes.
                    if ((0 != data.readInt()))
                    {
                        publishInfo = PublishInfo.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        publishInfo = null;
                    }
                    // The callback arrives as a binder. asInterface turns it into a Proxy back to
                    // the caller, or into null when the caller sent none.
                    com.huawei.hwddmp.discover.IPublishCallback publishCallback =
                        IPublishCallback.Stub.asInterface(data.readStrongBinder());

                    int ret = this.publishService(moduduleName, publishInfo, publishCallback);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;
                }
                case TRANSACTION_unpublishService:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String moduduleName = data.readString();
                    int subcribeId = data.readInt();

                    int ret = this.unpublishService(moduduleName, subcribeId);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;
                }
                case TRANSACTION_startDiscovery:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String moduleName = data.readString();
                    com.huawei.hwddmp.discover.SubscribeInfo subcribeInfo;
                    // Same presence flag as publishService: 0 yields a null SubscribeInfo.
                    if ((0 != data.readInt()))
                    {
                        subcribeInfo = com.huawei.hwddmp.discover.SubscribeInfo.CREATOR
                            .createFromParcel(data);
                    }
                    else
                    {
                        subcribeInfo = null;
                    }
                    com.huawei.hwddmp.discover.IDiscoveryCallback callback =
                        com.huawei.hwddmp.discover.IDiscoveryCallback.Stub.asInterface(data
                            .readStrongBinder());
                    int ret = this.startDiscovery(moduleName, subcribeInfo, callback);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;
                }
                case TRANSACTION_stopDiscovery:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String moduleName = data.readString();
                    int subcribeId = data.readInt();
                    int ret = this.stopDiscovery(moduleName, subcribeId);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;
                }
                default:
                {
                    // Other codes go to Binder's default handling, which reports unknown codes as
                    // unhandled; the caller's Proxy may then fall back to its default
                    // implementation.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.huawei.hwddmp.discover.IDiscoverService
        {
            /**
             * Fallback shared by every Proxy in the process, written only through setDefaultImpl.
             */
            public static com.huawei.hwddmp.discover.IDiscoverService sDefaultImpl;

            /**
             * Binder of the remote Stub; every call goes through its transact.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void setCommonDeviceInfo(List<CommonDeviceInfo> infoCommon)
                throws android.os.RemoteException
            {
                // Both parcels come from the pool and are recycled in finally, including when
                // transact throws or the default implementation handles the call.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(infoCommon);
                    // A false result means the remote side did not handle the code. Only then, and
                    // only if a default implementation is set, is the call handed to it instead of
                    // reading the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setCommonDeviceInfo, data,
                        reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().setCommonDeviceInfo(infoCommon);
                        return;
                    }
                    // Rethrows in this process any exception that the Stub recorded in the reply.
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int publishService(String moduduleName, PublishInfo publishInfo,
                IPublishCallback publishCallback) throws android.os.RemoteException
            {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int ret = -1;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(moduduleName);
                    // Writes 1 and then the object, or 0 for null, so the Stub's flag read can
                    // tell the two apart.
                    if (publishInfo != null)
                    {
                        data.writeInt(1);
                        publishInfo.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    // Sends the callback's binder, or a null binder when there is no callback, so
                    // that the service can call back into this process.
                    data.writeStrongBinder((((publishCallback != null)) ? (publishCallback
                        .asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_publishService, data,
                        reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        return getDefaultImpl().publishService(moduduleName, publishInfo,
                            publishCallback);
                    }
                    // Exception header first and then the int result, the order in which the Stub
                    // writes them.
                    reply.readException();
                    ret = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }

            @Override
            public int unpublishService(String moduduleName, int subcribeId) throws
                android.os.RemoteException
            {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int ret = -1;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Module name and then id, the order in which the Stub reads them.
                    data.writeString(moduduleName);
                    data.writeInt(subcribeId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unpublishService, data,
                        reply, 0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        return getDefaultImpl().unpublishService(moduduleName, subcribeId);
                    }
                    reply.readException();
                    ret = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }

            @Override
            public int startDiscovery(String moduleName, SubscribeInfo subcribeInfo,
                IDiscoveryCallback callback) throws android.os.RemoteException
            {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int ret = -1;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(moduleName);
                    // Same presence flag and binder encoding as publishService.
                    if (subcribeInfo != null)
                    {
                        data.writeInt(1);
                        subcribeInfo.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startDiscovery, data, reply,
                        0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        return getDefaultImpl().startDiscovery(moduleName, subcribeInfo, callback);
                    }
                    reply.readException();
                    ret = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }

            @Override
            public int stopDiscovery(String moduleName, int subcribeId) throws
                android.os.RemoteException
            {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int ret = -1;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(moduleName);
                    data.writeInt(subcribeId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopDiscovery, data, reply,
                        0);
                    if (!_status && getDefaultImpl() != null)
                    {
                        return getDefaultImpl().stopDiscovery(moduleName, subcribeId);
                    }
                    reply.readException();
                    ret = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }
        }

        /**
         * Allows one default implementation per process. Once one is set, any further call throws
         * IllegalStateException, even with null. Passing null while none is set returns false and
         * leaves the field unset.
         */
        public static boolean setDefaultImpl(com.huawei.hwddmp.discover.IDiscoverService impl)
        {
            if (Stub.Proxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl" + "() called" + " twice");
            }
            if (impl != null)
            {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Null until setDefaultImpl succeeds; each Proxy method checks for null before falling
         * back.
         */
        public static com.huawei.hwddmp.discover.IDiscoverService getDefaultImpl()
        {
            return Stub.Proxy.sDefaultImpl;
        }
    }

}
