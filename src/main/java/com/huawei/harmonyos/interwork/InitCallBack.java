/*
 * Binder interface that reports the outcome of initialising a device named by an identifier
 * string. Stub.asInterface gives back the in-process object when the binder holds one and a Proxy
 * otherwise. The Proxy sends code 1 with only the identifier for success, or code 2 with the
 * identifier and an error int for failure. Stub.onTransact verifies the descriptor token, unpacks
 * each code's fields and calls onInitSuccess or onInitError on the subclass.
 */
package com.huawei.harmonyos.interwork;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InitCallBack extends IInterface {
    void onInitSuccess(String udid) throws RemoteException;

    void onInitError(String udid, int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements InitCallBack {
        /**
         * The sender and the receiver must agree on this value, since enforceInterface rejects
         * parcels whose token differs.
         */
        private static final String DESCRIPTOR = "com.huawei.harmonyos.interwork.IInitCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static InitCallBack asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Only an object attached by a Stub in this process is returned directly; any other
            // binder gets a Proxy that marshals each call.
            if (iin != null && iin instanceof InitCallBack)
                return (InitCallBack)iin;
            return new Proxy(obj);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Code 1 carries only the identifier, while code 2 adds an error int, so each
                    // branch reads exactly what the matching Proxy method wrote.
                    String successUdid = data.readString();
                    onInitSuccess(successUdid);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    String errorUdid = data.readString();
                    int errorCode = data.readInt();
                    onInitError(errorUdid, errorCode);
                    return true;
                // This code asks for the descriptor and is answered by writing it to reply.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static InitCallBack getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        static final class Proxy implements InitCallBack {
            /**
             * Used as a fallback by both Proxy methods when transact returns false; null unless
             * assigned elsewhere.
             */
            public static InitCallBack sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public final IBinder asBinder() {
                return mRemote;
            }

            public final void onInitSuccess(String udid) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(udid);
                    // No reply parcel is passed, so the caller gets no result. A false return from
                    // transact replays the call on the default implementation, if one exists.
                    if (!mRemote.transact(1, data, null, 1) && InitCallBack.Stub.getDefaultImpl() != null)
                        InitCallBack.Stub.getDefaultImpl().onInitSuccess(udid);
                    return;
                } finally {
                    data.recycle();
                }
            }

            public final void onInitError(String udid, int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(udid);
                    data.writeInt(errorCode);
                    if (!mRemote.transact(2, data, null, 1) && InitCallBack.Stub.getDefaultImpl() != null)
                        InitCallBack.Stub.getDefaultImpl().onInitError(udid, errorCode);
                    return;
                } finally {
                    // The finally block recycles the parcel on every path, including a thrown
                    // RemoteException.
                    data.recycle();
                }
            }
        }
    }
}
