/*
 * Holds a device profile's configuration as fastjson2 reads it from or writes it to JSON, with
 * each field bound to a JSON key by @JSONField on the field and on its getter and setter. Most
 * members are plain accessors. The three isSupport methods turn the integer voiceControl and
 * upgradeDialog codes into booleans, and toString builds a one-line summary of part of the fields.
 * Lists and nested objects are stored and returned by reference, never copied or checked, and a
 * key absent from the JSON leaves an int at 0 and an object at null.
 */
package com.huawei.ailife.service.kit.model.matadata;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

public class DeviceProfileConfig {
    /**
     * Value of voiceControl for which isSupportMultiVoiceControl returns true;
     * isSupportVoiceControl accepts it as well.
     */
    private static final int SUPPORT_MULTI_VOICE_CONTROL_VALUE = 2;

    /**
     * Value of upgradeDialog for which isSupportUpgradeDialog returns true.
     */
    private static final int SUPPORT_UPGRADE_DIALOG_VALUE = 1;

    /**
     * Value of voiceControl that isSupportVoiceControl accepts besides the multi value 2.
     */
    private static final int SUPPORT_VOICE_CONTROL_VALUE = 1;

    /**
     * The same key is also set on the getter and setter, so renaming a key means changing all
     * three annotations, or reading and writing will use different keys.
     */
    @JSONField(name = "allowToDetail")
    private int mAllowToDetail;

    @JSONField(name = "authInfo")
    private AuthInfo mAuthInfo;

    /**
     * The JSON key is plural while the field and accessors are singular; the list stays null when
     * the key is absent.
     */
    @JSONField(name = "callPushRules")
    private List<CallPushRule> mCallPushRule;

    @JSONField(name = "deviceBluetoothName")
    private String mDeviceBluetoothName;

    @JSONField(name = "independentSurvey")
    private int mIndependentSurvey;

    @JSONField(name = "offeringCode")
    private String mOfferingCode;

    @JSONField(name = "pageType")
    private String mPageType;

    @JSONField(name = "pluginTag")
    private String mPluginTag;

    /**
     * Bound to the all-lowercase key quickmenu, not quickMenu.
     */
    @JSONField(name = "quickmenu")
    private List<QuickMenuInfo> mQuickMenus;

    @JSONField(name = "saleInfoVersion")
    private String mSaleInfoVersion;

    @JSONField(name = "services")
    private List<ServiceInfo> mServices;

    /**
     * This field has no annotation; its JSON key supportANC, with capital letters, is given only
     * on the getter and setter.
     */
    private int mSupportAnc;

    @JSONField(name = "supportHagAbility")
    private int mSupportHagAbility;

    @JSONField(name = "supportHiCall")
    private int mSupportHiCall;

    /**
     * Holds the supportDevType list under a different field name and is reached only through
     * getSupportDevType and setSupportDevType.
     */
    @JSONField(name = "supportDevType")
    private List<String> mSupportList;

    @JSONField(name = "supportOfflineControl")
    private int mSupportOfflineControl;

    /**
     * A String, unlike the other support flags, which are ints.
     */
    @JSONField(name = "supportStereo")
    private String mSupportStereo;

    @JSONField(name = "uiType")
    private String mUiType;

    @JSONField(name = "upgradeDialog")
    private int mUpgradeDialog;

    @JSONField(name = "uriInfo")
    private UriInfo mUriInfo;

    /**
     * Read by isSupportVoiceControl and isSupportMultiVoiceControl as well as by its plain getter;
     * a missing key leaves 0, which both checks treat as false.
     */
    @JSONField(name = "voiceControl")
    private int mVoiceControl;

    @JSONField(name = "allowToDetail")
    public int getAllowToDetail() {
        return this.mAllowToDetail;
    }

    @JSONField(name = "authInfo")
    public AuthInfo getAuthInfo() {
        return this.mAuthInfo;
    }

    @JSONField(name = "callPushRules")
    public List<CallPushRule> getCallPushRule() {
        return this.mCallPushRule;
    }

    @JSONField(name = "deviceBluetoothName")
    public String getDeviceBluetoothName() {
        return this.mDeviceBluetoothName;
    }

