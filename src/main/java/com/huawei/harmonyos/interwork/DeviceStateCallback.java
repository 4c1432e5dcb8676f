/*
 * Binder interface that delivers device-state events tied to a device identifier. A caller holding
 * a binder passes it to Stub.asInterface, which returns the object itself when it lives in this
 * process and a Proxy otherwise. The Proxy writes the descriptor token, the identifier string and
 * the state int into a parcel and sends code 1 for a change or code 2 for a removal. On the
 * receiving side Stub.onTransact checks the token, reads the fields back in the same order and
 * calls the matching abstract method, which a subclass implements.
 */
package com.huawei.harmonyos.interwork;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceStateCallback extends IInterface {
    void onDeviceStateChanged(String udid, int stateCode) throws RemoteException;

    void onDeviceStateRemoved(String udid, int stateCode) throws RemoteException;

    abstract class Stub extends Binder implements DeviceStateCallback {
        /**
         * Both ends must use the same value: Proxy writes it as the interface token, and
         * onTransact's enforceInterface rejects a parcel carrying any other token.
         */
        private static final String DESCRIPTOR = "com.huawei.harmonyos.interwork.IDeviceStateCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DeviceStateCallback asInterface(IBinder obj) {
            if (obj == null)
                return null;
            // queryLocalInterface finds the object only when a Stub was attached in this process,
            // which lets callers skip marshalling; any other binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof DeviceStateCallback)
                return (DeviceStateCallback)iin;
            return new Proxy(obj);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the Proxy's write order, string then int; swapping them
                    // would misread the parcel.
                    String changedUdid = data.readString();
                    int changedStateCode = data.readInt();
                    onDeviceStateChanged(changedUdid, changedStateCode);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    String removedUdid = data.readString();
                    int removedStateCode = data.readInt();
                    onDeviceStateRemoved(removedUdid, removedStateCode);
                    return true;
                // This code only asks for the descriptor, which is written to reply without an
                // interface check.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static DeviceStateCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        static final class Proxy implements DeviceStateCallback {
            /**
             * Fallback used by the Proxy methods when transact returns false; it stays null unless
             * some code assigns it.
             */
            public static DeviceStateCallback sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public final IBinder asBinder() {
                return mRemote;
            }

            public final void onDeviceStateChanged(String udid, int stateCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(udid);
                    data.writeInt(stateCode);
                    // No reply parcel is passed, so nothing is read back. If the remote side
                    // reports the transaction as unhandled, the call is replayed on the default
                    // implementation when one is set.
                    if (!mRemote.transact(1, data, null, 1) && DeviceStateCallback.Stub.getDefaultImpl() != null)
                        DeviceStateCallback.Stub.getDefaultImpl().onDeviceStateChanged(udid, stateCode);
                    return;
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            public final void onDeviceStateRemoved(String udid, int stateCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(udid);
                    data.writeInt(stateCode);
                    if (!mRemote.transact(2, data, null, 1) && DeviceStateCallback.Stub.getDefaultImpl() != null)
                        DeviceStateCallback.Stub.getDefaultImpl().onDeviceStateRemoved(udid, stateCode);
                    return;
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
