/*
 * Exposes the diagnosis engine's remote API as a Binder interface, with a client-side Proxy and a
 * server-side Stub. A caller passes the service's IBinder to Stub.asInterface and calls methods on
 * the result. Across processes, Proxy packs each call into a Parcel that starts with the interface
 * token, adds a transaction code and the arguments, and sends it with transact. Stub.onTransact
 * unpacks it, calls the service's implementation and writes the answer back. Proxy and onTransact
 * must write and read every argument in the same order and encoding. Callbacks travel as binders
 * so the engine can call back into the client's process.
 */
package com.huawei.diagnosis.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the detect/repair engine service. Every method is a synchronous call that
 * returns the engine's answer; progress and results arrive later through the callbacks passed in.
 */
public interface IDetectRepairServiceInterface extends IInterface {
    /**
     * Interface token written by Proxy and checked in onTransact.
     */
    String DESCRIPTOR = "com.huawei.diagnosis.api.IDetectRepairServiceInterface";
    /**
     * The version comes back as a plain string and takes no callback, so the whole answer is in
     * the reply.
     */
    String getSdkVersion() throws RemoteException;
    /**
     * Only deviceInfo is sent. The answer travels as a string list that Proxy rebuilds with
     * createStringArrayList, so a null list from the service reaches the caller as null, not as an
     * empty list.
     */
    List<String> getDetectCapability(String deviceInfo) throws RemoteException;
    List<String> getRepairCapability(String deviceInfo) throws RemoteException;
    /**
     * Here operateItems is a single string, unlike the list that startDetection and startRepair
     * take. The int returned is the service's immediate answer and is separate from anything it
     * later sends to callback.
     */
    int getCapability(int operateType, String operateItems, String operateDeviceInfo, IDetectRepairCallback callback) throws RemoteException;
    /**
     * The callback comes second, right after the list, which differs from startDetection. Proxy
     * and onTransact both follow this declared order.
     */
    int getRepairInfo(List<String> repairItems, IDetectRepairCallback callback, String operateDeviceInfo, String extraInfo) throws RemoteException;
    int startDetection(List<String> items, int operateType, IDetectRepairCallback callback, String operateDeviceInfo, String extraInfo) throws RemoteException;
    /**
     * The device string is the only thing sent to pick what to cancel; cancelRepair has the same
     * shape.
     */
    int cancelDetection(String operateDeviceInfo) throws RemoteException;
    int startRepair(List<String> items, int operateType, IDetectRepairCallback callback, String operateDeviceInfo, String extraInfo) throws RemoteException;
    int cancelRepair(String operateDeviceInfo) throws RemoteException;
    /**
     * Uses its own callback type, ILogCollectionCallback, which is sent as a binder like the
     * others.
     */
    int collectLog(String operateItem, ILogCollectionCallback callback) throws RemoteException;
    /**
     * Takes no device string. This method and the next two all put their BetaDistributeLogCallback
     * last.
     */
    int createBetaDistributeIssue(String issueName, String issueDesc, int issueType, BetaDistributeLogCallback callback) throws RemoteException;
    /**
     * Work is named by a String taskId here, unlike the int taskId of cancelUpdatePlugins.
     */
    int captureBetaDistributedLog(String taskId, List<String> fileNamespace, int uploadType, String extraInfo, BetaDistributeLogCallback callback) throws RemoteException;
    int closeBetaDistributedTask(String taskId, BetaDistributeLogCallback callback) throws RemoteException;
    int startTask(String action, String taskName, TaskCallback callback, String operateDeviceInfo, String extraInfo) throws RemoteException;
    int checkPluginUpdateInfo(List<String> pluginIds, String operateDeviceInfo, TaskCallback callback, String extraInfo) throws RemoteException;
    int updatePlugins(List<String> pluginIds, String operateDeviceInfo, TaskCallback callback, String extraInfo) throws RemoteException;
    /**
     * The only method that returns a boolean. It crosses the process boundary as int 1 or 0.
     */
    boolean cancelUpdatePlugins(int taskId, String operateDeviceInfo) throws RemoteException;
    /**
     * An int loadSceneId takes the place of the device string that checkPluginUpdateInfo and
     * updatePlugins send.
     */
    int uninstallPlugins(List<String> pluginIds, int loadSceneId, TaskCallback callback, String extraInfo) throws RemoteException;
    /**
     * isAutoUpdate is sent as int 1 or 0 and rebuilt on the service side with != 0.
     */
    int registerAutoUpdate(String operateDeviceInfo, boolean isAutoUpdate) throws RemoteException;
    /**
     * Returns a live remote object, not data. onTransact writes the connector's binder, and Proxy
     * wraps the binder it receives with WebConnector.Stub.asInterface, so later calls on the
     * connector go back to the service.
     */
    WebConnector createWebConnector(String url, boolean isWebSocket) throws RemoteException;

