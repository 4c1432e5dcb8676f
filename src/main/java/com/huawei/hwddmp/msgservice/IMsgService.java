/*
 * Binder plumbing for a service that takes a device ID, a JSON string and an optional
 * IMsgCallBack, and returns an int. The Proxy writes the descriptor token, the two strings and the
 * callback's binder in that order and sends transaction 1. Stub.onTransact reads them back in the
 * same order and turns the binder into an IMsgCallBack through IMsgCallBack.Stub.asInterface. It
 * then runs the subclass's sendMsg and writes a no-exception marker followed by the int. A default
 * implementation, settable once, handles calls the remote side does not take; Default returns 0.
 */
package com.huawei.hwddmp.msgservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMsgService extends IInterface {
    int sendMsg(String deviceID, String jsonValue, IMsgCallBack msgCallBack) throws RemoteException;

    public static abstract class Stub extends Binder implements IMsgService {
        private static final String DESCRIPTOR = "com.huawei.hwddmp.msgservice.IMsgService";
        static final int TRANSACTION_sendMsg = 1;

        private static class Proxy implements IMsgService {
            public static IMsgService sDefaultImpl;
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

            @Override // com.huawei.hwddmp.msgservice.IMsgService
            public int sendMsg(String deviceID, String jsonValue, IMsgCallBack msgCallBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceID);
                    data.writeString(jsonValue);
                    // A null callback is sent as a null binder, which the receiving Stub turns
                    // back into a null IMsgCallBack.
                    IBinder callbackBinder = null;
                    if (msgCallBack != null) {
                        callbackBinder = msgCallBack.asBinder();
                    }
                    data.writeStrongBinder(callbackBinder);
                    // When the remote does not handle code 1 and a default is set, the result
                    // comes from the default; otherwise readException rethrows any remote failure
                    // before the int is read.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The int follows the no-exception marker in reply, matching the order
                        // onTransact writes them.
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().sendMsg(deviceID, jsonValue, msgCallBack);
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
         * Same-process callers get the Stub directly, others get a Proxy wrapping the binder, and
         * a null binder gives null.
         */
        public static IMsgService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IMsgService)) {
                return new Proxy(obj);
            }
            return (IMsgService) localInterface;
        }

        public static IMsgService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Throws on any call after the first successful one, even when the argument is null.
         */
        public static boolean setDefaultImpl(IMsgService impl) {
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
            data.enforceInterface(DESCRIPTOR);
            // Java evaluates arguments left to right, so deviceID, jsonValue and the callback
            // binder are read exactly in the order the Proxy wrote them.
            int sendMsg = sendMsg(data.readString(), data.readString(), IMsgCallBack.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            // Written after writeNoException so the Proxy's readException and then readInt see
            // them in that order.
            reply.writeInt(sendMsg);
            return true;
        }
    }

    public static class Default implements IMsgService {
        @Override // com.huawei.hwddmp.msgservice.IMsgService
        public int sendMsg(String deviceID, String jsonValue, IMsgCallBack msgCallBack) throws RemoteException {
            return 0;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
