/*
 * Defines a binder callback contract for group events: creation and removal with a group id and an
 * int type, and a list of strings being added in or exiting, which also carry that type. Stub
 * decodes incoming transactions and dispatches them to its four abstract methods. Proxy encodes
 * each call into a Parcel and sends it one-way, always in the order token, group id, type, then
 * list where present. A static default implementation, shared by all Proxy instances in the
 * process, receives a call when the remote side does not handle its transaction code.
 */
package com.huawei.hwddmp.trustengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * In every callback the int type travels between the group id and the list, so reordering a write
 * on one side without the matching read on the other shifts every later field.
 */
public interface ITrustGroupChangeListener extends IInterface {
    void onGroupCreate(String groupId, int groupType) throws RemoteException;

    void onGroupRemove(String groupId, int groupType) throws RemoteException;

    void onMemberAddedIn(String groupId, int groupType, List<String> memList) throws RemoteException;

    void onMemberExit(String groupId, int groupType, List<String> memList) throws RemoteException;

    public static abstract class Stub extends Binder implements ITrustGroupChangeListener {
        /**
         * The token written by each Proxy call and checked on receipt; a mismatch makes
         * enforceInterface throw before any callback runs.
         */
        private static final String DESCRIPTOR = "com.huawei.hwddmp.trustengine.ITrustGroupChangeListener";
        /**
         * The numbering differs from the other listener: here 1 and 2 are the member events and 3
         * and 4 the group events. onTransact and the Proxy use literals, so these constants must
         * be kept equal to them by hand.
         */
        static final int TRANSACTION_onGroupCreate = 3;
        static final int TRANSACTION_onGroupRemove = 4;
        static final int TRANSACTION_onMemberAddedIn = 1;
        static final int TRANSACTION_onMemberExit = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * For a binder living in this process, queryLocalInterface returns the attached Stub and
         * no Proxy is created. For a remote or foreign binder, the calls go through a new Proxy. A
         * null binder yields null.
         */
        public static ITrustGroupChangeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ITrustGroupChangeListener)) {
                return new Proxy(obj);
            }
            return (ITrustGroupChangeListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Dispatch runs 1 onMemberAddedIn, 2 onMemberExit, 3 onGroupCreate, 4 onGroupRemove;
            // the descriptor query writes the descriptor into reply. Unknown codes fall to
            // Binder.onTransact, which lets a Proxy see false and use its fallback.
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
                        // Reads the group id then the int type, matching the Proxy's onGroupRemove
                        // writes for code 4; no list follows for the group events.
                        data.enforceInterface(DESCRIPTOR);
                        onGroupRemove(data.readString(), data.readInt());
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    onGroupCreate(data.readString(), data.readInt());
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                onMemberExit(data.readString(), data.readInt(), data.createStringArrayList());
                return true;
            }
            // A null list written by the sender becomes null here through createStringArrayList,
            // so implementations must accept a null memList.
            data.enforceInterface(DESCRIPTOR);
            onMemberAddedIn(data.readString(), data.readInt(), data.createStringArrayList());
            return true;
        }

        private static class Proxy implements ITrustGroupChangeListener {
            /**
             * Shared static state for every Proxy of this interface. It is read through
             * Stub.getDefaultImpl on each call, so a later registration applies to Proxy objects
             * created earlier.
             */
            public static ITrustGroupChangeListener sDefaultImpl;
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

            @Override // com.huawei.hwddmp.trustengine.ITrustGroupChangeListener
            public void onMemberAddedIn(String groupId, int type, List<String> memList) throws RemoteException {
                // Parcel.obtain takes a pooled Parcel, which the finally block returns whether the
                // transaction succeeds or throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(groupId);
                    _data.writeInt(type);
                    _data.writeStringList(memList);
                    // Sent with flag 1 (IBinder.FLAG_ONEWAY) and a null reply, so nothing comes
                    // back. A false result with a registered default re-runs the same call locally
                    // on that default.
                    if (this.mRemote.transact(1, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onMemberAddedIn(groupId, type, memList);
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hwddmp.trustengine.ITrustGroupChangeListener
            public void onMemberExit(String groupId, int type, List<String> memList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(groupId);
                    _data.writeInt(type);
                    _data.writeStringList(memList);
                    if (this.mRemote.transact(2, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onMemberExit(groupId, type, memList);
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hwddmp.trustengine.ITrustGroupChangeListener
            public void onGroupCreate(String groupId, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(groupId);
                    _data.writeInt(type);
                    // The group events carry no list. Code 3 here must match the onGroupCreate
                    // branch in onTransact.
                    if (this.mRemote.transact(3, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onGroupCreate(groupId, type);
                } finally {
                    _data.recycle();
                }
            }

            @Override // com.huawei.hwddmp.trustengine.ITrustGroupChangeListener
            public void onGroupRemove(String groupId, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(groupId);
                    _data.writeInt(type);
                    if (this.mRemote.transact(4, _data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onGroupRemove(groupId, type);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Accepts a first non-null implementation and returns true. Null returns false without
         * storing anything. Any call once a default is stored throws IllegalStateException, so the
         * fallback cannot be replaced.
         */
        public static boolean setDefaultImpl(ITrustGroupChangeListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static ITrustGroupChangeListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * A do-nothing implementation whose asBinder returns null; useful as a registered fallback
     * that silently drops events the remote side does not handle.
     */
    class Default implements ITrustGroupChangeListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onGroupCreate(String groupId, int groupType) throws RemoteException {
        }

        @Override
        public void onGroupRemove(String groupId, int groupType) throws RemoteException {
        }

        @Override
        public void onMemberAddedIn(String groupId, int groupType, List<String> memList) throws RemoteException {
        }

        @Override
        public void onMemberExit(String groupId, int groupType, List<String> memList) throws RemoteException {
        }
    }
}
