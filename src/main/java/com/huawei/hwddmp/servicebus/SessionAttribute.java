/*
 * Holds a session type plus a map from integer attribute keys to integer lists, and flattens them
 * into one int array through getAttrArray, the format the Javadoc there says the JNI interface
 * needs. Callers build the object with a type, add lists through setAttribute, then call
 * getAttrArray. setAttribute rejects bad input by logging and returning, so a rejected call leaves
 * the map unchanged. The key and value constants above give the known keys and the values they
 * take.
 */
package com.huawei.hwddmp.servicebus;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionAttribute {
    /** 流类型：原始流 **/
    public static final int STREAM_TYPE_RAW = 0;
    /** 流类型：通用媒体视频流 **/
    public static final int STREAM_TYPE_COMMON_VIDEO = 1;
    /** 流类型：通用媒体音频流 **/
    public static final int STREAM_TYPE_COMMON_AUDIO = 2;

    /** 协议类型：TCP **/
    public static final int PROTOCOL_TYPE_BR_TCP = 1;
    /** 协议类型：UDP **/
    public static final int PROTOCOL_TYPE_BR_UDP = 2;

    /** 链路：WLAN 5G **/
    public static final int LINK_TYPE_WIFI_WLAN_5G = 1;
    /** 链路：WLAN 2G **/
    public static final int LINK_TYPE_WIFI_WLAN_2G = 2;
    /** 链路：P2P  **/
    public static final int LINK_TYPE_WIFI_P2P = 3;
    /** 链路：BR **/
    public static final int LINK_TYPE_BR = 4;
    /** 链路：BLE **/
    public static final int LINK_TYPE_BLE = 5;
    /** 链路：P2P复用 **/
    public static final int LINK_TYPE_WIFI_P2P_REUSE = 6;
    /** 链路：BR复用Reference **/
    public static final int LINK_TYPE_BR_REUSE_WITH_REFERENCE = 7;
    /** 链路：BLE复用Reference **/
    public static final int LINK_TYPE_BLE_REUSE_WITH_REFERENCE = 8;
    /** 链路：仅WIFI P2P **/
    public static final int LINK_TYPE_WIFI_P2P_ONLY = 9;
    /** 链路：仅WIFI HML **/
    public static final int LINK_TYPE_WIFI_HML_ONLY = 10;

    public static final int KEY_PREFERRED_LINK_LIST = 0x01;
    public static final int KEY_TIMEOUT_AUTO_CLOSE = 0x02;
    // key of BLE MAC address
    public static final int KEY_BLE_MAC_ADDRESS = 0x03;
    /**
     * 流类型 {@link #STREAM_TYPE_COMMON_AUDIO, #STREAM_TYPE_COMMON_VIDEO, #STREAM_TYPE_RAW}
     **/
    public static final int KEY_STREAM_TYPE = 0x04;
    /** 协议类型 {@link #PROTOCOL_TYPE_BR_TCP, #PROTOCOL_TYPE_BR_UDP} **/
    public static final int KEY_PROTOCOL_TYPE = 0x05;

    /**
     * Upper bound on the number of ints in one attribute list; longer arrays passed to
     * setAttribute are rejected.
     */
    private static final int MAX_ATTRIBUTE_LIST_SIZE = 64;
    private int type;
    /**
     * Concurrent map so attributes can be set from several threads; values are boxed copies of the
     * callers' arrays.
     */
    private ConcurrentHashMap<Integer, Integer[]> attributeMap;
    private static final String TAG = "SessionAttribute";
    /**
     * setAttribute refuses new entries once the map already holds more than this many entries.
     */
    private static final int MAX_ATTRIBUTE_MAP_SIZE = 64;

    /**
     * SessionAttribute 构造器\n 通过sessionType类型对session属性进行初始化
     *
     * @param sessionType 会话类型
     **/
    public SessionAttribute(int sessionType) {
        this.type = sessionType;
        this.attributeMap = new ConcurrentHashMap<>();
    }

    /**
     * set attribute. 设置属性
     * @param key key
     * @param value value
     */
    public void setAttribute(int key, int[] value) {
        // Null or empty lists are never stored, so every stored list has at least one element.
        if ((value == null) || (value.length == 0)) {
            Log.e(TAG, "value is empty");
            return;
        }
        if (value.length > MAX_ATTRIBUTE_LIST_SIZE) {
            Log.e(TAG, "list size error");
            return;
        }
        if (attributeMap.size() > MAX_ATTRIBUTE_MAP_SIZE) {
            Log.e(TAG, "map size error");
            return;
        }
        // Copies into a fresh boxed array, so later changes to the caller's int[] do not reach the
        // stored value; a second call with the same key replaces the earlier list.
        Integer[] newAttributeValue = new Integer[value.length];
        for (int i = 0; i < value.length; i++) {
            newAttributeValue[i] = value[i];
        }
        attributeMap.put(key, newAttributeValue);
    }

    /**
     * 转换属性格式
     *<p>
     * 将属性转换成JNI接口需要的格式
     * @return 属性数组
     **/
    public int[] getAttrArray() {
        // First pass sizes the result: each entry needs its values plus two slots for key and
        // length, and the array has two more slots for the header.
        int valueLen = 0;
        for (Map.Entry<Integer, Integer[]> entry : attributeMap.entrySet()) {
            valueLen += entry.getValue().length;
            valueLen += 2;
        }

        // Layout is [type, entryCount, key1, len1, values1..., key2, len2, values2...]. For
        // example, type 3 with only key 0x01 mapped to {5, 6} gives [3, 1, 1, 2, 5, 6], length (2
        // + 2) + 2 = 6.
        int[] dest = new int[valueLen + 2];
        dest[0] = type;
        dest[1] = attributeMap.size();
        // add values into dest array from set one by one
        int i = 2;
        ConcurrentHashMap<Integer, Integer[]> attrs = attributeMap;
        // Entries follow the map's iteration order, not insertion order, so readers must locate
        // each entry by its key.
        for (Map.Entry<Integer, Integer[]> entry : attrs.entrySet()) {
            Integer[] value = entry.getValue();
            int key = entry.getKey();
            dest[i] = key;
            dest[i + 1] = value.length;
            i += 2;
            for (int j = 0; j < value.length; j++) {
                dest[i + j] = value[j];
            }
            // Moves past this entry's values, so i points at the next entry's key slot.
            i += value.length;
        }
        return dest;
    }
}
