/*
 * Defines a Binder callback that reports whether device verification passed, with a BasicInfo, or
 * failed, with a message. Stub is the receiving side: onTransact unpacks incoming transactions and
 * dispatches them to the subclass's onDeviceVerifyPass or onDeviceVerifyFail. Proxy is the sending
 * side that asInterface returns for a remote binder; it writes the interface token and arguments,
 * calls transact, and reads back any exception. A process-wide default implementation can be
 * registered once, and Proxy uses it when the remote end does not handle a call.
 */
package com.huawei.hwddmp.deviceinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VerifyCallback extends IInterface {
    void onDeviceVerifyPass(BasicInfo info) throws RemoteException;

    void onDeviceVerifyFail(String errMsg) throws RemoteException;

    abstract class Stub extends Binder implements VerifyCallback {
        private static final String DESCRIPTOR = "com.huawei.hwddmp.deviceinfo.VerifyCallback";
        /**
         * These codes must match between Proxy and onTransact; pass uses the first call code and
         * fail uses the next one.
         */
        static final int TRANSACTION_onDeviceVerifyFail = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onDeviceVerifyPass = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.huawei.hwddmp.deviceinfo.VerifyCallback interface,
         * generating a proxy if needed.
         */
        public static VerifyCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns the local object directly when the binder lives in this process, avoiding a
            // parcel round trip; any other binder is wrapped in a new Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof VerifyCallback) {
                return (VerifyCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onDeviceVerifyPass:
                    // Rejects the call if the interface token written by writeInterfaceToken does
                    // not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int flags whether a BasicInfo follows: nonzero means one was
                    // written, and 0 means the caller passed null.
                    onDeviceVerifyPass(data.readInt() != 0 ? BasicInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDeviceVerifyFail:
                    data.enforceInterface(DESCRIPTOR);
                    onDeviceVerifyFail(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements VerifyCallback {
            /**
             * Shared by every Proxy; it is set at most once through setDefaultImpl.
             */
            public static VerifyCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDeviceVerifyPass(BasicInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes the call wait for the reply. If transact returns false and a
                    // default implementation exists, the call runs locally on that implementation
                    // instead. Otherwise readException rethrows any exception the remote side
                    // wrote.
                    if (this.mRemote.transact(TRANSACTION_onDeviceVerifyPass, _data, _reply, 0)
                            || (Stub.getDefaultImpl() == null)) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onDeviceVerifyPass(info);
                    }
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceVerifyFail(String errMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(errMsg);
                    // Same dispatch rule as onDeviceVerifyPass: a false result from transact falls
                    // back to the default implementation only when one is registered.
                    if (this.mRemote.transact(TRANSACTION_onDeviceVerifyFail, _data, _reply, 0)
                            || (Stub.getDefaultImpl() == null)) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onDeviceVerifyFail(errMsg);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(VerifyCallback impl) {
            // A second registration throws even if the same object is passed again; a null impl
            // returns false and leaves nothing set.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static VerifyCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation of VerifyCallback.
     */
    class Default implements VerifyCallback {
        @Override
        public IBinder asBinder() {
            // Returns null, so this no-op callback has no Binder to hand to another process.
            return null;
        }

        @Override
        public void onDeviceVerifyPass(BasicInfo info) throws RemoteException {
        }

        @Override
        public void onDeviceVerifyFail(String errMsg) throws RemoteException {
        }
    }
}
