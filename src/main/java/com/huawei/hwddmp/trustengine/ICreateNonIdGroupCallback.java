/*
 * Binder IPC contract for a single one-way notification that group creation finished, carrying a
 * query string. Stub receives: onTransact verifies the token, reads the string and calls
 * onGroupCreateFinish on the subclass. Proxy sends: it packs the token and string and transacts
 * with FLAG_ONEWAY, without waiting for the remote method or reading a reply. asInterface returns
 * either the in-process stub or a Proxy around a remote binder. A fallback set once through
 * setDefaultImpl gets any call whose transact returns false.
 */
package com.huawei.hwddmp.trustengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICreateNonIdGroupCallback extends IInterface {
    /**
     * 群组创建完成回调
     * @hide
     */
    void onGroupCreateFinish(String queryParam) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ICreateNonIdGroupCallback {
        /**
         * Written as the interface token by the proxy, checked by enforceInterface, and used to
         * look up the local object. Sender and receiver must share it exactly.
         */
        private static final String DESCRIPTOR = "com.huawei.hwddmp.trustengine.ICreateNonIdGroupCallback";

        /**
         * Sole method code, shared by the proxy's transact and the onTransact switch.
         */
        static final int TRANSACTION_onGroupCreateFinish = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching under DESCRIPTOR is what lets queryLocalInterface find this object in its
            // own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ICreateNonIdGroupCallback interface,
         * generating a proxy if needed.
         */
        public static ICreateNonIdGroupCallback asInterface(IBinder obj) {
            // A null binder gives null rather than a proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // A same-process binder yields the stub, so no parcel is used. A remote one yields
            // null, so a Proxy is built each call.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICreateNonIdGroupCallback))) {
                return ((ICreateNonIdGroupCallback) iin);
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
                // Standard descriptor query, answered with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onGroupCreateFinish: {
                    // A parcel with a different token is refused here before the payload is read.
                    // The read order mirrors the proxy: token, then queryParam.
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    // No reply is written because the sender uses a one-way call.
                    this.onGroupCreateFinish(_arg0);
                    return true;
                }
                default: {
                    // Unrecognized codes fall through to Binder.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ICreateNonIdGroupCallback {
            /**
             * One static fallback for all proxies of this interface, assigned only by
             * setDefaultImpl.
             */
            public static ICreateNonIdGroupCallback sDefaultImpl;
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
            public void onGroupCreateFinish(String queryParam) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(queryParam);
                    // One-way send with a null reply. If transact returns false, the fallback,
                    // when present, gets the same queryParam; with none set, the notification is
                    // silently lost.
                    boolean status =
                            mRemote.transact(Stub.TRANSACTION_onGroupCreateFinish, parcel, null, FLAG_ONEWAY);
                    if (!status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onGroupCreateFinish(queryParam);
                        }
                    }
                } finally {
                    // Recycling in finally returns the parcel to the pool on both success and
                    // exception.
                    parcel.recycle();
                }
            }
        }

        /**
         * 获取默认的方法能力实现
         * @return the default implementation
         */
        public static ICreateNonIdGroupCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * 设置默认的方法能力
         * @param impl The default implementation to be used by all clients.
         * @return true 设置成功, false设置失败
         */
        public static boolean setDefaultImpl(ICreateNonIdGroupCallback impl) {
            // Install-once rule: a set fallback makes any further call throw. Passing null first
            // returns false and does not use up the single slot.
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
     * Default implementation for ICreateNonIdGroupCallback. Override this if you want
     * to create your own implementation
     */
    class Default implements ICreateNonIdGroupCallback {

        /**
         * Empty handler. A null asBinder means this object is for local use only, not for passing
         * across processes.
         */
        @Override
        public void onGroupCreateFinish(String queryParam) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
