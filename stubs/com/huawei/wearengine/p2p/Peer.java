/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): an app on a given watch.
 */
package com.huawei.wearengine.p2p;

import com.huawei.wearengine.device.Device;

/**
 * A watch and the app on it.
 */
public class Peer {
    private final Device mDevice;

    private final String mPkgName;

    private final String mFingerPrint;

    private Peer(Device device, String pkgName, String fingerPrint) {
        mDevice = device;
        mPkgName = pkgName;
        mFingerPrint = fingerPrint;
    }

    /**
     * @return the watch
     */
    public Device getDevice() {
        return mDevice;
    }

    /**
     * @return package name of the app on the watch
     */
    public String getPkgName() {
        return mPkgName;
    }

    /**
     * @return signing fingerprint of the app
     */
    public String getFingerPrint() {
        return mFingerPrint;
    }

    /**
     * Builds a peer.
     */
    public static class Builder {
        private Device mDevice;

        private String mPkgName;

        private String mFingerPrint;

        /**
         * @param device the watch
         * @return this builder
         */
        public Builder setDevice(Device device) {
            mDevice = device;
            return this;
        }

        /**
         * @param pkgName package name of the app on the watch
         * @return this builder
         */
        public Builder setPkgName(String pkgName) {
            mPkgName = pkgName;
            return this;
        }

        /**
         * @param fingerPrint signing fingerprint of the app
         * @return this builder
         */
        public Builder setFingerPrint(String fingerPrint) {
            mFingerPrint = fingerPrint;
            return this;
        }

        /**
         * @return the peer
         */
        public Peer build() {
            return new Peer(mDevice, mPkgName, mFingerPrint);
        }
    }
}
