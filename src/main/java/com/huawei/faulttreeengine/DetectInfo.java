/*
 * Holds the inputs for one detection run: tree tag and path, detection scene, device details, an
 * optional Android context and log paths, all assembled through the nested Builder. The Builder
 * constructor takes the four required values, its setters add the optional ones, and build copies
 * them into a new instance. The code rule runner and split name are not part of the Builder and
 * can only be set on the built object through their own setters. The tree tag and path can also be
 * changed the same way after build.
 */
package com.huawei.faulttreeengine;

import android.content.Context;

import java.io.Serializable;

/**
 * the info used to trigger the FaultTreeEngine to start detecting
 */
public class DetectInfo implements Serializable {
    /**
     * Explicit serialization id; changing it makes instances serialized under the old id fail to
     * deserialize.
     */
    private static final long serialVersionUID = -6023000035716111678L;

    /**
     * Transient, so the context is not written out on serialization and is null in a deserialized
     * copy.
     */
    private transient Context mContext;

    /**
     * The -1 start value is always replaced, because the only constructor copies the scene from
     * the Builder.
     */
    private int mDetectScene = -1;

    private String mTreeTag;

    private String mTreePath;

    private String mLogPath;

    private String mResetLogPath;

    private DeviceDetails mDeviceDetails;

    /**
     * Stays null unless setCodeRuleRunner is called on the built object.
     */
    private CodeRuleRunner mCodeRuleRunner = null;

    private String mSplitName;

    /**
     * Private, so instances come only from Builder.build; copies each Builder field but leaves the
     * runner and split name unset.
     */
    private DetectInfo(Builder builder) {
        this.mContext = builder.mContext;
        this.mDetectScene = builder.mDetectScene;
        this.mTreeTag = builder.mTreeTag;
        this.mTreePath = builder.mTreePath;
        this.mLogPath = builder.mLogPath;
        this.mResetLogPath = builder.mResetLogPath;
        this.mDeviceDetails = builder.mDeviceDetails;
    }

    public Context getContext() {
        return mContext;
    }

    public int getDetectScene() {
        return mDetectScene;
    }

    public String getTreeTag() {
        return mTreeTag;
    }

    public void setTreeTag(String treeTag) {
        this.mTreeTag = treeTag;
    }

    public String getTreePath() {
        return mTreePath;
    }

    public void setTreePath(String treePath) {
        this.mTreePath = treePath;
    }

    public String getLogPath() {
        return mLogPath;
    }

    public String getResetLogPath() {
        return mResetLogPath;
    }

    public DeviceDetails getDeviceDetails() {
        return mDeviceDetails;
    }

    public CodeRuleRunner getCodeRuleRunner() {
        return mCodeRuleRunner;
    }

    public String getSplitName() {
        return mSplitName;
    }

    public void setSplitName(String splitName) {
        this.mSplitName = splitName;
    }

    public void setCodeRuleRunner(CodeRuleRunner codeRuleRunner) {
        this.mCodeRuleRunner = codeRuleRunner;
    }

    public static class Builder {
        private Context mContext;

        private int mDetectScene;

        private String mTreeTag;

        private String mTreePath;

        private String mLogPath;

        private String mResetLogPath;

        private DeviceDetails mDeviceDetails;

        /**
         * Tag, path, device details and scene are required up front; context and log paths stay
         * null unless their setters are called.
         */
        public Builder(String treeTag, String treePath, DeviceDetails deviceDetails, int detectScene) {
            this.mTreeTag = treeTag;
            this.mTreePath = treePath;
            this.mDeviceDetails = deviceDetails;
            this.mDetectScene = detectScene;
        }

        public Builder setContext(Context context) {
            this.mContext = context;
            return this;
        }

        public Builder setLogPath(String logPath) {
            this.mLogPath = logPath;
            return this;
        }

        public Builder setResetLogPath(String resetLogPath) {
            this.mResetLogPath = resetLogPath;
            return this;
        }

        /**
         * build the DetectInfo by builder
         */
        public DetectInfo build() {
            // Each call builds a new instance from the Builder's current values, so one Builder
            // can produce several objects.
            return new DetectInfo(this);
        }
    }
}
