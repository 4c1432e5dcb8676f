/*
 * Defines the integer error codes for discovery, connection and transport. Related codes are
 * grouped into numeric bands by a base constant, and some bands also have an end constant. The
 * class also keeps a per-thread slot that passes the last error code without using a return value.
 * A caller stores a code with setErrorCode, a later getErrorCode on the same thread reads it, and
 * clearErrorCode drops it; a code stored on one thread is never seen by another. Most codes are
 * fixed literals or a base plus an offset, so a code can be placed in a band by comparing it with
 * that band's begin and end values.
 */
package com.huawei.hwddmp.errcode;

import android.util.Log;

public class SoftBusErrCode {
    private static final String TAG = "SoftBusErrCode";

    /**
     * Holds one boxed code per thread. Each thread sees null until it calls setErrorCode, and the
     * stored value stays until clearErrorCode runs on that same thread. Work that later runs on a
     * reused thread can therefore read a code left behind by earlier work unless the slot was
     * cleared.
     */
    private static ThreadLocal<Integer> errCodePool = new ThreadLocal<>();

    /**
     * FAIL_RET and NONE_ERROR sit outside every numbered band. NONE_ERROR equals the 0 that
     * getErrorCode returns when nothing is stored, so a reader cannot tell an explicit NONE_ERROR
     * from an empty slot.
     */
    public static final int FAIL_RET = -1;
    public static final int NONE_ERROR = 0;
    /**
     * The connection band is 200000 to 299999 inclusive. The 2201xx to 2207xx, 204xxx and 205xxx
     * literals below, and 240301, all fall inside it.
     */
    public static final int CONNECT_BASE_ERROR = 200000;  //连接类异常基础错误码 20xxxx
    public static final int CONNECT_BASE_ERROR_END = 299999;

    // 发现类错误码10xxxx
    public static final int DISCOVER_BASE_ERROR = 100000; //发现类异常基础错误码
    public static final int DISCOVER_BASE_ERROR_END = 199999;

    //非连接类基础错误码
    public static final int OPEN_SESSION_BASE_ERROR = 20000;

    /**
     * The transport band 400000 to 499999 encloses the P2P (401xxx), WIFI (402xxx) and SPE
     * (403xxx) sub-bands and the common sub-band 410000 to 429999. Any code that matches one of
     * those also matches this wider band.
     */
    public static final int TRANSPORT_BASE_ERROR = 400000;
    public static final int TRANSPORT_BASE_ERROR_END = 499999;

    /**
     * The BUS_* codes (410001 to 410026) and the proxy, direct, UDP and permission channel codes
     * (421xxx) all lie inside this common sub-band.
     */
    public static final int TRANSPORT_COMMON_ERROR_BEGIN = 410000;
    public static final int TRANSPORT_COMMON_ERROR_END = 429999;

    /**
     * Offsets 1 to 9 from 400000 are each used once, but not in declaration order.
     * BINDER_REMOTE_EXCEPTION is +6 (400006) while the cancelled pending-session code above it is
     * +7 (400007). Sorting by source position therefore does not sort by value, and +10 is the
     * next unused offset here.
     */
    public static final int OPEN_CHANNEL_INVALID_PARAM  = TRANSPORT_BASE_ERROR + 1;
    public static final int OPEN_CHANNEL_SESSION_CNT_EXCEEDS_LIMIT = TRANSPORT_BASE_ERROR + 2;
    public static final int OPEN_CHANNEL_FAILED = TRANSPORT_BASE_ERROR + 3;
    public static final int OPEN_CHANNEL_DATA_BUS_NULL = TRANSPORT_BASE_ERROR + 4;
    public static final int PENDING_SESSION_NULL = TRANSPORT_BASE_ERROR + 5;
    public static final int PENDING_SESSION_NULL_CAUSE_BY_CANCELLED = TRANSPORT_BASE_ERROR + 7;  //pendingSession为空的原因是已经被取消
    public static final int ALLOCATE_HANDLE_FAIL = TRANSPORT_BASE_ERROR + 8;
    public static final int BINDER_REMOTE_EXCEPTION = TRANSPORT_BASE_ERROR + 6;
    public static final int OPEN_CHANNEL_CLOSED_WITH_CONDITION = TRANSPORT_BASE_ERROR + 9;

