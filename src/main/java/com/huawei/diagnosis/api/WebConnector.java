package com.huawei.diagnosis.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for driving a web connection to a target device. Each call returns an int
 * status code to the caller.
 */
public interface WebConnector extends IInterface {
    /**
     * Interface token written by Proxy and checked in onTransact. Both sides must use the same
     * string, or enforceInterface throws.
     */
    String DESCRIPTOR = "com.huawei.diagnosis.api.WebConnector";

    /**
     * connect to the target device
     * @param param the connection parameter
     * @param statusCallback the callback for status
     * @param receiveCallback the callback for receiving commands
     * @return the status code
     */
    int connect(String param, TaskCallback statusCallback, ReceiverCallback receiveCallback) throws RemoteException;

    /**
     * send msg to the target device with this callback
     * @param msg the msg to send
     * @param callback the callback for the msg sending status
     * @return the status code
     */
    int send(String msg, TaskCallback callback) throws RemoteException;

    /**
     * disconnect current connection
     * @param callback the callback for status
     * @return the status code
     */
    int disconnect(TaskCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements WebConnector {
        /**
         * These codes are the wire contract between Proxy and onTransact. Renumbering or
         * reordering them breaks peers built against the old codes.
         */
        static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_send = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registering this object lets queryLocalInterface find it, so same-process callers
            // skip the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.huawei.diagnosis.api.WebConnector interface,
         * generating a proxy if needed.
         */
        public static WebConnector asInterface(IBinder obj) {
            // A null binder gives a null interface, not a Proxy.
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned and calls are plain Java calls with
            // no parceling. Across processes the binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (( iin != null ) && ( iin instanceof WebConnector )) {
                return (WebConnector)iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry an interface token. System codes such as
            // INTERFACE_TRANSACTION do not, so enforcing the token on them would fail.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_connect: {
                    // The read order must match Proxy.connect exactly: the string, then the status
                    // callback binder, then the receive callback binder.
                    String param = data.readString();
                    TaskCallback statusCallback = TaskCallback.Stub.asInterface(data.readStrongBinder());
                    ReceiverCallback receiveCallback = ReceiverCallback.Stub
                            .asInterface(data.readStrongBinder());
                    int result = this.connect(param, statusCallback, receiveCallback);
                    // The exception header goes before the result because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_send: {
                    String msg = data.readString();
                    TaskCallback callback = TaskCallback.Stub.asInterface(data.readStrongBinder());
                    int result = this.send(msg, callback);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_disconnect: {
                    TaskCallback statusCallback = TaskCallback.Stub.asInterface(data.readStrongBinder());
                    int result = this.disconnect(statusCallback);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    // Unknown codes fall back to the default Binder handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements WebConnector {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * connect to the target device
             * @param param the connection parameter
             * @param statusCallback the callback for status
             * @param receiveCallback the callback for receiving commands
             * @return the status code
             */
            @Override
            public int connect(String param, TaskCallback statusCallback, ReceiverCallback receiveCallback) throws RemoteException {
                // Parcels come from a shared pool. Both are recycled in finally, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(param);
                    data.writeStrongInterface(statusCallback);
                    data.writeStrongInterface(receiveCallback);
                    // Flags 0 make this a synchronous call that blocks until the reply arrives.
                    mRemote.transact(TRANSACTION_connect, data, reply, 0);
                    // Rethrows an exception reported by the remote side. This must run before
                    // readInt.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * send msg to the target device with this callback
             * @param msg the msg to send
             * @param callback the callback for the msg sending status
             * @return the status code
             */
            @Override
            public int send(String msg, TaskCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_send, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * disconnect current connection
             * @param callback the callback for status
             * @return the status code
             */
            @Override
            public int disconnect(TaskCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }

    /**
     * No-op implementation: every call returns 0 and there is no binder.
     */
    class Default implements WebConnector {

        @Override
        public int connect(String param, TaskCallback statusCallback, ReceiverCallback receiveCallback) throws RemoteException {
            return 0;
        }

        @Override
        public int send(String msg, TaskCallback callback) throws RemoteException {
            return 0;
        }

        @Override
        public int disconnect(TaskCallback callback) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
