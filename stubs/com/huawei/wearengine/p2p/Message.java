/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): a message or file between
 * the phone and an app on a watch.
 */
package com.huawei.wearengine.p2p;

import java.io.File;

/**
 * A message (type 1, bytes) or file (type 2).
 */
public class Message {
    /**
     * Type of a message of bytes
     */
    public static final int MESSAGE_TYPE_DATA = 1;

    /**
     * Type of a file
     */
    public static final int MESSAGE_TYPE_FILE = 2;

    private final byte[] mData;

    private final File mFile;

    private Message(byte[] data, File file) {
        mData = data;
        mFile = file;
    }

    /**
     * @return 1 for bytes, 2 for a file
     */
    public int getType() {
        return mFile == null ? MESSAGE_TYPE_DATA : MESSAGE_TYPE_FILE;
    }

    /**
     * @return the bytes of a message; empty for a file
     */
    public byte[] getData() {
        return mData == null ? new byte[0] : mData.clone();
    }

    /**
     * @return the file, or null for a message of bytes
     */
    public File getFile() {
        return mFile;
    }

    /**
     * Builds a message.
     */
    public static class Builder {
        private byte[] mData;

        private File mFile;

        /**
         * @param data bytes to send
         * @return this builder
         */
        public Builder setPayload(byte[] data) {
            mData = data == null ? null : data.clone();
            mFile = null;
            return this;
        }

        /**
         * @param file file to send
         * @return this builder
         */
        public Builder setPayload(File file) {
            mFile = file;
            mData = null;
            return this;
        }

        /**
         * @return the message
         */
        public Message build() {
            return new Message(mData, mFile);
        }
    }
}