    /**
     * The BUS codes are consecutive offsets 1 to 26 from 410000, so the last one,
     * BUS_INTERCEPTED_FOR_PEER_NO_ENTRY, is 410026.
     */
    public static final int BUS_BAD_PARAM = TRANSPORT_COMMON_ERROR_BEGIN + 1;   //410001
    public static final int BUS_PERMISSION_BAD_PARAM = TRANSPORT_COMMON_ERROR_BEGIN + 2;
    public static final int BUS_DATABUS_BAD_PARAM = TRANSPORT_COMMON_ERROR_BEGIN + 3; // databus参数错误
    public static final int BUS_PERMISSION_DENIED = TRANSPORT_COMMON_ERROR_BEGIN + 4;
    public static final int BUS_ENTRY_EXIST = TRANSPORT_COMMON_ERROR_BEGIN + 5;
    public static final int BUS_NO_SUCH_ENTRY = TRANSPORT_COMMON_ERROR_BEGIN + 6;
    public static final int BUS_NOT_READY = TRANSPORT_COMMON_ERROR_BEGIN + 7;
    public static final int BUS_APP_REJECT = TRANSPORT_COMMON_ERROR_BEGIN + 8; //app拒绝连接
    public static final int BUS_INVALID_PKGNAME = TRANSPORT_COMMON_ERROR_BEGIN + 9;
    public static final int BUS_INVALID_BUSNAME = TRANSPORT_COMMON_ERROR_BEGIN + 10;
    public static final int BUS_INVALID_APPINFO = TRANSPORT_COMMON_ERROR_BEGIN + 11;
    public static final int BUS_NO_LISTENER = TRANSPORT_COMMON_ERROR_BEGIN + 12;
    public static final int BUS_PACK_PROP_ERROR = TRANSPORT_COMMON_ERROR_BEGIN + 13;
    public static final int BUS_DUP_FD = TRANSPORT_COMMON_ERROR_BEGIN + 14;
    public static final int BUS_DEVID_EMPTY = TRANSPORT_COMMON_ERROR_BEGIN + 15;
    public static final int BUS_REACHED_LIMIT = TRANSPORT_COMMON_ERROR_BEGIN + 16;
    public static final int BUS_VERIFY_DEVICE_SESS_ERROR = TRANSPORT_COMMON_ERROR_BEGIN + 17;
    public static final int BUS_NOTIFY_PARAM_ERROR = TRANSPORT_COMMON_ERROR_BEGIN + 18;
    public static final int BUS_AUTH_STATE_ERROR = TRANSPORT_COMMON_ERROR_BEGIN + 19;
    public static final int BUS_POST_MESSAGE_ERROR = TRANSPORT_COMMON_ERROR_BEGIN + 20;
    public static final int BUS_APP_TYPE_NOT_MATCH = TRANSPORT_COMMON_ERROR_BEGIN + 21;
    public static final int BUS_CHANNEL_NULL = TRANSPORT_COMMON_ERROR_BEGIN + 22;
    public static final int BUS_API_VERSION_NOT_MATCH = TRANSPORT_COMMON_ERROR_BEGIN + 23;
    public static final int BUS_CLOSE_UDP_CHANNEL_ERROR = TRANSPORT_COMMON_ERROR_BEGIN + 24;
    public static final int BUS_UID_PID_NOT_MATCH = TRANSPORT_COMMON_ERROR_BEGIN + 25;
    public static final int BUS_INTERCEPTED_FOR_PEER_NO_ENTRY = TRANSPORT_COMMON_ERROR_BEGIN + 26;

    //20xxxx 归属于连接侧的错误码
    public static final int CONNECT_NO_PEER_DEVICE_ERROR = 220101;
    public static final int CONNECT_P2P_CONNECTED_CONFLICT = 220103;  //P2P冲突
    public static final int CONNECT_P2P_NO_CONNECTED_CONFLICT = 220104;
    public static final int CONNECT_P2P_USED_BY_ANOTHER = 220105;
    public static final int CONNECT_WLAN_5G_ADDRESS_ERROR = 220106;
    public static final int CONNECT_NOT_SUPPORT_5G_ERROR = 220107;
    public static final int CONNECT_WLAN_24G_ADDRESS_ERROR = 220108;
    public static final int CONNECT_NOT_SUPPORT_24G_ERROR = 220109;
    public static final int CONNECT_NOT_SUPPORT_BR_ERROR = 220111;
    public static final int CONNECT_NOT_ACTIVE_BLE_CONN = 220115;
    public static final int CONNECT_NOT_P2P_REUSE_AUTHCONN = 220116;
    public static final int CONNECT_NO_P2P_ONN_ERROR = 220117;
    public static final int CONNECT_NOT_SUPPORT_WIFI_P2P = 220118;
    public static final int CONNECT_NOT_SUPPORT_WIFI_P2P_REUSE = 220119;

