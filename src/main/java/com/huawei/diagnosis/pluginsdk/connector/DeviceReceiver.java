package com.huawei.diagnosis.pluginsdk.connector;

import java.io.File;

/**
 * Callback when a message or file is received
 */
public interface DeviceReceiver {
    /**
     * Receive messages.
     *
     * @param message the message received
     */
    void onReceiveMessage(String message);

    /**
     * Receive file.
     *
     * @param file the receive file
     */
    void onReceiverFile(File file);
}
