package com.huawei.ailife.service.kit.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 技能服务的data数据类
 */
public class SkillDataEntity {

    /**
     * Keys appear only after their setter runs. A second call to the same setter replaces the
     * earlier value.
     */
    private Map<String, Object> mData = new HashMap<String, Object>();

    /**
     * 设置技能服务的id
     * @param homeSkillId homeSkillId
     */
    public void setHomeSkillId(String homeSkillId) {
        mData.put("skillServiceId", homeSkillId);
    }

    /**
     * 设置动作
     * @param action action
     */
    public void setAction(String action) {
        mData.put("action", action);
    }

    /**
     * 设置技能
     * @param skillData skillData
     */
    public void setSkillData(List<Map<String, String>> skillData) {
        mData.put("skillData", skillData);
    }

    /**
     * 设置消息序列号
     * @param sequence sequence
     */
    public void setSequence(int sequence) {
        // The int is stored boxed as an Integer, under the key "sequence".
        mData.put("sequence", sequence);
    }

    /**
     * 获取要发送的数据
     * @return mData Map
     */
    public Map<String, Object> getData() {
        // This returns the live map, so changes made by the caller show up in later reads and
        // sends.
        return mData;
    }
}
