/*
 * Binder IPC contract for a single one-way member-join notification carrying a query string. The
 * receiving Stub checks the token, reads the string and calls onMemberJoin on its subclass. The
 * sending Proxy writes the token and string and transacts with FLAG_ONEWAY, so it neither blocks
 * on the remote method nor reads a reply. asInterface returns the local stub when one is
 * registered in this process, and otherwise wraps the binder in a Proxy. A fallback, settable only
 * once, gets calls that transact reports as unhandled.
 */
package com.huawei.hwddmp.trustengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMemberJoinListener extends IInterface {
    /**
     * 成员加入回调
     * @hide
     */
    void onMemberJoin(String queryParam) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IMemberJoinListener {
        /**
         * The same string is the proxy's interface token, the value enforceInterface checks, and
         * the local lookup key.
         */
        private static final String DESCRIPTOR = "com.huawei.hwddmp.trustengine.IMemberJoinListener";

        /**
         * Only method code, used identically by Proxy and onTransact.
         */
        static final int TRANSACTION_onMemberJoin = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching here makes queryLocalInterface return this object for callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMemberJoinListener interface,
         * generating a proxy if needed.
         */
        public static IMemberJoinListener asInterface(IBinder obj) {
            // No proxy is made for a null binder.
            if ((obj == null)) {
                return null;
            }
            // In-process lookups get the stub directly. A remote binder finds nothing, so a fresh
            // Proxy is returned.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMemberJoinListener))) {
                return ((IMemberJoinListener) iin);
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
                // Replies with the descriptor when asked which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onMemberJoin: {
                    // Parcels with a different token are refused before the payload is read. The
                    // reads must follow the proxy's writes: token, then queryParam.
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    // No reply is filled because the call is one-way.
                    this.onMemberJoin(_arg0);
                    return true;
                }
                default: {
                    // Remaining codes are handled by Binder itself.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IMemberJoinListener {
            /**
             * Static fallback shared across all proxies of this interface, written only by
             * setDefaultImpl.
             */
            public static IMemberJoinListener sDefaultImpl;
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
            public void onMemberJoin(String queryParam) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(queryParam);
                    boolean status =
                            mRemote.transact(Stub.TRANSACTION_onMemberJoin, parcel, null, FLAG_ONEWAY);
                    if (!status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onMemberJoin(queryParam);
                        }
                    }
                } finally {
                    // Runs in finally, so the parcel is recycled whether transact succeeds or
                    // throws.
                    parcel.recycle();
                }
            }
        }

        /**
         * 获取默认的方法能力实现
         * @return the default implementation
         */
        public static IMemberJoinListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * 设置默认的方法能力
         * @param impl The default implementation to be used by all clients.
         * @return true 设置成功, false设置失败
         */
        public static boolean setDefaultImpl(IMemberJoinListener impl) {
            // Once a fallback exists, every later call throws. A null argument before that returns
            // false and leaves the fallback unset.
            if ((Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }

    /**
     * Default implementation for IMemberJoinListener. Override this if you want
     * to create your own implementation
     */
    class Default implements IMemberJoinListener {

        /**
         * No-op handler whose null asBinder keeps it from being passed over Binder.
         */
        @Override
        public void onMemberJoin(String queryParam) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
