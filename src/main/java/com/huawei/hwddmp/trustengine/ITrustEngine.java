/*
 * Defines a Binder interface for managing device groups and listener registrations, with a Stub
 * and a Proxy. The Stub unpacks incoming transactions into calls on a local implementation. The
 * Proxy packs each call into a Parcel for a remote implementation and reads the result back.
 * Callers get an ITrustEngine from Stub.asInterface, which returns the local object when the
 * binder lives in the same process and wraps the binder in a Proxy otherwise. Each method has a
 * fixed transaction code and argument order that the Proxy writes and onTransact reads, so both
 * sides must change together. Proxy falls back to a process-wide default set once through
 * setDefaultImpl when the remote side leaves a code unhandled.
 */
package com.huawei.hwddmp.trustengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * What the int, boolean, String and list results mean is up to the implementation. Across
 * processes each call blocks until the reply arrives, because the Proxy passes flags 0 to
 * transact, which requests a two-way call rather than a one-way one.
 */
public interface ITrustEngine extends IInterface {
    boolean addCreateGroupListener(ICreateGroupListener iCreateGroupListener) throws RemoteException;

    boolean addOnMemberJoinListener(IMemberJoinListener iMemberJoinListener) throws RemoteException;

    boolean addOnTrustChangeListener(ITrustChangeListener iTrustChangeListener) throws RemoteException;

    boolean addOnTrustGroupChangeListener(ITrustGroupChangeListener iTrustGroupChangeListener) throws RemoteException;

    /**
     * The callback binder travels with the request, so the implementation can call back into the
     * caller's process after this method has returned its int.
     */
    int createNonIdGroup(ICreateNonIdGroupCallback iCreateNonIdGroupCallback) throws RemoteException;

    int deleteMemberFromNonIdGroup(String groupId, String deviceId) throws RemoteException;

    int disbandNonIdGroup(String groupId) throws RemoteException;

    List<String> getGroupList() throws RemoteException;

    List<DeviceInfo> getGroupMemberInfoList(String groupId) throws RemoteException;

    List<String> getGroupMemberList(String groupId) throws RemoteException;

    List<String> getNonIdGroupList() throws RemoteException;

    List<String> getNonIdGroupMemberList(String groupId) throws RemoteException;

    List<String> getTrustGroupListByType(int groupType) throws RemoteException;

    /**
     * Arguments go over the wire as groupId, ip, port, pin, then the listener binder. The port is
     * sent as a plain int, with no range check on either side.
     */
    int inviteNonIdGroupMemberByScanInfo(String groupId, String ip, int port, String pin, IMemberJoinListener iMemberJoinListener) throws RemoteException;

    /**
     * This is the only method that returns a String rather than an int code, so its Proxy reads
     * the reply with readString and its stub writes with writeString.
     */
    String inviteNonIdGroupMemberByShowInfo(String groupId, IMemberJoinListener iMemberJoinListener) throws RemoteException;

    boolean isMemberInNonIdGroup(String groupId, String deviceId) throws RemoteException;

    int joinNonIdGroupByScanInfo(String groupId, String ip, int port, String pin, IMemberJoinListener iMemberJoinListener) throws RemoteException;

    int quitNonIdGroup(String groupId) throws RemoteException;

    boolean removeOnTrustGroupChangeListener(ITrustGroupChangeListener iTrustGroupChangeListener) throws RemoteException;

    int verifyNonIdGroupDevice(String groupId, String deviceId) throws RemoteException;

