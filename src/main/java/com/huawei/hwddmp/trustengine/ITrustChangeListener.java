/*
 * Defines a binder callback contract for events about a group, identified by a string. There are
 * four events: a group is removed, or a list of strings is added in, exits or is kicked out. Stub
 * is the receiving side: onTransact checks the interface token, reads the arguments in the order
 * the Proxy wrote them, and calls the matching abstract method. Proxy is the sending side: each
 * call packs the token and arguments into a Parcel and sends a one-way transaction with a fixed
 * code. If the remote side does not handle a transaction, the Proxy passes the call to a
 * process-wide default implementation, if one has been registered.
 */
package com.huawei.hwddmp.trustengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Three callbacks also carry a list, which the Proxy writes with writeStringList and the Stub
 * rebuilds with createStringArrayList, so a null list sent by a caller arrives as null.
 */
public interface ITrustChangeListener extends IInterface {
    void onAddedIn(String groupId, List<String> list) throws RemoteException;

    void onExit(String groupId, List<String> list) throws RemoteException;

    void onKickedOut(String groupId, List<String> list) throws RemoteException;

    void onRemove(String groupId) throws RemoteException;

    public static abstract class Stub extends Binder implements ITrustChangeListener {
        /**
         * Every Proxy call writes this string as the interface token, and onTransact checks it
         * with enforceInterface, so both processes must use the same value.
         */
        private static final String DESCRIPTOR = "com.huawei.hwddmp.trustengine.ITrustChangeListener";
        /**
         * The Proxy methods pass the literal codes 1 to 4 and onTransact compares against the same
         * literals, so changing a constant here does not change dispatch; all three places must
         * stay in step.
         */
        static final int TRANSACTION_onAddedIn = 4;
        static final int TRANSACTION_onExit = 2;
        static final int TRANSACTION_onKickedOut = 3;
        static final int TRANSACTION_onRemove = 1;

        /**
         * attachInterface makes queryLocalInterface on this object return the object itself, which
         * asInterface relies on to avoid a Proxy within one process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the object itself when the binder is a local
         * Stub of this interface; otherwise, for example a binder from another process, it wraps
         * the binder in a new Proxy.
         */
        public static ITrustChangeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ITrustChangeListener)) {
                return new Proxy(obj);
            }
            return (ITrustChangeListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 4 map to onRemove, onExit, onKickedOut and onAddedIn. The descriptor
            // query is answered here; any other code goes to Binder.onTransact.
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            // INTERFACE_TRANSACTION: report the descriptor
                            if (code != 1598968902) {
                                return super.onTransact(code, data, reply, flags);
                            }
                            reply.writeString(DESCRIPTOR);
                            return true;
                        }
                        // enforceInterface throws a SecurityException when the token does not
                        // match, before any argument is read. The string is read before the list
                        // because the Proxy writes them in that order.
                        data.enforceInterface(DESCRIPTOR);
                        onAddedIn(data.readString(), data.createStringArrayList());
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    onKickedOut(data.readString(), data.createStringArrayList());
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                onExit(data.readString(), data.createStringArrayList());
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            onRemove(data.readString());
            return true;
        }

        private static class Proxy implements ITrustChangeListener {
            /**
             * Static, so one fallback is shared by every Proxy of this interface in the process;
             * it is set only through Stub.setDefaultImpl.
             */
            public static ITrustChangeListener sDefaultImpl;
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

            @Override // com.huawei.hwddmp.trustengine.ITrustChangeListener
            public void onRemove(String groupId) throws RemoteException {
                // The Parcel comes from a pool and is returned in the finally block, even when
                // transact throws RemoteException. No reply Parcel is needed because the call is
                // one-way.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(groupId);
                    // Flag 1 is IBinder.FLAG_ONEWAY, so the caller does not wait for the receiver.
                    // The default implementation is called only when transact returns false and a
                    // default has been set.
                    if (this.mRemote.transact(1, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onRemove(groupId);
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hwddmp.trustengine.ITrustChangeListener
            public void onExit(String groupId, List<String> memList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(groupId);
                    // The list is written after the group id to match the read order in onTransact
                    // for code 2.
                    _data.writeStringList(memList);
                    if (this.mRemote.transact(2, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onExit(groupId, memList);
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hwddmp.trustengine.ITrustChangeListener
            public void onKickedOut(String groupId, List<String> memList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(groupId);
                    _data.writeStringList(memList);
                    if (this.mRemote.transact(3, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onKickedOut(groupId, memList);
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hwddmp.trustengine.ITrustChangeListener
            public void onAddedIn(String groupId, List<String> memList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(groupId);
                    _data.writeStringList(memList);
                    if (this.mRemote.transact(4, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onAddedIn(groupId, memList);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Registers the fallback once. A second call throws even if its argument is null, because
         * the already-set check comes first. A null argument on the first call returns false and
         * leaves the fallback unset.
         */
        public static boolean setDefaultImpl(ITrustChangeListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static ITrustChangeListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Does nothing in every callback and returns a null binder, so it can be passed to
     * setDefaultImpl to absorb unhandled calls.
     */
    class Default implements ITrustChangeListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onAddedIn(String groupId, List<String> memList) throws RemoteException {
        }

        @Override
        public void onExit(String groupId, List<String> memList) throws RemoteException {
        }

        @Override
        public void onKickedOut(String groupId, List<String> memList) throws RemoteException {
        }

        @Override
        public void onRemove(String groupId) throws RemoteException {
        }
    }
}
