/*
 * Carries a single integer start result across a binder connection. The abstract Stub is the
 * receiving side: on transaction 1, onTransact checks the interface token, reads the integer and
 * calls onStartResult, which a subclass implements. Proxy is the sending side. It writes the token
 * and the integer into a parcel and transacts code 1 on the wrapped binder, falling back to a
 * process-wide default implementation when the transaction is not delivered.
 */
package com.huawei.harmonyos.interwork;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * OnStart callback
 *
 */
public interface AbilityStartCallback extends IInterface {
    /**
     * Stub
     */
    abstract class Stub extends Binder implements AbilityStartCallback {
        public Stub() {
            // Registers this object under the descriptor, so a local-interface query on this
            // binder within the same process returns it.
            attachInterface(this, "com.huawei.harmonyos.interwork.IAbilityStartCallback");
        }

        /**
         * onTransact
         *
         * @param code transaction code
         * @param data incoming data
         * @param reply reply data
         * @param flags transaction flags
         * @return boolean
         * @throws RemoteException remote exception
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query by writing the interface name into the reply.
                case 1598968902:
                    reply.writeString("com.huawei.harmonyos.interwork.IAbilityStartCallback");
                    return true;
                case 1:
                    // Throws if the parcel's leading token names another interface. The token has
                    // to be read before the integer because Proxy writes it ahead of the value.
                    data.enforceInterface("com.huawei.harmonyos.interwork.IAbilityStartCallback");
                    int result = data.readInt();
                    onStartResult(result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * asBinder
         *
         * @return IBinder
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Proxy
         */
        public static final class Proxy implements AbilityStartCallback {
            private IBinder mRemote;

            /**
             * Static and public, so a single default is shared by every proxy in the process. It
             * is read through Stub.getDefaultImpl and stays null unless assigned.
             */
            public static AbilityStartCallback sDefaultImpl;

            public Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            /**
             * asBinder
             *
             * @return IBinder
             */
            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * onStartResult
             *
             * @param result start result
             * @throws RemoteException remote exception
             */
            @Override
            public final void onStartResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.harmonyos.interwork.IAbilityStartCallback");
                    data.writeInt(result);
                    // The reply parcel is null, so nothing is read back. The default
                    // implementation is called only when transact returns false and only if one
                    // has been assigned.
                    if (!this.mRemote.transact(1, data, null, 1) && AbilityStartCallback.Stub.getDefaultImpl()
                        != null) {
                        AbilityStartCallback.Stub.getDefaultImpl().onStartResult(result);
                    }
                } finally {
                    // The parcel goes back to the pool even when writing or transacting throws.
                    data.recycle();
                }
            }
        }

        /**
         * getDefaultImpl
         *
         * @return AbilityStartCallback
         */
        public static AbilityStartCallback getDefaultImpl() {
            return AbilityStartCallback.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Return result of starting ability
     *
     * @param result Result
     * @throws RemoteException Remote exception
     */
    void onStartResult(int result) throws RemoteException;
}
