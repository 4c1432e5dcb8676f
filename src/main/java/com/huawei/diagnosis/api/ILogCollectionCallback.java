/*
 * Binder callback with a single one-way notification carrying an int progress value.
 * Proxy.onCollectProcess writes the interface token and the int, then sends transaction 1 with the
 * one-way flag, so the sender does not wait. Stub.onTransact checks the token, reads the int and
 * calls the implementation without writing a reply. Stub.asInterface returns the local object in
 * the same process and a Proxy otherwise; Default ignores the value.
 */
package com.huawei.diagnosis.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILogCollectionCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.diagnosis.api.ILogCollectionCallback";

    void onCollectProcess(int progress) throws RemoteException;

    public static abstract class Stub extends Binder implements ILogCollectionCallback {
        static final int TRANSACTION_onCollectProcess = 1;

        public Stub() {
            attachInterface(this, "com.huawei.diagnosis.api.ILogCollectionCallback");
        }

        /**
         * A null binder gives null. Otherwise the result is the in-process object if
         * queryLocalInterface finds one, else a new Proxy.
         */
        public static ILogCollectionCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iin = iBinder.queryLocalInterface(ILogCollectionCallback.DESCRIPTOR);
            if (iin == null || !(iin instanceof ILogCollectionCallback)) {
                return new Proxy(iBinder);
            }
            return (ILogCollectionCallback) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Only code 1 reaches onCollectProcess. The descriptor query
         * (IBinder.INTERFACE_TRANSACTION) is answered directly, and every other code goes to
         * Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(ILogCollectionCallback.DESCRIPTOR);
            }
            if (code == 1598968902) {
                reply.writeString(ILogCollectionCallback.DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // The int is read without a reply, matching the Proxy's one-way send.
                onCollectProcess(data.readInt());
                return true;
            }
        }

        private static class Proxy implements ILogCollectionCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.huawei.diagnosis.api.ILogCollectionCallback
            public void onCollectProcess(int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ILogCollectionCallback.DESCRIPTOR);
                    data.writeInt(progress);
                    // Null reply and flag 1 (IBinder.FLAG_ONEWAY) make this fire-and-forget; the
                    // receiver's failures never reach the caller.
                    this.mRemote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return ILogCollectionCallback.DESCRIPTOR;
            }
        }
    }

    /**
     * Inert implementation: progress values are discarded and asBinder returns null.
     */
    public static class Default implements ILogCollectionCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.huawei.diagnosis.api.ILogCollectionCallback
        public void onCollectProcess(int progress) throws RemoteException {
        }
    }
}
