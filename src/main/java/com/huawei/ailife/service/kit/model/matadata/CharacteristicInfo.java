package com.huawei.ailife.service.kit.model.matadata;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

/**
 * Models one characteristic description read from JSON: its name and type, a description under the
 * key descCh, a method string, limits (min, max, maxLength, step), a unit, a report flag and an
 * optional enumList. The properties list holds further CharacteristicInfo objects, so the type is
 * recursive and a characteristic can nest others as deeply as the JSON does. Code that walks the
 * tree should treat a null or empty properties list as a leaf.
 */
public class CharacteristicInfo {
    @JSONField(name = "characteristicName")
    private String mCharacteristicName;
    @JSONField(name = "characteristicType")
    private String mCharacteristicType;
    /**
     * The Java name mDescription differs from its JSON key descCh, so raw JSON lookups must use
     * descCh.
     */
    @JSONField(name = "descCh")
    private String mDescription;
    @JSONField(name = "enumList")
    private List<EnumInfo> mEnumList;
    /**
     * Unlike in Attribute, the limits here are primitive int, so missing max, min, maxLength or
     * step keys all read as 0. A min of 0 and a max of 0 can therefore mean either absent data or
     * a genuine zero range.
     */
    @JSONField(name = "max")
    private int mMax;
    @JSONField(name = "maxLength")
    private int mMaxLength;
    @JSONField(name = "method")
    private String mMethod;
    @JSONField(name = "min")
    private int mMin;
    /**
     * Nested child characteristics of the same type. This is null when the JSON has no properties
     * key, and each child may carry its own properties list in turn.
     */
    @JSONField(name = "properties")
    private List<CharacteristicInfo> mProperties;
    /**
     * This is a primitive int like the limits, so an absent report key yields 0.
     */
    @JSONField(name = "report")
    private int mReport;
    @JSONField(name = "step")
    private int mStep;
    @JSONField(name = "unit")
    private String mUnit;

    @JSONField(name = "characteristicName")
    public String getCharacteristicName() {
        return this.mCharacteristicName;
    }

    @JSONField(name = "characteristicType")
    public String getCharacteristicType() {
        return this.mCharacteristicType;
    }

    @JSONField(name = "descCh")
    public String getDescription() {
        return this.mDescription;
    }

    @JSONField(name = "enumList")
    public List<EnumInfo> getEnumList() {
        return this.mEnumList;
    }

    @JSONField(name = "max")
    public int getMax() {
        return this.mMax;
    }

    @JSONField(name = "maxLength")
    public int getMaxLength() {
        return this.mMaxLength;
    }

    @JSONField(name = "method")
    public String getMethod() {
        return this.mMethod;
    }

    @JSONField(name = "min")
    public int getMin() {
        return this.mMin;
    }

    @JSONField(name = "properties")
    public List<CharacteristicInfo> getProperties() {
        return this.mProperties;
    }

    @JSONField(name = "report")
    public int getReport() {
        return this.mReport;
    }

    @JSONField(name = "step")
    public int getStep() {
        return this.mStep;
    }

    @JSONField(name = "unit")
    public String getUnit() {
        return this.mUnit;
    }

    @JSONField(name = "characteristicName")
    public void setCharacteristicName(String characteristicName) {
        this.mCharacteristicName = characteristicName;
    }

    @JSONField(name = "characteristicType")
    public void setCharacteristicType(String characteristicType) {
        this.mCharacteristicType = characteristicType;
    }

    @JSONField(name = "descCh")
    public void setDescription(String description) {
        this.mDescription = description;
    }

    @JSONField(name = "enumList")
    public void setEnumList(List<EnumInfo> enumList) {
        this.mEnumList = enumList;
    }

    @JSONField(name = "max")
    public void setMax(int max) {
        this.mMax = max;
    }

    @JSONField(name = "maxLength")
    public void setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
    }

    @JSONField(name = "method")
    public void setMethod(String method) {
        this.mMethod = method;
    }

    @JSONField(name = "min")
    public void setMin(int min) {
        this.mMin = min;
    }

    @JSONField(name = "properties")
    public void setProperties(List<CharacteristicInfo> properties) {
        this.mProperties = properties;
    }

    @JSONField(name = "report")
    public void setReport(int report) {
        this.mReport = report;
    }

    @JSONField(name = "step")
    public void setStep(int step) {
        this.mStep = step;
    }

    @JSONField(name = "unit")
    public void setUnit(String unit) {
        this.mUnit = unit;
    }
}
