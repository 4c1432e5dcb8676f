/*
 * Holds an error code and message for a failed network request, set through plain setters and
 * rendered by toString for logging.
 */
package com.huawei.hwdiagnosis.connection.webconnect;

/**
 * 网络请求错误码
 *
 */
public class NetError {
    private static final String NET_ERROR_TAG = "NetError";

    private static final String BRACE_LEFT = "{";

    private static final String BRACE_RIGHT = "}";

    private static final String ERROR = "errorCode";

    private static final String MSG_STRING = "msg";

    private static final int DEFAULT_INITIAL_CAPACITY = 16;

    private static final char COMMA_MARK = ',';

    private static final char EQUAL_MARK = '=';

    private int mErrorCode;

    private String mMsg;

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * 设置错误码
     *
     * @param errorCode 错误码
     */
    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * 获取消息
     *
     * @return 消息
     */
    public String getMsg() {
        return mMsg;
    }

    /**
     * 设置消息
     *
     * @param msg 消息信息
     */
    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(DEFAULT_INITIAL_CAPACITY);
        // Example: code 3 with msg "timeout" gives NetError{errorCode=3,msg=timeout}; a null msg
        // appends the text null. The capacity 16 is only a starting size and the builder grows as
        // needed.
        builder.append(NET_ERROR_TAG).append(BRACE_LEFT).append(ERROR).append(EQUAL_MARK).append(mErrorCode)
                .append(COMMA_MARK).append(MSG_STRING).append(EQUAL_MARK).append(mMsg).append(BRACE_RIGHT);
        return builder.toString();
    }
}
