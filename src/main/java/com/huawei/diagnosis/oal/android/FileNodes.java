/*
 * Holds the /proc/device-tree node paths that are read for the product and board names.
 */
package com.huawei.diagnosis.oal.android;

/**
 * FileNodes
 */
public class FileNodes {
    /**
     * 获取产品名称
     */
    public static final String PRODUCT_NAME_NODE = "/proc/device-tree/hisi,product_name";

    /**
     * 获取主板名称
     */
    public static final String BOARD_NAME_NODE = "/proc/device-tree/hisi,boardname";

    private FileNodes() {
    }
}
