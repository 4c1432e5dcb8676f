/*
 * Binder IPC contract through which the service reports whether publishing a service succeeded or
 * failed, keyed by publish id. Proxy sends both notifications one-way, with no reply parcel. Stub
 * reads the id, and for failures the reason, then calls the implementation. A default
 * implementation, set at most once per process, receives calls that the remote side reports as
 * unhandled.
 */
package com.huawei.hwddmp.discover;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 服务发布结果的回调接口
 */
public interface IPublishCallback extends IInterface
{
    /**
     * 发布服务成功的回调
     * @param publishId 发布ID
     */
    void onPublishSuccess(int publishId) throws RemoteException;
    /**
     * 发布服务失败的回调
     * @param publishId 发布ID
     * @param failReason 失败原因
     */
    void onPublishFail(int publishId, String failReason) throws RemoteException;

    /**
     * No-op receiver; asBinder returns null, so no binder backs it.
     */
    class Default implements IPublishCallback {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onPublishSuccess(int publishId) throws RemoteException {
        }

        @Override
        public void onPublishFail(int publishId, String failReason) throws RemoteException {
        }
    }

    public static abstract class Stub extends android.os.Binder implements
            com.huawei.hwddmp.discover.IPublishCallback
    {
        /**
         * Token that the Proxy writes first and the Stub checks before reading any argument.
         */
        private static final java.lang.String DESCRIPTOR = "com.huawei.hwddmp.discover" +
                ".IPublishCallback";

        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder, the object itself in the same process, and otherwise a Proxy
         * around the binder.
         */
        public static com.huawei.hwddmp.discover.IPublishCallback asInterface(android.os
            .IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.huawei.hwddmp.discover.IPublishCallback)))
            {
                return ((com.huawei.hwddmp.discover.IPublishCallback) iin);
            }
            return new com.huawei.hwddmp.discover.IPublishCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        /**
         * Codes shared with the Proxy; the two sides must stay in step.
         */
        static final int TRANSACTION_onPublishSuccess = 1;
        static final int TRANSACTION_onPublishFail = 2;

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel
            reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onPublishSuccess:
                {
                    // Rejects a parcel whose token differs from this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    int publishId = data.readInt();
                    this.onPublishSuccess(publishId);
                    return true;
                }

                case TRANSACTION_onPublishFail:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int publishId = data.readInt();

                    // The reason is read after the id, the order in which the Proxy writes them;
                    // no reply is written for these one-way calls.
                    java.lang.String failReason = data.readString();
                    this.onPublishFail(publishId, failReason);
                    return true;
                }
                default:
                {
                    // Other codes go to Binder's default handling, which reports unknown codes as
                    // unhandled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.huawei.hwddmp.discover.IPublishCallback
        {
            /**
             * Process-wide fallback shared by every Proxy, written only through setDefaultImpl.
             */
            public static com.huawei.hwddmp.discover.IPublishCallback sDefaultImpl;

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
            public void onPublishSuccess(int publishId) throws android.os.RemoteException
            {
                // Only a request parcel is needed, because the call is one-way and passes a null
                // reply.
                android.os.Parcel data = android.os.Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(publishId);
                    // A false result means not handled; the default implementation, if set, then
                    // gets the same id.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPublishSuccess, data,
                        null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onPublishSuccess(publishId);
                        return;
                    }
                }
                finally
                {
                    // Recycled in finally, so the pooled parcel goes back on every path.
                    data.recycle();
                }
            }
            @Override
            public void onPublishFail(int publishId, String failReason) throws android.os.RemoteException
            {
                android.os.Parcel data = android.os.Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(publishId);
                    // Id before reason, the order in which the Stub reads them.
                    data.writeString(failReason);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPublishFail, data, null,
                        IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onPublishFail(publishId, failReason);
                        return;
                    }
                }
                finally
                {
                    data.recycle();
                }
            }
        }

        /**
         * Once an implementation is set, any further call throws IllegalStateException, even with
         * null. Passing null while none is set returns false and leaves the field unset.
         */
        public static boolean setDefaultImpl(com.huawei.hwddmp.discover.IPublishCallback impl)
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
        public static com.huawei.hwddmp.discover.IPublishCallback getDefaultImpl()
        {
            return Stub.Proxy.sDefaultImpl;
        }
    }
}
