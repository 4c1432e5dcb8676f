/*
 * Describes one intent as fastjson2 maps it: a name, an icon string, a description in two variants
 * under desEn and desCn, and a list of ActionDes entries. Each ActionDes pairs a description
 * string with a list of prodId strings, so one intent can carry several action texts.
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

public class IntentInfo {
    @JSONField(name = "name")
    private String mName;

    @JSONField(name = "icon")
    private String mIcon;

    /**
     * desEn and desCn are independent; nothing here falls back from one to the other when one is
     * missing.
     */
    @JSONField(name = "desEn")
    private String mDesEn;

    @JSONField(name = "desCn")
    private String mDesCn;

    /**
     * Both lists, this one and prodId in ActionDes, are stored and returned by reference and stay
     * null when their key is absent.
     */
    @JSONField(name = "actionDes")
    private List<ActionDes> mActionDes;

    @JSONField(name = "actionDes")
    public List<ActionDes> getActionDes() {
        return mActionDes;
    }

    @JSONField(name = "desCn")
    public String getDesCn() {
        return mDesCn;
    }

    @JSONField(name = "desEn")
    public String getDesEn() {
        return mDesEn;
    }

    @JSONField(name = "icon")
    public String getIcon() {
        return mIcon;
    }

    @JSONField(name = "name")
    public String getName() {
        return mName;
    }

    @JSONField(name = "actionDes")
    public void setActionDes(List<ActionDes> actionDes) {
        this.mActionDes = actionDes;
    }

    @JSONField(name = "desCn")
    public void setDesCn(String desCn) {
        this.mDesCn = desCn;
    }

    @JSONField(name = "desEn")
    public void setDesEn(String desEn) {
        this.mDesEn = desEn;
    }

    @JSONField(name = "icon")
    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.mName = name;
    }

    public static class ActionDes {
        @JSONField(name = "des")
        private String mDes;

        @JSONField(name = "prodId")
        private List<String> mProdId;

        @JSONField(name = "des")
        public String getDes() {
            return mDes;
        }

        @JSONField(name = "prodId")
        public List<String> getProdId() {
            return mProdId;
        }

        @JSONField(name = "des")
        public void setDes(String des) {
            this.mDes = des;
        }

        @JSONField(name = "prodId")
        public void setProdId(List<String> prodId) {
            this.mProdId = prodId;
        }
    }
}
