/*
 * Stand-in for the HMS GRS SDK's IQueryUrlCallBack: the answer to a URL lookup made with a
 * callback.
 */
package com.huawei.hms.framework.network.grs;

/**
 * Receives the result of a GRS URL lookup.
 */
public interface IQueryUrlCallBack {
    /**
     * The lookup found a url.
     *
     * @param url the url
     */
    void onCallBackSuccess(String url);

    /**
     * The lookup found no url.
     *
     * @param errorCode error code
     */
    void onCallBackFail(int errorCode);
}
