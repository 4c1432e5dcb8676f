package com.huawei.diagnosis.commonutil.connection;

/**
 * Error info of a network request
 *
 */
public class NetError {
    /**
     * NetError
     */
    private static final String NET_ERROR = "NetError";

    /**
     * left_brace
     */
    private static final String LEFT_BRACE = "{";

    /**
     * right_brace
     */
    private static final String RIGHT_BRACE = "}";

    /**
     * errorCode
     */
    private static final String ERROR_CODE = "errorCode";

    /**
     * msg
     */
    private static final String MSG = "msg";

    /**
     * equal
     */
    private static final char EQUAL = '=';

    /**
     * comma
     */
    private static final char COMMA = ',';

    /**
     * DEFAULT_INITIAL_CAPACITY
     */
    private static final int DEFAULT_INITIAL_CAPACITY = 16;

    /**
     * errorCode info
     */
    private int mErrorCode;

    /**
     * msg
     */
    private String mMsg;

    /**
     * get errorCode
     *
     * @return mErrorCode
     */
    public int getErrorCode() {
        // This is 0 until setErrorCode is called.
        return mErrorCode;
    }

    /**
     * set errorCode
     *
     * @param errcode errcode
     */
    public void setErrorCode(int errcode) {
        this.mErrorCode = errcode;
    }

    /**
     * get msg method
     *
     * @return mMsg
     */
    public String getMsg() {
        // This is null unless setMsg was called. processRspInfo never sets it.
        return mMsg;
    }

    /**
     * set msg
     *
     * @param msg msg
     */
    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        // Example: code 2 with msg "io error" gives "NetError{errorCode=2,msg=io error}". An
        // untouched instance gives "NetError{errorCode=0,msg=null}".
        return new StringBuilder(DEFAULT_INITIAL_CAPACITY).append(NET_ERROR).append(LEFT_BRACE)
                .append(ERROR_CODE).append(EQUAL).append(mErrorCode).append(COMMA).append(MSG).append(EQUAL)
                .append(mMsg).append(RIGHT_BRACE).toString();
    }
}
