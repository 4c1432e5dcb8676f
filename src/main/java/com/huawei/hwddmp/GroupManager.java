package com.huawei.hwddmp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

import com.huawei.android.content.ContextEx;
import com.huawei.hwddmp.trustengine.DeviceInfo;
import com.huawei.hwddmp.trustengine.ICreateGroupListener;
import com.huawei.hwddmp.trustengine.ICreateNonIdGroupCallback;
import com.huawei.hwddmp.trustengine.IMemberJoinListener;
import com.huawei.hwddmp.trustengine.ITrustChangeListener;
import com.huawei.hwddmp.trustengine.ITrustEngine;
import com.huawei.hwddmp.trustengine.ITrustGroupChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Provide interfaces for TrustGroup.
 */
public class GroupManager {
    /**
     * callback function interface
     */
    public interface ITrustGroupChangeListenerSdk {
        /**
         * Callback function of Adding member to TrustGroup.
         *
         * @param groupId Id of TrustGroup.
         * @param groupType Type of TrustGroup.
         * @param members Members added to the group.
         */
        void onMemberAddedIn(String groupId, int groupType, List<String> members);

        /**
         * Callback function of Deleting member from TrustGroup.
         *
         * @param groupId Id of TrustGroup.
         * @param groupType Type of TrustGroup.
         * @param members Members removed from the group.
         */
        void onMemberExit(String groupId, int groupType, List<String> members);

        /**
         * Callback function of Creating a new trust group.
         *
         * @param groupId Id of TrustGroup.
         * @param groupType Type of TrustGroup.
         */
        void onGroupCreate(String groupId, int groupType);

        /**
         * Deleting Group Callback Function.
         *
         * @param groupId Id of TrustGroup.
         * @param groupType Type of TrustGroup.
         */
        void onGroupRemove(String groupId, int groupType);
    }

    /**
     * callback function interface
     */
    public interface ServiceConnectionListener {
        /**
         * Notify the service of connection
         */
        public void onServiceConnected();

        /**
         * service disconnected
         */
        public void onServiceDisconnected();
    }

    /**
     * Callback passed to createNonIdGroup. It receives the group id when creation finishes.
     */
    public interface ICreateNonIdGroupCallbackSdk {
        /**
         * client callback
         *
         * @param groupID group id
         */
        public void onGroupCreateFinish(String groupID);
    }

    private static final String TAG = "GroupManager";

    /**
     * Used as the intent action for every bind call.
     */
    private static final String DEFAULT_ENGINENAME = "com.huawei.hwddmp.trustengine.TrustEngineService";

    private ServiceConnection conTrustEngineService;

    /**
     * Null when the one-argument constructor is used. Connect and disconnect events are then only
     * logged.
     */
    private ServiceConnectionListener mConnListener = null;

    private ITrustEngine trustEngine;

    /**
     * Maps each client listener to the one Binder adapter built for it, so removal hands the
     * service the same adapter object that was registered rather than a new wrapper. A null key is
     * possible because neither add nor remove rejects a null listener.
     */
    private HashMap<ITrustGroupChangeListenerSdk, TrustGroupChangeListenerAdapter> trustGroupChangeListenerMap =
        new HashMap<ITrustGroupChangeListenerSdk, TrustGroupChangeListenerAdapter>();

    private Context mContext;

    private boolean isBind = false;

    /**
     * Constructor
     *
     * @param context Context.
     */
    public GroupManager(Context context) {
        this.mContext = context;

        // One connection per manager. Every bind and unbind call uses this same object, which is
        // what lets unbind release a binding.
        this.conTrustEngineService = createServiceConnection();
    }

    /**
     * Constructor
     *
     * @param context Context.
     * @param connListener ServiceConnectionListener.
     */
    public GroupManager(Context context, ServiceConnectionListener connListener) {
        this.mContext = context;

        this.conTrustEngineService = createServiceConnection();
        // Set after the connection is built. The connection reads this field only when the service
        // connects or disconnects, not at construction.
        this.mConnListener = connListener;
    }

