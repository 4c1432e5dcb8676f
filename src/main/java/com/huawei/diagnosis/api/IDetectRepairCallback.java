/*
 * Binder callback contract for four notifications keyed by a string id: start, progress,
 * completion and cancellation. Every Proxy method sends a one-way transaction (flag 1, null reply
 * parcel). The caller therefore returns once the data is handed to the driver and learns nothing
 * of the receiver's outcome. Stub.asInterface picks the local object or a Proxy, and
 * Stub.onTransact checks the token, reads the strings and calls the matching method without
 * writing a reply. Default ignores every notification.
 */
package com.huawei.diagnosis.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDetectRepairCallback extends IInterface {
    /**
     * Sent as the interface token with each notification and checked by the Stub; both ends must
     * use the same string.
     */
    String DESCRIPTOR = "com.huawei.diagnosis.api.IDetectRepairCallback";

    void onCancel(String id) throws RemoteException;

    void onComplete(String id, String result) throws RemoteException;

    void onProcess(String id, String progress) throws RemoteException;

    void onStart(String id, String info) throws RemoteException;

    /**
     * onComplete is 1 and onStart is 4, not declaration order. The Proxy methods and onTransact
     * must agree on every number.
     */
    public static abstract class Stub extends Binder implements IDetectRepairCallback {
        static final int TRANSACTION_onCancel = 2;
        static final int TRANSACTION_onComplete = 1;
        static final int TRANSACTION_onProcess = 3;
        static final int TRANSACTION_onStart = 4;

        public Stub() {
            attachInterface(this, "com.huawei.diagnosis.api.IDetectRepairCallback");
        }

        /**
         * Returns null for a null binder, the local object when it is in this process, and
         * otherwise a Proxy wrapping the remote binder.
         */
        public static IDetectRepairCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iin = iBinder.queryLocalInterface(IDetectRepairCallback.DESCRIPTOR);
            if (iin == null || !(iin instanceof IDetectRepairCallback)) {
                return new Proxy(iBinder);
            }
            return (IDetectRepairCallback) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only interface-call codes are token-checked; a mismatched token throws
            // SecurityException before any string is read.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IDetectRepairCallback.DESCRIPTOR);
            }
            if (code == 1598968902) {
                reply.writeString(IDetectRepairCallback.DESCRIPTOR);
                return true;
            } else if (code == 1) {
                // No reply is written, because the Proxy sends this code one-way and supplies no
                // reply parcel. The two strings are read as id then result.
                onComplete(data.readString(), data.readString());
                return true;
            } else if (code == 2) {
                onCancel(data.readString());
                return true;
            } else if (code == 3) {
                onProcess(data.readString(), data.readString());
                return true;
            } else if (code != 4) {
                // Codes other than 1 to 4 and the descriptor query go to Binder's default
                // handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                onStart(data.readString(), data.readString());
                return true;
            }
        }

        /**
         * Client half. Each method obtains a single parcel, since one-way calls carry no reply,
         * and recycles it in finally even if transact throws.
         */
        private static class Proxy implements IDetectRepairCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairCallback
            public void onComplete(String id, String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IDetectRepairCallback.DESCRIPTOR);
                    data.writeString(id);
                    data.writeString(result);
                    // Flag 1 is IBinder.FLAG_ONEWAY: transact does not wait for onComplete to run
                    // remotely, and any exception the receiver throws is not delivered back here.
                    this.mRemote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairCallback
            public void onCancel(String id) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IDetectRepairCallback.DESCRIPTOR);
                    data.writeString(id);
                    this.mRemote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairCallback
            public void onProcess(String id, String progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IDetectRepairCallback.DESCRIPTOR);
                    data.writeString(id);
                    data.writeString(progress);
                    this.mRemote.transact(3, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairCallback
            public void onStart(String id, String info) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IDetectRepairCallback.DESCRIPTOR);
                    data.writeString(id);
                    data.writeString(info);
                    // Code 4 reaches onStart in the Stub, with id then info read in this order.
                    this.mRemote.transact(4, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return IDetectRepairCallback.DESCRIPTOR;
            }
        }
    }

    /**
     * Inert implementation: all four notifications are ignored and asBinder returns null.
     */
    public static class Default implements IDetectRepairCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.huawei.diagnosis.api.IDetectRepairCallback
        public void onCancel(String id) throws RemoteException {
        }

        @Override // com.huawei.diagnosis.api.IDetectRepairCallback
        public void onComplete(String id, String result) throws RemoteException {
        }

        @Override // com.huawei.diagnosis.api.IDetectRepairCallback
        public void onProcess(String id, String progress) throws RemoteException {
        }

        @Override // com.huawei.diagnosis.api.IDetectRepairCallback
        public void onStart(String id, String info) throws RemoteException {
        }
    }
}