    /**
     * OPEN_CONNECT_BASE_FAIL (220600) and the single-code groups below (220501, 220401, 240301)
     * share the connection band. None of them has a declared end constant.
     */
    public static final int OPEN_CONNECT_BASE_FAIL = 220600;
    // base: 240300
    public static final int OPEN_CONNECT_INVALID_BR_DEVINFO = 240301;
    //base: 220500
    public static final int OPEN_CONNECT_P2P_AUTHCONN_FAIL = 220501;

    //base: 220400
    public static final int OPEN_CONNECT_INVALID_BLE_DEVINFO = 220401;

    // base: 220200
    public static final int OPEN_WIFI_CONN_DEVICE_OFFLINE = 220202;
    /**
     * The WIFI connection group fills 220201 through 220206. Its 220201 is declared at the end of
     * this group and 220206 is declared further down, so the source order differs from the numeric
     * order.
     */
    public static final int OPEN_WIFI_CONN_NO_AUTHCONN = 220203;
    public static final int OPEN_WIFI_CONN_MY_IP_EMPTY = 220204;
    public static final int OPEN_WIFI_GET_SESSIONFD_FAIL = 220205;
    public static final int OPEN_WIFI_CONN_PARAM_ERROR = 220201;

    //base: 220100
    public static final int CONNECT_NOT_ACTIVE_BR_CONN = 220112;
    public static final int CONNECT_GET_CONNECTION_FAIL = 220100;
    public static final int CONNECT_NOT_EXIST_ERROR = 220102;
    public static final int CONNECT_BR_ADDRESS_ERROR = 220110;

    public static final int CONNECT_BLE_ADDRESS_ERROR = 220113;
    public static final int CONNECT_BLE_PEER_ADDRESS_ERROR = 220114;

