package com.huawei.diagnosis.pluginsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Item is a helper class holding an item value, its sub type and sub items.
 */
public class Item {
    /**
     * Empty-string defaults keep these keys in toJson output. JSONObject.put drops a key whose
     * value is set to null.
     */
    private String mItemVal = "";
    /**
     * The JSON key comes from the field name with its leading "m" removed, so this one becomes
     * "subItems".
     */
    private final List<String> mSubItems = new ArrayList<>();
    private String mSubType = "";

    /**
     * Get item value
     *
     * @return item value
     */
    public String getItemVal() {
        return mItemVal;
    }

    /**
     * Set item value
     *
     * @param itemVal item value
     */
    public void setItemVal(String itemVal) {
        mItemVal = itemVal;
    }

    /**
     * Get sub type of item
     *
     * @return sub type of item
     */
    public String getSubType() {
        return mSubType;
    }

    /**
     * Set sub type of item
     *
     * @param type sub type of item
     */
    public void setSubType(String type) {
        mSubType = type;
    }

    /**
     * Add subItem of item
     *
     * @param subItem subItem of item
     */
    public void addSubItem(String subItem) {
        mSubItems.add(subItem);
    }

    @Override
    public String toString() {
        // Serialized by reflection over the declared fields, so renaming a field changes the JSON
        // key.
        return JsonUtils.toJson(this);
    }
}
