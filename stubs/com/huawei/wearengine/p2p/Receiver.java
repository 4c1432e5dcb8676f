/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): receiver of the phone for
 * what an app on a watch sends.
 */
package com.huawei.wearengine.p2p;

/**
 * Gets the messages and files of a watch.
 */
public interface Receiver {
    /**
     * A message or file arrived
     *
     * @param message the message
     */
    void onReceiveMessage(Message message);
}
