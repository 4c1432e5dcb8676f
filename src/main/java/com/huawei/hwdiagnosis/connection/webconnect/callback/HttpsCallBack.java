package com.huawei.hwdiagnosis.connection.webconnect.callback;

import com.huawei.hwdiagnosis.connection.webconnect.NetError;

/**
 * HttpsCallBack
 *
 */
public interface HttpsCallBack {
    /**
     * 请求成功
     *
     * @param respData
     */
    void succ(String respData);

    /**
     * 请求失败
     *
     * @param netError
     */
    void fail(NetError netError);
}