    // BR连接错误码：CONNECT_LINK_TYPE_BR + OPEN_SESSION_BASE_ERROR + 原因码
    public static final int OPEN_CONNECT_ERROR_BR_NO_CONNECTION = 16797218;   //未连接
    /**
     * Masking any of these codes with CONNECT_MASK_LINK_TYPE gives 0x01000000, the BR link type.
     * For example, 16797218 & 0xFF000000 = 0x01000000.
     */
    public static final int OPEN_CONNECT_ERROR_BR_HW_FAILURE = 16797219;
    public static final int OPEN_CONNECT_ERROR_BR_PAGE_TIMEOUT = 16797220;
    public static final int OPEN_CONNECT_ERROR_BR_AUTH_FAILURE = 16797221;
    public static final int OPEN_CONNECT_ERROR_BR_KEY_MISSING = 16797222;
    public static final int OPEN_CONNECT_ERROR_BR_MEMORY_FULL = 16797223;
    public static final int OPEN_CONNECT_ERROR_BR_CONNECTION_TOUT = 16797224;
    public static final int OPEN_CONNECT_ERROR_BR_MAX_NUM_OF_CONNECTIONS = 16797225;
    public static final int OPEN_CONNECT_ERROR_BR_MAX_NUM_OF_SCOS = 16797226;
    public static final int OPEN_CONNECT_ERROR_BR_CONNECTION_EXISTS = 16797227;    //已存在
    public static final int OPEN_CONNECT_ERROR_BR_COMMAND_DISALLOWED = 16797228;
    public static final int OPEN_CONNECT_ERROR_BR_HOST_REJECT_RESOURCES = 16797229;
    public static final int OPEN_CONNECT_ERROR_BR_HOST_REJECT_SECURITY = 16797230;
    public static final int OPEN_CONNECT_ERROR_BR_HOST_REJECT_DEVICE = 16797231;
    public static final int OPEN_CONNECT_ERROR_BR_HOST_TIMEOUT = 16797232;
    public static final int OPEN_CONNECT_ERROR_BR_PEER_USER = 16797235;
    public static final int OPEN_CONNECT_ERROR_BR_UNSPECIFIED = 16797247;
    /**
     * Here the order jumps: 16797247 (reason 31) comes before 16797242 (reason 26) and 16797240
     * (reason 24). Search by value rather than by position when checking whether a reason is
     * already taken.
     */
    public static final int OPEN_CONNECT_ERROR_BR_UNSUPPORTED_REM_FEATURE = 16797242;
    public static final int OPEN_CONNECT_ERROR_BR_PAIRING_NOT_ALLOWED = 16797240;
    public static final int OPEN_CONNECT_ERROR_BR_PEER_LOW_RESOURCES = 16797236;
    public static final int OPEN_CONNECT_ERROR_BR_REPEATED_ATTEMPTS = 16797239;
    public static final int OPEN_CONNECT_ERROR_BR_ILLEGAL_PARAMETER_FMT = 16797234;
    public static final int OPEN_CONNECT_ERROR_BR_ENCRY_MODE_NOT_ACCEPTABLE = 16797253;
    public static final int OPEN_CONNECT_ERROR_BR_UNIT_KEY_USED = 16797254;
    public static final int OPEN_CONNECT_ERROR_BR_LMP_RESPONSE_TIMEOUT = 16797250;
    public static final int OPEN_CONNECT_ERROR_BR_LMP_ERR_TRANS_COLLISION = 16797251;
    public static final int OPEN_CONNECT_ERROR_BR_DIFF_TRANSACTION_COLLISION = 16797258;
    public static final int OPEN_CONNECT_ERROR_BR_PAIRING_WITH_UNIT_KEY_NOT_SUPPORTED = 16797257;
    public static final int OPEN_CONNECT_ERROR_BR_ROLE_SWITCH_FAILED = 16797269;
    public static final int OPEN_CONNECT_ERROR_BR_HOST_BUSY_PAIRING = 16797272;
    public static final int OPEN_CONNECT_ERROR_BR_CONTROLLER_BUSY = 16797274;
    public static final int OPEN_CONNECT_ERROR_BR_ROLE_SWITCH_PENDING = 16797266;
    public static final int OPEN_CONNECT_ERROR_BR_INSUFFCIENT_SECURITY = 16797263;
    public static final int OPEN_CONNECT_ERROR_BR_UNACCEPT_CONN_INTERVAL = 16797275;
    public static final int OPEN_CONNECT_ERROR_BR_UNDEFINED = 16797471; //0xFF
    /**
     * 16797217 is reason 1, the lowest BR reason declared. 16797417 to 16797419 (reasons 201 to
     * 203) are the highest below 255.
     */
    public static final int OPEN_CONNECT_ERROR_BR_ILLEGAL_COMMAND = 16797217;
    public static final int OPEN_CONNECT_ERROR_BR_ADVERTISING_TIMEOUT = 16797276;
    public static final int OPEN_CONNECT_ERROR_BR_CONN_CAUSE_LOCAL_HOST = 16797238;
    public static final int OPEN_CONNECT_ERROR_BR_CONN_FAILED_ESTABLISHMENT = 16797278;
    public static final int OPEN_CONNECT_ERROR_BR_CONN_START_PEND = 16797296;
    public static final int OPEN_CONNECT_ERROR_BR_CONN_END_PEND = 16797297;
    public static final int OPEN_CONNECT_ERROR_BR_CONN_LIMIT_REACHED = 16797283;
    public static final int OPEN_CONNECT_ERROR_BR_CONN_SDP_BUSY = 16797298;
    public static final int OPEN_CONNECT_ERROR_BR_CONN_L2CAP_TIMEOUT = 16797299;
    public static final int OPEN_CONNECT_ERROR_BR_CONN_PEER_NOT_SUPPORT_SDP_RECORD = 16797300;
    public static final int OPEN_CONNECT_ERROR_BR_CONN_RFCOMM_NO_PORT = 16797301;
    public static final int OPEN_CONNECT_ERROR_BR_CONN_INNER_TASK_EXCEPTIN = 16797417;
    public static final int OPEN_CONNECT_ERROR_BR_CONN_INNER_TIMEOUT = 16797418;
    public static final int OPEN_CONNECT_ERROR_BR_CONN_INNER_TASK_REFUSED = 16797419;

