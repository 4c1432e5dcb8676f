/*
 * Declares a Binder contract of 58 calls and holds both ends of it. Stub unpacks incoming Parcels
 * and dispatches each one to an implementation. Proxy packs arguments into Parcels and sends them
 * to a binder in another process. asInterface picks between the two: a same-process binder is
 * returned as the implementation itself, and any other binder is wrapped in a Proxy. Both sides
 * share DESCRIPTOR and the TRANSACTION_ codes. A nullable Bundle travels behind an int presence
 * flag, callbacks and listeners travel as strong binders, and string lists travel as
 * length-prefixed lists.
 */
package aidl;

import aidl.commcallback.CommCallback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the smart-home service that client.AiLifeClient binds. Results come back
 * through the CommCallback or listener binders passed in; only queryStatus, isAuthorized,
 * queryBatch, queryProperty and queryValue answer directly. DESCRIPTOR and the transaction codes
 * must match the peer's exactly.
 */
public interface AiLifeOpenService extends IInterface {
    /**
     * Used in four places. Every Proxy call writes it as the interface token. onTransact checks
     * that token with enforceInterface before reading any argument. INTERFACE_TRANSACTION replies
     * with it. The Stub constructor registers under it so that queryLocalInterface can find a
     * same-process implementation. If the token in a Parcel differs, enforceInterface throws
     * instead of dispatching.
     */
    String DESCRIPTOR = "com.huawei.ailife.service.aidl.IAiLifeOpenService";

    /**
     * Handshake: 0 version, 1 register, 2 unregister, 3 component check, 4 scope check.
     */
    int queryStatus(int code, Bundle params) throws RemoteException;

    /**
     * Whether the user has authorised the calling app.
     */
    boolean isAuthorized(Bundle params) throws RemoteException;

    /**
     * Room NFC info of a service.
     */
    void bindService(String serviceId, String roomId, CommCallback callback) throws RemoteException;

