/*
 * Empty public class with no fields, methods or declared constructor.
 */
package com.huawei.diagnosis.common;

public class DeviceUtil {

}
