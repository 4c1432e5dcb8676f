/*
 * Groups a display text and icon with a list of ConditionInfo entries and a logic string under the
 * keys text, icon, conditions and logic. The class only holds these values; nothing here evaluates
 * the conditions or interprets logic.
 */
package com.huawei.ailife.service.kit.model.matadata;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

public class ContentInfoEntity {
    /**
     * This is null when the JSON carries no conditions key, which differs from an empty list given
     * as conditions: [].
     */
    @JSONField(name = "conditions")
    private List<ConditionInfo> mConditions;
    @JSONField(name = "icon")
    private String mIcon;
    @JSONField(name = "logic")
    private String mLogic;
    @JSONField(name = "text")
    private String mText;

    @JSONField(name = "conditions")
    public List<ConditionInfo> getConditions() {
        return this.mConditions;
    }

    @JSONField(name = "icon")
    public String getIcon() {
        return this.mIcon;
    }

    @JSONField(name = "logic")
    public String getLogic() {
        return this.mLogic;
    }

    @JSONField(name = "text")
    public String getText() {
        return this.mText;
    }

    @JSONField(name = "conditions")
    public void setConditions(List<ConditionInfo> conditions) {
        this.mConditions = conditions;
    }

    @JSONField(name = "icon")
    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    @JSONField(name = "logic")
    public void setLogic(String logic) {
        this.mLogic = logic;
    }

    @JSONField(name = "text")
    public void setText(String text) {
        this.mText = text;
    }
}
