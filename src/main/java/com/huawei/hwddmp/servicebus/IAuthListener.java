/*
 * Makes one synchronous call across a binder boundary that passes a device id and a byte array and
 * returns an int. Proxy writes the token, the string and the array, then waits for the reply. It
 * rethrows any reported exception and finally reads the int that Stub wrote after its no-exception
 * marker. asInterface returns the local object in-process, a fallback set through setDefaultImpl
 * answers when the far side does not handle code 1, and Default answers 0.
 */
package com.huawei.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuthListener extends IInterface {
    int onAuthDataReceived(String deviceId, byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements IAuthListener {
        private static final String DESCRIPTOR = "com.huawei.hwddmp.servicebus.IAuthListener";
        static final int TRANSACTION_onAuthDataReceived = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, a local implementation is returned directly, and any other binder is
         * wrapped in a new Proxy.
         */
        public static IAuthListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IAuthListener)) {
                return new Proxy(obj);
            }
            return (IAuthListener) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Only code 1 and INTERFACE_TRANSACTION are handled here; other codes fall through to
         * Binder.onTransact.
         */
        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // The result is written after writeNoException, which is the order the proxy expects
            // when it calls readException and then readInt.
            int result = onAuthDataReceived(data.readString(), data.createByteArray());
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * Client-side implementation that transacts synchronously with flags 0 and recycles both
         * parcels in finally, even on the early fallback return.
         */
        private static class Proxy implements IAuthListener {
            public static IAuthListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.hwddmp.servicebus.IAuthListener
            public int onAuthDataReceived(String deviceId, byte[] data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(deviceId);
                    parcel.writeByteArray(data);
                    // Falls back only when transact returns false and a default is installed.
                    // Otherwise readException rethrows a server-side exception before readInt
                    // reads the result.
                    if (!this.mRemote.transact(1, parcel, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().onAuthDataReceived(deviceId, data);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }

        /**
         * Second successful install throws IllegalStateException; a null argument returns false
         * and leaves the slot open.
         */
        public static boolean setDefaultImpl(IAuthListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IAuthListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns 0 for every call and null from asBinder, giving unhandled proxy calls a result of 0
     * once installed as the default.
     */
    class Default implements IAuthListener {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.huawei.hwddmp.servicebus.IAuthListener
        public int onAuthDataReceived(String deviceId, byte[] data) throws RemoteException {
            return 0;
        }
    }
}
