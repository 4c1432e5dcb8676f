/*
 * Defines a Binder IPC contract of four synchronous calls, each returning an int, together with
 * the client and service halves that carry them between processes. A caller gets an
 * ICrossDeviceInterface from Stub.asInterface. In the same process that is the service object
 * itself; otherwise it is a Proxy that packs the arguments into a Parcel and sends them under a
 * transaction code. On the service side, Stub.onTransact reads the same fields in the same order,
 * calls the implementation, and writes a no-exception marker followed by the int result. Two of
 * the calls also pass an ICommonCallback binder for later reports, and Default is an inert
 * implementation that returns 0.
 */
package com.huawei.diagnosis.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICrossDeviceInterface extends IInterface {
    /**
     * Written at the head of every request and checked by the Stub, so both ends must carry the
     * identical string. It is also the answer to an interface-description query.
     */
    String DESCRIPTOR = "com.huawei.diagnosis.api.ICrossDeviceInterface";

    /**
     * The callback travels as a binder. A null callback arrives on the service side as null,
     * because Stub.asInterface maps a null binder to null.
     */
    int getConnectedDevices(int type, String params, ICommonCallback callback) throws RemoteException;

    int registerSession(String sessionId, String params) throws RemoteException;

    int startCrossDeviceTask(String deviceId, String taskName, String params, ICommonCallback callback) throws RemoteException;

    int unregisterSession(String sessionId, String params) throws RemoteException;

    /**
     * The codes are not in declaration order: startCrossDeviceTask is 2 and registerSession is 3.
     * The Proxy and onTransact must use the same numbers, so changing one side alone routes calls
     * to the wrong method.
     */
    public static abstract class Stub extends Binder implements ICrossDeviceInterface {
        static final int TRANSACTION_getConnectedDevices = 1;
        static final int TRANSACTION_registerSession = 3;
        static final int TRANSACTION_startCrossDeviceTask = 2;
        static final int TRANSACTION_unregisterSession = 4;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // callers in the same process get the object directly and skip marshalling.
            attachInterface(this, "com.huawei.diagnosis.api.ICrossDeviceInterface");
        }

        /**
         * Returns null for a null binder. If the binder lives in this process and implements the
         * interface, the object itself is returned; otherwise a new Proxy is built on each call.
         */
        public static ICrossDeviceInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iin = iBinder.queryLocalInterface(ICrossDeviceInterface.DESCRIPTOR);
            if (iin == null || !(iin instanceof ICrossDeviceInterface)) {
                return new Proxy(iBinder);
            }
            return (ICrossDeviceInterface) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 16777215 (IBinder.FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION) are
            // interface calls, so their token is checked and a mismatch throws SecurityException.
            // System codes outside that range skip the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(ICrossDeviceInterface.DESCRIPTOR);
            }
            // 1598968902 is IBinder.INTERFACE_TRANSACTION. Replying with the descriptor lets a
            // remote caller ask which interface this binder implements.
            if (code == 1598968902) {
                reply.writeString(ICrossDeviceInterface.DESCRIPTOR);
                return true;
            } else if (code == 1) {
                // Arguments are read in exactly the order the Proxy wrote them: the int type, the
                // string params, then the callback binder.
                int connectedDevices = getConnectedDevices(data.readInt(), data.readString(), ICommonCallback.Stub.asInterface(data.readStrongBinder()));
                // The no-exception marker must come before the result, because the Proxy calls
                // readException before readInt.
                reply.writeNoException();
                reply.writeInt(connectedDevices);
                return true;
            } else if (code == 2) {
                // Three strings are read in the order deviceId, taskName, params, then the
                // callback binder, mirroring Proxy.startCrossDeviceTask.
                int startCrossDeviceTask = startCrossDeviceTask(data.readString(), data.readString(), data.readString(), ICommonCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(startCrossDeviceTask);
                return true;
            } else if (code == 3) {
                int registerSession = registerSession(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(registerSession);
                return true;
            } else if (code != 4) {
                // Unknown codes fall through to Binder's own handling, which covers the remaining
                // system transactions and returns false for anything else.
                return super.onTransact(code, data, reply, flags);
            } else {
                int unregisterSession = unregisterSession(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(unregisterSession);
                return true;
            }
        }

        /**
         * Client half. Each call obtains two pooled parcels and blocks in transact (flags 0) until
         * the service replies. Both parcels are recycled in finally, so they return to the pool
         * even when transact throws.
         */
        private static class Proxy implements ICrossDeviceInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.huawei.diagnosis.api.ICrossDeviceInterface
            public int getConnectedDevices(int type, String params, ICommonCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICrossDeviceInterface.DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(params);
                    data.writeStrongInterface(callback);
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply. Without this step,
                    // the following readInt would misread the exception header as the result.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.ICrossDeviceInterface
            public int startCrossDeviceTask(String deviceId, String taskName, String params, ICommonCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICrossDeviceInterface.DESCRIPTOR);
                    data.writeString(deviceId);
                    data.writeString(taskName);
                    data.writeString(params);
                    data.writeStrongInterface(callback);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.ICrossDeviceInterface
            public int registerSession(String sessionId, String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICrossDeviceInterface.DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeString(params);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.ICrossDeviceInterface
            public int unregisterSession(String sessionId, String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICrossDeviceInterface.DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeString(params);
                    // Code 4 matches TRANSACTION_unregisterSession; the service reads sessionId
                    // and then params.
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return ICrossDeviceInterface.DESCRIPTOR;
            }
        }
    }

    /**
     * Implementation that does nothing: every call returns 0 and asBinder returns null, so it is
     * not backed by any binder.
     */
    public static class Default implements ICrossDeviceInterface {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.huawei.diagnosis.api.ICrossDeviceInterface
        public int getConnectedDevices(int type, String params, ICommonCallback callback) throws RemoteException {
            return 0;
        }

        @Override // com.huawei.diagnosis.api.ICrossDeviceInterface
        public int registerSession(String sessionId, String params) throws RemoteException {
            return 0;
        }

        @Override // com.huawei.diagnosis.api.ICrossDeviceInterface
        public int startCrossDeviceTask(String deviceId, String taskName, String params, ICommonCallback callback) throws RemoteException {
            return 0;
        }

        @Override // com.huawei.diagnosis.api.ICrossDeviceInterface
        public int unregisterSession(String sessionId, String params) throws RemoteException {
            return 0;
        }
    }
}