    /**
     * Server-side base class: a subclass supplies the interface methods, and the Binder framework
     * calls onTransact on it for each incoming call from another process.
     */
    abstract class Stub extends Binder implements ITrustEngine {
        /**
         * Interface token. The Proxy writes the same literal before every argument list, and
         * onTransact checks it with enforceInterface, which throws if a Parcel carries a different
         * token.
         */
        private static final String DESCRIPTOR = "com.huawei.hwddmp.trustengine.ITrustEngine";
        /**
         * Codes are not in declaration order. The Proxy uses the same numbers as literals, and
         * onTransact matches codes 1 to 12 by literal and 13 to 20 by these constants, so
         * renumbering a method means changing all three places.
         */
        static final int TRANSACTION_addCreateGroupListener = 20;
        static final int TRANSACTION_addOnMemberJoinListener = 19;
        static final int TRANSACTION_addOnTrustChangeListener = 18;
        static final int TRANSACTION_addOnTrustGroupChangeListener = 12;
        static final int TRANSACTION_createNonIdGroup = 1;
        static final int TRANSACTION_deleteMemberFromNonIdGroup = 3;
        static final int TRANSACTION_disbandNonIdGroup = 2;
        static final int TRANSACTION_getGroupList = 15;
        static final int TRANSACTION_getGroupMemberInfoList = 17;
        static final int TRANSACTION_getGroupMemberList = 16;
        static final int TRANSACTION_getNonIdGroupList = 5;
        static final int TRANSACTION_getNonIdGroupMemberList = 6;
        static final int TRANSACTION_getTrustGroupListByType = 14;
        static final int TRANSACTION_inviteNonIdGroupMemberByScanInfo = 11;
        static final int TRANSACTION_inviteNonIdGroupMemberByShowInfo = 10;
        static final int TRANSACTION_isMemberInNonIdGroup = 7;
        static final int TRANSACTION_joinNonIdGroupByScanInfo = 8;
        static final int TRANSACTION_quitNonIdGroup = 4;
        static final int TRANSACTION_removeOnTrustGroupChangeListener = 13;
        static final int TRANSACTION_verifyNonIdGroupDevice = 9;

        /**
         * Registering this object under the descriptor is what lets queryLocalInterface in
         * asInterface find it when caller and implementation share a process.
         */
        public Stub() {
            attachInterface(this, "com.huawei.hwddmp.trustengine.ITrustEngine");
        }

