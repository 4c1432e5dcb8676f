package com.huawei.diagnosis.webconnection;

/**
 * The message status.
 *
 */
public class Status {
    /** Success. */
    public static final int SUCCESS = 0;

    /** Connection closed. */
    public static final int CLOSED = 1;

    /** Connection closing. */
    public static final int CLOSING = 2;

    /** Connection connecting. */
    public static final int CONNECTING = 3;

    /** Connection connected. */
    public static final int CONNECTED = 4;

    /** The connection status has not been notified. */
    public static final int NORMAL = 5;

    /** Fail. */
    public static final int FAIL = -1;
}
