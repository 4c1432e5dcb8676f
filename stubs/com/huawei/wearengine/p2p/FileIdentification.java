/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): names a file being sent.
 */
package com.huawei.wearengine.p2p;

import java.io.File;

/**
 * Names a file transfer.
 */
public class FileIdentification {
    private final File mFile;

    private FileIdentification(File file) {
        mFile = file;
    }

    /**
     * @return the file
     */
    public File getFile() {
        return mFile;
    }

    /**
     * Builds a file identification.
     */
    public static class Builder {
        private File mFile;

        /**
         * @param file the file
         * @return this builder
         */
        public Builder setFile(File file) {
            mFile = file;
            return this;
        }

        /**
         * @return the identification
         */
        public FileIdentification build() {
            return new FileIdentification(mFile);
        }
    }
}
