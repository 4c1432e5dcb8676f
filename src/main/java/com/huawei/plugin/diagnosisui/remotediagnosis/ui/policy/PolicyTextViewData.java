/*
 * Holds one parsed policy element: its display type, numeric mode, accumulated text, an optional
 * embedded link with its text and name, a bold flag with the bold fragments, and a position set by
 * callers. PolicyLoader creates instances from tag names, copies them with clone when a link or
 * bold span starts, and then appends text through the setters.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui.policy;

import android.text.TextUtils;

import com.huawei.diagnosis.commonutil.Log;

import java.util.ArrayList;
import java.util.List;

public class PolicyTextViewData {
    private static final String TAG = "PolicyTextViewData";
    /**
     * 空字符串
     */
    private static final String EMPTY_STRING = "";

    /**
     * 所属内容的类型
     */
    private int mTextViewType;

    /**
     * 显示模式，默认为0
     */
    private int mMode;

    /**
     * 显示的文本内容
     */
    private String mTextString;

    /**
     * 默认没有内嵌的url
     */
    private boolean mHadUrl;

    /**
     * 内嵌的url
     */
    private String mUrl;

    /**
     * 显示的内嵌的url的文本
     */
    private String mUrlText;

    /**
     * url所代表的含义
     */
    private String mUrlName;

    /**
     * 将要显示的位置
     */
    private int mPosition;

    /**
     * 是否将要加粗
     */
    private boolean mIsBold;

    /**
     * 加粗文本类型
     */
    private List<String> mBoldTexts = new ArrayList<>();


    /**
     * PolicyLoader uses this only as a target for clone, which overwrites the type; until then the
     * mode stays 0.
     */
    public PolicyTextViewData(int type) {
        this.mTextViewType = type;
    }

    public PolicyTextViewData(int type, String mode) {
        this.mTextViewType = type;
        setMode(mode);
    }

    public void setUrlName(String name) {
        this.mUrlName = name;
    }

    public String getUrlName() {
        return this.mUrlName;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * "12" gives 12, while null, empty or "abc" gives 0, and the non-numeric case is logged.
     */
    private void setMode(String modeStr) {
        int modeInt = 0;
        if (!TextUtils.isEmpty(modeStr)) {
            try {
                modeInt = Integer.parseInt(modeStr);
            } catch (NumberFormatException exception) {
                Log.e(TAG, "number format exception!");
            }
        }
        this.mMode = modeInt;
    }

    public String getTextString() {
        // Null and empty both come back as "", so callers can concatenate without a null check.
        if (TextUtils.isEmpty(this.mTextString)) {
            return EMPTY_STRING;
        }
        return mTextString;
    }

    public void setTextString(String textString) {
        this.mTextString = textString;
    }

    public boolean isHadUrl() {
        return mHadUrl;
    }

    public void setHadUrl(boolean hadUrl) {
        this.mHadUrl = hadUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getTextViewType() {
        return mTextViewType;
    }

    public String getUrlText() {
        return mUrlText;
    }

    public void setUrlText(String urlText) {
        this.mUrlText = urlText;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public int getPosition() {
        return this.mPosition;
    }

    public boolean isBold() {
        return mIsBold;
    }

    public void setIsBold(boolean mIsBold) {
        this.mIsBold = mIsBold;
    }

    public List<String> getBoldTexts() {
        return mBoldTexts;
    }

    public void addBoldText(String boldString) {
        mBoldTexts.add(boldString);
    }

    /**
     * 浅拷贝，加粗文本列表与来源共用同一个对象
     *
     * @param from 来源
     */
    public void clone(PolicyTextViewData from) {
        this.mTextViewType = from.getTextViewType();
        // Copied through the getter, so a null source text arrives as "".
        this.mTextString = from.getTextString();
        this.mHadUrl = from.isHadUrl();
        this.mUrl = from.getUrl();
        this.mUrlText = from.getUrlText();
        this.mUrlName = from.getUrlName();
        this.mMode = from.getMode();
        this.mIsBold = from.isBold();
        // mPosition is not copied and stays 0 in the copy.
        this.mBoldTexts = from.getBoldTexts();
    }
}
