/*
 * Holds the fields of one diagnosis event until HiEventReportUtils.report sends them. The
 * constructor stores the caller's action, plugin name, extra info and context, then looks up the
 * app's version name and the named plugin's installed version code. Type starts at DEFAULT_TYPE 0,
 * and the two ids start at DEFAULT_INVALID_VALUE "0". Each string getter returns a fallback when
 * its field is null or empty: "0" for the ids and an empty string for the rest.
 */
package com.huawei.hwdiagnosis.hieventreport.bean;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwdiagnosis.hieventreport.utils.ConstantUtils;
import com.huawei.hwdiagnosis.hieventreport.utils.HiEventReportUtils;

/**
 * 上报埋点事件所需要的数据
 *
 */
public class HiEventBean {
    /**
     * Starts as the invalid default, and getAssociateId returns that default again if a setter
     * later stores null or an empty string.
     */
    private String mAssociateId = ConstantUtils.DEFAULT_INVALID_VALUE;

    /**
     * Set by init from the app's package version name, which is empty when the context is null or
     * the package lookup fails.
     */
    private String mBaseVer;

    private int mAction;

    private String mPluginName;

    /**
     * Decimal text of the installed split's version code, for example "12", or "0" when the plugin
     * name is empty or matches no split.
     */
    private String mPluginVer;

    private String mExtraInfo;

    /**
     * Read only by init during construction, to look up both version fields.
     */
    private Context mContext;

    private String mTransactionId = ConstantUtils.DEFAULT_INVALID_VALUE;

    private int mType = ConstantUtils.DEFAULT_TYPE;

    /**
     * 构造函数
     *
     * @param action
     *            save error scenario through action
     * @param pluginName
     *            plugin name
     * @param extraInfo
     *            some general information
     * @param context
     *            Context
     */
    public HiEventBean(int action, String pluginName, String extraInfo, Context context) {
        mAction = action;
        mPluginName = pluginName;
        mExtraInfo = extraInfo;
        mContext = context;

        // init must run after mContext and mPluginName are assigned, since both lookups read them;
        // run earlier, it would see nulls and store "" and "0".
        init();
    }

    private void init() {
        mBaseVer = HiEventReportUtils.getAppVersionName(mContext);
        mPluginVer = String.valueOf(HiEventReportUtils.getInstalledPluginVersion(mPluginName, mContext));
    }

    /**
     * 获取事件类型
     *
     * @return int
     */
    public int getType() {
        return mType;
    }

    /**
     * 设置事件类型
     *
     * @param type
     *            event type
     */
    public void setType(int type) {
        this.mType = type;
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(int action) {
        this.mAction = action;
    }

    public String getTransactionId() {
        return getValueByDefault(mTransactionId, ConstantUtils.DEFAULT_INVALID_VALUE);
    }

    public void setTransactionId(String transactionId) {
        this.mTransactionId = transactionId;
    }

    public String getAssociateId() {
        return getValueByDefault(mAssociateId, ConstantUtils.DEFAULT_INVALID_VALUE);
    }

    public void setAssociateId(String associateId) {
        this.mAssociateId = associateId;
    }

    public String getBaseVer() {
        return getValueByDefault(mBaseVer, ConstantUtils.EMPTY_STRING);
    }

    public void setBaseVer(String baseVer) {
        this.mBaseVer = baseVer;
    }

    public String getPluginName() {
        return getValueByDefault(mPluginName, ConstantUtils.EMPTY_STRING);
    }

    public void setPluginName(String pluginName) {
        this.mPluginName = pluginName;
    }

    public String getPluginVer() {
        return getValueByDefault(mPluginVer, ConstantUtils.EMPTY_STRING);
    }

    public void setPluginVer(String pluginVer) {
        this.mPluginVer = pluginVer;
    }

    public String getExtraInfo() {
        return getValueByDefault(mExtraInfo, ConstantUtils.EMPTY_STRING);
    }

    public void setExtraInfo(String extraInfo) {
        this.mExtraInfo = extraInfo;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so storing either through a setter makes the
     * matching getter return the fallback.
     */
    private String getValueByDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
