/*
 * Each channel event carries the channel id. An open also gives the request id, the peer device id
 * and whether this side is the server, and a close repeats the request id.
 */
package com.huawei.hwddmp.authmsgservice;

/**
 * The user's listener of AuthMsgService: channel and message events, and the death of the
 * service.
 */
public interface IAuthMsgListener {
    void onChannelOpened(long channelId, String requestId, String devId, boolean isServerSide);

    void onMsgReceived(long channelId, byte[] message);

    void onChannelClosed(long channelId, String requestId);

    void onServiceDied();
}
