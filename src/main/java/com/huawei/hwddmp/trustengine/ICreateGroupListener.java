/*
 * Binder IPC contract for a single one-way callback that delivers a group id string. Stub is the
 * receiving side: onTransact checks the interface token, reads the string and calls onCreateGroup.
 * Proxy is the sending side: it writes the token and the string and sends them with FLAG_ONEWAY,
 * so the caller does not wait and no reply is read. asInterface picks the local object or a new
 * Proxy. A process-wide fallback can be installed once to receive calls that transact reports as
 * not handled.
 */
package com.huawei.hwddmp.trustengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICreateGroupListener extends IInterface {
    /**
     * 群组创建回调
     * @hide
     */
    void onCreateGroup(String groupId) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ICreateGroupListener {
        /**
         * Serves as the token the proxy writes and enforceInterface checks, and as the key for
         * queryLocalInterface. Both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.hwddmp.trustengine.ICreateGroupListener";

        /**
         * The only method code; the proxy and onTransact must use the same value.
         */
        static final int TRANSACTION_onCreateGroup = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR lets asInterface in this process hand back the object
            // itself instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ICreateGroupListener interface,
         * generating a proxy if needed.
         */
        public static ICreateGroupListener asInterface(IBinder obj) {
            // A null binder gives null, not a proxy.
            if ((obj == null)) {
                return null;
            }
            // In the same process this finds the stub, so calls become direct Java calls.
            // Otherwise it is null and a Proxy wraps the binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICreateGroupListener))) {
                return ((ICreateGroupListener) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers a remote query for this interface's descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onCreateGroup: {
                    // Rejects a parcel whose token differs before anything else is read. The reads
                    // then follow the proxy's write order: token, then groupId.
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    // Nothing is written to reply, matching the one-way send.
                    this.onCreateGroup(_arg0);
                    return true;
                }
                default: {
                    // Other codes get Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ICreateGroupListener {
            /**
             * Static, so one fallback is shared by every proxy of this interface; it is set only
             * through setDefaultImpl.
             */
            public static ICreateGroupListener sDefaultImpl;
            private IBinder mRemote;

            /** @hide */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * 返回当前的接口名字
             * @return current interface name
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onCreateGroup(String groupId) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(groupId);
                    // With FLAG_ONEWAY and a null reply, no result comes back. A false status
                    // sends the same groupId to the fallback if one is set; otherwise the call is
                    // dropped without an error.
                    boolean status =
                            mRemote.transact(Stub.TRANSACTION_onCreateGroup, parcel, null, FLAG_ONEWAY);
                    if (!status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onCreateGroup(groupId);
                        }
                    }
                } finally {
                    // Runs even if transact throws, so the pooled parcel is always returned.
                    parcel.recycle();
                }
            }
        }

        /**
         * 获取默认的方法能力实现
         * @return the default implementation
         */
        public static ICreateGroupListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * 设置默认的方法能力
         * @param impl The default implementation to be used by all clients.
         * @return true 设置成功, false设置失败
         */
        public static boolean setDefaultImpl(ICreateGroupListener impl) {
            // Any call after a fallback is set throws, even with null. A null argument before that
            // returns false and leaves the slot open for a later call.
            if ((Stub.Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }

    /**
     * Default implementation for ICreateGroupListener. Override this if you want
     * to create your own implementation
     */
    class Default implements ICreateGroupListener {

        /**
         * No-op receiver; asBinder returns null, so it cannot be sent over Binder.
         */
        @Override
        public void onCreateGroup(String groupId) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