    /**
     * Register a trust group change listener.
     *
     * @param listener client callback
     * @return true: success false: fail
     */
    public boolean addOnTrustGroupChangeListener(final ITrustGroupChangeListenerSdk listener) {
        Log.d(TAG, "addOnTrustGroupChangeListener begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }

        // A listener already in the map is reported as registered without calling the service
        // again, so repeated adds never create a second adapter for the same listener.
        if (trustGroupChangeListenerMap.containsKey(listener)) {
            Log.d(TAG, "specified listener exists!");
            return true;
        }
        TrustGroupChangeListenerAdapter adapter = new TrustGroupChangeListenerAdapter(listener);

        // The entry is stored only after the service accepts the adapter, so a failed add leaves
        // no entry behind and can be retried.
        try {
            boolean added = trustEngine.addOnTrustGroupChangeListener(adapter);
            if (added) {
                trustGroupChangeListenerMap.put(listener, adapter);
            }
            return added;
        } catch (RemoteException e) {
            // Remote failures are logged and fall through to false. The other methods follow the
            // same pattern and return their own failure value.
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return false;
    }

    /**
     * Unregister a trust group change listener.
     *
     * @param listener client callback
     * @return true: success false: fail
     */
    public boolean removeOnTrustGroupChangeListener(final ITrustGroupChangeListenerSdk listener) {
        Log.d(TAG, "removeOnTrustGroupChangeListener begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }
        if (!trustGroupChangeListenerMap.containsKey(listener)) {
            Log.e(TAG, "specified listener not exists!");
            return false;
        }
        // The entry leaves the map before the remote call. Even when the service call throws or
        // returns false, the listener counts as unregistered here, and a later add builds a fresh
        // adapter for it.
        TrustGroupChangeListenerAdapter adapter = trustGroupChangeListenerMap.remove(listener);
        try {
            return trustEngine.removeOnTrustGroupChangeListener(adapter);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return false;
    }

    /**
     * create non id group
     * @param callback client callback
     * @return -1 failed, otherwise the service result
     */
     public int createNonIdGroup(ICreateNonIdGroupCallbackSdk callback) {
        Log.d(TAG, "createNonIdGroup begin");
        if (null == callback) {
            Log.e(TAG, "callback is null");
            return -1;
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }

        // A new adapter is made for each call and is not kept here, so the client callback is
        // reached only through the reference the service holds.
        CreateNonIdGroupCallbackAdapter adapter = new CreateNonIdGroupCallbackAdapter(callback);

        try {
            return trustEngine.createNonIdGroup(adapter);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return -1;
     }

    /**
     * disband no identity group
     * @param groupID group id
     * @return -1 failed, otherwise the service result
     */
    public int disbandNonIdGroup(String groupID) {
        Log.d(TAG, "disbandNonIdGroup begin");
        // Null and empty ids return -1 locally, with no remote call.
        if (null == groupID || "".equals(groupID)) {
            Log.e(TAG, "parameter is invalid");
            return -1;
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }

        try {
            return trustEngine.disbandNonIdGroup(groupID);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return -1;
    }

    /**
     * delete no identity group group member
     * @param groupID  group id
     * @param deviceID delete group member whose id is deviceID
     * @return -1 failed, others means success
     */
    public int deleteMemberFromNonIdGroup(String groupID, String deviceID) {
        Log.d(TAG, "deleteMemberFromNonIdGroup begin");
        if ((null == groupID || "".equals(groupID)) || (null == deviceID || "".equals(deviceID))) {
            Log.e(TAG, "parameter is invalid");
            return -1;
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }

        try {
            return trustEngine.deleteMemberFromNonIdGroup(groupID, deviceID);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return -1;
    }

    /**
     * quit no identity group
     * @param groupID group id
     * @return -1 failed, others means success
     */
     public int quitNonIdGroup(String groupID) {
        Log.d(TAG, "quitNonIdGroup begin");
        if (null == groupID || "".equals(groupID)) {
            Log.e(TAG, "parameter is invalid");
            return -1;
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }
        try {
            return trustEngine.quitNonIdGroup(groupID);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return -1;
     }

    /**
     * get no identity group list
     * @return not null
     */
    public List<String> getNonIdGroupList() {
        Log.d(TAG, "getNonIdGroupList begin");
        // This empty list is returned as is when the service is missing or the call throws.
        List<String> res = new ArrayList<String>();

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return res;
        }
        try {
            res = trustEngine.getNonIdGroupList();
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return res;
    }

    /**
     * get no identity group member list
     * @param groupID Group serial number
     * @return group member list
     */
    public List<String> getNonIdGroupMemberList(String groupID) {
        Log.d(TAG, "getNonIdGroupMemberList begin");
        List<String> res = new ArrayList<String>();
        if ((null == groupID) || ("".equals(groupID))) {
            Log.e(TAG, "parameter is invalid");
            return res;
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return res;
        }
        try {
            res = trustEngine.getNonIdGroupMemberList(groupID);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return res;
    }

    /**
     * Is the "device" a group member.
     * @param groupID whether the deviceID is a member in groupID
     * @param deviceID is group member or not
     * @return true: yes false: no
     */
    public boolean isMemberInNonIdGroup(String groupID, String deviceID){
        Log.d(TAG, "isMemberInNonIdGroup begin");
        boolean res = false;
        if ((null == groupID || "".equals(groupID)) || (null == deviceID || "".equals(deviceID))) {
            Log.e(TAG, "parameter is invalid");
            return res;
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return res;
        }

        try {
            res = trustEngine.isMemberInNonIdGroup(groupID, deviceID);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return res;
    }

    /**
     * joinNonIdGroupByScanInfo
     * @param groupID id of trust group
     * @param edgeIP address of the peer
     * @param edgePort port of the peer
     * @param code join code
     * @param cb join result callback
     * @return -1 if a parameter is invalid or the call fails, otherwise the service result
     */
    public int joinNonIdGroupByScanInfo(String groupID, String edgeIP, int edgePort, String code,
        IMemberJoinListener cb) {
        Log.d(TAG, "joinNonIdGroupByScanInfo begin");
        int res = -1;
        // edgePort is passed on without any range check.
        if (groupID == null || groupID.length() == 0
            || edgeIP == null || edgeIP.length() == 0
            || code == null || code.length() == 0 || cb == null) {
            Log.e(TAG, "joinNonIdGroupByScanInfo invalid parameters!");
            return res;
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return res;
        }

        try {
            res = trustEngine.joinNonIdGroupByScanInfo(groupID, edgeIP, edgePort, code, cb);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return res;
    }

    /**
     * invite non id group member by show info
     * @param groupID  id of trust group
     * @param cb  callback
     * @return  join code string
     */
    public String inviteNonIdGroupMemberByShowInfo(String groupID, IMemberJoinListener cb) {
        Log.d(TAG, "inviteNonIdGroupMemberByShowInfo begin");
        // An empty string signals failure, for bad parameters as well as for a missing or failing
        // service.
        String res = "";
        if (groupID == null || groupID.length() == 0 || cb == null) {
            Log.e(TAG, "inviteNonIdGroupMemberByShowInfo invalid parameters!");
            return res;
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return res;
        }

        try {
            res = trustEngine.inviteNonIdGroupMemberByShowInfo(groupID, cb);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return res;
    }

    /**
     * invite non id group member by scanInfo
     * @param groupID input groupID
     * @param edgeIP edgeIP of new member
     * @param edgePort edgePort of new member
     * @param code input code
     * @param cb join result analysis
     * @return -1 on failure, otherwise the service result
     */
    public int inviteNonIdGroupMemberByScanInfo(String groupID, String edgeIP, int edgePort,
        String code, IMemberJoinListener cb) {
        Log.d(TAG, "inviteNonIdGroupMemberByScanInfo begin");
        int res = -1;
        if (groupID == null || groupID.length() == 0
            || edgeIP == null || edgeIP.length() == 0
            || code == null || code.length() == 0 || cb == null) {
            Log.e(TAG, "inviteNonIdGroupMemberByScanInfo invalid parameters!");
            return res;
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return res;
        }

        try {
            res = trustEngine.inviteNonIdGroupMemberByScanInfo(groupID, edgeIP, edgePort, code, cb);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return res;
    }

    public int verifyNonIdGroupDevice(String groupID, String deviceID) {
        Log.d(TAG, "verifyNonIdGroupDevice begin");
        int res = -1;
        // Only groupID is checked. deviceID goes to the service as given, null included.
        if (groupID == null || groupID.length() == 0) {
            Log.e(TAG, "verifyNonIdGroupDevice invalid parameters!");
            return res;
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return res;
        }

        try {
            res = trustEngine.verifyNonIdGroupDevice(groupID, deviceID);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return res;
    }

    /**
     * Create ServiceConnection.
     */
    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                Log.i(TAG, "TrustEngine connected");
                // trustEngine is set only here and cleared only on disconnect. Every public call
                // made before this callback, or after the service drops, takes its null branch and
                // returns that method's failure value.
                trustEngine = ITrustEngine.Stub.asInterface(service);
                isBind = true;
                if (mConnListener != null) {
                    mConnListener.onServiceConnected();
                } else {
                    Log.e(TAG, "mConnListener is null");
                }
            }

            public void onServiceDisconnected(ComponentName className) {
                Log.i(TAG, "TrustEngine disconnected");
                // Cleared so that later calls fail fast. The listener map keeps its entries across
                // a disconnect.
                trustEngine = null;
                isBind = false;
                if (mConnListener != null) {
                    mConnListener.onServiceDisconnected();
                } else {
                    Log.e(TAG, "mConnListener is null");
                }
            }
        };
    }

    /**
     * Get group id lists.
     *
     * @param engineName Engine name (unused).
     * @return List of group ids.
     */
    public List<String> getTrustGroupList(String engineName) {
        Log.i(TAG, "getTrustGroupList begin");
        // engineName is ignored, and this always asks the service for the full group list.
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return new ArrayList<String>();
        }
        try {
            return trustEngine.getGroupList();
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }
        return new ArrayList<String>();
    }

    /**
     * Get Trust group list.
     *
     * @return Trust group List.
     */
    public List<String> getTrustGroupList() {
        Log.d(TAG, "getTrustGroupList begin");
        List<String> groupList = new ArrayList<String>();

        // Type 0 groups come first, then type 1 groups. getTrustGroupListByType never returns
        // null, so isEmpty is called without a null check.
        List<String> sameList = getTrustGroupListByType(0);
        if (!sameList.isEmpty()) {
            groupList.addAll(sameList);
        }

        sameList = getTrustGroupListByType(1);
        if (!sameList.isEmpty()) {
            groupList.addAll(sameList);
        }

        Log.d(TAG, "getTrustGroupList: count = " + groupList.size());
        return groupList;
    }

    /**
     * Get list of SAME_ID type groups.
     *
     * @return List<String> group list.
     */
    public List<String> getSameIdGroupList() {
        Log.d(TAG, "getSameIdGroupList begin");
        return getTrustGroupListByType(0);
    }

    /**
     * Get members List.
     *
     * @return List<String> Members list.
     */
    public List<String> getSameIdMemberList() {
        Log.d(TAG, "getSameIdGroupList begin");
        List<String> memberlist = new ArrayList<String>();
        List<String> sameList = getSameIdGroupList();
        // Members are returned only when exactly one same-id group exists. No group or several
        // groups give an empty list.
        if ((sameList != null) && (sameList.size() == 1)) {
            return getMemberList(sameList.get(0));
        } else {
            Log.e(TAG, "getSameIdGroupList fail");
        }
        return memberlist;
    }

    /**
     * Get members of group.
     *
     * @param groupId Id of Group.
     * @return List of group members.
     */
    public List<String> getMemberList(String groupId) {
        Log.i(TAG, "getMemberList begin");
        if (groupId == null) {
            Log.e(TAG, "getMemberList: groupId is null");
            return new ArrayList<String>();
        }
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return new ArrayList<String>();
        }
        try {
            return trustEngine.getGroupMemberList(groupId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }
        return new ArrayList<String>();
    }

    /**
     * Get member info list.
     *
     * @param groupId Group id.
     * @return List of device info.
     */
    public List<DeviceInfo> getGroupMemberInfoList(String groupId) {
        Log.i(TAG, "getGroupMemberInfoList begin");
        if (groupId == null) {
            Log.e(TAG, "getGroupMemberInfoList: groupId is null");
            return new ArrayList<DeviceInfo>();
        }
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return new ArrayList<DeviceInfo>();
        }
        try {
            return trustEngine.getGroupMemberInfoList(groupId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }
        return new ArrayList<DeviceInfo>();
    }

    /**
     * Get Trust group information.
     *
     * @param groupId Id of Group.
     * @return Trust group information.
     */
    public TrustedGroup getTrustGroup(String groupId) {
        Log.e(TAG, "getTrustGroup begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return null;
        }
        // Unlike the list getters, this returns null instead of an empty value when the service is
        // not connected. groupId is passed on without any check.
        return new TrustedGroup(groupId, trustEngine);
    }

    /**
     * Register Monitor.
     *
     * @param listener callback function.
     * @return true or false.
     */
    public boolean addOnTrustChangeListener(ITrustChangeListener listener) {
        Log.e(TAG, "addOnTrustChangeListener begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }

        try {
            return trustEngine.addOnTrustChangeListener(listener);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return false;
    }

    /**
     * Register Monitor.
     *
     * @param listener callback function.
     * @return true or false.
     */
    public boolean addOnMemberJoinListener(IMemberJoinListener listener) {
        Log.e(TAG, "addOnMemberJoinListener begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }

        try {
            return trustEngine.addOnMemberJoinListener(listener);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return false;
    }

    /**
     * Get group list of Type with special groupType.
     *
     * @param groupType type of group.
     * @return list of groupId.
     */
    public List<String> getTrustGroupListByType(int groupType) {
        Log.d(TAG, "getTrustGroupListByType begin");
        if (trustEngine == null) {
            Log.e(TAG, "getTrustGroupListByType: TrustEngine is null");
            return new ArrayList<String>();
        }
        try {
            List<String> groups = trustEngine.getTrustGroupListByType(groupType);
            // A null answer from the service becomes an empty list, so callers of this method
            // never need a null check.
            if (groups == null) {
                Log.e(TAG, "getTrustGroupListByType: service getTrustGroupListByType fail");
                return new ArrayList<String>();
            }

            Log.d(TAG, "getTrustGroupListByType: type = " + groupType + ", count = " + groups.size());

            return groups;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }
        return new ArrayList<String>();
    }

    /**
     * Check whether it is in the same group.
     * @param peerDevId Device id.
     * @param groupId Group id.
     * @return true or false.
     */
    public boolean isInGroup(String peerDevId, String groupId) {
        Log.d(TAG, "isInGroup begin");
        if (trustEngine == null) {
            Log.e(TAG, "isInGroup: TrustEngine is null");
            return false;
        }
        // A null groupId, a missing service or a failed remote call all give an empty list here,
        // so the answer is then false.
        List<String> groups = getMemberList(groupId);
        if (groups.contains(peerDevId)) {
            return true;
        }

        return false;
    }

    /**
     * Register a create group listener.
     *
     * @param listener client callback
     * @return true: success; false: fail
     */
    public boolean addCreateGroupListener(ICreateGroupListener listener) {
        Log.e(TAG, "addCreateGroupListener begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }

        try {
            return trustEngine.addCreateGroupListener(listener);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return false;
    }

    /**
     * bind TrustEngine service
     */
    public void bindTrustEngineService() {
        if (mContext == null) {
            Log.e(TAG, "mContext is null");
            return;
        }
        Intent intent = new Intent(DEFAULT_ENGINENAME);
        // Naming the package makes the intent resolvable by bindService, which rejects implicit
        // service intents on current Android versions.
        intent.setPackage("com.huawei.nearby");
        // A true result only means the bind was started. trustEngine stays null until
        // onServiceConnected runs later, so wait for the ServiceConnectionListener before making
        // calls.
        boolean bindRet = mContext.bindService(intent, conTrustEngineService, Context.BIND_AUTO_CREATE);
        if (bindRet) {
            Log.d(TAG, "bind ok");
        } else {
            Log.e(TAG, "bind failed");
        }
    }

    /**
     * bind TrustEngine service as user
     *
     * @param userHandle user to bind the service as
     */
    public void bindTrustEngineServiceAsUser(UserHandle userHandle) {
        if (userHandle == null) {
            Log.e(TAG, "bind failed, userHandle == null");
            return;
        }
        Intent intent = new Intent(DEFAULT_ENGINENAME);
        intent.setPackage("com.huawei.nearby");
        boolean bindRet =
                ContextEx.bindServiceAsUser(mContext, intent, conTrustEngineService, Context.BIND_AUTO_CREATE,
                        userHandle);
        if (bindRet) {
            Log.d(TAG, "bind ok");
        } else {
            Log.e(TAG, "bind failed");
        }
    }

    /**
     * unbind TrustEngine service
     */
    public void unbindTrustEngineService() {
        if (mContext == null) {
            Log.e(TAG, "mContext is null");
            return;
        }

        // Releases the single connection object shared by every bind method. Context.unbindService
        // throws IllegalArgumentException for a connection that is not bound, so call this only
        // after a bind has succeeded.
        mContext.unbindService(conTrustEngineService);
    }

    /**
     * bind dev monitor service
     */
    public void bindDevMonitor() {
        if (mContext == null) {
            Log.e(TAG, "mContext is null");
            return;
        }
        Intent intent = new Intent(DEFAULT_ENGINENAME);
        intent.setPackage("com.huawei.nearby");
        // This uses the same intent, package and connection as bindTrustEngineService, so both
        // lead to the same service binding.
        boolean bindRet = mContext.bindService(intent, conTrustEngineService, Context.BIND_AUTO_CREATE);
        if (bindRet) {
            Log.e(TAG, "bind ok");
        } else {
            Log.e(TAG, "bind failed");
        }
    }

    /**
     * True only between onServiceConnected and onServiceDisconnected. A bind call returning true
     * does not set it by itself.
     */
    public boolean getIsBind() {
        return this.isBind;
    }

    /**
     * unbind dev monitor service
     */
    public void unbindDevMonitor() {
        if (mContext == null) {
            Log.e(TAG, "mContext is null");
            return;
        }

        // This uses the same connection as unbindTrustEngineService, so either unbind method
        // undoes a bind made by any of the bind methods.
        mContext.unbindService(conTrustEngineService);
    }

    /**
     * Wraps a client listener as a Binder stub so the service can call back into this process.
     */
    private class TrustGroupChangeListenerAdapter extends ITrustGroupChangeListener.Stub {
        private ITrustGroupChangeListenerSdk trustGroupChangeListenerSdk;

        TrustGroupChangeListenerAdapter(ITrustGroupChangeListenerSdk listenerSdk) {
            trustGroupChangeListenerSdk = listenerSdk;
        }

        @Override
        public void onMemberAddedIn(String groupId, int groupType, List<String> members) {
            Log.d(TAG, "TrustGroupChangeListenerAdapter onMemberAddedIn");
            // The wrapped listener is null when a null listener was registered, and events are
            // then dropped.
            if (trustGroupChangeListenerSdk != null) {
                trustGroupChangeListenerSdk.onMemberAddedIn(groupId, groupType, members);
            }
        }

        @Override
        public void onMemberExit(String groupId, int groupType, List<String> members) {
            Log.d(TAG, "TrustGroupChangeListenerAdapter onMemberExit");
            if (trustGroupChangeListenerSdk != null) {
                trustGroupChangeListenerSdk.onMemberExit(groupId, groupType, members);
            }
        }

        @Override
        public void onGroupCreate(String groupId, int groupType) {
            Log.d(TAG, "TrustGroupChangeListenerAdapter onGroupCreate");
            if (trustGroupChangeListenerSdk != null) {
                trustGroupChangeListenerSdk.onGroupCreate(groupId, groupType);
            }
        }

        @Override
        public void onGroupRemove(String groupId, int groupType) {
            Log.d(TAG, "TrustGroupChangeListenerAdapter onGroupRemove");
            if (trustGroupChangeListenerSdk != null) {
                trustGroupChangeListenerSdk.onGroupRemove(groupId, groupType);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null || !(obj instanceof TrustGroupChangeListenerAdapter)) {
                return false;
            }

            TrustGroupChangeListenerAdapter adapter = (TrustGroupChangeListenerAdapter) obj;
            return Objects.equals(this.trustGroupChangeListenerSdk, adapter.trustGroupChangeListenerSdk);
        }

        @Override
        public int hashCode() {
            // Kept consistent with equals by hashing only the wrapped listener.
            return Objects.hash(trustGroupChangeListenerSdk);
        }
    }

    /**
     * Wraps the client's creation callback as a Binder stub for a single createNonIdGroup call.
     */
    private class CreateNonIdGroupCallbackAdapter extends ICreateNonIdGroupCallback.Stub{
        private ICreateNonIdGroupCallbackSdk createNonIdGroupCallbackSdk;

        CreateNonIdGroupCallbackAdapter(ICreateNonIdGroupCallbackSdk callbackSdk) {
            this.createNonIdGroupCallbackSdk = callbackSdk;
        }

        public void onGroupCreateFinish(String groupID) {
            Log.d(TAG, "Adapter onGroupCreateFinish begin");
            // Same null guard as the group change adapter, although createNonIdGroup already
            // refuses a null callback.
            if (this.createNonIdGroupCallbackSdk != null) {
                this.createNonIdGroupCallbackSdk.onGroupCreateFinish(groupID);
            }
        }
    }
}
