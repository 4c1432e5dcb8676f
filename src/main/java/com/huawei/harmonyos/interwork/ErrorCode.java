package com.huawei.harmonyos.interwork;

/**
 * ErrorCode
 *
 */
public class ErrorCode {
    /**
     * Return value of the abilityQueryRemote interface: error when querying the ability.
     */
    public static final int ABILITY_QUERY_FAILED = 1;

    /**
     * Indicates that the OHOS ability is successfully started
     */
    public static final int ABILITY_START_SUCCESS = 0;

    /**
     * Return value of distributeCtrlService.checkRemoteCallPermission:
     * distributed service verification failed, permission denied
     */
    public static final int DMS_PERMISSION_DENIED = 1204;

    /**
     * Return values of distributeCtrlService.checkRemoteCallPermission:
     * Verify the permission failed, indicating that the permission does not exist, and return exception
     */
    public static final int PERMISSION_VERIFICATION_FAILED = 1203;

    /**
     * Security exception when the return value of dms.bindAbility is distributed service binding ability
     */
    public static final int BIND_SERVICE_SECURITY_EXCEPTION_ERR = 1202;

    /**
     * Number of connected abilities exceeded
     */
    public static final int CONNECT_ABILITY_NUMBER_EXCEEDED = 1205;

    /**
     * Security exception in start ability as return value of distributeCtrlService.
     */
    public static final int START_ACTIVITY_SECURITY_EXCEPTION_ERR = 1201;

    /**
     * IllegalStateException returned when the Activity is started
     */
    public static final int START_ACTIVITY_ILLEGAL_STATE_EXCEPTION_ERR = 1101;

    /**
     * Runtime exception returned when the Activity is started
     */
    public static final int START_ACTIVITY_RUNTIME_EXCEPTION_ERR = 1401;

    /**
     * AndroidRuntimeException returned when the Activity is started
     */
    public static final int START_ACTIVITY_ANDROID_RUNTIME_EXCEPTION_ERR = 1403;

    /**
     * IllegalStateException is returned when dms.bindAbility is called.
     */
    public static final int START_SERVICE_ILLEGAL_STATE_EXCEPTION_ERR = 1100;

    /**
     * SecurityException returned when calling dms.bindAbility
     */
    public static final int START_SERVICE_SECURITY_EXCEPTION_ERR = 1200;

    /**
     * Runtime exception returned when dms.bindAbility is called.
     */
    public static final int START_SERVICE_RUNTIME_EXCEPTION_ERR = 1400;

    /**
     * ActivityNotFoundException returned by distributeCtrlService.startAbility
     */
    public static final int START_ACTIVITY_ACTIVITY_NOT_FOUND_EXCEPTION_ERR = 1402;

    /**
     * The parameter is null
     */
    public static final int INVALID_PARAM = 1000;

    /**
     * Error code of the connectAbility interface: parameter deviceId error
     */
    public static final int PARAM_DEVICE_ID_ERR = 1001;

    /**
     * The component was not found in remote.
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int COMPONENT_NOT_EXIST_IN_REMOTE_ERR = 1002;

    /**
     * IllegalArgumentException returned when service is started.
     */
    public static final int START_SERVICE_ILLEGAL_ARGUMENT_EXCEPTION_ERR = 1003;

    /**
     * IllegalArgumentException returned when the Activity is started
     */
    public static final int START_ACTIVITY_ILLEGAL_ARGUMENT_EXCEPTION_ERR = 1004;

    /**
     * The connection proxy was not found
     */
    public static final int CONNECTION_PROXY_NOT_FOUND = 1006;

    /**
     * IllegalArgumentException returned when dms.bindAbility is called.
     */
    public static final int BIND_SERVICE_ILLEGAL_ARGUMENT_EXCEPTION_ERR = 1007;

    /**
     * When dms.bindAbility is called, the proxy type could not be found when Proxy is constructed.
     */
    public static final int REMOTE_CONNECTION_PROXY_TYPE_NOT_FOUND = 1008;

    /**
     * IllegalArgumentException returned when dms.disconnectAbility is called.
     */
    public static final int UNBIND_SERVICE_ILLEGAL_ARGUMENT_EXCEPTION_ERR = 1009;

    /**
     * When dms.disconnectAbility is called, the remote object is null in the iterator of cache
     */
    public static final int REMOTE_CONNECTION_PROXY_NOT_FOUND = 1011;

    /**
     * Null object returned during remote call
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int DMS_ERR_NULL_OBJECT = 1012;

    /**
     * Network security authentication parameter error
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int DMS_ERR_FLATTEN_OBJECT = 1013;

    /**
     * The remote call parameter in connectAbilities is illegal
     */
    public static final int DMS_INVALID_PARAMETERS_ERR = 1014;

