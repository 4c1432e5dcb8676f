package com.huawei.hwddmp;

/**
 * RStatus
 */
public class RStatus {
    public String data;
    public Status status;

    /**
     * constructor.
     *
     * @param s 状态
     */
    RStatus(Status s) {
        this(s, null);
    }

    /**
     * constructor.
     *
     * @param s 状态
     * @param response 响应信息
     */
    RStatus(Status s, String response) {
        data = response;
        status = s;
    }

    /**
     * toString.
     *
     * @return String
     */
    public String toString() {
        // status must not be null or name() throws NullPointerException; a missing data is printed
        // as the text null.
        return "status=" + status.name() + ", data=" + (data == null ? "null" : data);
    }

    public enum Status {SUCC, DISCONNECTED, TIMEOUT, TRANSFERERR, INTERNALERR}
}
