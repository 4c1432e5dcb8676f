/*
 * Binder plumbing for a one-method callback that carries a JSON string between processes. A caller
 * holding a remote IBinder gets a Proxy from asInterface. The Proxy's onMsgCallBack packs the
 * descriptor token and the string into a Parcel and sends transaction 1. On the receiving side,
 * Stub.onTransact checks the token, reads the string back and calls the subclass's onMsgCallBack.
 * A process-wide default implementation, set at most once, can take calls the remote side does not
 * handle.
 */
package com.huawei.hwddmp.msgservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMsgCallBack extends IInterface {
    void onMsgCallBack(String jsonMsgValue) throws RemoteException;

    public static abstract class Stub extends Binder implements IMsgCallBack {
        private static final String DESCRIPTOR = "com.huawei.hwddmp.msgservice.IMsgCallBack";
        static final int TRANSACTION_onMsgCallBack = 1;

        private static class Proxy implements IMsgCallBack {
            public static IMsgCallBack sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.hwddmp.msgservice.IMsgCallBack
            public void onMsgCallBack(String jsonMsgValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(jsonMsgValue);
                    // When transact returns false the remote did not handle code 1, and only then,
                    // if a default is set, is the call rerun on it; otherwise readException
                    // rethrows any failure the remote wrote into reply.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onMsgCallBack(jsonMsgValue);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A same-process binder answers queryLocalInterface with the Stub itself, which is
         * returned without marshalling; other binders are wrapped in a Proxy.
         */
        public static IMsgCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IMsgCallBack)) {
                return new Proxy(obj);
            }
            return (IMsgCallBack) localInterface;
        }

        public static IMsgCallBack getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Null is refused only while no default is set; after one is stored, every later call
         * throws, null included.
         */
        public static boolean setDefaultImpl(IMsgCallBack impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Rejects a parcel whose leading token is not this descriptor, so it must run before
            // the string written after that token is read.
            data.enforceInterface(DESCRIPTOR);
            onMsgCallBack(data.readString());
            reply.writeNoException();
            return true;
        }
    }

    public static class Default implements IMsgCallBack {
        @Override // com.huawei.hwddmp.msgservice.IMsgCallBack
        public void onMsgCallBack(String jsonMsgValue) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
