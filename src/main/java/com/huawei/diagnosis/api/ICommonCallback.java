/*
 * Defines a four-method Binder callback for result, completion, cancel and progress messages, with
 * a no-op Default, a receiving Stub and a sending Proxy. Every call is one-way: Proxy sends with
 * FLAG_ONEWAY and no reply Parcel, so the caller returns without waiting and never sees exceptions
 * thrown by the receiver. Stub reads the strings in the order Proxy wrote them and calls the
 * matching method. Both sides must share DESCRIPTOR, the transaction codes and that order.
 */
package com.huawei.diagnosis.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 回调接口定义
 *
 */
public interface ICommonCallback extends android.os.IInterface {
    /**
     * Default implementation for ICommonCallback
     */
    class Default implements ICommonCallback {
        /**
         * Return the Binder object associated with this interface.
         *
         * @return the Binder object associated with this interface
         */
        @Override
        public IBinder asBinder() {
            // A null binder means no remote object stands behind this instance; the callbacks
            // below do nothing.
            return null;
        }

        @Override
        public void onResult(String result) throws RemoteException {

        }

        @Override
        public void onComplete(String sessionName, String result) throws RemoteException {

        }

        @Override
        public void onCancel(String result) throws RemoteException {

        }

        @Override
        public void onProcess(String sessionName, String result) throws RemoteException {

        }
    }

    /**
     * The type Stub.
     */
    abstract class Stub extends android.os.Binder implements com.huawei.diagnosis.api.ICommonCallback {
        /**
         * The constant TRANSACTION_onResult.
         */
        static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * The constant TRANSACTION_onComplete.
         */
        static final int TRANSACTION_onComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        /**
         * The constant TRANSACTION_onCancel.
         */
        static final int TRANSACTION_onCancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        /**
         * The constant TRANSACTION_onProcess.
         */
        static final int TRANSACTION_onProcess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that same-process lookups get it back
            // without marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an
         * com.huawei.diagnosis.api.ICommonCallback interface,
         * generating a proxy if needed.
         *
         * @param obj the obj
         * @return the common callback interface, or null if obj is null
         */
        public static com.huawei.diagnosis.api.ICommonCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local match is returned as is; any other binder is wrapped in a Proxy that sends
            // one-way transactions.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.huawei.diagnosis.api.ICommonCallback))) {
                return ((com.huawei.diagnosis.api.ICommonCallback) iin);
            }
            return new com.huawei.diagnosis.api.ICommonCallback.Stub.Proxy(obj);
        }

        /**
         * Return the Binder object associated with this interface.
         *
         * @return the i binder
         */
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // The token check runs only for method codes, since system codes such as
            // INTERFACE_TRANSACTION arrive without a token.
            if (((code >= android.os.IBinder.FIRST_CALL_TRANSACTION)
                    && (code <= android.os.IBinder.LAST_CALL_TRANSACTION))) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // No reply is written: one-way callers pass no reply Parcel and never read one.
                case TRANSACTION_onResult: {
                    String _arg0 = data.readString();
                    this.onResult(_arg0);
                    return true;
                }
                // Session name first, then result, as Proxy.onComplete writes them.
                case TRANSACTION_onComplete: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.onComplete(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onCancel: {
                    String _arg0 = data.readString();
                    this.onCancel(_arg0);
                    return true;
                }
                case TRANSACTION_onProcess: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.onProcess(_arg0, _arg1);
                    return true;
                }
                default: {
                    // Codes outside this interface fall back to Binder, which returns false for
                    // those it does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Sending side of the callback. Each method writes the token and its strings, then fires a
         * one-way transaction.
         */
        private static class Proxy implements com.huawei.diagnosis.api.ICommonCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(String result) throws android.os.RemoteException {
                // Only a request Parcel is needed because a one-way call gets no reply; it is
                // recycled in finally even if transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(result);
                    // FLAG_ONEWAY queues the call and returns at once. A dead binder can still
                    // raise a RemoteException here, but exceptions thrown by the receiver are not
                    // reported back.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onComplete(String sessionName, String result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionName);
                    _data.writeString(result);
                    // Same order as Stub reads for this code: session name, then result.
                    mRemote.transact(Stub.TRANSACTION_onComplete, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCancel(String result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(result);
                    mRemote.transact(Stub.TRANSACTION_onCancel, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onProcess(String sessionName, String process) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionName);
                    _data.writeString(process);
                    // Session name, then progress text, matching the two reads in Stub for
                    // TRANSACTION_onProcess.
                    mRemote.transact(Stub.TRANSACTION_onProcess, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Descriptor
     */
    String DESCRIPTOR = "com.huawei.diagnosis.api.ICommonCallback";

    /**
     * Result
     *
     * @param resultMsg
     * @throws android.os.RemoteException
     */
    void onResult(String resultMsg) throws android.os.RemoteException;

    /**
     * on Complete
     *
     * @param sessionName
     * @param completeInfo
     * @throws android.os.RemoteException
     */
    void onComplete(String sessionName, String completeInfo) throws android.os.RemoteException;

    /**
     * on Cancel
     *
     * @param resultMsg
     * @throws android.os.RemoteException
     */
    void onCancel(String resultMsg) throws android.os.RemoteException;

    /**
     * on Process
     *
     * @param sessionName
     * @param percent
     * @throws android.os.RemoteException
     */
    void onProcess(String sessionName, String percent) throws android.os.RemoteException;
}
