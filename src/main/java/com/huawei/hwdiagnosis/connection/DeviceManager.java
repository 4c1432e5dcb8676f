package com.huawei.hwdiagnosis.connection;

import android.content.Context;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.connection.deviceconnect.DeviceCallBack;
import com.huawei.hwdiagnosis.connection.deviceconnect.DeviceConnector;
import com.huawei.hwdiagnosis.connection.deviceconnect.DeviceConnectorParams;
import com.huawei.hwdiagnosis.connection.deviceconnect.onehop.OnehopAdapter;
import com.huawei.hwdiagnosis.connection.deviceconnect.onehop.OnehopConnector;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Manager to init device connector
 *
 */
public class DeviceManager {
    private static final String TAG = "DeviceManager";

    private static final String NOT_SUPPORT = ", it doesn't support.";

    private Context mContext;

    /**
     * Holds only the connectors created by the module-name overload, keyed by device id. The other
     * create overloads do not store theirs here.
     */
    private Map<String, DeviceConnector> mConnectorMap;

    private static DeviceManager sDeviceManager;

    private DeviceManager(Context context) {
        mContext = context;
        mConnectorMap = new HashMap<>();
    }

    /**
     * Get DeviceManager instance
     *
     * @param context
     *            the context
     * @return DeviceManager
     */
    public static DeviceManager getInstance(Context context) {
        // Locks on the class so that concurrent first calls build one instance. The context from
        // the first call is kept and later ones are ignored.
        synchronized (DeviceManager.class) {
            if (sDeviceManager == null) {
                sDeviceManager = new DeviceManager(context);
            }
            return sDeviceManager;
        }
    }

    /**
     * Destroy DeviceConnector Object
     *
     * @param connector
     *            the connector to be destroy
     */
    public void destroyDeviceConnector(DeviceConnector connector) {
        if (connector != null) {
            connector.destroyConnector();
        }
    }

    /**
     * Destroy DeviceConnector Object by device
     * 
     * @param deviceId
     *            the device id
     */
    public void destroyDeviceConnector(String deviceId) {
        // Only connectors cached by the module-name overload are found here. An id whose entry is
        // null does nothing.
        if (mConnectorMap.get(deviceId) != null) {
            destroyDeviceConnector(mConnectorMap.remove(deviceId));
        }
    }

    /**
     * Destroy All Connector
     */
    public void destroyDeviceConnectorAll() {
        // Each entry is destroyed before the map is cleared, so the map ends empty even when it
        // held null entries.
        for (DeviceConnector connector : mConnectorMap.values()) {
            destroyDeviceConnector(connector);
        }
        mConnectorMap.clear();
    }

    /**
     * Create DeviceConnector Object
     *
     * @param connectorType
     *            the connector type
     * @param callBack
     *            the call back
     */
    public Optional<DeviceConnector> createDeviceConnector(int connectorType, DeviceCallBack callBack) {
        // Passes a null device id. The result is not cached.
        return createDeviceConnector(connectorType, null, callBack);
    }

    /**
     * Create DeviceConnector Object by device
     * 
     * @param connectorType
     *            the connector type
     * @param deviceId
     *            the device id
     * @param callBack
     *            the call back
     */
    public Optional<DeviceConnector> createDeviceConnector(int connectorType, String deviceId,
            DeviceCallBack callBack) {
        DeviceConnector deviceConnector = null;

        if (connectorType == DeviceConnectorParams.CONNECTION_ONEHOP_TYPE) {
            deviceConnector = new OnehopConnector(deviceId, callBack);
        } else {
            LogUtil.debug(TAG, "createDeviceConnector type is " + connectorType + NOT_SUPPORT);
        }

        return Optional.ofNullable(deviceConnector);
    }

    /**
     * Create DeviceConnector Object by device and module name
     *
     * @param connectorType
     *            the connector type
     * @param deviceId
     *            the device id
     * @param callBack
     *            the call back
     * @param moduleName
     *            the module name
     */
    public Optional<DeviceConnector> createDeviceConnector(int connectorType, String deviceId,
            DeviceCallBack callBack, String moduleName) {
        // Returns the cached entry for this id whatever type, callback or module name is passed
        // now.
        if (mConnectorMap.containsKey(deviceId)) {
            return Optional.ofNullable(mConnectorMap.get(deviceId));
        }

        DeviceConnector deviceConnector = null;
        if (connectorType == DeviceConnectorParams.CONNECTION_ONEHOP_TYPE) {
            deviceConnector = new OnehopConnector(deviceId, callBack, moduleName);
        } else {
            LogUtil.debug(TAG, "createDeviceConnector type is " + connectorType + NOT_SUPPORT);
        }

        // Null is stored for an unsupported type too, so later calls for this id return empty
        // until destroyDeviceConnectorAll clears the map.
        mConnectorMap.put(deviceId, deviceConnector);
        return Optional.ofNullable(deviceConnector);
    }

    /**
     * Register the module of remote device
     *
     * @param connectorType
     *            the connector type
     * @param regisModuleName
     *            the register module name
     * @param callBack
     *            the call back
     */
    public int registerRemoteModule(int connectorType, String regisModuleName, DeviceCallBack callBack) {
        // 0 is returned unchanged for any type other than onehop.
        int result = 0;
        if (connectorType == DeviceConnectorParams.CONNECTION_ONEHOP_TYPE) {
            result = OnehopAdapter.getInstance().registerModule(regisModuleName, callBack);
        } else {
            LogUtil.debug(TAG, "registerRemoteModule type is " + connectorType + NOT_SUPPORT);
        }
        return result;
    }
}
