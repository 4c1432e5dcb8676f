/*
 * Makes one synchronous call across a binder boundary that hands a TcpSession to a receiver and
 * returns an int. The session travels as a presence flag, followed by its parcel form when
 * present. The proxy writes 1 and calls writeToParcel, or writes 0 for null. onTransact reads the
 * flag and rebuilds the session through TcpSession.CREATOR or passes null. The int result comes
 * back after a no-exception marker, and Default, which returns 0, can be installed as the fallback
 * through setDefaultImpl.
 */
package com.huawei.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDataBusListener extends IInterface {
    int onAcceptDataBus(TcpSession session) throws RemoteException;

    abstract class Stub extends Binder implements IDataBusListener {
        private static final String DESCRIPTOR = "com.huawei.hwddmp.servicebus.IDataBusListener";
        static final int TRANSACTION_onAcceptDataBus = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the local object in-process, and otherwise a new Proxy for each
         * call.
         */
        public static IDataBusListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IDataBusListener)) {
                return new Proxy(obj);
            }
            return (IDataBusListener) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Only code 1 and INTERFACE_TRANSACTION are handled; other codes fall through to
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
            // Any nonzero flag means a session follows and is rebuilt by TcpSession.CREATOR from
            // the same parcel; a zero flag passes null to onAcceptDataBus.
            int result = onAcceptDataBus(data.readInt() != 0 ? TcpSession.CREATOR.createFromParcel(data) : null);
            // The no-exception marker must come before the result, because the proxy calls
            // readException before readInt.
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        /**
         * Client-side implementation that transacts synchronously with flags 0 and recycles both
         * parcels in finally.
         */
        private static class Proxy implements IDataBusListener {
            public static IDataBusListener sDefaultImpl;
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

            @Override // com.huawei.hwddmp.servicebus.IDataBusListener
            public int onAcceptDataBus(TcpSession session) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The 1 or 0 flag lets a null session cross the boundary; when a session is
                    // present, it writes itself after the flag with parcel flags 0.
                    if (session != null) {
                        parcel.writeInt(1);
                        session.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // The call is forwarded to the default implementation only when transact
                    // returns false and one is installed; otherwise readException rethrows a
                    // server-side exception before the int is read.
                    if (!this.mRemote.transact(1, parcel, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().onAcceptDataBus(session);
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
         * One install per process: a repeat install throws IllegalStateException, and null returns
         * false without filling the slot.
         */
        public static boolean setDefaultImpl(IDataBusListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IDataBusListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns 0 for every session and null from asBinder.
     */
    class Default implements IDataBusListener {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.huawei.hwddmp.servicebus.IDataBusListener
        public int onAcceptDataBus(TcpSession session) throws RemoteException {
            return 0;
        }
    }
}