    @JSONField(name = "independentSurvey")
    public int getIndependentSurvey() {
        return this.mIndependentSurvey;
    }

    @JSONField(name = "offeringCode")
    public String getOfferingCode() {
        return this.mOfferingCode;
    }

    @JSONField(name = "pageType")
    public String getPageType() {
        return this.mPageType;
    }

    @JSONField(name = "pluginTag")
    public String getPluginTag() {
        return this.mPluginTag;
    }

    @JSONField(name = "quickmenu")
    public List<QuickMenuInfo> getQuickmenu() {
        return this.mQuickMenus;
    }

    @JSONField(name = "saleInfoVersion")
    public String getSaleInfoVersion() {
        return this.mSaleInfoVersion;
    }

    @JSONField(name = "services")
    public List<ServiceInfo> getServices() {
        // Returns the stored list itself, so a caller that changes it changes this object too.
        return this.mServices;
    }

    @JSONField(name = "supportANC")
    public int getSupportAnc() {
        return this.mSupportAnc;
    }

    @JSONField(name = "supportDevType")
    public List<String> getSupportDevType() {
        return this.mSupportList;
    }

    @JSONField(name = "supportHagAbility")
    public int getSupportHagAbility() {
        return this.mSupportHagAbility;
    }

    @JSONField(name = "supportHiCall")
    public int getSupportHiCall() {
        return this.mSupportHiCall;
    }

    @JSONField(name = "supportOfflineControl")
    public int getSupportOfflineControl() {
        return this.mSupportOfflineControl;
    }

    @JSONField(name = "supportStereo")
    public String getSupportStereo() {
        return this.mSupportStereo;
    }

    @JSONField(name = "uiType")
    public String getUiType() {
        return this.mUiType;
    }

    @JSONField(name = "upgradeDialog")
    public int getUpgradeDialog() {
        return this.mUpgradeDialog;
    }

    @JSONField(name = "uriInfo")
    public UriInfo getUriInfo() {
        return this.mUriInfo;
    }

    @JSONField(name = "voiceControl")
    public int getVoiceControl() {
        return this.mVoiceControl;
    }

    /**
     * True only for 2. Example: voiceControl 2 gives true here and in isSupportVoiceControl, while
     * 1 gives false here but true there.
     */
    public boolean isSupportMultiVoiceControl() {
        return mVoiceControl == 2;
    }

    /**
     * Exact match on 1, so 0 from a missing key, or any other value such as 2, gives false.
     */
    public boolean isSupportUpgradeDialog() {
        return mUpgradeDialog == 1;
    }

    /**
     * True for 1 or 2, so every config that passes isSupportMultiVoiceControl also passes this; 0,
     * negative values and 3 give false.
     */
    public boolean isSupportVoiceControl() {
        return mVoiceControl == 1 || mVoiceControl == 2;
    }

    @JSONField(name = "allowToDetail")
    public void setAllowToDetail(int allowToDetail) {
        this.mAllowToDetail = allowToDetail;
    }

    @JSONField(name = "authInfo")
    public void setAuthInfo(AuthInfo authInfo) {
        this.mAuthInfo = authInfo;
    }

    @JSONField(name = "callPushRules")
    public void setCallPushRule(List<CallPushRule> callPushRule) {
        this.mCallPushRule = callPushRule;
    }

    @JSONField(name = "deviceBluetoothName")
    public void setDeviceBluetoothName(String deviceBluetoothName) {
        this.mDeviceBluetoothName = deviceBluetoothName;
    }

    @JSONField(name = "independentSurvey")
    public void setIndependentSurvey(int independentSurvey) {
        this.mIndependentSurvey = independentSurvey;
    }

    @JSONField(name = "offeringCode")
    public void setOfferingCode(String offeringCode) {
        this.mOfferingCode = offeringCode;
    }

    @JSONField(name = "pageType")
    public void setPageType(String pageType) {
        this.mPageType = pageType;
    }

    @JSONField(name = "pluginTag")
    public void setPluginTag(String pluginTag) {
        this.mPluginTag = pluginTag;
    }

