/*
 * Holds int and string codes reported while a device is being configured onto a network and added.
 * Failure codes sit in the 500001–500007 range. Speaker add progress runs as percentages from 1 to
 * 100. Device-reported statuses use 501–505 and 601. Stage codes are grouped by hundreds: 1xx for
 * multicast steps, 2xx for access-point steps and 3xx for failures. The class has only static
 * constants and a private constructor.
 */
package com.huawei.ailife.service.kit.constants;

//配网相关常量
public class AddDeviceCode {
    //服务器下发授权码，配置设备错误
    public static final int ADD_DEVICE_WRITE_VERIFYCODE_FAILED = 500001;
    //客户端获取授权码失败
    public static final int ADD_DEVICE_GET_VERIFYCODE_FAILED = 500002;
    //创建sessionCode失败
    public static final int ADD_DEVICE_CREATE_SESSION_CODE_FAILED = 500003;
    //注册服务器超时
    public static final int ADD_DEVICE_REGISTER_TIMEOUT = 500004;
    //网络配置失败
    public static final int ADD_DEVICE_NET_CONFIG_FAILED = 500005;
    //PIN码错误
    public static final int ADD_DEVICE_PIN_CODE_ERROR_FAILED = 500006;
    // 路由器下发授权码失败
    public static final int ADD_DEVICE_ROUTER_WRITE_VERIFY_CODE_FAILED = 500007;
    //证书过期
    public static final String ADD_DEVICE_CERTIFICATE_EXPIRED = "20";
    //证书无效
    public static final String ADD_DEVICE_CERTIFICATE_INVALID = "19";

    //配网进度反馈
    public static final int MULTICAST_MODE = 1;//多播设置模式
    /**
     * Setup-mode value paired with MULTICAST_MODE; mode values share the int space with the
     * progress values below, so 1 is also ADD_SPEAKER_DEVICE_PROGRESS_START.
     */
    public static final int HAND_ADD_WIFI_AP_MODE = 3;//添加wifi ap设置方式
    /**
     * Speaker progress rises in this order: start at 1, Wi-Fi connection at 40, Wi-Fi done at 50,
     * cloud add at 80 and finished at 100.
     */
    public static final int ADD_SPEAKER_DEVICE_PROGRESS_START = 1;//开始扫描sn
    public static final int ADD_SPEAKER_DEVICE_START_CONNECT_WIFI = 40;//开始配网
    public static final int ADD_SPEAKER_DEVICE_CONNECT_WIFI_SUCCESS = 50;//wifi配网成功
    public static final int ADD_SPEAKER_DEVICE_SUCCESS_ON_SMART_HOME_CLOUD = 80;//云端添加成功
    public static final int ADD_SPEAKER_DEVICE_SUCCESS = 100;//添加成功
    //配网过程中，设备回传的注册状态
    public static final int CONFIG_NETWORK_DEVICE_WORK_STATUS_PASSWORD_ERROR = 501;//密码错误
    /**
     * These 50x statuses are far below the 5000xx failure codes above, so the two sets can be told
     * apart by size alone.
     */
    public static final int CONFIG_NETWORK_DEVICE_WORK_STATUS_TIMEOUT = 502;//超时
    public static final int CONFIG_NETWORK_DEVICE_WORK_STATUS_SCAN_SUCCESS = 504;//扫描sn成功
    public static final int CONFIG_NETWORK_DEVICE_WORK_STATUS_SCAN_FAILED = 505;//扫描sn失败

    //资源被占用
    public static final int DEVICE_ADD_RESOURCES_BE_OCCUPIED = 601;

