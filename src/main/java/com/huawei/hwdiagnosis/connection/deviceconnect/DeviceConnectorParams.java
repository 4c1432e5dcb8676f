package com.huawei.hwdiagnosis.connection.deviceconnect;

/**
 * some diff params
 *
 */
public class DeviceConnectorParams {
    /**
     * 是否解绑远程服务进程：不解绑。
     */
    public static final int BIND_REMOTE_SERVICE = 0;

    /**
     * Command to destroy remote connector
     */
    public static final String CMD_DESTROY_REMOTE_CONNECTOR = "cmd_destroy_connector";

    /**
     * 是否解绑远程服务进程：解绑。
     */
    public static final int UNBIND_REMOTE_SERVICE = 1;

    /**
     * Type for message
     */
    public static final int TRANSMIT_MESSAGE_TYPE = 1;

    /**
     * Same value as the default hichain version in DeviceConnectEntity.
     */
    public static final int HICHAIN_VERSION_TWO = 2;

    /**
     * Type for file
     */
    public static final int TRANSMIT_FILE_TYPE = 2;

    /**
     * onehop Connector type
     */
    public static final int CONNECTION_ONEHOP_TYPE = 0;

    /**
     * nearby Connector type
     */
    public static final int CONNECTION_NEARBY_TYPE = 0x01;

    /**
     * wearEngine connector type
     */
    public static final int CONNECTION_WEARENGINE_TYPE = 0x02;

    /**
     * module name for remote server, which will be register
     */
    public static final String REGISTER_REMOTE_MODULE_NAME = "HwDiagnosis";

    /**
     * These key strings make up the packet JSON that DeviceConnectEntity reads and writes. They
     * are case-sensitive, and changing one breaks parsing of packets built with the old key.
     */
    public static final String KEY_CONNECT_TYPE = "type";

    /**
     * DeviceConnectEntity's packet JSON neither reads nor writes this key.
     */
    public static final String KEY_CONNECT_STATE = "state";

    /**
     * If  encrypt the message
     */
    public static final String KEY_ENCRYPT_TYPE = "encrypt";

    /**
     * Service type depends on module
     */
    public static final String KEY_HICHAIN_TYPE = "hichainServiceType";

    /**
     * package name used to trust device
     */
    public static final String KEY_PACKAGE_NAME = "pkgNameAuthDelegated";

    /**
     * Bind service status, default 1
     */
    public static final String KEY_BIND_SERVICE = "bindServiceUnwanted";

    /**
     * The value is an int, and DeviceConnectEntity reads it with getInt.
     */
    public static final String KEY_HICHAIN_VERSION = "hichainVersion";

    public static final String KEY_MODULE_NAME = "modulename";

    public static final String KEY_PACKET_INFO = "packetinfo";

    public static final String KEY_TRUST_TYPE = "trusttype";

    /**
     * key to get retry times
     */
    public static final String KEY_RETRY_TIMES = "retry";

    /**
     * key to operate message data
     */
    public static final String KEY_SEND_DATA = "data";

    /**
     * key to check whether has continue for sending data
     */
    public static final String KEY_SEND_CONTINUE = "hascontinue";

    /**
     * key to receive reserved information when send fail.
     */
    public static final String KEY_SEND_RESERVEINFO = "reserveinfo";

    /**
     * device id
     */
    public static final String KEY_DEVICE_ID = "deviceId";

    public static final String KEY_REMOTE_STATUS = "status";

    public static final String KEY_REMOTE_RESULT = "result";

    public static final String KEY_CONNECT_EXTRA = "extinfo";

    public static final String KEY_CONNECT_IP = "p2pIpAddr";

    /**
     * Device usb ip address
     */
    public static final String KEY_CONNECT_USB_IP = "usbIpAddr";

    /**
     * Capitalized unlike the other keys, and it must match exactly.
     */
    public static final String KEY_FINGERPRINT_NAME = "FingerPrint";

    private DeviceConnectorParams() {
    }
}
