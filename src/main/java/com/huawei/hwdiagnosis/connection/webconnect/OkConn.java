package com.huawei.hwdiagnosis.connection.webconnect;

import android.content.Context;

import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求基类
 *
 */
public abstract class OkConn {
    /**
     * mResponse
     */
    protected Response mResponse;

    /**
     * 尝试次数
     */
    protected static final int TRY_MAX_TIMES = 3;

    /**
     * 超时时间，单位s
     */
    protected static final int TIME_OUT = 40;

    /**
     * mContext
     */
    protected Context mContext;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public OkConn(Context context) {
        // Subclasses fill mResponse in sendRequest and read it in getResponse, so getResponse is
        // meaningful only after sendRequest on the same instance.
        this.mContext = context;
    }

    /**
     * 发送请求
     *
     * @param urlString url
     * @param body      RequestBody
     * @param type      GET / POST / PUT
     * @return 发送结果
     */
    public abstract boolean sendRequest(String urlString, RequestBody body, String type);

    /**
     * 获取请求结果
     *
     * @return 获取请求结果
     */
    public abstract String getResponse();
}
