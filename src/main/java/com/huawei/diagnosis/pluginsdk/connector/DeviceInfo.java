package com.huawei.diagnosis.pluginsdk.connector;

/**
 * Device information.
 */
public class DeviceInfo {
    /**
     * Device model.
     */
    private String mModel;

    /**
     * Device name.
     */
    private String mName;

    /**
     * Device Uuid.
     */
    private String mUuid;

    /**
     * Device productType.
     */
    private int mProductType;

    /**
     * Get the model of the device.
     *
     * @return the model of the device
     */
    public String getModel() {
        // Bean with no constructor. Until the setters run, the model, name and uuid are null and
        // the product type is 0.
        return mModel;
    }

    /**
     * Set the model of the device.
     *
     * @param model the model of the device
     */
    public void setModel(String model) {
        mModel = model;
    }

    /**
     * Get the name of the device.
     *
     * @return the name of the device
     */
    public String getName() {
        return mName;
    }

    /**
     * Set the name of the device.
     *
     * @param name the name of the device
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * Get the udid of the device.
     *
     * @return the udid of the device
     */
    public String getUuid() {
        return mUuid;
    }

    /**
     * Set the udid of the device.
     *
     * @param uuid the udid of the device
     */
    public void setUuid(String uuid) {
        // Stored as given, with no format or null check.
        mUuid = uuid;
    }

    /**
     * Get the productType of the device.
     *
     * @return the type of the device
     */
    public int getProductType() {
        return mProductType;
    }

    /**
     * Set the type of the device.
     *
     * @param productType the type of the device
     */
    public void setProductType(int productType) {
        // Any int is accepted, and no range check is made.
        mProductType = productType;
    }
}