    //base: 220150
    public static final int OPEN_CONNECT_INVALID_LISTENER = 220150;

    /**
     * The base 220150 group fills 220150 through 220155: listener, conninfo, slistener, null,
     * authconn type and reset. The 220206 declared among them belongs to the WIFI 2202xx group
     * instead.
     */
    public static final int OPEN_CONNECT_INVALID_CONNINFO = 220151;

    public static final int OPEN_CONNECT_INVALID_AUTHCONN_TYPE = 220154;

    /**
     * 220206 extends the WIFI connection group whose other members, 220201 to 220205, are declared
     * above.
     */
    public static final int OPEN_CONNECT_INVALID_WIFI_DEVINFO = 220206;

    public static final int OPEN_CONNECT_INVALID_SLISTENER = 220152;

    public static final int OPEN_CONNECT_NULL = 220153;
    public static final int OPEN_CONNECT_RESET_ERROR = 220155;

    /**
     * 900001 is above every begin and end pair declared here, so no band comparison in this
     * class's ranges matches it.
     */
    public static int FATAL_ERR = 900001; // 进程内严重错误

    //byte3：linkType: 0x01-BR/EDR, 0x02-WLAN, 0x03-P2P, 0x04-BLE
    public static final int CONNECT_LINK_TYPE_BR = 0x01000000;
    /**
     * The link type sits in the top byte of an int; byte 3 values 0x01 to 0x04 shifted left by 24
     * bits give these constants. The lower bytes hold the rest of the code, as in the BR formula
     * above.
     */
    public static final int CONNECT_LINK_TYPE_BLE = 0x04000000;
    public static final int CONNECT_LINK_TYPE_WIFI_WLAN = 0x02000000;
    public static final int CONNECT_LINK_TYPE_WIFI_P2P = 0x03000000;
    /**
     * As a Java int, 0xFF000000 is negative (-16777216). Compare the masked value with == against
     * a link type constant, not with < or >. For example, (16797218 & CONNECT_MASK_LINK_TYPE) ==
     * CONNECT_LINK_TYPE_BR is true.
     */
    public static final int CONNECT_MASK_LINK_TYPE = 0xFF000000;

    // P2P 错误码
    public static final int P2P_BASE_ERROR = 401000;
    /**
     * The offsets below count from 401001, not from P2P_BASE_ERROR, so +1 is 401002 and the last,
     * +22, is 401023. The group-failure pairs are declared out of order: connect +17 (401018)
     * precedes create +18 (401019), and peer connect +19 (401020) precedes peer create +20
     * (401021).
     */
    public static final int P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE = 401001;
    public static final int P2P_ERROR_GC_CONNECTED_TO_ANOTHER_DEVICE = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 1;
    public static final int P2P_ERROR_AVAILABLE_WITH_MISMATCHED_ROLE = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 2;
    public static final int P2P_ERROR_PEER_GC_CONNECTED_TO_ANOTHER_DEVICE = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 3;
    public static final int P2P_ERROR_BOTH_GO = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 4;
    public static final int P2P_ERROR_TWO_WAY_SIMULTANEOUS_CONNECTION = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 5;
    public static final int P2P_ERROR_CONNECT_TIMEOUT = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 6;
    public static final int P2P_ERROR_REUSE_FAILED = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 7;
    public static final int P2P_ERROR_LINK_USED_BY_ANOTHER_SERVICE = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 8;
    public static final int P2P_ERROR_WRONG_GO_INFO = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 9;
    public static final int P2P_ERROR_WRONG_GC_INFO = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 10;
    public static final int P2P_ERROR_POST_MESSAGE_FAILED = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 11;
    public static final int P2P_ERROR_AUTH_CHANNEL_CONNECT_FAILED = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 12;
    public static final int P2P_ERROR_TRY_OPEN_CHANNEL_FAILED = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 13;
    public static final int P2P_ERROR_BUSY = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 14;
    public static final int P2P_ERROR_UDP_FAILED = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 15;
    public static final int P2P_ERROR_NOT_TRUSTED_DEVICE = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 16;
    public static final int P2P_ERROR_CREATE_GROUP_FAILED = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 18;
    public static final int P2P_ERROR_CONNECT_GROUP_FAILED = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 17;
    public static final int P2P_ERROR_PEER_CREATE_GROUP_FAILED = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 20;
    public static final int P2P_ERROR_PEER_CONNECT_GROUP_FAILED = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 19;
    public static final int P2P_ERROR_RPT_ENABLED = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 21;
    public static final int P2P_PEER_ERROR_RPT_ENABLED = P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE + 22;