    //配网进度反馈
    public static final int CONFIG_NETWORK_MULTICAST_SENDING = 101;//多播设置：route广播发送不成功
    /**
     * Multicast stage codes stay within 101–199, and 199 marks the switch from multicast to
     * access-point configuration.
     */
    public static final int CONFIG_NETWORK_MULTICAST_ACCESSING = 103;//多播准备连接网络：route广播发送成功
    public static final int CONFIG_NETWORK_PORTAL_CONFIG = 105;//图文配网：route广播发送成功
    public static final int CONFIG_NETWORK_MULTICAST_RECEIVE_TIMEOUT = 121;//多播接收超时
    public static final int CONFIG_NETWORK_MULTICAST_TO_AP = 199;//多播切换为ap配网
    //配网进度反馈
    public static final int CONFIG_NETWORK_AP_CREATE = 201;//创建热点：设备未连接到正确的热点
    /**
     * Access-point progress codes run from 201 to 208, and the failures of the same stage follow
     * at 221–223.
     */
    public static final int CONFIG_NETWORK_AP_SENDING = 202;//配网中：设备未再连接热点
    public static final int CONFIG_NETWORK_AP_RECONNECTING = 204;//重新连接热点：设备已经重新连接上
    public static final int CONFIG_NETWORK_AP_COAP_SCANNING = 206;//coap扫描：scan发送不成功
    public static final int CONFIG_NETWORK_AP_COAP_SCAN_OK = 207;//sn获取成功：scan发送成功
    public static final int CONFIG_NETWORK_AP_NETWORK_INITIALIZING = 208;//初始化网络（可复用多播）
    //配网进度反馈
    public static final int CONFIG_NETWORK_AP_CREATE_FAILED = 221;//创建softap失败
    public static final int CONFIG_NETWORK_AP_RECEIVE_TIMEOUT = 222;//softap发包超时
    public static final int CONFIG_NETWORK_AP_RECONNECT_FAILED = 223;//重新连接热点超时
    //配网进度反馈
    public static final int CONFIG_NETWORK_AP_DEVICE_GET_REGISTER = 226;//开始为设备请求注册：设备已连接热点
    /**
     * Codes 226–229 track the device from requesting registration to connecting to the network,
     * and 229 is the success point.
     */
    public static final int CONFIG_NETWORK_AP_DEVICE_SEND_TO_DEVICE = 227;//开始下发网络参数：设备未收到sdk发包
    public static final int CONFIG_NETWORK_AP_DEVICE_CONNECT_NETWORK = 228;//设备未连接到指定路由器
    public static final int CONFIG_NETWORK_DEVICE_CONNECT_NETWORK_SUCCESS = 229;//设备连接网络成功
    /**
     * 307 is numerically part of the 3xx failure range, next to 301–306, even though it is
     * declared among the 22x codes.
     */
    public static final int DEVICE_RECEIVE_PACKET_SUCCESS_CONFIG_NETWORK_AP_FAILURE_HIVIEW = 307;//设备收包成功但配网失败
    //配网进度反馈
    public static final int CONFIG_NETWORK_AP_GET_VERIFY_CODE_SUCCESS = 230;//平台获取向设备写入授权码成功
    //配网进度反馈
    public static final int DEVICE_REGISTER_STATUS_CREATE_SESSION_SUCCESS = 231;//设备注册状态：向设备写入sessionCode成功
    /**
     * 230–232 follow the order of registration writes: the authorization code is obtained, the
     * session code is written, then the verify code is written.
     */
    public static final int DEVICE_REGISTER_STATUS_WRITE_VERIFY_CODE_SUCCESS = 232;//设备注册状态：向设备写入验证码成功
    //配网进度反馈
    public static final int CONFIG_NETWORK_AP_FAILURE_PARAM_ERROR = 301;//参数错误
    /**
     * Failures 301–306 form the 3xx range, together with 307 above and 308–309 below.
     */
    public static final int CONFIG_NETWORK_AP_FAILURE_GET_REGISTER_FAIL = 302;//请求注册失败
    public static final int CONFIG_NETWORK_AP_FAILURE_CONNECT_DEVICE_FAIL = 303;//设备连接失败
    public static final int CONFIG_NETWORK_AP_FAILURE_TIMEOUT = 304;//超时
    public static final int CONFIG_NETWORK_AP_FAILURE_PIN_ERROR = 305;//Pin码错误
    public static final int CONFIG_NETWORK_AP_FAILURE_CERTIFICATE_ERROR = 306;//平台证书有问题

    //配网进度反馈
    public static final int SOFT_AP_DEVICE_CONNECT_GET_IP_FAILED_HIVIEW = 308; // 设备连接网络指定路由器失败
    /**
     * 308 and 309 close the failure range and are the highest stage codes defined here.
     */
    public static final int SOFT_AP_DEVICE_RECEIVE_PACKAGE_FAILED_HIVIEW = 309; // 设备接收到soft ap发送家庭路由器信息没有响应

    private AddDeviceCode() {

    }
}