        /**
         * Turns a raw binder into an ITrustEngine. In the same process the caller gets the
         * implementation itself and calls skip parceling entirely; otherwise it gets a Proxy
         * around the binder.
         */
        public static ITrustEngine asInterface(IBinder binder) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
            // The instanceof test covers a local object registered under this descriptor that does
            // not implement ITrustEngine. That object, like a remote binder, is reached through a
            // Proxy instead of a cast that would fail.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ITrustEngine)) {
                return new Proxy(binder);
            }
            return (ITrustEngine) queryLocalInterface;
        }

        /**
         * Dispatches one incoming call. Each case checks the token, reads arguments in the exact
         * order the matching Proxy method wrote them, calls the implementation, then writes a
         * no-exception header followed by the result. Returning true tells Binder the code was
         * handled.
         */
        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For this one code the stub replies with the descriptor string alone, without
            // checking the interface token or reading any arguments.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // The token is the first thing in the Parcel, so it must be read before
                        // any argument or every later read would be shifted.
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        // If the caller passed a null callback, readStrongBinder gives null and
                        // asInterface returns null. The implementation therefore receives null,
                        // not a Proxy.
                        int createNonIdGroup = createNonIdGroup(ICreateNonIdGroupCallback.Stub.asInterface(data.readStrongBinder()));
                        // The no-exception header must come before the result, because the Proxy
                        // calls readException first and then reads the value.
                        reply.writeNoException();
                        reply.writeInt(createNonIdGroup);
                        return true;
                    case 2:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        int disbandNonIdGroup = disbandNonIdGroup(data.readString());
                        reply.writeNoException();
                        reply.writeInt(disbandNonIdGroup);
                        return true;
                    case 3:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        int deleteMemberFromNonIdGroup = deleteMemberFromNonIdGroup(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(deleteMemberFromNonIdGroup);
                        return true;
                    case 4:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        int quitNonIdGroup = quitNonIdGroup(data.readString());
                        reply.writeNoException();
                        reply.writeInt(quitNonIdGroup);
                        return true;
                    case 5:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        List<String> nonIdGroupList = getNonIdGroupList();
                        reply.writeNoException();
                        reply.writeStringList(nonIdGroupList);
                        return true;
                    case 6:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        List<String> nonIdGroupMemberList = getNonIdGroupMemberList(data.readString());
                        reply.writeNoException();
                        reply.writeStringList(nonIdGroupMemberList);
                        return true;
                    case 7:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        // Both strings are read in the order groupId then deviceId, matching the
                        // Proxy's writes. Swapping them on one side would silently exchange the
                        // two identifiers.
                        boolean isMemberInNonIdGroup = isMemberInNonIdGroup(data.readString(), data.readString());
                        reply.writeNoException();
                        // Booleans cross the wire as an int, 1 for true and 0 for false. The Proxy
                        // treats any nonzero value as true.
                        reply.writeInt(isMemberInNonIdGroup ? 1 : 0);
                        return true;
                    case 8:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        // Java evaluates arguments left to right, so the reads happen as string,
                        // string, int, string, binder. That is exactly the order
                        // joinNonIdGroupByScanInfo in the Proxy writes them.
                        int joinNonIdGroupByScanInfo = joinNonIdGroupByScanInfo(data.readString(), data.readString(), data.readInt(), data.readString(), IMemberJoinListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(joinNonIdGroupByScanInfo);
                        return true;
                    case 9:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        int verifyNonIdGroupDevice = verifyNonIdGroupDevice(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(verifyNonIdGroupDevice);
                        return true;
                    case 10:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        String inviteNonIdGroupMemberByShowInfo = inviteNonIdGroupMemberByShowInfo(data.readString(), IMemberJoinListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        // writeString accepts null, so a null result from the implementation
                        // reaches the caller as null.
                        reply.writeString(inviteNonIdGroupMemberByShowInfo);
                        return true;
                    case 11:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        // Reads the same five-field layout as case 8. Only the code and the method
                        // invoked differ.
                        int inviteNonIdGroupMemberByScanInfo = inviteNonIdGroupMemberByScanInfo(data.readString(), data.readString(), data.readInt(), data.readString(), IMemberJoinListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(inviteNonIdGroupMemberByScanInfo);
                        return true;
                    case 12:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        boolean addOnTrustGroupChangeListener = addOnTrustGroupChangeListener(ITrustGroupChangeListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(addOnTrustGroupChangeListener ? 1 : 0);
                        return true;
                    case TRANSACTION_removeOnTrustGroupChangeListener:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        boolean removeOnTrustGroupChangeListener = removeOnTrustGroupChangeListener(ITrustGroupChangeListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(removeOnTrustGroupChangeListener ? 1 : 0);
                        return true;
                    case TRANSACTION_getTrustGroupListByType:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        // The group type is read as an int and passed through unchanged; any
                        // validation of its value happens in the implementation.
                        List<String> trustGroupListByType = getTrustGroupListByType(data.readInt());
                        reply.writeNoException();
                        // writeStringList encodes a null list differently from an empty one. On
                        // the Proxy side createStringArrayList then returns null or an empty list
                        // accordingly.
                        reply.writeStringList(trustGroupListByType);
                        return true;
                    case TRANSACTION_getGroupList:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        List<String> groupList = getGroupList();
                        reply.writeNoException();
                        reply.writeStringList(groupList);
                        return true;
                    case TRANSACTION_getGroupMemberList:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        List<String> groupMemberList = getGroupMemberList(data.readString());
                        reply.writeNoException();
                        reply.writeStringList(groupMemberList);
                        return true;
                    case TRANSACTION_getGroupMemberInfoList:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        List<DeviceInfo> groupMemberInfoList = getGroupMemberInfoList(data.readString());
                        reply.writeNoException();
                        // Each DeviceInfo is flattened through its own Parcelable writing code.
                        // The Proxy rebuilds the elements with DeviceInfo.CREATOR, so the two must
                        // agree on field order.
                        reply.writeTypedList(groupMemberInfoList);
                        return true;
                    case TRANSACTION_addOnTrustChangeListener:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        boolean addOnTrustChangeListener = addOnTrustChangeListener(ITrustChangeListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(addOnTrustChangeListener ? 1 : 0);
                        return true;
                    case TRANSACTION_addOnMemberJoinListener:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        boolean addOnMemberJoinListener = addOnMemberJoinListener(IMemberJoinListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(addOnMemberJoinListener ? 1 : 0);
                        return true;
                    case TRANSACTION_addCreateGroupListener:
                        data.enforceInterface("com.huawei.hwddmp.trustengine.ITrustEngine");
                        boolean addCreateGroupListener = addCreateGroupListener(ICreateGroupListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(addCreateGroupListener ? 1 : 0);
                        return true;
                    default:
                        // Codes this switch does not match go to Binder's own handling, which
                        // returns false for codes it does not know. The Proxy sees that false as
                        // the result of transact.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // The descriptor is written with no exception header ahead of it, unlike the
                // numbered cases.
                reply.writeString("com.huawei.hwddmp.trustengine.ITrustEngine");
                return true;
            }
        }

        private static class Proxy implements ITrustEngine {
            /**
             * Static, so one fallback implementation is shared by every Proxy in the process. It
             * is only assigned through Stub.setDefaultImpl.
             */
            public static ITrustEngine sDefaultImpl;
            /**
             * Binder to the remote implementation, fixed at construction and used for every
             * transact call.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returning the wrapped binder means that passing this Proxy to another Binder call
             * sends the original remote object, not a new wrapper.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.hwddmp.trustengine.ITrustEngine";
            }

            /**
             * Sends the callback as a binder under code 1 and returns the int the implementation
             * wrote back.
             */
            public int createNonIdGroup(ICreateNonIdGroupCallback iCreateNonIdGroupCallback) throws RemoteException {
                // Both Parcels come from Parcel's pool and are handed back in finally on every
                // path, including the fallback return and any exception.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because onTransact checks it before reading any
                    // argument.
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    // A null callback is sent as a null binder, so the implementation also sees
                    // null rather than a failure here.
                    data.writeStrongBinder(iCreateNonIdGroupCallback != null ? iCreateNonIdGroupCallback.asBinder() : null);
                    // transact returns false when the remote side did not handle the code. In that
                    // case, if a default implementation is set, the call is made on it with the
                    // original arguments and the empty reply is ignored. If no default is set,
                    // execution continues to read the reply.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().createNonIdGroup(iCreateNonIdGroupCallback);
                    }
                    // readException reads the header the stub wrote and rethrows any exception
                    // that was serialized in its place. That is why it must precede reading the
                    // result.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends one groupId string under code 2 and returns the int result.
             */
            public int disbandNonIdGroup(String groupId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeString(groupId);
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().disbandNonIdGroup(groupId);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes groupId then deviceId under code 3; case 3 reads them back in the same order.
             */
            public int deleteMemberFromNonIdGroup(String groupId, String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeString(groupId);
                    data.writeString(deviceId);
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().deleteMemberFromNonIdGroup(groupId, deviceId);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends one groupId under code 4 and returns the int result.
             */
            public int quitNonIdGroup(String groupId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeString(groupId);
                    if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().quitNonIdGroup(groupId);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments follow the token. The reply list is rebuilt by createStringArrayList,
             * which gives null if the implementation returned null and an empty list if it
             * returned an empty one.
             */
            public List<String> getNonIdGroupList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    if (!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNonIdGroupList();
                    }
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends groupId under code 6 and returns the member list rebuilt from the reply, with
             * the same null and empty handling as getNonIdGroupList.
             */
            public List<String> getNonIdGroupMemberList(String groupId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeString(groupId);
                    if (!this.mRemote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNonIdGroupMemberList(groupId);
                    }
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The result starts false and becomes true only if the reply int is nonzero. For
             * example, a reply of 1 gives true and 0 gives false.
             */
            public boolean isMemberInNonIdGroup(String groupId, String deviceId) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeString(groupId);
                    data.writeString(deviceId);
                    if (!this.mRemote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isMemberInNonIdGroup(groupId, deviceId);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Argument order here must stay groupId, ip, port, pin, listener, because case 8 reads
             * positionally and a Parcel carries no field names.
             */
            public int joinNonIdGroupByScanInfo(String groupId, String ip, int port, String pin, IMemberJoinListener iMemberJoinListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeString(groupId);
                    data.writeString(ip);
                    data.writeInt(port);
                    data.writeString(pin);
                    data.writeStrongBinder(iMemberJoinListener != null ? iMemberJoinListener.asBinder() : null);
                    if (!this.mRemote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().joinNonIdGroupByScanInfo(groupId, ip, port, pin, iMemberJoinListener);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes groupId then deviceId under code 9 and returns the int result.
             */
            public int verifyNonIdGroupDevice(String groupId, String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeString(groupId);
                    data.writeString(deviceId);
                    if (!this.mRemote.transact(9, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().verifyNonIdGroupDevice(groupId, deviceId);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends groupId and the listener binder under code 10. The reply is a String, read
             * back with readString and possibly null.
             */
            public String inviteNonIdGroupMemberByShowInfo(String groupId, IMemberJoinListener iMemberJoinListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeString(groupId);
                    data.writeStrongBinder(iMemberJoinListener != null ? iMemberJoinListener.asBinder() : null);
                    if (!this.mRemote.transact(10, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().inviteNonIdGroupMemberByShowInfo(groupId, iMemberJoinListener);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same five-field layout as joinNonIdGroupByScanInfo, but under code 11, so the stub
             * routes it to the invite method instead.
             */
            public int inviteNonIdGroupMemberByScanInfo(String groupId, String ip, int port, String pin, IMemberJoinListener iMemberJoinListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeString(groupId);
                    data.writeString(ip);
                    data.writeInt(port);
                    data.writeString(pin);
                    data.writeStrongBinder(iMemberJoinListener != null ? iMemberJoinListener.asBinder() : null);
                    if (!this.mRemote.transact(11, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().inviteNonIdGroupMemberByScanInfo(groupId, ip, port, pin, iMemberJoinListener);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The listener is sent as a binder, so the implementation can call it later from its
             * own process. The reply int is turned into a boolean as in isMemberInNonIdGroup.
             */
            public boolean addOnTrustGroupChangeListener(ITrustGroupChangeListener iTrustGroupChangeListener) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeStrongBinder(iTrustGroupChangeListener != null ? iTrustGroupChangeListener.asBinder() : null);
                    if (!this.mRemote.transact(12, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addOnTrustGroupChangeListener(iTrustGroupChangeListener);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the listener binder under code 13. Matching it against one added earlier
             * depends on the implementation.
             */
            public boolean removeOnTrustGroupChangeListener(ITrustGroupChangeListener iTrustGroupChangeListener) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeStrongBinder(iTrustGroupChangeListener != null ? iTrustGroupChangeListener.asBinder() : null);
                    if (!this.mRemote.transact(13, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeOnTrustGroupChangeListener(iTrustGroupChangeListener);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the group type as an int under code 14 and rebuilds the returned string list
             * from the reply.
             */
            public List<String> getTrustGroupListByType(int groupType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeInt(groupType);
                    if (!this.mRemote.transact(14, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTrustGroupListByType(groupType);
                    }
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes no arguments and returns the string list the implementation wrote for code 15.
             */
            public List<String> getGroupList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    if (!this.mRemote.transact(15, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getGroupList();
                    }
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends groupId under code 16 and returns the string list from the reply.
             */
            public List<String> getGroupMemberList(String groupId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeString(groupId);
                    if (!this.mRemote.transact(16, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getGroupMemberList(groupId);
                    }
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * createTypedArrayList uses DeviceInfo.CREATOR to rebuild each element, and returns
             * null if the stub wrote a null list.
             */
            public List<DeviceInfo> getGroupMemberInfoList(String groupId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeString(groupId);
                    if (!this.mRemote.transact(17, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getGroupMemberInfoList(groupId);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DeviceInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the listener binder under code 18 and returns whether the implementation
             * reported success.
             */
            public boolean addOnTrustChangeListener(ITrustChangeListener iTrustChangeListener) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeStrongBinder(iTrustChangeListener != null ? iTrustChangeListener.asBinder() : null);
                    if (!this.mRemote.transact(18, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addOnTrustChangeListener(iTrustChangeListener);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the listener binder under code 19. The same listener type is also passed per
             * call to the join and invite methods.
             */
            public boolean addOnMemberJoinListener(IMemberJoinListener iMemberJoinListener) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeStrongBinder(iMemberJoinListener != null ? iMemberJoinListener.asBinder() : null);
                    if (!this.mRemote.transact(19, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addOnMemberJoinListener(iMemberJoinListener);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the listener binder under code 20, the highest code in use, and returns the
             * decoded boolean.
             */
            public boolean addCreateGroupListener(ICreateGroupListener iCreateGroupListener) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hwddmp.trustengine.ITrustEngine");
                    data.writeStrongBinder(iCreateGroupListener != null ? iCreateGroupListener.asBinder() : null);
                    if (!this.mRemote.transact(20, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().addCreateGroupListener(iCreateGroupListener);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Installs the process-wide fallback the Proxy uses when transact returns false. It may
         * succeed only once per process.
         */
        public static boolean setDefaultImpl(ITrustEngine impl) {
            // A second call throws even if it passes the same object again, so the fallback cannot
            // be replaced once set.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Returns the fallback or null. Each Proxy method checks it only after transact has
         * returned false.
         */
        public static ITrustEngine getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The Stub is itself the Binder, so it returns itself. Parceling it sends this local
         * object to the other process.
         */
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Implementation whose methods all return false, 0 or null without doing anything. It suits a
     * caller that wants a non-null ITrustEngine, such as the fallback for setDefaultImpl.
     */
    class Default implements ITrustEngine {
        @Override
        public boolean addCreateGroupListener(ICreateGroupListener iCreateGroupListener) throws RemoteException {
            return false;
        }

        @Override
        public boolean addOnMemberJoinListener(IMemberJoinListener iMemberJoinListener) throws RemoteException {
            return false;
        }

        @Override
        public boolean addOnTrustChangeListener(ITrustChangeListener iTrustChangeListener) throws RemoteException {
            return false;
        }

        @Override
        public boolean addOnTrustGroupChangeListener(ITrustGroupChangeListener iTrustGroupChangeListener) throws RemoteException {
            return false;
        }

        /**
         * Returns null rather than a binder, so passing this object through a Binder call sends a
         * null binder.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int createNonIdGroup(ICreateNonIdGroupCallback iCreateNonIdGroupCallback) throws RemoteException {
            return 0;
        }

        @Override
        public int deleteMemberFromNonIdGroup(String groupId, String deviceId) throws RemoteException {
            return 0;
        }

        @Override
        public int disbandNonIdGroup(String groupId) throws RemoteException {
            return 0;
        }

        @Override
        public List<String> getGroupList() throws RemoteException {
            return null;
        }

        @Override
        public List<DeviceInfo> getGroupMemberInfoList(String groupId) throws RemoteException {
            return null;
        }

        @Override
        public List<String> getGroupMemberList(String groupId) throws RemoteException {
            return null;
        }

        @Override
        public List<String> getNonIdGroupList() throws RemoteException {
            return null;
        }

        @Override
        public List<String> getNonIdGroupMemberList(String groupId) throws RemoteException {
            return null;
        }

        @Override
        public List<String> getTrustGroupListByType(int groupType) throws RemoteException {
            return null;
        }

        @Override
        public int inviteNonIdGroupMemberByScanInfo(String groupId, String ip, int port, String pin, IMemberJoinListener iMemberJoinListener) throws RemoteException {
            return 0;
        }

        @Override
        public String inviteNonIdGroupMemberByShowInfo(String groupId, IMemberJoinListener iMemberJoinListener) throws RemoteException {
            return null;
        }

        @Override
        public boolean isMemberInNonIdGroup(String groupId, String deviceId) throws RemoteException {
            return false;
        }

        @Override
        public int joinNonIdGroupByScanInfo(String groupId, String ip, int port, String pin, IMemberJoinListener iMemberJoinListener) throws RemoteException {
            return 0;
        }

        @Override
        public int quitNonIdGroup(String groupId) throws RemoteException {
            return 0;
        }

        @Override
        public boolean removeOnTrustGroupChangeListener(ITrustGroupChangeListener iTrustGroupChangeListener) throws RemoteException {
            return false;
        }

        @Override
        public int verifyNonIdGroupDevice(String groupId, String deviceId) throws RemoteException {
            return 0;
        }
    }
}
