/*
 * Pairs each protocol choice with a fixed int code and converts back from that code.
 */
package com.huawei.hwddmp.servicebus;

public enum ProtocolType {
    INVALID(-1),
    PROTOCOL_AUTO(0),
    TCP(1);
    
    private final int value;

    private ProtocolType(int value) {
        this.value = value;
    }

    /**
     * Reverse of getValue: -1, 0 and 1 map to their constants, and any other int, such as 7, gives
     * INVALID instead of throwing.
     */
    public static ProtocolType valueOf(int value) {
        if (value == -1) {
            return INVALID;
        }
        if (value == 0) {
            return PROTOCOL_AUTO;
        }
        if (value != 1) {
            return INVALID;
        }
        return TCP;
    }

    public int getValue() {
        return this.value;
    }
}
