/*
 * Delivers channel events across a binder boundary: channel opened, channel closed and message
 * received. Every proxy call is one-way, sending flag 1 with no reply parcel, so the caller
 * neither waits for the receiver nor sees exceptions it throws. Stub turns each code back into a
 * call on its abstract methods, Proxy packs calls into parcels, and asInterface returns the local
 * object in-process or a new Proxy otherwise. Default ignores every event and can be installed as
 * the process-wide fallback through setDefaultImpl.
 */
package com.huawei.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuthChannelListener extends IInterface {
    void onChannelClosed(long channelId, String reqId) throws RemoteException;

    void onChannelOpened(long channelId, String reqId, String deviceId, boolean isServer) throws RemoteException;

    void onMsgReceived(long channelId, byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements IAuthChannelListener {
        /**
         * Interface token written first by each proxy call and checked by enforceInterface; it is
         * also the key that asInterface looks up locally.
         */
        private static final String DESCRIPTOR = "com.huawei.hwddmp.servicebus.IAuthChannelListener";
        /**
         * Codes: onChannelOpened is 1, onChannelClosed 2 and onMsgReceived 3. The proxy and
         * onTransact must agree on them.
         */
        static final int TRANSACTION_onChannelClosed = 2;
        static final int TRANSACTION_onChannelOpened = 1;
        static final int TRANSACTION_onMsgReceived = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local object when it implements this interface;
         * otherwise it returns a new Proxy that sends one-way transactions.
         */
        public static IAuthChannelListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IAuthChannelListener)) {
                return new Proxy(obj);
            }
            return (IAuthChannelListener) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes 1 to 3 read their arguments in the proxy's write order and never touch reply,
         * because one-way callers supply none. INTERFACE_TRANSACTION answers with the descriptor,
         * and other codes fall through to Binder.onTransact.
         */
        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != IBinder.INTERFACE_TRANSACTION) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray reads the length-prefixed array that writeByteArray
                    // produced, so a null array sent by the proxy arrives as null.
                    onMsgReceived(data.readLong(), data.createByteArray());
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                onChannelClosed(data.readLong(), data.readString());
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // isServer arrives as an int, and any nonzero value reads as true; the proxy writes 1
            // for true and 0 for false.
            onChannelOpened(data.readLong(), data.readString(), data.readString(), data.readInt() != 0);
            return true;
        }

        /**
         * Client-side implementation holding the remote binder. Each method obtains a single
         * request Parcel, because one-way calls return no reply, and recycles it in finally.
         */
        private static class Proxy implements IAuthChannelListener {
            /**
             * Fallback shared by every Proxy of this interface, set once through
             * Stub.setDefaultImpl.
             */
            public static IAuthChannelListener sDefaultImpl;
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

            @Override // com.huawei.hwddmp.servicebus.IAuthChannelListener
            public void onChannelOpened(long channelId, String reqId, String deviceId, boolean isServer) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeLong(channelId);
                    parcel.writeString(reqId);
                    parcel.writeString(deviceId);
                    // The boolean is encoded as 1 or 0 to match the readInt() != 0 test in
                    // onTransact.
                    parcel.writeInt(isServer ? 1 : 0);
                    // Flag 1 marks the transaction one-way, so reply is null and nothing is read
                    // back. The event goes to the default implementation only when transact
                    // returns false and a default is installed.
                    if (this.mRemote.transact(1, parcel, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onChannelOpened(channelId, reqId, deviceId, isServer);
                } finally {
                    parcel.recycle();
                }
            }

            @Override // com.huawei.hwddmp.servicebus.IAuthChannelListener
            public void onChannelClosed(long channelId, String reqId) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeLong(channelId);
                    parcel.writeString(reqId);
                    // Same one-way send and fallback rule as onChannelOpened, with only channelId
                    // and reqId as payload.
                    if (this.mRemote.transact(2, parcel, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onChannelClosed(channelId, reqId);
                } finally {
                    parcel.recycle();
                }
            }

            @Override // com.huawei.hwddmp.servicebus.IAuthChannelListener
            public void onMsgReceived(long channelId, byte[] data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeLong(channelId);
                    // writeByteArray prefixes the length, which lets the receiver rebuild the
                    // array, including an empty or null one.
                    parcel.writeByteArray(data);
                    if (this.mRemote.transact(3, parcel, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onMsgReceived(channelId, data);
                } finally {
                    parcel.recycle();
                }
            }
        }

        /**
         * Allows one install per process: a second successful install throws
         * IllegalStateException, and null returns false without changing the slot.
         */
        public static boolean setDefaultImpl(IAuthChannelListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IAuthChannelListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Ignores all three events and returns null from asBinder, so it can serve only as an
     * in-process fallback.
     */
    class Default implements IAuthChannelListener {
        @Override // com.huawei.hwddmp.servicebus.IAuthChannelListener
        public void onChannelClosed(long channelId, String reqId) throws RemoteException {
        }

        @Override // com.huawei.hwddmp.servicebus.IAuthChannelListener
        public void onChannelOpened(long channelId, String reqId, String deviceId, boolean isServer) throws RemoteException {
        }

        @Override // com.huawei.hwddmp.servicebus.IAuthChannelListener
        public void onMsgReceived(long channelId, byte[] data) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