    /**
     * Attaches devices.
     */
    void updateList(List<String> serialNoList, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Detaches devices.
     */
    void fetchList(List<String> serialNoList, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Attach info of devices, as a JSON array.
     */
    String queryBatch(List<String> deviceIds, Bundle params) throws RemoteException;

    /**
     * Device services of a home.
     */
    void releaseBinding(String homeId, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Skills of a home.
     */
    void openWithOptions(String homeId, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Rooms of a home.
     */
    void updateBinding(String homeId, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Updates skill data.
     */
    void cancelPair(String homeId, String skillData, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Device list of the account.
     */
    void updateMode(int type, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Home list.
     */
    void updateSession(Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Local device scan.
     */
    void resumeSession(Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Local speaker host scan.
     */
    void closeSession(Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Device history.
     */
    void initSession(Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Authorises homes for a third party.
     */
    void authHomes(Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Runs a scene of an authorised home.
     */
    void executeAuthHomeScene(Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Scenes of an authorised home.
     */
    void getAuthHomeScenes(Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Homes authorised for a third party.
     */
    void getAuthHomes(Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Subscribes to changes of the authorised homes.
     */
    void subscribeAuthHomesEvent(Bundle params, CommCallback callback) throws RemoteException;

    /**
     * One device.
     */
    void updateProperty(int source, String deviceId, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Checks BLE devices for availability.
     */
    void fetchByPage(List<String> macList, int scanTimeout, CommCallback callback) throws RemoteException;

    /**
     * Subscribes a listener to device events.
     */
    void openWithBinder(String subscription, Bundle params, EventListener listener) throws RemoteException;

    /**
     * Unsubscribes a listener.
     */
    void updateCallback(Bundle params, EventListener listener) throws RemoteException;

    /**
     * Stops a device scan.
     */
    void open(String serviceType) throws RemoteException;

    /**
     * Controls several devices.
     */
    void controlDevice(int type, String command, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Wise device token.
     */
    void addListener(CommCallback callback) throws RemoteException;

    /**
     * Starts a device scan for adding.
     */
    void addListener(String scanParams, CommCallback callback) throws RemoteException;

    /**
     * Moves devices to a room.
     */
    void moveDevices(String homeId, String roomId, List<String> deviceIds, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Alarm states of devices.
     */
    void getAllDeviceAlarmState(String homeId, String deviceIds, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Subscribes to alarm state changes.
     */
    void subscribeAlarmEvent(String homeId, String deviceIds, Bundle params, DeviceAlarmEventListener listener) throws RemoteException;

    /**
     * Unsubscribes from alarm state changes.
     */
    void unSubscribeAlarmEvent(Bundle params, DeviceAlarmEventListener listener) throws RemoteException;

    /**
     * Location of a home.
     */
    void getHomeLocation(String homeId, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Weather at a home.
     */
    void getHomeWeather(String homeId, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Subscribes to location changes of a home.
     */
    void subscribeLocationEvent(String homeId, Bundle params, LocationListener listener) throws RemoteException;

    /**
     * Unsubscribes from location changes.
     */
    void unSubscribeLocationEvent(Bundle params, LocationListener listener) throws RemoteException;

    /**
     * Controls a subsystem.
     */
    void controlSubsystem(int channel, String subsystemId, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Subsystems of a home.
     */
    void getHomeSubsystem(int channel, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Subscribes to subsystem events.
     */
    void subscribeSubsystemEvent(String subscription, EventListener listener) throws RemoteException;

    /**
     * Unsubscribes from subsystem events.
     */
    void unSubscribeSubsystemEvent(EventListener listener) throws RemoteException;

    /**
     * Profile data of a device service or skill.
     */
    void disconnectDevice(int profileType, String type, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Devices of a device service.
     */
    void connectDevice(int deviceType, String type, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Messages of a skill.
     */
    void sendToDevice(String homeId, String skillId, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Executes an intent.
     */
    void releasePair(String homeId, String intent, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * History profile data of a skill.
     */
    void closePair(String homeId, String type, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Edits the blocked devices of a skill.
     */
    void bindGroup(String homeId, String skillId, List<String> deviceIds, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Intents of a skill.
     */
    void pauseBinding(String skillId, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Profile data of a device.
     */
    void updateGroup(int type, List<String> serviceIds, String deviceId, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Sends a command to one service of a device.
     */
    void bindDataWithCallback(String deviceId, String serviceId, String data, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Sends a command to a service group of a device.
     */
    void bindServiceWithOptions(String deviceId, String groupId, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Connects a BLE device.
     */
    void updateDataWithCallback(String tag, String deviceId, String bleMac, Bundle params, CommCallback callback) throws RemoteException;

    /**
     * Disconnects a BLE device.
     */
    void bindData(String tag, String deviceId, String bleMac, Bundle params) throws RemoteException;

    /**
     * Meta data of a product.
     */
    String queryProperty(int type, String productId, Bundle params) throws RemoteException;

    /**
     * Extended data of a device.
     */
    String queryValue(String deviceId, Bundle params) throws RemoteException;

    /**
     * Starts binding a device.
     */
    void updateNotify(String token, String requestId, String bindParams, CommCallback callback) throws RemoteException;

    /**
     * One-key registration of a BLE device.
     */
    void bindAndNotify(String token, String requestId, String bindParams, CommCallback callback) throws RemoteException;

    /**
     * Stops binding a device.
     */
    void reset() throws RemoteException;

    /**
     * Stops a device scan for adding.
     */
    void removeListener(String token) throws RemoteException;

    /**
     * Service side: a same-process binder is handed out as is, another process gets a Proxy.
     */
    abstract class Stub extends Binder implements AiLifeOpenService {
        /**
         * FIRST_CALL_TRANSACTION is 1, so this code is 1 and the last one, removeListener, is 1 +
         * 57 = 58. Each offset is part of the wire contract. Inserting a method in the middle or
         * reordering shifts every later code, and the peer would then run a different method on
         * the same bytes. A new call belongs after the current highest offset, as 59.
         */
        static final int TRANSACTION_queryStatus = IBinder.FIRST_CALL_TRANSACTION + 0;

        /**
         * Code 2. Its reply carries a boolean encoded as the int 1 or 0 after the exception
         * header.
         */
        static final int TRANSACTION_isAuthorized = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Code 3. Its Parcel holds two strings and a binder, with no Bundle flag anywhere.
         */
        static final int TRANSACTION_bindService = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_updateList = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_fetchList = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * Code 6. Its reply holds a String after the exception header, unlike most calls here,
         * whose replies end at the header.
         */
        static final int TRANSACTION_queryBatch = IBinder.FIRST_CALL_TRANSACTION + 5;

        static final int TRANSACTION_releaseBinding = IBinder.FIRST_CALL_TRANSACTION + 6;

        static final int TRANSACTION_openWithOptions = IBinder.FIRST_CALL_TRANSACTION + 7;

        static final int TRANSACTION_updateBinding = IBinder.FIRST_CALL_TRANSACTION + 8;

        static final int TRANSACTION_cancelPair = IBinder.FIRST_CALL_TRANSACTION + 9;

        static final int TRANSACTION_updateMode = IBinder.FIRST_CALL_TRANSACTION + 10;

        static final int TRANSACTION_updateSession = IBinder.FIRST_CALL_TRANSACTION + 11;

        static final int TRANSACTION_resumeSession = IBinder.FIRST_CALL_TRANSACTION + 12;

        static final int TRANSACTION_closeSession = IBinder.FIRST_CALL_TRANSACTION + 13;

        static final int TRANSACTION_initSession = IBinder.FIRST_CALL_TRANSACTION + 14;

        static final int TRANSACTION_authHomes = IBinder.FIRST_CALL_TRANSACTION + 15;

        static final int TRANSACTION_executeAuthHomeScene = IBinder.FIRST_CALL_TRANSACTION + 16;

        static final int TRANSACTION_getAuthHomeScenes = IBinder.FIRST_CALL_TRANSACTION + 17;

        static final int TRANSACTION_getAuthHomes = IBinder.FIRST_CALL_TRANSACTION + 18;

        /**
         * Code 20, the last of the nine consecutive codes 12 to 20 whose Parcels hold only a
         * flagged Bundle and a callback binder.
         */
        static final int TRANSACTION_subscribeAuthHomesEvent = IBinder.FIRST_CALL_TRANSACTION + 19;

        static final int TRANSACTION_updateProperty = IBinder.FIRST_CALL_TRANSACTION + 20;

        static final int TRANSACTION_fetchByPage = IBinder.FIRST_CALL_TRANSACTION + 21;

        /**
         * Code 23. Listener-taking calls rebuild their binder through the listener type's own
         * Stub, not through CommCallback.Stub, so the constant chosen here also fixes which
         * listener type the receiving side builds.
         */
        static final int TRANSACTION_openWithBinder = IBinder.FIRST_CALL_TRANSACTION + 22;

        static final int TRANSACTION_updateCallback = IBinder.FIRST_CALL_TRANSACTION + 23;

        /**
         * Code 25. open carries a single string and no callback, so the caller learns of a failure
         * only through an exception in the reply.
         */
        static final int TRANSACTION_open = IBinder.FIRST_CALL_TRANSACTION + 24;

        static final int TRANSACTION_controlDevice = IBinder.FIRST_CALL_TRANSACTION + 25;

        /**
         * Code 27, for the single-argument addListener overload. The other overload gets code 28
         * under a distinct constant name. A transaction carries only its code, never parameter
         * types, so onTransact could not otherwise tell the two overloads apart.
         */
        static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 26;

        /**
         * Code 28. onTransact reads a string and then a callback under it and calls
         * addListener(String, CommCallback).
         */
        static final int TRANSACTION_addListenerWithParams = IBinder.FIRST_CALL_TRANSACTION + 27;

        /**
         * Code 29. Its Parcel is one of the two longest here, with five items after the token;
         * bindGroup, code 46, has the same layout.
         */
        static final int TRANSACTION_moveDevices = IBinder.FIRST_CALL_TRANSACTION + 28;

        static final int TRANSACTION_getAllDeviceAlarmState = IBinder.FIRST_CALL_TRANSACTION + 29;

        static final int TRANSACTION_subscribeAlarmEvent = IBinder.FIRST_CALL_TRANSACTION + 30;

        static final int TRANSACTION_unSubscribeAlarmEvent = IBinder.FIRST_CALL_TRANSACTION + 31;

        static final int TRANSACTION_getHomeLocation = IBinder.FIRST_CALL_TRANSACTION + 32;

        static final int TRANSACTION_getHomeWeather = IBinder.FIRST_CALL_TRANSACTION + 33;

        static final int TRANSACTION_subscribeLocationEvent = IBinder.FIRST_CALL_TRANSACTION + 34;

        static final int TRANSACTION_unSubscribeLocationEvent = IBinder.FIRST_CALL_TRANSACTION + 35;

        static final int TRANSACTION_controlSubsystem = IBinder.FIRST_CALL_TRANSACTION + 36;

        static final int TRANSACTION_getHomeSubsystem = IBinder.FIRST_CALL_TRANSACTION + 37;

        static final int TRANSACTION_subscribeSubsystemEvent = IBinder.FIRST_CALL_TRANSACTION + 38;

        static final int TRANSACTION_unSubscribeSubsystemEvent = IBinder.FIRST_CALL_TRANSACTION + 39;

        static final int TRANSACTION_disconnectDevice = IBinder.FIRST_CALL_TRANSACTION + 40;

        static final int TRANSACTION_connectDevice = IBinder.FIRST_CALL_TRANSACTION + 41;

        static final int TRANSACTION_sendToDevice = IBinder.FIRST_CALL_TRANSACTION + 42;

        static final int TRANSACTION_releasePair = IBinder.FIRST_CALL_TRANSACTION + 43;

        static final int TRANSACTION_closePair = IBinder.FIRST_CALL_TRANSACTION + 44;

        static final int TRANSACTION_bindGroup = IBinder.FIRST_CALL_TRANSACTION + 45;

        static final int TRANSACTION_pauseBinding = IBinder.FIRST_CALL_TRANSACTION + 46;

        static final int TRANSACTION_updateGroup = IBinder.FIRST_CALL_TRANSACTION + 47;

        static final int TRANSACTION_bindDataWithCallback = IBinder.FIRST_CALL_TRANSACTION + 48;

        static final int TRANSACTION_bindServiceWithOptions = IBinder.FIRST_CALL_TRANSACTION + 49;

        static final int TRANSACTION_updateDataWithCallback = IBinder.FIRST_CALL_TRANSACTION + 50;

        /**
         * Code 52. bindData is the only call with a Bundle but no callback binder, so its Parcel
         * ends right after the Bundle.
         */
        static final int TRANSACTION_bindData = IBinder.FIRST_CALL_TRANSACTION + 51;

        /**
         * Code 53. Like codes 1, 2, 6 and 54, its reply carries a result after the header rather
         * than sending it through a callback.
         */
        static final int TRANSACTION_queryProperty = IBinder.FIRST_CALL_TRANSACTION + 52;

        static final int TRANSACTION_queryValue = IBinder.FIRST_CALL_TRANSACTION + 53;

        static final int TRANSACTION_updateNotify = IBinder.FIRST_CALL_TRANSACTION + 54;

        static final int TRANSACTION_bindAndNotify = IBinder.FIRST_CALL_TRANSACTION + 55;

        /**
         * Code 57. This is the only call with no arguments, so its Parcel holds just the interface
         * token.
         */
        static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 56;

        /**
         * Code 58, the highest code in use. Any code from 59 up to LAST_CALL_TRANSACTION passes
         * the range check in onTransact and then falls to its default branch.
         */
        static final int TRANSACTION_removeListener = IBinder.FIRST_CALL_TRANSACTION + 57;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it. Without this call, asInterface would wrap even a same-process Stub in a
            // Proxy, and every call would go through Parcels and onTransact.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null.
         */
        public static AiLifeOpenService asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use. A Proxy over null would fail with a NullPointerException on its first
            // transact.
            if (obj == null) {
                return null;
            }
            // Only a binder whose Stub constructor ran in this process answers with a local
            // interface. A binder from another process answers null here and so ends up wrapped
            // below.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check also covers a local object registered under the same descriptor
            // that does not implement this interface. Such an object falls through to the Proxy
            // path.
            if (iin instanceof AiLifeOpenService) {
                // Calls on this object run directly on the caller's thread and receive the
                // caller's own Bundle and List instances. No Parcel is involved, and Proxy and
                // onTransact are bypassed entirely.
                return (AiLifeOpenService) iin;
            }
            // Every call on the returned Proxy blocks the calling thread until the remote
            // onTransact has returned, because each Proxy method transacts with flags 0.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own binder, so the object handed to other processes is the
            // implementation itself. Proxy.asBinder instead returns the remote binder it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the descriptor query without reading data or checking a token. A peer can
            // use this to learn which interface the binder implements before calling it.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the user range, such as ping or dump, go to Binder's own handling
            // before enforceInterface runs, because their Parcels carry no interface token.
            if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads and checks the token written by writeInterfaceToken, which also moves the read
            // position past it. Every case below relies on reading from the first argument onward.
            data.enforceInterface(DESCRIPTOR);
            // Each case reads its arguments in Proxy's write order, calls the implementation on
            // the binder thread, then writes the no-exception header and any result. If the
            // implementation throws, the case ends before writeNoException and the exception
            // leaves onTransact. Returning true tells Binder that the code was handled.
            switch (code) {
                // The int is read first and the Bundle flag second. Example: Proxy.queryStatus(3,
                // null) sends the token, 3 and 0, so here _arg0 is 3 and _arg1 is null.
                case TRANSACTION_queryStatus: {
                    int _arg0 = data.readInt();
                    // The convention for every Bundle argument: a nonzero int means a Bundle
                    // follows and is rebuilt through Bundle.CREATOR, and zero means the caller
                    // passed null and nothing follows. Skipping the flag read would misalign every
                    // later read in the case.
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    int _result = queryStatus(_arg0, _arg1);
                    reply.writeNoException();
                    // The int result follows the header. Proxy.queryStatus reads it only after
                    // readException has confirmed that no exception came back.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isAuthorized: {
                    Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    boolean _result = isAuthorized(_arg0);
                    reply.writeNoException();
                    // The Proxy side decodes any nonzero int as true, so writing 1 or 0 covers
                    // both outcomes.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // No Bundle flag sits between the strings and the binder in this call, so the read
                // sequence is readString, readString, readStrongBinder.
                case TRANSACTION_bindService: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // readStrongBinder returns null when the Proxy wrote a null binder. The
                    // implementation receives whatever CommCallback.Stub.asInterface makes of that
                    // binder, including the case where the caller passed no callback.
                    CommCallback _arg2 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    // Any result of this call goes to the callback. The reply written next carries
                    // only the exception header.
                    bindService(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateList: {
                    // createStringArrayList reads the length that writeStringList wrote. A length
                    // of -1 gives null, so the implementation sees null for a null list and an
                    // empty list for an empty one.
                    List<String> _arg0 = data.createStringArrayList();
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg2 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    updateList(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Same layout as updateList, a list, a flagged Bundle and a callback, but
                // dispatched under code 5 to fetchList.
                case TRANSACTION_fetchList: {
                    List<String> _arg0 = data.createStringArrayList();
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg2 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    fetchList(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Layout is a list and a flagged Bundle, with no callback, because the result
                // travels back in the reply.
                case TRANSACTION_queryBatch: {
                    List<String> _arg0 = data.createStringArrayList();
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    String _result = queryBatch(_arg0, _arg1);
                    reply.writeNoException();
                    // A null result is written as a null string, and Proxy.queryBatch then returns
                    // null to its caller.
                    reply.writeString(_result);
                    return true;
                }
                // A String, a flagged Bundle and a callback. releaseBinding, openWithOptions,
                // updateBinding, getHomeLocation, getHomeWeather and pauseBinding all share this
                // layout and differ only in their code.
                case TRANSACTION_releaseBinding: {
                    String _arg0 = data.readString();
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg2 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    releaseBinding(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 8, the same three-item layout as code 7 above. Only the code decides that
                // openWithOptions runs.
                case TRANSACTION_openWithOptions: {
                    String _arg0 = data.readString();
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg2 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    openWithOptions(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 9, again a string, a flagged Bundle and a callback.
                case TRANSACTION_updateBinding: {
                    String _arg0 = data.readString();
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg2 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    updateBinding(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Two strings precede the Bundle flag. The Parcel does not label them, so if the
                // two readString calls were swapped, skillData would arrive in the homeId slot
                // without any error.
                case TRANSACTION_cancelPair: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg3 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    cancelPair(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // An int leads. The first two ints on the wire are therefore the type argument and
                // then the Bundle presence flag, and only their position tells them apart.
                case TRANSACTION_updateMode: {
                    int _arg0 = data.readInt();
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg2 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    updateMode(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Codes 12 to 20, nine calls, share this two-item layout of a flagged Bundle and a
                // callback. A wrong constant on either side would run a different one of them on
                // the same bytes without any error.
                case TRANSACTION_updateSession: {
                    Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg1 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    updateSession(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 13, the same Bundle-and-callback layout.
                case TRANSACTION_resumeSession: {
                    Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg1 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    resumeSession(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 14, the same Bundle-and-callback layout.
                case TRANSACTION_closeSession: {
                    Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg1 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    closeSession(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 15, the same Bundle-and-callback layout.
                case TRANSACTION_initSession: {
                    Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg1 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    initSession(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 16. The Bundle is the only carrier of request data for this call, so any
                // keys the implementation expects must come inside it.
                case TRANSACTION_authHomes: {
                    Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg1 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    authHomes(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 17. Like its neighbours, the call puts nothing in the reply but the header,
                // and results reach the caller through the callback.
                case TRANSACTION_executeAuthHomeScene: {
                    Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg1 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    executeAuthHomeScene(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 18, the same Bundle-and-callback layout.
                case TRANSACTION_getAuthHomeScenes: {
                    Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg1 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    getAuthHomeScenes(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 19, the same Bundle-and-callback layout.
                case TRANSACTION_getAuthHomes: {
                    Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg1 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    getAuthHomes(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 20. Here the callback is the subscription target. Nothing in this case
                // stores it, so later events depend on the implementation keeping the rebuilt
                // callback.
                case TRANSACTION_subscribeAuthHomesEvent: {
                    Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg1 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    subscribeAuthHomesEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // An int, a String, a flagged Bundle and a callback, in that order. A caller that
                // wrote the device id first would have its string bytes read as the int.
                case TRANSACTION_updateProperty: {
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg3 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    updateProperty(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // This call has no Bundle, so after the list the next int is scanTimeout itself,
                // not a presence flag. Example: fetchByPage with two MACs, 5000 and cb is read as
                // the two-element list, 5000 and the binder.
                case TRANSACTION_fetchByPage: {
                    List<String> _arg0 = data.createStringArrayList();
                    int _arg1 = data.readInt();
                    CommCallback _arg2 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    fetchByPage(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // The listener is rebuilt through EventListener.EventListenerStub rather than
                // CommCallback.Stub, so the implementation gets an object of the subscriber's
                // listener type.
                case TRANSACTION_openWithBinder: {
                    String _arg0 = data.readString();
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    EventListener _arg2 = EventListener.EventListenerStub.asInterface(data.readStrongBinder());
                    openWithBinder(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Takes the same listener type as openWithBinder, read through the same
                // EventListenerStub and placed after the flagged Bundle.
                case TRANSACTION_updateCallback: {
                    Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    EventListener _arg1 = EventListener.EventListenerStub.asInterface(data.readStrongBinder());
                    updateCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Reads a single string and nothing else. The reply carries only the exception
                // header.
                case TRANSACTION_open: {
                    String _arg0 = data.readString();
                    open(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Same int, String, Bundle, callback order as updateProperty, controlSubsystem,
                // disconnectDevice and connectDevice.
                case TRANSACTION_controlDevice: {
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg3 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    controlDevice(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // This is the only case whose Parcel holds a single binder after the token; it
                // serves the no-string overload.
                case TRANSACTION_addListener: {
                    CommCallback _arg0 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    addListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // The String argument makes Java call the two-argument overload, which matches
                // Proxy's use of code 28 for it.
                case TRANSACTION_addListenerWithParams: {
                    String _arg0 = data.readString();
                    CommCallback _arg1 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    addListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Reads five items: two strings, a string list, a flagged Bundle and a callback.
                // bindGroup reads the same sequence.
                case TRANSACTION_moveDevices: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    List<String> _arg2 = data.createStringArrayList();
                    Bundle _arg3 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg4 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    moveDevices(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                // deviceIds arrives as a single String read with readString, not as a list. The
                // implementation receives one string exactly as the caller composed it.
                case TRANSACTION_getAllDeviceAlarmState: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg3 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    getAllDeviceAlarmState(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // The listener is rebuilt through DeviceAlarmEventListener's own Stub.
                // unSubscribeAlarmEvent reads the same type, so both calls receive the same kind
                // of listener object.
                case TRANSACTION_subscribeAlarmEvent: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    DeviceAlarmEventListener _arg3 = DeviceAlarmEventListener.DeviceAlarmEventListenerStub.asInterface(data.readStrongBinder());
                    subscribeAlarmEvent(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Layout is a flagged Bundle then the alarm listener, with no home or device
                // strings.
                case TRANSACTION_unSubscribeAlarmEvent: {
                    Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    DeviceAlarmEventListener _arg1 = DeviceAlarmEventListener.DeviceAlarmEventListenerStub.asInterface(data.readStrongBinder());
                    unSubscribeAlarmEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Code 33, the string, Bundle and callback layout shared with code 34 below.
                case TRANSACTION_getHomeLocation: {
                    String _arg0 = data.readString();
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg2 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    getHomeLocation(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Code 34, the same layout as getHomeLocation.
                case TRANSACTION_getHomeWeather: {
                    String _arg0 = data.readString();
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg2 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    getHomeWeather(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // The listener comes through LocationListener.LocationListenerStub, the same type
                // that unSubscribeLocationEvent reads.
                case TRANSACTION_subscribeLocationEvent: {
                    String _arg0 = data.readString();
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    LocationListener _arg2 = LocationListener.LocationListenerStub.asInterface(data.readStrongBinder());
                    subscribeLocationEvent(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Layout is a flagged Bundle then a location listener.
                case TRANSACTION_unSubscribeLocationEvent: {
                    Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    LocationListener _arg1 = LocationListener.LocationListenerStub.asInterface(data.readStrongBinder());
                    unSubscribeLocationEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // An int channel, a String, a flagged Bundle and a callback, the same order as
                // controlDevice.
                case TRANSACTION_controlSubsystem: {
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg3 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    controlSubsystem(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // An int and then the Bundle flag, so two ints in a row open this Parcel, as in
                // updateMode.
                case TRANSACTION_getHomeSubsystem: {
                    int _arg0 = data.readInt();
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg2 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    getHomeSubsystem(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // No Bundle here, only a string and then a listener binder, unlike openWithBinder,
                // which has a Bundle between them.
                case TRANSACTION_subscribeSubsystemEvent: {
                    String _arg0 = data.readString();
                    EventListener _arg1 = EventListener.EventListenerStub.asInterface(data.readStrongBinder());
                    subscribeSubsystemEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Only a listener binder follows the token.
                case TRANSACTION_unSubscribeSubsystemEvent: {
                    EventListener _arg0 = EventListener.EventListenerStub.asInterface(data.readStrongBinder());
                    unSubscribeSubsystemEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Same int, String, Bundle, callback order as controlDevice.
                case TRANSACTION_disconnectDevice: {
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg3 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    disconnectDevice(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Same layout as disconnectDevice, under code 42.
                case TRANSACTION_connectDevice: {
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg3 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    connectDevice(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Two strings, a flagged Bundle and a callback, shared with releasePair, closePair
                // and bindServiceWithOptions.
                case TRANSACTION_sendToDevice: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg3 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    sendToDevice(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Code 44, two strings before the Bundle flag.
                case TRANSACTION_releasePair: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg3 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    releasePair(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Code 45, two strings before the Bundle flag.
                case TRANSACTION_closePair: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg3 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    closePair(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Same five-item sequence as moveDevices; the list sits between the second string
                // and the Bundle flag.
                case TRANSACTION_bindGroup: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    List<String> _arg2 = data.createStringArrayList();
                    Bundle _arg3 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg4 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    bindGroup(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                // Code 47, a string, a flagged Bundle and a callback.
                case TRANSACTION_pauseBinding: {
                    String _arg0 = data.readString();
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg2 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    pauseBinding(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // The order here differs from every other list-taking call: an int, then the list,
                // then a string. Example: updateGroup(2, [s1, s2], d, null, cb) is read as 2, the
                // two-element list, d, flag 0 and the binder.
                case TRANSACTION_updateGroup: {
                    int _arg0 = data.readInt();
                    List<String> _arg1 = data.createStringArrayList();
                    String _arg2 = data.readString();
                    Bundle _arg3 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg4 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    updateGroup(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                // Three strings precede the Bundle flag. Nothing on the wire labels them, so only
                // their position tells deviceId, serviceId and data apart.
                case TRANSACTION_bindDataWithCallback: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    Bundle _arg3 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg4 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    bindDataWithCallback(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                // Code 50, two strings, a flagged Bundle and a callback.
                case TRANSACTION_bindServiceWithOptions: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg3 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    bindServiceWithOptions(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Same three-string layout as bindData plus a trailing callback.
                case TRANSACTION_updateDataWithCallback: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    Bundle _arg3 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    CommCallback _arg4 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    updateDataWithCallback(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                // No callback is read, so the Parcel ends after the Bundle. The reply is the
                // caller's only feedback and carries just the exception header.
                case TRANSACTION_bindData: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    Bundle _arg3 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    bindData(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryProperty: {
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    String _result = queryProperty(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // A null String result is allowed and comes back to Proxy.queryProperty as
                    // null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_queryValue: {
                    String _arg0 = data.readString();
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    String _result = queryValue(_arg0, _arg1);
                    reply.writeNoException();
                    // The String result follows the header, as in queryBatch and queryProperty.
                    reply.writeString(_result);
                    return true;
                }
                // Three strings and then a binder, with no Bundle flag at all.
                case TRANSACTION_updateNotify: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    CommCallback _arg3 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    updateNotify(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // Same layout as updateNotify, under code 56.
                case TRANSACTION_bindAndNotify: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    CommCallback _arg3 = CommCallback.Stub.asInterface(data.readStrongBinder());
                    bindAndNotify(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                // There are no arguments to read, so the token check above is the only input
                // handling.
                case TRANSACTION_reset: {
                    reset();
                    reply.writeNoException();
                    return true;
                }
                // A single string and no callback.
                case TRANSACTION_removeListener: {
                    String _arg0 = data.readString();
                    removeListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Reached for codes 59 and above within the user range, after enforceInterface has
                // already run for them. Binder.onTransact does not recognise them and returns
                // false, so the call is reported as unhandled.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of a binder in another process: writes the arguments in the order onTransact
         * reads them and waits for the reply.
         */
        static class Proxy implements AiLifeOpenService {
            /**
             * All calls go through this binder. asInterface builds the Proxy only after checking
             * for null, so along that path the field is never null.
             */
            private final IBinder mRemote;

            /**
             * Package-private, so asInterface is the way code outside this package gets a Proxy.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so passing a Proxy on through another Binder
                // call hands the peer's own object along rather than a new binder.
                return mRemote;
            }

            @Override
            public int queryStatus(int code, Bundle params) throws RemoteException {
                // Both Parcels come from a pool through obtain and go back through recycle in the
                // finally block, so they are released whether transact throws, readException
                // throws or a result is returned.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Must be the first write, because onTransact's enforceInterface reads the
                    // token before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    // Writes 1 followed by the Bundle, or just 0. This is the presence flag
                    // onTransact checks before building a Bundle. The 0 passed to writeToParcel
                    // asks for no special write mode.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make the call synchronous: the thread blocks until the service's
                    // onTransact returns. The boolean that transact returns is not checked, so an
                    // unhandled code shows up only through what the reply holds.
                    mRemote.transact(TRANSACTION_queryStatus, _data, _reply, 0);
                    // Rethrows an exception that the peer wrote into the reply. After the
                    // no-exception header it returns, leaving the reply positioned at the result.
                    _reply.readException();
                    // Read only after readException, because the result follows the header on the
                    // wire.
                    return _reply.readInt();
                } finally {
                    // The order of the two recycle calls does not matter; the int has already been
                    // copied into the return value before the finally block runs.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isAuthorized(Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_isAuthorized, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true, which matches the 1 or 0 that onTransact
                    // writes.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void bindService(String serviceId, String roomId, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serviceId);
                    _data.writeString(roomId);
                    // A null callback goes across as a null binder. Otherwise its binder is sent,
                    // and the peer can call back on it for as long as it keeps a reference.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_bindService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateList(List<String> serialNoList, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeStringList writes the length and then each string. A null list is
                    // written as length -1, and createStringArrayList on the other side turns that
                    // into null.
                    _data.writeStringList(serialNoList);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 4. The reply is read only for an exception; results arrive later
                    // through the callback.
                    mRemote.transact(TRANSACTION_updateList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void fetchList(List<String> serialNoList, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written first, just like updateList, since the two calls share a layout and
                    // differ only in code.
                    _data.writeStringList(serialNoList);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_fetchList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String queryBatch(List<String> deviceIds, Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The list is followed by the Bundle flag and no binder, so the Parcel ends
                    // after the Bundle.
                    _data.writeStringList(deviceIds);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_queryBatch, _data, _reply, 0);
                    _reply.readException();
                    // Returns the peer's String as is, including null.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void releaseBinding(String homeId, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The first of the string, Bundle, callback calls; homeId goes before the
                    // presence flag.
                    _data.writeString(homeId);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_releaseBinding, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openWithOptions(String homeId, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same write order as releaseBinding, under code 8.
                    _data.writeString(homeId);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_openWithOptions, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateBinding(String homeId, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same write order again, under code 9.
                    _data.writeString(homeId);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_updateBinding, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelPair(String homeId, String skillData, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // homeId goes before skillData. onTransact assigns strings purely by position.
                    _data.writeString(homeId);
                    _data.writeString(skillData);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_cancelPair, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateMode(int type, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int argument is written before the Bundle flag, giving two ints in a row
                    // on the wire.
                    _data.writeInt(type);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_updateMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateSession(Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // With no leading argument, the presence flag directly follows the token.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_updateSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resumeSession(Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 13, the same flag-then-binder sequence.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_resumeSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void closeSession(Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 14, the same flag-then-binder sequence.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_closeSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void initSession(Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 15, the same flag-then-binder sequence.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_initSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void authHomes(Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 16. All request data for this call rides inside the Bundle.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_authHomes, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void executeAuthHomeScene(Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 17, the same flag-then-binder sequence.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_executeAuthHomeScene, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getAuthHomeScenes(Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 18, the same flag-then-binder sequence.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_getAuthHomeScenes, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getAuthHomes(Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 19, the same flag-then-binder sequence.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_getAuthHomes, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void subscribeAuthHomesEvent(Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The callback binder is the subscription target. The peer receives a binder
                    // referring back to this process's callback object.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_subscribeAuthHomesEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateProperty(int source, String deviceId, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int goes first, then the device id string; onTransact reads them in this
                    // order.
                    _data.writeInt(source);
                    _data.writeString(deviceId);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_updateProperty, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void fetchByPage(List<String> macList, int scanTimeout, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(macList);
                    // Written right after the list with no flag in between, so onTransact reads it
                    // as the int that follows the list.
                    _data.writeInt(scanTimeout);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_fetchByPage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openWithBinder(String subscription, Bundle params, EventListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(subscription);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A listener, not a CommCallback, is sent here. The peer rebuilds it with
                    // EventListener's Stub.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_openWithBinder, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateCallback(Bundle params, EventListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The listener binder is written after the Bundle flag, the same position as
                    // in openWithBinder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_updateCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void open(String serviceType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The only data after the token is this string.
                    _data.writeString(serviceType);
                    mRemote.transact(TRANSACTION_open, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void controlDevice(int type, String command, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(command);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_controlDevice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addListener(CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Sent under code 27, which onTransact maps to the single-argument
                    // addListener.
                    mRemote.transact(TRANSACTION_addListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addListener(String scanParams, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(scanParams);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Sent under code 28 so that the peer calls the two-argument overload and not
                    // the single-argument one.
                    mRemote.transact(TRANSACTION_addListenerWithParams, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void moveDevices(String homeId, String roomId, List<String> deviceIds, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(homeId);
                    _data.writeString(roomId);
                    // Two strings come first, then this list, then the Bundle flag and the
                    // callback.
                    _data.writeStringList(deviceIds);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_moveDevices, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getAllDeviceAlarmState(String homeId, String deviceIds, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(homeId);
                    // deviceIds is a single String written with writeString, unlike the list in
                    // moveDevices.
                    _data.writeString(deviceIds);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_getAllDeviceAlarmState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void subscribeAlarmEvent(String homeId, String deviceIds, Bundle params, DeviceAlarmEventListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(homeId);
                    _data.writeString(deviceIds);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Sends the listener's binder, which the peer rebuilds with
                    // DeviceAlarmEventListener's Stub.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_subscribeAlarmEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unSubscribeAlarmEvent(Bundle params, DeviceAlarmEventListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The listener binder follows the Bundle flag; no home or device strings are
                    // sent.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_unSubscribeAlarmEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getHomeLocation(String homeId, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 33, a string, the Bundle flag and a callback.
                    _data.writeString(homeId);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_getHomeLocation, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getHomeWeather(String homeId, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 34, the same layout as getHomeLocation.
                    _data.writeString(homeId);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_getHomeWeather, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void subscribeLocationEvent(String homeId, Bundle params, LocationListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(homeId);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Sends the location listener's binder after the Bundle.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_subscribeLocationEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unSubscribeLocationEvent(Bundle params, LocationListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The listener binder follows the Bundle flag.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_unSubscribeLocationEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void controlSubsystem(int channel, String subsystemId, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The channel int leads, then the subsystem id.
                    _data.writeInt(channel);
                    _data.writeString(subsystemId);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_controlSubsystem, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getHomeSubsystem(int channel, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The channel int is immediately followed by the Bundle presence flag.
                    _data.writeInt(channel);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_getHomeSubsystem, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void subscribeSubsystemEvent(String subscription, EventListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The string is directly followed by the listener binder, with no Bundle
                    // between them.
                    _data.writeString(subscription);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_subscribeSubsystemEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unSubscribeSubsystemEvent(EventListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only a listener binder follows the token.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_unSubscribeSubsystemEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disconnectDevice(int profileType, String type, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int leads, then the type string, as in controlDevice.
                    _data.writeInt(profileType);
                    _data.writeString(type);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_disconnectDevice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void connectDevice(int deviceType, String type, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same order as disconnectDevice, under code 42.
                    _data.writeInt(deviceType);
                    _data.writeString(type);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_connectDevice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendToDevice(String homeId, String skillId, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // homeId goes before skillId, both ahead of the Bundle flag.
                    _data.writeString(homeId);
                    _data.writeString(skillId);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendToDevice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void releasePair(String homeId, String intent, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Two strings before the Bundle flag, under code 44.
                    _data.writeString(homeId);
                    _data.writeString(intent);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_releasePair, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void closePair(String homeId, String type, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Two strings before the Bundle flag, under code 45.
                    _data.writeString(homeId);
                    _data.writeString(type);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_closePair, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void bindGroup(String homeId, String skillId, List<String> deviceIds, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(homeId);
                    _data.writeString(skillId);
                    // The list sits between skillId and the Bundle flag, the same position as in
                    // moveDevices.
                    _data.writeStringList(deviceIds);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_bindGroup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pauseBinding(String skillId, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Code 47, a string, the Bundle flag and a callback.
                    _data.writeString(skillId);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_pauseBinding, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateGroup(int type, List<String> serviceIds, String deviceId, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int, then the list, then the device id string; this order is unique to
                    // this call, and onTransact reads exactly this sequence.
                    _data.writeInt(type);
                    _data.writeStringList(serviceIds);
                    _data.writeString(deviceId);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_updateGroup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void bindDataWithCallback(String deviceId, String serviceId, String data, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(serviceId);
                    // The parameter named data is a String argument, and the Parcel here is _data,
                    // so this line writes the argument into the Parcel.
                    _data.writeString(data);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_bindDataWithCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void bindServiceWithOptions(String deviceId, String groupId, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    // Two strings before the Bundle flag, under code 50.
                    _data.writeString(groupId);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_bindServiceWithOptions, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateDataWithCallback(String tag, String deviceId, String bleMac, Bundle params, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    _data.writeString(deviceId);
                    // The third string, bleMac, is written right before the Bundle flag.
                    _data.writeString(bleMac);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_updateDataWithCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void bindData(String tag, String deviceId, String bleMac, Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    _data.writeString(deviceId);
                    _data.writeString(bleMac);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // No callback binder is written. The call returns once the peer's onTransact
                    // has run bindData and written its header.
                    mRemote.transact(TRANSACTION_bindData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String queryProperty(int type, String productId, Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(productId);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_queryProperty, _data, _reply, 0);
                    _reply.readException();
                    // Returns the peer's String result, which may be null.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String queryValue(String deviceId, Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_queryValue, _data, _reply, 0);
                    _reply.readException();
                    // Returns the peer's String result, which may be null.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateNotify(String token, String requestId, String bindParams, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(token);
                    _data.writeString(requestId);
                    _data.writeString(bindParams);
                    // Three strings then the callback binder, with no Bundle flag.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_updateNotify, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void bindAndNotify(String token, String requestId, String bindParams, CommCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(token);
                    _data.writeString(requestId);
                    _data.writeString(bindParams);
                    // Same layout as updateNotify, under code 56.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_bindAndNotify, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token goes across.
                    mRemote.transact(TRANSACTION_reset, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeListener(String token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One string and no binder; the reply carries only the exception header.
                    _data.writeString(token);
                    mRemote.transact(TRANSACTION_removeListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