    /**
     * The ShellInfo object cannot be found
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int DMS_REMOTE_FAIL_GET_SHELLINFO_ERR = 1016;

    /**
     * AA not found during remote call
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int DMS_CAN_NOT_FOUND_AA_ERR = 1017;

    /**
     * DMS remote exception.
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int DMS_REMOTE_EXCEPTION_ERR = 1300;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int CALLBACK_PARCELABLE_REMOTE_EXCEPTION_IO_ERR = 1303;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int CALLBACK_PARCELABLE_REMOTE_EXCEPTION_SERVER_ERR = 1304;

    /**
     * Error code returned by distributeCtrlService.startAbility.
     */
    public static final int CALLBACK_PARCELABLE_REMOTE_EXCEPTION_OTHER_ERR = 1305;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int CALLBACK_CALL_THROW_REMOTE_EXCEPTION_ERR = 1306;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int CALLBACK_CALL_BAD_PARCELABLE_EXCEPTION_ERR = 1307;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int PARCELABLE_REMOTE_EXCEPTION_IO_ERR = 1308;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int PARCELABLE_REMOTE_EXCEPTION_SERVER_ERR = 1309;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int PARCELABLE_REMOTE_EXCEPTION_OTHER_ERR = 1310;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int CALL_THROW_REMOTE_EXCEPTION_ERR = 1311;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int CALL_THROW_BAD_PARCELABLE_EXCEPTION_ERR = 1312;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int CALL_ON_LINK_TO_DEATH_REMOTE_ERR = 1313;

    /**
     * The server proxy does not exist.
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int DEF_PROXY_IS_NOT_EXIST_ERR = 1319;

    /**
     * The callback has been connected.
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int CALL_BACK_CLIENT_CONNECTED = 1318;

    /**
     * The IoBinder object is not connected to a remote process.
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int DBINDER_IO_DEAD = 1320;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int BIND_SERVICE_REMOTE_EXCEPTION_ERR = 1302;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int UNBIND_SERVICE_REMOTE_EXCEPTION_ERR = 1301;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int GET_DMS_PROXY_FAILED_ERR = 1407;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int ALLOCATE_DUID_FAILED = 1408;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int BIND_SERVICE_RUNTIME_EXCEPTION_ERR = 1404;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int REMOTE_CONNECTION_PROXY_WRONG = 1405;

    /**
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int UNBIND_SERVICE_RUNTIME_EXCEPTION_ERR = 1406;

    /**
     * Account permission is denied.
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int DMS_ACCOUNT_ACCESS_PERMISSION_DENIED = 1321;

    /**
     * No safety component permission.
     * Error code returned by distributeCtrlService.startAbility
     */
    public static final int DMS_COMPONENT_ACCESS_PERMISSION_DENIED = 1322;

    /**
     * Module type proxy service
     */
    public static final int DMS_MODULE_TYPE_PROXY_SERVICE = 1;

    /**
     * DMS proxy service error Offset
     */
    public static final int DMS_PROXY_SERVICE_ERR_OFFSET = (DMS_MODULE_TYPE_PROXY_SERVICE << 16) + (14 << 21);

    /**
     * bindAbility error, the bound ability crashed
     */
    public static final int ERR_BIND_ABILITY_CRASH = DMS_PROXY_SERVICE_ERR_OFFSET + 1;

    /**
     * bindAbility error received,but the condition is that BIND_ABILITY_DIED
     */
    public static final int ERR_BIND_ABILITY_DIED = DMS_PROXY_SERVICE_ERR_OFFSET + 2;

    /**
     * bindservice error,but the condition is that bindService return null
     */
    public static final int ERR_BIND_ABILITY_NULL = DMS_PROXY_SERVICE_ERR_OFFSET + 3;

    /**
     * Subsystem bit offset
     */
    public static final int SUBSYS_OFFSET = 21;

    /**
     * Type bit offset
     */
    public static final int TYPE_OFFSET = 16;

    /**
     * Wide area distributed dispatched errors
     */
    public static final int SUBSYS_DISTRIBUTED_SCHEDULE = 14;

    /**
     * This operation does not support free installation.
     */
    public static final int FREE_INSTALL_NOT_SUPPORTED = 6;
    /**
     * Loading error
     */
    public static final int LOADING_ERROR = 4;
    /**
     * Loading conflicts
     */
    public static final int LOADING_CONFLICT = 5;

    /**
     * Authentication Failed
     */
    public static final int PERMISSION_VERIFY_FAILED = 8;

