/*
 * Abstract base of all rule kinds. It holds the attribute strings every rule element shares as
 * plain nullable fields. Subclasses only supply getRuleType, which returns a fixed tag such as
 * NodeRule's "NodeRule". No field is checked or defaulted here, so an attribute missing from the
 * file stays null.
 */
package com.huawei.faulttreeengine.model.rule;

/**
 * Description: Base of every rule of FaultTreeRules.xml. Holds the attributes all rule elements
 * share; RuleHelper matches them against the device and the detect scene.
 *
 */
public abstract class Rule {
    private String mName;

    /**
     * Stored only; unlike the other attributes, it has no getter.
     */
    private String mType;

    private String mPlatform;

    private String mEmuiVersion;

    private String mProduction;

    /**
     * Every rule is expected to carry a detect scene; RuleHelper reads it without a null check.
     */
    private String mDetectScene;

    private String mBlackProducts;

    private String mDeviceType;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public String getEmuiVersion() {
        return mEmuiVersion;
    }

    public void setEmuiVersion(String emuiVersion) {
        this.mEmuiVersion = emuiVersion;
    }

    public String getProduction() {
        return mProduction;
    }

    public void setProduction(String production) {
        this.mProduction = production;
    }

    public String getDetectScene() {
        return mDetectScene;
    }

    public void setDetectScene(String detectScene) {
        this.mDetectScene = detectScene;
    }

    public String getBlackProducts() {
        return mBlackProducts;
    }

    public void setBlackProducts(String blackProducts) {
        this.mBlackProducts = blackProducts;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * Type tag of the concrete rule class.
     *
     * @return rule type
     */
    public abstract String getRuleType();
}
