/*
 * Holds one enumeration entry that fastjson2 binds to JSON: an int value, its descriptions under
 * the keys descCh and descEn, and a list of RelatedField entries, each read and written through
 * matching accessors.
 */
package com.huawei.ailife.service.kit.model.matadata;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

public class EnumInfo {
    @JSONField(name = "descCh")
    private String mChineseDesc;

    @JSONField(name = "descEn")
    private String mEnglishDesc;

    /**
     * A primitive, so a missing enumVal key leaves 0, which cannot be told apart from an explicit
     * 0.
     */
    @JSONField(name = "enumVal")
    private int mEnumValue;

    /**
     * Null when relatedFields is absent; the getter returns this same list, not a copy.
     */
    @JSONField(name = "relatedFields")
    private List<RelatedField> mRelatedFields;

    @JSONField(name = "descCh")
    public String getChineseDesc() {
        return this.mChineseDesc;
    }

    @JSONField(name = "descEn")
    public String getEnglishDesc() {
        return this.mEnglishDesc;
    }

    @JSONField(name = "enumVal")
    public int getEnumValue() {
        return this.mEnumValue;
    }

    @JSONField(name = "relatedFields")
    public List<RelatedField> getRelatedFields() {
        return this.mRelatedFields;
    }

    @JSONField(name = "descCh")
    public void setChineseDesc(String chineseDesc) {
        this.mChineseDesc = chineseDesc;
    }

    @JSONField(name = "descEn")
    public void setEnglishDesc(String englishDesc) {
        this.mEnglishDesc = englishDesc;
    }

    @JSONField(name = "enumVal")
    public void setEnumValue(int enumValue) {
        this.mEnumValue = enumValue;
    }

    @JSONField(name = "relatedFields")
    public void setRelatedFields(List<RelatedField> relatedFields) {
        this.mRelatedFields = relatedFields;
    }
}
