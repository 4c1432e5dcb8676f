/*
 * Holds the texts of one content template: a title and a content, each in three variants under
 * plain, CN and EN keys, plus a push message, an ext string and an integer type. fastjson2 maps
 * each field through its JSONField key, where the Java names use Cn and En but the keys use
 * upper-case CN and EN, and mExtend sits under the short key ext. No accessor chooses between the
 * variants, so callers pick which title or content to read.
 */
package com.huawei.ailife.service.kit.model.matadata;

import com.alibaba.fastjson2.annotation.JSONField;

public class ContentTemplate {
    @JSONField(name = "content")
    private String mContent;
    /**
     * The annotations spell the keys contentCN and contentEN in upper case while the Java names
     * are mContentCn and mContentEn, so the keys come from the annotations, not from the names;
     * titleCN and titleEN follow the same pattern.
     */
    @JSONField(name = "contentCN")
    private String mContentCn;
    @JSONField(name = "contentEN")
    private String mContentEn;
    @JSONField(name = "ext")
    private String mExtend;
    @JSONField(name = "pushMsg")
    private String mPushMsg;
    @JSONField(name = "title")
    private String mTitle;
    @JSONField(name = "titleCN")
    private String mTitleCn;
    @JSONField(name = "titleEN")
    private String mTitleEn;
    /**
     * This is the only non-string field, so a template without a type key deserializes with 0.
     */
    @JSONField(name = "type")
    private int mType;

    @JSONField(name = "content")
    public String getContent() {
        return this.mContent;
    }

    @JSONField(name = "contentCN")
    public String getContentCn() {
        return this.mContentCn;
    }

    @JSONField(name = "contentEN")
    public String getContentEn() {
        return this.mContentEn;
    }

    @JSONField(name = "ext")
    public String getExtend() {
        return this.mExtend;
    }

    @JSONField(name = "pushMsg")
    public String getPushMsg() {
        return this.mPushMsg;
    }

    @JSONField(name = "title")
    public String getTitle() {
        return this.mTitle;
    }

    @JSONField(name = "titleCN")
    public String getTitleCn() {
        return this.mTitleCn;
    }

    @JSONField(name = "titleEN")
    public String getTitleEn() {
        return this.mTitleEn;
    }

    @JSONField(name = "type")
    public int getType() {
        return this.mType;
    }

    @JSONField(name = "content")
    public void setContent(String content) {
        this.mContent = content;
    }

    @JSONField(name = "contentCN")
    public void setContentCn(String contentCn) {
        this.mContentCn = contentCn;
    }

    @JSONField(name = "contentEN")
    public void setContentEn(String contentEn) {
        this.mContentEn = contentEn;
    }

    @JSONField(name = "ext")
    public void setExtend(String extend) {
        this.mExtend = extend;
    }

    @JSONField(name = "pushMsg")
    public void setPushMsg(String pushMsg) {
        this.mPushMsg = pushMsg;
    }

    @JSONField(name = "title")
    public void setTitle(String title) {
        this.mTitle = title;
    }

    @JSONField(name = "titleCN")
    public void setTitleCn(String titleCn) {
        this.mTitleCn = titleCn;
    }

    @JSONField(name = "titleEN")
    public void setTitleEn(String titleEn) {
        this.mTitleEn = titleEn;
    }

    @JSONField(name = "type")
    public void setType(int type) {
        this.mType = type;
    }
}
