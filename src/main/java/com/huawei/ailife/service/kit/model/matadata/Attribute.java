/*
 * Holds one attribute description read from or written to JSON through fastjson2: a name, type and
 * unit, numeric bounds, a step, a default value, an enabled flag and an optional list of
 * enumerated values. Each field and its two accessors carry the same JSONField key, so the field
 * and both accessors must agree whenever a key is renamed.
 */
package com.huawei.ailife.service.kit.model.matadata;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

public class Attribute {
    /**
     * The default, bounds and step are boxed Integer, so a key missing from the JSON leaves them
     * null rather than 0. Callers that unbox them must check for null first.
     */
    @JSONField(name = "defaultVal")
    private Integer mDefaultValue;
    /**
     * Unlike the bounds, enable is a primitive int, so an absent key reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    @JSONField(name = "enable")
    private int mEnable;
    /**
     * Holds the enumerated values for this attribute and stays null when the JSON has no enumList
     * key.
     */
    @JSONField(name = "enumList")
    private List<EnumInfo> mEnumList;
    @JSONField(name = "max")
    private Integer mMax;
    @JSONField(name = "min")
    private Integer mMin;
    @JSONField(name = "name")
    private String mName;
    @JSONField(name = "step")
    private Integer mStep;
    @JSONField(name = "type")
    private String mType;
    @JSONField(name = "unit")
    private String mUnit;

    @JSONField(name = "defaultVal")
    public Integer getDefaultValue() {
        return this.mDefaultValue;
    }

    @JSONField(name = "enable")
    public int getEnable() {
        return this.mEnable;
    }

    @JSONField(name = "enumList")
    public List<EnumInfo> getEnumList() {
        return this.mEnumList;
    }

    @JSONField(name = "max")
    public Integer getMax() {
        return this.mMax;
    }

    @JSONField(name = "min")
    public Integer getMin() {
        return this.mMin;
    }

    @JSONField(name = "name")
    public String getName() {
        return this.mName;
    }

    @JSONField(name = "step")
    public Integer getStep() {
        return this.mStep;
    }

    @JSONField(name = "type")
    public String getType() {
        return this.mType;
    }

    @JSONField(name = "unit")
    public String getUnit() {
        return this.mUnit;
    }

    @JSONField(name = "defaultVal")
    public void setDefaultValue(Integer defaultValue) {
        this.mDefaultValue = defaultValue;
    }

    @JSONField(name = "enable")
    public void setEnable(int enable) {
        this.mEnable = enable;
    }

    @JSONField(name = "enumList")
    public void setEnumList(List<EnumInfo> enumList) {
        this.mEnumList = enumList;
    }

    @JSONField(name = "max")
    public void setMax(Integer max) {
        this.mMax = max;
    }

    @JSONField(name = "min")
    public void setMin(Integer min) {
        this.mMin = min;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.mName = name;
    }

    @JSONField(name = "step")
    public void setStep(Integer step) {
        this.mStep = step;
    }

    @JSONField(name = "type")
    public void setType(String type) {
        this.mType = type;
    }

    @JSONField(name = "unit")
    public void setUnit(String unit) {
        this.mUnit = unit;
    }
}