    /**
     * Server-side base class. The engine service extends it and hands its instance out from onBind.
     */
    abstract class Stub extends Binder implements IDetectRepairServiceInterface {
        /**
         * Transaction codes follow the declaration order above; Proxy and onTransact share them.
         */
        static final int TRANSACTION_getSdkVersion = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getDetectCapability = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getRepairCapability = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getCapability = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getRepairInfo = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_startDetection = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_cancelDetection = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_startRepair = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_cancelRepair = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_collectLog = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_createBetaDistributeIssue = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_captureBetaDistributedLog = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_closeBetaDistributedTask = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_startTask = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_checkPluginUpdateInfo = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_updatePlugins = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_cancelUpdatePlugins = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_uninstallPlugins = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_registerAutoUpdate = (IBinder.FIRST_CALL_TRANSACTION + 18);
        /**
         * This is the highest code. onTransact uses it as the upper bound of its range check, so a
         * method added after it needs that bound moved to the new last code.
         */
        static final int TRANSACTION_createWebConnector = (IBinder.FIRST_CALL_TRANSACTION + 19);

        public Stub() {
            // attachInterface records this object under DESCRIPTOR. That lets queryLocalInterface
            // in asInterface find it and skip the Proxy when the caller and the service share a
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process, and a
         * Proxy that marshals every call otherwise.
         */
        public static IDetectRepairServiceInterface asInterface(IBinder obj) {
            // A null binder gives null, so callers must check the result before use.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the attached interface only for a local Binder object.
            // For a binder that refers to another process it returns null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // instanceof is false for null, so a remote binder falls through to the Proxy path.
            if (iin instanceof IDetectRepairServiceInterface) {
                return (IDetectRepairServiceInterface) iin;
            }
            // A new Proxy is made on each call, so two asInterface calls on the same remote binder
            // give two wrappers around the same mRemote.
            return new Proxy(obj);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            // The Stub itself is the Binder, so it returns this. The platform uses this binder
            // whenever the object is written into a Parcel.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the descriptor. It is answered before the token check
            // because such a query carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this range, such as the platform's own ping or dump, go to Binder's
            // default handling without enforceInterface, since they carry no token. For example,
            // FIRST_CALL_TRANSACTION + 20 is above TRANSACTION_createWebConnector (+19), so it is
            // passed to super.
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_createWebConnector) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface reads the token Proxy wrote first and throws SecurityException if
            // it differs, so nothing else is read for a mismatched call. It also moves the read
            // position past the token, so the reads below start at the first argument.
            data.enforceInterface(DESCRIPTOR);
            // Each case reads arguments in the exact order Proxy wrote them. Java evaluates call
            // arguments left to right, so the read calls inside each argument list run in
            // parameter order. writeNoException must come before the result because Proxy's
            // readException reads that header first.
            switch (code) {
                case TRANSACTION_getSdkVersion: {
                    String result = getSdkVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getDetectCapability: {
                    // deviceInfo is the only argument after the token.
                    List<String> result = getDetectCapability(data.readString());
                    reply.writeNoException();
                    // writeStringList keeps null apart from an empty list, which matches
                    // createStringArrayList on the Proxy side.
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getRepairCapability: {
                    List<String> result = getRepairCapability(data.readString());
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getCapability: {
                    // Reads an int, two strings, then a binder, in the same order
                    // Proxy.getCapability writes operateType, operateItems, operateDeviceInfo and
                    // callback. The binder is wrapped by IDetectRepairCallback.Stub.asInterface,
                    // so the implementation gets a callback object rather than a raw IBinder.
                    int result = getCapability(data.readInt(), data.readString(), data.readString(), IDetectRepairCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getRepairInfo: {
                    // The list comes first and the callback second, before the two strings,
                    // matching getRepairInfo's parameter order rather than startDetection's.
                    int result = getRepairInfo(data.createStringArrayList(), IDetectRepairCallback.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_startDetection: {
                    // Reads the list, then operateType, then the callback binder, then the device
                    // string and the extra string.
                    int result = startDetection(data.createStringArrayList(), data.readInt(), IDetectRepairCallback.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_cancelDetection: {
                    int result = cancelDetection(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_startRepair: {
                    // Uses exactly the same layout as startDetection; only the transaction code
                    // tells the two apart.
                    int result = startRepair(data.createStringArrayList(), data.readInt(), IDetectRepairCallback.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_cancelRepair: {
                    int result = cancelRepair(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_collectLog: {
                    // The binder is wrapped with ILogCollectionCallback.Stub, not with the
                    // detect/repair callback type.
                    int result = collectLog(data.readString(), ILogCollectionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_createBetaDistributeIssue: {
                    // Reads two strings and an int, then the BetaDistributeLogCallback binder.
                    int result = createBetaDistributeIssue(data.readString(), data.readString(), data.readInt(), BetaDistributeLogCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_captureBetaDistributedLog: {
                    // Reads the String taskId, the list, the int uploadType and extraInfo, then
                    // the callback binder, which is always last in the beta methods.
                    int result = captureBetaDistributedLog(data.readString(), data.createStringArrayList(), data.readInt(), data.readString(), BetaDistributeLogCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_closeBetaDistributedTask: {
                    int result = closeBetaDistributedTask(data.readString(), BetaDistributeLogCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_startTask: {
                    // Reads two strings before the TaskCallback binder and two after it.
                    int result = startTask(data.readString(), data.readString(), TaskCallback.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_checkPluginUpdateInfo: {
                    // checkPluginUpdateInfo and updatePlugins share one layout: the list, the
                    // device string, the TaskCallback binder, then the extra string.
                    int result = checkPluginUpdateInfo(data.createStringArrayList(), data.readString(), TaskCallback.Stub.asInterface(data.readStrongBinder()), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_updatePlugins: {
                    int result = updatePlugins(data.createStringArrayList(), data.readString(), TaskCallback.Stub.asInterface(data.readStrongBinder()), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_cancelUpdatePlugins: {
                    // Reads the int taskId, then the device string.
                    boolean result = cancelUpdatePlugins(data.readInt(), data.readString());
                    reply.writeNoException();
                    // The boolean is sent as int 1 for true and 0 for false, and Proxy turns it
                    // back with != 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_uninstallPlugins: {
                    // An int loadSceneId sits in the second position, where the other plugin calls
                    // have the device string.
                    int result = uninstallPlugins(data.createStringArrayList(), data.readInt(), TaskCallback.Stub.asInterface(data.readStrongBinder()), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_registerAutoUpdate: {
                    // Any non-zero int counts as true, so the 1 and 0 that Proxy writes round-trip
                    // exactly.
                    int result = registerAutoUpdate(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_createWebConnector: {
                    // Reads url, then rebuilds isWebSocket from its int.
                    WebConnector result = createWebConnector(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    // writeStrongInterface writes the connector's binder, so the caller receives a
                    // reference to the live object and not a copy of its state.
                    reply.writeStrongInterface(result);
                    return true;
                }
                default:
                    // Every code from FIRST_CALL_TRANSACTION up to TRANSACTION_createWebConnector
                    // has its own case, so this branch only acts as a fallback to Binder.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation, used only when the service lives in another process. It
         * holds the remote binder and turns each method call into one synchronous transact.
         */
        private static class Proxy implements IDetectRepairServiceInterface {
            /**
             * Holds the binder passed to asInterface. It is assigned only in the constructor.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                // Returns the remote binder, not this, so writing a Proxy into a Parcel hands over
                // the service's own binder.
                return mRemote;
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public String getSdkVersion() throws RemoteException {
                // Both Parcels come from the platform's pool and are recycled in finally, so they
                // go back to the pool even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because onTransact's enforceInterface reads it before
                    // any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous: transact blocks until onTransact has
                    // filled reply. A RemoteException here means the transaction itself failed,
                    // for example because the service process has died.
                    mRemote.transact(TRANSACTION_getSdkVersion, data, reply, 0);
                    // readException reads the header the service wrote. If the service recorded an
                    // exception instead of writeNoException, it is rethrown here in the caller's
                    // thread.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public List<String> getDetectCapability(String deviceInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceInfo);
                    mRemote.transact(TRANSACTION_getDetectCapability, data, reply, 0);
                    reply.readException();
                    // A list that the service wrote as null comes back as null, so callers must
                    // handle both null and empty.
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public List<String> getRepairCapability(String deviceInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceInfo);
                    // Same payload as getDetectCapability; only the transaction code selects the
                    // repair list.
                    mRemote.transact(TRANSACTION_getRepairCapability, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public int getCapability(int operateType, String operateItems, String operateDeviceInfo, IDetectRepairCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(operateType);
                    data.writeString(operateItems);
                    data.writeString(operateDeviceInfo);
                    // The callback is sent as a binder that the service can call back through. A
                    // null callback is written as a null binder.
                    data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_getCapability, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public int getRepairInfo(List<String> repairItems, IDetectRepairCallback callback, String operateDeviceInfo, String extraInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The list is written before the callback to match the read order in
                    // onTransact's getRepairInfo case.
                    data.writeStringList(repairItems);
                    data.writeStrongInterface(callback);
                    data.writeString(operateDeviceInfo);
                    data.writeString(extraInfo);
                    mRemote.transact(TRANSACTION_getRepairInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public int startDetection(List<String> items, int operateType, IDetectRepairCallback callback, String operateDeviceInfo, String extraInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the list, operateType, the callback, the device string and then
                    // extraInfo; onTransact's startDetection case reads them in that same order.
                    data.writeStringList(items);
                    data.writeInt(operateType);
                    data.writeStrongInterface(callback);
                    data.writeString(operateDeviceInfo);
                    data.writeString(extraInfo);
                    mRemote.transact(TRANSACTION_startDetection, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public int cancelDetection(String operateDeviceInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the device string follows the token, which matches the single
                    // readString on the service side.
                    data.writeString(operateDeviceInfo);
                    mRemote.transact(TRANSACTION_cancelDetection, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public int startRepair(List<String> items, int operateType, IDetectRepairCallback callback, String operateDeviceInfo, String extraInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as startDetection, so a change to one pair of write and read
                    // lists must be kept in step with the other.
                    data.writeStringList(items);
                    data.writeInt(operateType);
                    data.writeStrongInterface(callback);
                    data.writeString(operateDeviceInfo);
                    data.writeString(extraInfo);
                    mRemote.transact(TRANSACTION_startRepair, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public int cancelRepair(String operateDeviceInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(operateDeviceInfo);
                    mRemote.transact(TRANSACTION_cancelRepair, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public int collectLog(String operateItem, ILogCollectionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(operateItem);
                    // The ILogCollectionCallback binder goes last, after operateItem.
                    data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_collectLog, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public int createBetaDistributeIssue(String issueName, String issueDesc, int issueType, BetaDistributeLogCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(issueName);
                    data.writeString(issueDesc);
                    // issueType sits between the description and the callback, in the order
                    // createBetaDistributeIssue declares them.
                    data.writeInt(issueType);
                    data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_createBetaDistributeIssue, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public int captureBetaDistributedLog(String taskId, List<String> fileNamespace, int uploadType, String extraInfo, BetaDistributeLogCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    // fileNamespace is written as a string list between taskId and uploadType.
                    data.writeStringList(fileNamespace);
                    data.writeInt(uploadType);
                    data.writeString(extraInfo);
                    data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_captureBetaDistributedLog, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public int closeBetaDistributedTask(String taskId, BetaDistributeLogCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    // Only the taskId and callback are sent, in that order.
                    data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_closeBetaDistributedTask, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public int startTask(String action, String taskName, TaskCallback callback, String operateDeviceInfo, String extraInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    data.writeString(taskName);
                    // The callback sits third, between taskName and operateDeviceInfo, matching
                    // startTask's parameter order.
                    data.writeStrongInterface(callback);
                    data.writeString(operateDeviceInfo);
                    data.writeString(extraInfo);
                    mRemote.transact(TRANSACTION_startTask, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public int checkPluginUpdateInfo(List<String> pluginIds, String operateDeviceInfo, TaskCallback callback, String extraInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(pluginIds);
                    data.writeString(operateDeviceInfo);
                    // The callback follows the device string here, unlike startTask, where two
                    // strings come before the callback and two after.
                    data.writeStrongInterface(callback);
                    data.writeString(extraInfo);
                    mRemote.transact(TRANSACTION_checkPluginUpdateInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public int updatePlugins(List<String> pluginIds, String operateDeviceInfo, TaskCallback callback, String extraInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(pluginIds);
                    data.writeString(operateDeviceInfo);
                    data.writeStrongInterface(callback);
                    data.writeString(extraInfo);
                    mRemote.transact(TRANSACTION_updatePlugins, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public boolean cancelUpdatePlugins(int taskId, String operateDeviceInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // taskId is an int on the wire here, unlike the String taskId of the beta
                    // methods.
                    data.writeInt(taskId);
                    data.writeString(operateDeviceInfo);
                    mRemote.transact(TRANSACTION_cancelUpdatePlugins, data, reply, 0);
                    reply.readException();
                    // Any non-zero reply is true, matching the 1 or 0 the service writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public int uninstallPlugins(List<String> pluginIds, int loadSceneId, TaskCallback callback, String extraInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(pluginIds);
                    // loadSceneId is written as an int before the callback.
                    data.writeInt(loadSceneId);
                    data.writeStrongInterface(callback);
                    data.writeString(extraInfo);
                    mRemote.transact(TRANSACTION_uninstallPlugins, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public int registerAutoUpdate(String operateDeviceInfo, boolean isAutoUpdate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(operateDeviceInfo);
                    // The boolean goes out as 1 or 0; the service reads it back with != 0.
                    data.writeInt(isAutoUpdate ? 1 : 0);
                    mRemote.transact(TRANSACTION_registerAutoUpdate, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.diagnosis.api.IDetectRepairServiceInterface
            public WebConnector createWebConnector(String url, boolean isWebSocket) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    // isWebSocket is encoded as 1 or 0 after the url.
                    data.writeInt(isWebSocket ? 1 : 0);
                    mRemote.transact(TRANSACTION_createWebConnector, data, reply, 0);
                    reply.readException();
                    // The reply holds a binder, not data. WebConnector.Stub.asInterface wraps it
                    // so later connector calls go to the service that created it.
                    return WebConnector.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