    // WIFI-P2P
    public static final int P2P_ERROR_END = 401999;

    /**
     * The 204xxx codes sit in the connection band rather than the transport P2P band. 204004,
     * 204005, 204008, 204012 and 204013 are not declared here.
     */
    public static final int CONNECT_P2P_BASE_ERROR_V2 = 204000;
    public static final int P2P_ERROR_WIFI_DIRECT_NO_SUITABLE_PROCESSOR = 204001;
    public static final int P2P_ERROR_WIFI_DIRECT_PROCESS_FAILED = 204002;
    public static final int P2P_ERROR_WIFI_DIRECT_WRONG_NEGOTIATION_MSG = 204003;
    public static final int P2P_ERROR_WIFI_DIRECT_NO_SUITABLE_PROTOCOL = 204006;
    public static final int P2P_ERROR_WIFI_DIRECT_PACK_DATA_FAILED = 204007;
    public static final int P2P_ERROR_WIFI_DIRECT_WAIT_CONNECT_REQUEST_TIMEOUT = 204009;
    public static final int P2P_ERROR_WIFI_DIRECT_WAIT_CONNECT_RESPONSE_TIMEOUT = 204010;
    public static final int P2P_ERROR_WIFI_DIRECT_SINK_GET_LINK_INFO_FAILED = 204011;
    public static final int P2P_ERROR_WIFI_DIRECT_SOURCE_GET_LINK_INFO_FAILED = 204014;
    public static final int P2P_ERROR_WIFI_DIRECT_SET_CONNECT_NOTIFY_FAILED = 204015;
    public static final int P2P_ERROR_WIFI_DIRECT_LOCAL_DISCONNECTED_REMOTE_CONNECTED = 204016;
    public static final int P2P_ERROR_WIFI_DIRECT_LOCAL_CONNECTED_REMOTE_DISCONNECTED = 204017;
    public static final int P2P_ERROR_WIFI_DIRECT_BIDIRECTIONAL_SIMULTANEOUS_REQ = 204018;
    public static final int P2P_ERROR_WIFI_DIRECT_NO_AVAILABLE_INTERFACE = 204019;
    public static final int P2P_ERROR_WIFI_DIRECT_NOT_TRUSTED_DEVICE = 204020;

    /**
     * 205000 to 205011 are contiguous. Group failures then jump to 205200/205201 for connect and
     * 205600/205601 for create.
     */
    public static final int P2P_ERROR_P2P_LINK_USED_BY_ANOTHER_SERVICE = 205000;
    public static final int P2P_ERROR_P2P_GC_AVAILABLE_WITH_MISMATCHED_ROLE = 205001;
    public static final int P2P_ERROR_P2P_GC_CONNECTED_TO_ANOTHER_DEVICE = 205002;
    public static final int P2P_ERROR_P2P_GO_NOT_TRUSTED = 205003;
    public static final int P2P_ERROR_P2P_APPLY_GC_IP_FAIL = 205004;
    public static final int P2P_ERROR_P2P_SERVER_ALREADY_DESTROYED = 205005;
    public static final int P2P_ERROR_P2P_BOTH_GO = 205006;
    public static final int P2P_ERROR_P2P_PEER_GC_CONNECTED_TO_ANOTHER_DEVICE = 205007;
    public static final int P2P_ERROR_P2P_GO_AVAILABLE_WITH_MISMATCHED_ROLE = 205008;
    public static final int P2P_ERROR_P2P_SHARE_LINK_REMOVE_FAILED = 205009;
    public static final int P2P_ERROR_P2P_SHARE_LINK_REUSE_FAILED = 205010;
    public static final int P2P_ERROR_P2P_EXPIRED_REQ = 205011;
    public static final int P2P_ERROR_P2P_CONNECT_GROUP_FAILED = 205200;
    public static final int P2P_ERROR_P2P_CLIENT_EXISTS = 205201;
    public static final int P2P_ERROR_P2P_CREATE_GROUP_FAILED = 205600;
    public static final int P2P_ERROR_P2P_SERVER_EXISTS = 205601;
    /**
     * 220713 lies in the 2207xx proxy connection range, which starts at
     * OPEN_PROXY_CONNECT_BASE_FAIL (220700) further down, not in the 205xxx block around it.
     */
    public static final int P2P_ERROR_P2P_OPEN_SOCKET_ERROR = 220713;

