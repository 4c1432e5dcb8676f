/*
 * Holds one condition as four strings, operator, path, type and value, each under a JSON key of
 * the same name; ContentInfoEntity keeps a list of these. The value stays a String even when it
 * holds a number, so whatever compares it must convert it itself, because the class does no
 * parsing or checks.
 */
package com.huawei.ailife.service.kit.model.matadata;

import com.alibaba.fastjson2.annotation.JSONField;

public class ConditionInfo {
    @JSONField(name = "operator")
    private String mOperator;
    @JSONField(name = "path")
    private String mPath;
    @JSONField(name = "type")
    private String mType;
    @JSONField(name = "value")
    private String mValue;

    @JSONField(name = "operator")
    public String getOperator() {
        return this.mOperator;
    }

    @JSONField(name = "path")
    public String getPath() {
        return this.mPath;
    }

    @JSONField(name = "type")
    public String getType() {
        return this.mType;
    }

    @JSONField(name = "value")
    public String getValue() {
        return this.mValue;
    }

    @JSONField(name = "operator")
    public void setOperator(String operator) {
        this.mOperator = operator;
    }

    @JSONField(name = "path")
    public void setPath(String path) {
        this.mPath = path;
    }

    @JSONField(name = "type")
    public void setType(String type) {
        this.mType = type;
    }

    @JSONField(name = "value")
    public void setValue(String value) {
        this.mValue = value;
    }
}
