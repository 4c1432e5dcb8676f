/*
 * Holds ten string constants naming subsystem categories, from sunshade to home network. The
 * values are lowercase single words, and the appliance value is the plural "appliances".
 */
package com.huawei.ailife.service.kit.constants;

public class SubSystemType {

    public static final String TYPE_SUB_SYSTEM_SUNSHADE = "sunshade";//遮阳类
    public static final String TYPE_SUB_SYSTEM_APPLIANCE = "appliances";//家电类
    public static final String TYPE_SUB_SYSTEM_ENVIRONMENT = "environment";//环境类
    public static final String TYPE_SUB_SYSTEM_LIGHT = "lighting";//灯光类
    public static final String TYPE_SUB_SYSTEM_FURNITURE = "furniture";//家具类
    public static final String TYPE_SUB_SYSTEM_SECURITY = "security";//安防
    public static final String TYPE_SUB_SYSTEM_ENTERTAINMENT = "entertainment";//娱乐类
    public static final String TYPE_SUB_SYSTEM_ENERGY = "energy";//能源类
    public static final String TYPE_SUB_SYSTEM_WATER = "water";//饮用水类
    public static final String TYPE_SUB_SYSTEM_NETWORK = "network";//家庭网络类
}