    // WIFI 错误码
    public static final int WIFI_BASE_ERROR = 402000;
    /**
     * Only offsets +13 (402013) and +16 (402016) are declared. Both fall inside 402000 to 402999.
     */
    public static final int WIFI_ERROR_AUTH_CHANNEL_CONNECT_FAILED = WIFI_BASE_ERROR + 13;
    public static final int WIFI_ERROR_UDP_FAILED = WIFI_BASE_ERROR + 16;
    public static final int WIFI_ERROR_END = 402999;


    //SPE 直连错误码
    public static final int SPE_BASE_ERROR_BEGIN = 403000;
    /**
     * Offsets 1 to 11 give 403001 to 403011, inside 403000 to 403099. The CTRLBUS codes share this
     * SPE band.
     */
    public static final int SPE_REMOTE_INVALID_SERVICE_ERROR = SPE_BASE_ERROR_BEGIN + 1;
    public static final int SPE_REMOTE_SECURITY_EXCEPTION_ERROR = SPE_BASE_ERROR_BEGIN + 2;
    public static final int SPE_REMOTE_TIMEOUT_ERROR = SPE_BASE_ERROR_BEGIN + 3;
    public static final int SPE_LOCAL_NO_SPE_PERMISSION_ERROR = SPE_BASE_ERROR_BEGIN + 4;
    public static final int SPE_LOCAL_NO_SOFTBUS_PERMISSION_ERROR = SPE_BASE_ERROR_BEGIN + 5;
    public static final int SPE_LOCAL_INVALID_PARAMETER_ERROR = SPE_BASE_ERROR_BEGIN + 6;
    public static final int SPE_DEVICE_OFFLINE_ERROR = SPE_BASE_ERROR_BEGIN + 7;
    public static final int SPE_BINDER_ERROR = SPE_BASE_ERROR_BEGIN + 8;
    public static final int CTRLBUS_CREATE_SINGLETON_ERROR = SPE_BASE_ERROR_BEGIN + 9;
    public static final int CTRLBUS_TRANSMIT_DATA_ERROR = SPE_BASE_ERROR_BEGIN + 10;
    public static final int CTRLBUS_DESTORYED_ROBJECT_ERROR = SPE_BASE_ERROR_BEGIN + 11;
    public static final int SPE_BASE_ERROR_END = 403099;


    //传输类代理传输错误码
    public static final int OPEN_PROXY_CONNECT_BASE_FAIL = 220700;

    /**
     * The proxy channel codes 421101 to 421111 are contiguous and lie in the transport common
     * sub-band. OPEN_PROXY_CONNECT_BASE_FAIL (220700) above belongs to the connection band
     * instead.
     */
    public static final int OPEN_CHANNEL_PROXY_PARAM_ERROR = 421101;
    public static final int OPEN_CHANNEL_PROXY_NO_ENTRY = 421102;
    public static final int OPEN_CHANNEL_PROXY_NO_LISTENER = 421103;
    public static final int OPEN_CHANNEL_PROXY_UPID_NOT_MATCH = 421104;
    public static final int OPEN_CHANNEL_PROXY_NO_PEER_ENTRY = 421105;
    public static final int OPEN_CHANNEL_PROXY_SAME_PROCESS_BLOCK = 421106;
    public static final int OPEN_CHANNEL_PROXY_ADDRESS_ERROR = 421107;
    public static final int OPEN_CHANNEL_PROXY_CIPHER_FAIL = 421108;
    public static final int OPEN_CHANNEL_PROXY_ID_EXHAUSTED = 421109;
    public static final int OPEN_CHANNEL_PROXY_NOT_SURVIVED = 421110; //消息接收端超时为存活
    public static final int OPEN_CHANNEL_PROXY_TIMEOUT = 421111; //会话建立超时