    /**
     * Remote service error
     */
    public static final int SERVICE_ERROR = 7;

    /**
     * Parameter invalid
     */
    public static final int PARAMETER_INVALID = 9;

    /**
     * Security exception when dms.bindAbility is called.
     */
    public static final int SECURITY_EXCEPTION_BASE = 1200;

    /**
     * IllegalStateException returned when dms.bindAbility is called.
     */
    public static final int ILLEGAL_STATE_EXCEPTION_BASE = 1100;

    /**
     * RemoteException returned when dms.bindAbility is called.
     */
    public static final int REMOTE_EXCEPTION_BASE = 1300;

    /**
     * The parameter is null
     */
    public static final int INVALID_PARAM_BASE = 1000;

    /**
     * IllegalArgumentException returned when UnbindAbility is called.
     */
    public static final int INVALID_REMOTE_PARAM_FOR_DISCONNECT_ABILITY_ERR = 1010;

    /**
     * Runtime exception returned when dms.bindAbility is called.
     */
    public static final int RUNTIME_EXCEPTION_BASE = 1400;

    /**
     * Other errors during remote calls
     */
    public static final int OTHER_ERROR_BASE = 1500;

    /**
     * System error
     */
    public static final int SYSTEM_ERROR = 3;

    /**
     * Network error
     */
    public static final int NETWORK_ERROR = 2;

    /**
     * If the return value of distributedCtrlService.startAbility is successful,
     * 0 indicates that the operation is successful.
     */
    public static final int RET_SUCCESS = 0;

    /**
     * abilityQueryRemote  If the return value is DMS_REMOTE_CALL_FAILED (other errors occur during the remote call),
     * an error occurs during the remote call.
     */
    public static final int DMS_REMOTE_CALL_FAILED = 1317;

    /**
     * If the return value of abilityQueryRemote is DMS_INVALID_REMOTE_PARAMETERS_ERR (the parameter is null),
     * the parameter is invalid.
     */
    public static final int DMS_INVALID_REMOTE_PARAMETERS_ERR = 1015;

    /**
     * If the return value of the connectAbility interface is DMS_REMOTE_DEVICE_START_ABILITY_ERR
     * (bindServiceRemote return value exception),
     * an exception is returned when the distributedCtrlService.startAbility is called remotely.
     */
    public static final int DMS_REMOTE_DEVICE_START_ABILITY_ERR = 1316;

    /**
     * If the return value of the connectAbility interface is DMS_REMOTE_DEVICE_UNBIND_ABILITY_ERR
     * (distributedCtrlService.unBindServiceRemote return value exception),
     * unBindAbility is returned when the remote call fails.
     */
    public static final int DMS_REMOTE_DEVICE_UNBIND_ABILITY_ERR = 1315;

    /**
     * If the return value of connectAbility is DMS_REMOTE_DEVICE_BIND_ABILITY_ERR (bindAbility return value is empty),
     * BindAbility fails to be called.
     */
    public static final int DMS_REMOTE_DEVICE_BIND_ABILITY_ERR = 1314;
    /**
     * Codes fall in bands matching the *_BASE constants: 1000–1017 parameter and lookup errors,
     * 1100 illegal state, 1200 security and permission, 1300 remote, 1400 runtime, 1500 other. The
     * small codes 0 to 9 form a separate set. Several names share a value, so a value cannot be
     * mapped back to one name: 0 is ABILITY_START_SUCCESS and RET_SUCCESS, 1 is
     * ABILITY_QUERY_FAILED and DMS_MODULE_TYPE_PROXY_SERVICE, and 1200 is
     * START_SERVICE_SECURITY_EXCEPTION_ERR and SECURITY_EXCEPTION_BASE.
     * DMS_PROXY_SERVICE_ERR_OFFSET packs type 1 at bit 16 and subsystem 14 at bit 21: 65536 +
     * 29360128 = 29425664. So ERR_BIND_ABILITY_CRASH is 29425665, ERR_BIND_ABILITY_DIED is
     * 29425666 and ERR_BIND_ABILITY_NULL is 29425667. The offset is built from the literals 1, 14,
     * 16 and 21, not from SUBSYS_DISTRIBUTED_SCHEDULE, TYPE_OFFSET or SUBSYS_OFFSET, so editing
     * those constants does not move it. All values are compile-time constants inlined into
     * callers, so changing one requires recompiling every user.
     */
    private ErrorCode() {
        // Throwing as well as being private also blocks instantiation through reflection.
        throw new UnsupportedOperationException("this class can not be instantiated");
    }
}
