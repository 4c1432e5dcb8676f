/*
 * Binder callback contract with two string notifications, onReceive and onStatusChanged. Unlike
 * the other callback interfaces here, both are sent as synchronous transactions. The Proxy sends
 * with flags 0 and a reply parcel, then reads the exception marker, so the caller blocks until the
 * receiver's method returns and sees any exception written into the reply. Stub.onTransact checks
 * the token, reads the string, calls the method and writes the no-exception marker. Default
 * ignores both.
 */
package com.huawei.diagnosis.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReceiverCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.diagnosis.api.ReceiverCallback";

    void onReceive(String message) throws RemoteException;

    void onStatusChanged(String status) throws RemoteException;

    /**
     * onReceive is code 1 and onStatusChanged is code 2; the Proxy and onTransact must use the
     * same numbers.
     */
    public static abstract class Stub extends Binder implements ReceiverCallback {
        static final int TRANSACTION_onReceive = 1;
        static final int TRANSACTION_onStatusChanged = 2;

        public Stub() {
            attachInterface(this, "com.huawei.diagnosis.api.ReceiverCallback");
        }

        /**
         * Returns null for a null binder, the same-process object when queryLocalInterface finds
         * one, and a new Proxy otherwise.
         */
        public static ReceiverCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iin = iBinder.queryLocalInterface(ReceiverCallback.DESCRIPTOR);
            if (iin == null || !(iin instanceof ReceiverCallback)) {
                return new Proxy(iBinder);
            }
            return (ReceiverCallback) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Interface-call codes have their token verified; a mismatch throws SecurityException
            // before the message is read.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(ReceiverCallback.DESCRIPTOR);
            }
            if (code == 1598968902) {
                reply.writeString(ReceiverCallback.DESCRIPTOR);
                return true;
            } else if (code == 1) {
                onReceive(data.readString());
                // The marker is needed even without a return value, because the Proxy calls
                // readException on every reply.
                reply.writeNoException();
                return true;
            } else if (code != 2) {
                return super.onTransact(code, data, reply, flags);
            } else {
                onStatusChanged(data.readString());
                reply.writeNoException();
                return true;
            }
        }

        /**
         * Client half. Each call obtains a request parcel and a reply parcel, blocks in transact,
         * and recycles both in finally.
         */
        private static class Proxy implements ReceiverCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.huawei.diagnosis.api.ReceiverCallback
            public void onReceive(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ReceiverCallback.DESCRIPTOR);
                    data.writeString(message);
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows an exception the receiver wrote into the reply. Because the call
                    // waited, a slow receiver also delays this caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.ReceiverCallback
            public void onStatusChanged(String status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ReceiverCallback.DESCRIPTOR);
                    data.writeString(status);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return ReceiverCallback.DESCRIPTOR;
            }
        }
    }

    /**
     * Inert implementation: both notifications are ignored and asBinder returns null.
     */
    public static class Default implements ReceiverCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.huawei.diagnosis.api.ReceiverCallback
        public void onReceive(String message) throws RemoteException {
        }

        @Override // com.huawei.diagnosis.api.ReceiverCallback
        public void onStatusChanged(String status) throws RemoteException {
        }
    }
}
