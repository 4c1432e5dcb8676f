/*
 * Delivers a death notification with no payload over a binder connection. asInterface turns a
 * binder into a callback: it returns the same-process Stub directly or wraps a remote binder in
 * Proxy. Proxy sends transaction 1 carrying only the interface token, and the Stub side checks
 * that token and calls onDeath, which a subclass implements. If the transaction is not delivered,
 * Proxy calls the shared default implementation when one has been assigned.
 */
package com.huawei.harmonyos.interwork;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * DeathRecipientCallback
 *
 */
public interface DeathRecipientCallback extends IInterface {
    /**
     * Stub
     */
    abstract class Stub extends Binder implements DeathRecipientCallback {
        public Stub() {
            attachInterface(this, "com.huawei.harmonyos.interwork.IDeathRecipientCallback");
        }

        /**
         * asInterface
         *
         * @param binder remote binder
         * @return DeathRecipientCallback
         */
        public static DeathRecipientCallback asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null) {
                return null;
            }
            // A matching local interface means the binder lives in this process and attached this
            // descriptor, so it is used directly and calls skip parceling.
            IInterface iin = binder.queryLocalInterface("com.huawei.harmonyos.interwork.IDeathRecipientCallback");
            if (iin != null && iin instanceof DeathRecipientCallback) {
                return (DeathRecipientCallback) iin;
            }
            // Any other binder, including one whose local interface is of another type, is wrapped
            // so that calls go through transact.
            return new Proxy(binder);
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
                case 1598968902:
                    reply.writeString("com.huawei.harmonyos.interwork.IDeathRecipientCallback");
                    return true;
                case 1:
                    // No data follows the token, so onDeath runs as soon as the token check
                    // passes.
                    data.enforceInterface("com.huawei.harmonyos.interwork.IDeathRecipientCallback");
                    this.onDeath();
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
        static final class Proxy implements DeathRecipientCallback {

            /**
             * IBinder object
             */
            private IBinder mRemote;

            /**
             * Shared by all proxies in the process and read through Stub.getDefaultImpl; it is
             * null unless assigned.
             */
            public static DeathRecipientCallback sDefaultImpl;

            Proxy(IBinder binder) {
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
             * onDeath
             *
             * @throws RemoteException remote exception
             */
            @Override
            public final void onDeath() throws RemoteException {
                final Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.harmonyos.interwork.IDeathRecipientCallback");
                    // With a null reply nothing comes back. The fallback runs only when transact
                    // returns false and a default is set.
                    if (!this.mRemote.transact(1, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDeath();
                    }
                } finally {
                    // Recycled in every case, including when transact throws.
                    data.recycle();
                }
            }
        }

        /**
         * getDefaultImpl
         *
         * @return DeathRecipientCallback
         */
        public static DeathRecipientCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * onDeath
     *
     * @throws RemoteException remote exception
     */
    void onDeath() throws RemoteException;
}