    //传输类直连通道错误码
    public static final int OPEN_CHANNEL_DIRECT_PARAM_ERROR = 421201;
    /**
     * The direct channel codes run contiguously from 421201 to 421212, in the same common sub-band
     * as the proxy codes.
     */
    public static final int OPEN_CHANNEL_DIRECT_NO_ENTRY = 421202;
    public static final int OPEN_CHANNEL_DIRECT_NO_LISTENER = 421203;
    public static final int OPEN_CHANNEL_DIRECT_UPID_NOT_MATCH = 421204;
    public static final int OPEN_CHANNEL_DIRECT_NO_PEER_ENTRY = 421205;
    public static final int OPEN_CHANNEL_DIRECT_SAME_PROCESS_BLOCK = 421206;
    public static final int OPEN_CHANNEL_DIRECT_CONNTYPE_ERROR = 421207;
    public static final int OPEN_CHANNEL_DIRECT_DEVINFO_ERROR = 421208;
    public static final int OPEN_CHANNEL_DIRECT_OPENCONN_FAIL = 421209;
    public static final int OPEN_CHANNEL_DIRECT_ADDCONN_FAIL = 421210;
    public static final int OPEN_CHANNEL_DIRECT_DEVICE_OFFLINE = 421211;
    public static final int OPEN_CHANNEL_DIRECT_P2P_ADDCONN_FAIL = 421212;

    //传输类UDP通道错误码
    public static final int OPEN_CHANNEL_UDP_PARAM_ERROR = 421001;    //入参有错
    /**
     * The UDP channel codes run contiguously from 421001 to 421015, just below the proxy (4211xx)
     * and direct (4212xx) groups.
     */
    public static final int OPEN_CHANNEL_UDP_NO_ENTRY = 421002;
    public static final int OPEN_CHANNEL_UDP_NO_LISTENER = 421003;
    public static final int OPEN_CHANNEL_UDP_UPID_NOT_MATCH = 421004;
    public static final int OPEN_CHANNEL_UDP_P2P_DEVICE_OFFLINE = 421005;
    public static final int OPEN_CHANNEL_UDP_WIFI_DEVICE_OFFLINE = 421006;
    public static final int OPEN_CHANNEL_UDP_INVALID_CONNTYPE = 421007;
    public static final int OPEN_CHANNEL_UDP_EXCINFO_PACK_FAIL = 421008;
    public static final int OPEN_CHANNEL_UDP_EXCINFO_SEND_MES_FAIL = 421009;
    public static final int OPEN_CHANNEL_UDP_EXCINFO_UNPACK_FAIL = 421010;
    public static final int OPEN_CHANNEL_UDP_EXCINFO_STATE_FAIL = 421011;
    public static final int OPEN_CHANNEL_UDP_ONEXC_INFO_PACK_FAIL = 421012;
    public static final int OPEN_CHANNEL_UDP_ONEXCINFO_INVALID_LOCAL_IP = 421013;
    public static final int OPEN_CHANNEL_UDP_ONEXCINFO_STATE_FAIL = 421014;
    public static final int OPEN_CHANNEL_UDP_ONEXCINFO_PACK_ERROR = 421015;

    //传输类授权通道错误码
    public static final int OPEN_CHANNEL_PERMISSION_DENIED = 421301;
    /**
     * The authorization channel group holds only 421301 and 421302, the last declared block of the
     * 421xxx channel codes.
     */
    public static final int OPEN_CHANNEL_NO_ENTRY = 421302;

    /**
     * Autoboxes the code and replaces any earlier value for the calling thread only. Other
     * threads' slots are untouched, and setting 0 stores a real value rather than clearing the
     * slot.
     */
    public static void setErrorCode(int errCode) {
        errCodePool.set(errCode);
    }

    /**
     * Reads the calling thread's slot without removing it, so repeated calls return the same code
     * until another set or a clear. With nothing stored it logs at info level and returns 0,
     * matching NONE_ERROR.
     */
    public static int getErrorCode() {
        Integer errCode = errCodePool.get();
        // The null check is required because unboxing a null Integer into the int return value
        // would throw NullPointerException.
        if (errCode == null) {
            Log.i(TAG, "getErrCode: none error code obtained");
            return 0;
        }
        return errCode;
    }

    /**
     * Removes the calling thread's slot so that later getErrorCode calls on this thread return 0
     * and log again until setErrorCode runs. A thread that never set a code is left as it was.
     */
    public static void clearErrorCode() {
        if (errCodePool.get() != null) {
            errCodePool.remove();
        }
    }
}
