/*
 * Binder callback contract with three one-way notifications keyed by a string id: completion,
 * cancellation and progress. It has the same wire shape as IDetectRepairCallback without onStart,
 * but its own descriptor, so a binder of one fails the other's token check. Proxy methods write
 * the token and strings and send with flag 1 and no reply parcel, so the caller never waits.
 * Stub.onTransact verifies the token, reads the strings in the same order and calls the
 * implementation without replying. Default ignores all three.
 */
package com.huawei.diagnosis.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TaskCallback extends IInterface {
    String DESCRIPTOR = "com.huawei.diagnosis.api.TaskCallback";

    void onCancel(String id) throws RemoteException;

    void onComplete(String id, String result) throws RemoteException;

    void onProcess(String id, String progress) throws RemoteException;

    /**
     * onComplete is 1, onCancel is 2 and onProcess is 3; both sides must keep these numbers in
     * step.
     */
    public static abstract class Stub extends Binder implements TaskCallback {
        static final int TRANSACTION_onCancel = 2;
        static final int TRANSACTION_onComplete = 1;
        static final int TRANSACTION_onProcess = 3;

        public Stub() {
            attachInterface(this, "com.huawei.diagnosis.api.TaskCallback");
        }

        /**
         * A null binder gives null. A binder living in this process yields the object itself; any
         * other binder is wrapped in a new Proxy.
         */
        public static TaskCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iin = iBinder.queryLocalInterface(TaskCallback.DESCRIPTOR);
            if (iin == null || !(iin instanceof TaskCallback)) {
                return new Proxy(iBinder);
            }
            return (TaskCallback) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Interface-call codes are checked against the descriptor, and a mismatch throws
            // SecurityException.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(TaskCallback.DESCRIPTOR);
            }
            if (code == 1598968902) {
                reply.writeString(TaskCallback.DESCRIPTOR);
                return true;
            } else if (code == 1) {
                // Strings are read as id then result, the order Proxy.onComplete writes them. No
                // reply follows, because the call is one-way.
                onComplete(data.readString(), data.readString());
                return true;
            } else if (code == 2) {
                onCancel(data.readString());
                return true;
            } else if (code != 3) {
                // Every code except 1 to 3 and the descriptor query is handed to Binder's default
                // handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                onProcess(data.readString(), data.readString());
                return true;
            }
        }

        /**
         * Client half. One parcel per call, recycled in finally; there is no reply parcel because
         * every call is one-way.
         */
        private static class Proxy implements TaskCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.huawei.diagnosis.api.TaskCallback
            public void onComplete(String id, String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(TaskCallback.DESCRIPTOR);
                    data.writeString(id);
                    data.writeString(result);
                    this.mRemote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.TaskCallback
            public void onCancel(String id) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(TaskCallback.DESCRIPTOR);
                    data.writeString(id);
                    this.mRemote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.TaskCallback
            public void onProcess(String id, String progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(TaskCallback.DESCRIPTOR);
                    data.writeString(id);
                    data.writeString(progress);
                    // Flag 1 is IBinder.FLAG_ONEWAY: transact returns without waiting for
                    // onProcess to run, and remote exceptions are not reported back.
                    this.mRemote.transact(3, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return TaskCallback.DESCRIPTOR;
            }
        }
    }

    /**
     * Inert implementation: all notifications are ignored and asBinder returns null.
     */
    public static class Default implements TaskCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.huawei.diagnosis.api.TaskCallback
        public void onCancel(String id) throws RemoteException {
        }

        @Override // com.huawei.diagnosis.api.TaskCallback
        public void onComplete(String id, String result) throws RemoteException {
        }

        @Override // com.huawei.diagnosis.api.TaskCallback
        public void onProcess(String id, String progress) throws RemoteException {
        }
    }
}