    @JSONField(name = "quickmenu")
    public void setQuickmenu(List<QuickMenuInfo> quickMenus) {
        this.mQuickMenus = quickMenus;
    }

    @JSONField(name = "saleInfoVersion")
    public void setSaleInfoVersion(String saleInfoVersion) {
        this.mSaleInfoVersion = saleInfoVersion;
    }

    @JSONField(name = "services")
    public void setServices(List<ServiceInfo> services) {
        this.mServices = services;
    }

    @JSONField(name = "supportANC")
    public void setSupportAnc(int supportAnc) {
        this.mSupportAnc = supportAnc;
    }

    @JSONField(name = "supportDevType")
    public void setSupportDevType(List<String> supportList) {
        // Stores the reference as given; a null list is kept as null, and nothing is validated.
        this.mSupportList = supportList;
    }

    @JSONField(name = "supportHagAbility")
    public void setSupportHagAbility(int supportHagAbility) {
        this.mSupportHagAbility = supportHagAbility;
    }

    @JSONField(name = "supportHiCall")
    public void setSupportHiCall(int supportHiCall) {
        this.mSupportHiCall = supportHiCall;
    }

    @JSONField(name = "supportOfflineControl")
    public void setSupportOfflineControl(int supportOfflineControl) {
        this.mSupportOfflineControl = supportOfflineControl;
    }

    @JSONField(name = "supportStereo")
    public void setSupportStereo(String supportStereo) {
        this.mSupportStereo = supportStereo;
    }

    @JSONField(name = "uiType")
    public void setUiType(String uiType) {
        this.mUiType = uiType;
    }

    @JSONField(name = "upgradeDialog")
    public void setUpgradeDialog(int upgradeDialog) {
        this.mUpgradeDialog = upgradeDialog;
    }

    @JSONField(name = "uriInfo")
    public void setUriInfo(UriInfo uriInfo) {
        this.mUriInfo = uriInfo;
    }

    @JSONField(name = "voiceControl")
    public void setVoiceControl(int voiceControl) {
        this.mVoiceControl = voiceControl;
    }

    @Override
    public String toString() {
        // Covers services, quick menus, uiType, uriInfo, authInfo and most scalar flags, but
        // leaves out callPushRules, offeringCode, pageType, supportANC, supportHagAbility and
        // supportDevType.
        StringBuilder builder = new StringBuilder("DeviceProfileConfig{");
        builder.append("mServices=");
        // Nested lists and objects print through their own toString, and a null reference prints
        // as null.
        builder.append(this.mServices);
        builder.append(", mQuickMenus=");
        builder.append(this.mQuickMenus);
        builder.append(", mUiType='");
        builder.append(this.mUiType);
        // Only uiType is wrapped in single quotes, as in mUiType='x'; the other strings print
        // bare.
        char quote = '\'';
        builder.append(quote);
        builder.append(", mUriInfo=");
        builder.append(this.mUriInfo);
        builder.append(", mAuthInfo=");
        builder.append(this.mAuthInfo);
        builder.append(", mVoiceControl=");
        builder.append(this.mVoiceControl);
        builder.append(", mAllowToDetail=");
        builder.append(this.mAllowToDetail);
        // From here on the labels drop the m prefix, so the output reads like mAllowToDetail=0,
        // upgradeDialog=1, supportOfflineControl=0.
        builder.append(", upgradeDialog=");
        builder.append(this.mUpgradeDialog);
        builder.append(", supportOfflineControl=");
        builder.append(this.mSupportOfflineControl);
        builder.append(", supportHiCall=");
        builder.append(this.mSupportHiCall);
        builder.append(", supportStereo=");
        builder.append(this.mSupportStereo);
        builder.append(", deviceBluetoothName=");
        builder.append(this.mDeviceBluetoothName);
        builder.append(", independentSurvey=");
        builder.append(this.mIndependentSurvey);
        builder.append(", saleInfoVersion=");
        builder.append(this.mSaleInfoVersion);
        builder.append(", pluginTag=");
        builder.append(this.mPluginTag);
        builder.append('}');
        return builder.toString();
    }
}
