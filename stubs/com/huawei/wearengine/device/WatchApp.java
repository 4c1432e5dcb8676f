/*
 * Part of the WearEngine SDK stand-in (see com.huawei.wearengine.HiWear), with no counterpart in
 * the SDK: an app installed on a watch, which the host of the stand-in supplies.
 */
package com.huawei.wearengine.device;

import com.huawei.wearengine.p2p.Message;

/**
 * An app on a watch, that answers the phone through Device.sendToPhone.
 */
public interface WatchApp {
    /**
     * A ping from the phone started the app.
     *
     * @param watch the watch it runs on
     */
    void onStart(Device watch);

    /**
     * A message or file from the phone arrived.
     *
     * @param watch the watch it runs on
     * @param message the message
     */
    void onMessage(Device watch, Message message);
}
