/*
 * Defines a Binder callback with six notifications: per-session progress, create, capture, upload
 * and close completion, plus a bare error code. It also carries the pieces that move these calls
 * across processes. Default does nothing and has no binder. Stub is the receiving side: onTransact
 * checks the interface token, reads the arguments in order and calls the matching method. Proxy is
 * the sending side: it writes the token and arguments in that same order and waits for the reply,
 * so an exception reported by the receiver is rethrown to the caller. Both sides must agree on
 * DESCRIPTOR, the transaction codes and the argument order.
 */
package com.huawei.diagnosis.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The interface Beta distribute log callback.
 *
 */
public interface BetaDistributeLogCallback extends android.os.IInterface {
    /**
     * Default implementation for BetaDistributeLogCallback.
     */
    class Default implements BetaDistributeLogCallback {
        /**
         * Return the Binder object associated with this interface.
         *
         * @return the Binder object associated with this interface
         */
        @Override
        public IBinder asBinder() {
            // A null binder means no remote object stands behind this instance; every callback
            // below is a no-op.
            return null;
        }

        @Override
        public void onProcess(String sessionName, String progress) throws RemoteException {
        }

        @Override
        public void onCreateComplete(String sessionName, int result, String error) throws RemoteException {
        }

        @Override
        public void onCaptureComplete(String sessionName, String fileName) throws RemoteException {
        }

        @Override
        public void onUploadComplete(String sessionName, String result) throws RemoteException {
        }

        @Override
        public void onCloseComplete(String sessionName, String result) throws RemoteException {
        }

        @Override
        public void onErrorNotify(int result) throws RemoteException {
        }
    }

    /**
     * The type Stub.
     */
    abstract class Stub extends Binder implements BetaDistributeLogCallback {
        /**
         * The constant TRANSACTION_onProcess.
         */
        static final int TRANSACTION_onProcess = (FIRST_CALL_TRANSACTION + 0);
        /**
         * The constant TRANSACTION_onCreateComplete.
         */
        static final int TRANSACTION_onCreateComplete = (FIRST_CALL_TRANSACTION + 1);
        /**
         * The constant TRANSACTION_onCaptureComplete.
         */
        static final int TRANSACTION_onCaptureComplete = (FIRST_CALL_TRANSACTION + 2);
        /**
         * The constant TRANSACTION_onUploadComplete.
         */
        static final int TRANSACTION_onUploadComplete = (FIRST_CALL_TRANSACTION + 3);
        /**
         * The constant TRANSACTION_onCloseComplete.
         */
        static final int TRANSACTION_onCloseComplete = (FIRST_CALL_TRANSACTION + 4);
        /**
         * The constant TRANSACTION_onErrorNotify.
         */
        static final int TRANSACTION_onErrorNotify = (FIRST_CALL_TRANSACTION + 5);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns itself
            // and callers in the same process skip the Parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.huawei.diagnosis.api.BetaDistributeLogCallback interface,
         * generating a proxy if needed.
         *
         * @param obj obj
         * @return the callback interface, or null if obj is null
         */
        public static BetaDistributeLogCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // For a binder living in this process, the local object is returned directly.
            // Otherwise a Proxy wraps the remote binder and marshals each call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof BetaDistributeLogCallback))) {
                return ((BetaDistributeLogCallback) iin);
            }
            return new Proxy(obj);
        }

        /**
         * Return the Binder object associated with this interface.
         *
         * @return the Binder object associated with this interface
         */
        @Override
        public IBinder asBinder() {
            // The stub is itself the binder that is handed to the other process.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only real method codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION do not. enforceInterface therefore runs only for the call
            // range, and it throws SecurityException on a token mismatch.
            if (((code >= FIRST_CALL_TRANSACTION) && (code <= LAST_CALL_TRANSACTION))) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers a descriptor query with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onProcess: {
                    String _arg0;
                    // Arguments are read in the exact order Proxy.onProcess wrote them: session
                    // name, then progress text.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onProcess(_arg0, _arg1);
                    // Written after the method returns, so the caller's readException sees a
                    // successful call.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCreateComplete: {
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    // The int result sits between the two strings, matching the write order in
                    // Proxy.onCreateComplete.
                    _arg1 = data.readInt();
                    String _arg2;
                    _arg2 = data.readString();
                    this.onCreateComplete(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCaptureComplete: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onCaptureComplete(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUploadComplete: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onUploadComplete(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCloseComplete: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onCloseComplete(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onErrorNotify: {
                    int _arg0;
                    // The only call without a session name: a single int is read.
                    _arg0 = data.readInt();
                    this.onErrorNotify(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder, which handles its own system codes and returns
                    // false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side view of a remote callback. Each method fills a request Parcel, blocks in
         * transact until the receiver finishes, and rethrows any exception the receiver reported.
         */
        private static class Proxy implements BetaDistributeLogCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so passing this proxy on hands over the
                // original remote object rather than a new one.
                return mRemote;
            }

            /**
             * Not part of the interface; exposes the descriptor this proxy writes as its token.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onProcess(String sessionName, String processInfo) throws RemoteException {
                // Both parcels come from a pool and are returned in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token written first is what enforceInterface checks on the receiving
                    // side.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionName);
                    _data.writeString(processInfo);
                    // Flag 0 makes this a two-way call, so the caller waits until the receiver's
                    // method has returned.
                    mRemote.transact(Stub.TRANSACTION_onProcess, _data, _reply, 0);
                    // Rethrows on this side any exception the receiver wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCreateComplete(String sessionName, int result, String error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionName);
                    // Written between the two strings. Stub reads in the same order, so reordering
                    // only one side would misread all three values.
                    _data.writeInt(result);
                    _data.writeString(error);
                    mRemote.transact(Stub.TRANSACTION_onCreateComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCaptureComplete(String sessionName, String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionName);
                    _data.writeString(fileName);
                    mRemote.transact(Stub.TRANSACTION_onCaptureComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUploadComplete(String sessionName, String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionName);
                    _data.writeString(result);
                    mRemote.transact(Stub.TRANSACTION_onUploadComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCloseComplete(String sessionName, String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sessionName);
                    _data.writeString(result);
                    mRemote.transact(Stub.TRANSACTION_onCloseComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onErrorNotify(int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(error);
                    // Sends only the int, which is all Stub reads for this code.
                    mRemote.transact(Stub.TRANSACTION_onErrorNotify, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Descriptor
     */
    String DESCRIPTOR = "com.huawei.diagnosis.api.BetaDistributeLogCallback";

    /**
     * on Process
     *
     * @param processName
     * @param processInfo
     * @throws RemoteException
     */
    void onProcess(String processName, String processInfo) throws RemoteException;

    /**
     * onCreate Complete
     *
     * @param sessionName
     * @param result
     * @param error
     * @throws RemoteException
     */
    void onCreateComplete(String sessionName, int result, String error) throws RemoteException;

    /**
     * onCapture Complete
     *
     * @param sessionName
     * @param fileName
     * @throws RemoteException
     */
    void onCaptureComplete(String sessionName, String fileName) throws RemoteException;

    /**
     * onUpload Complete
     *
     * @param sessionName
     * @param uploadResult
     * @throws RemoteException
     */
    void onUploadComplete(String sessionName, String uploadResult) throws RemoteException;

    /**
     * onClose Complete
     *
     * @param sessionName
     * @param closeResult
     * @throws RemoteException
     */
    void onCloseComplete(String sessionName, String closeResult) throws RemoteException;

    /**
     * onError Notify
     *
     * @param error
     * @throws RemoteException
     */
    void onErrorNotify(int error) throws RemoteException;
}
