package com.huawei.ailife.service.kit.callback;

import com.huawei.ailife.service.kit.model.ServiceDataEntity;
import com.huawei.ailife.service.kit.skill.HomeSkill;
import com.huawei.ailife.service.kit.skill.HomeSkillInfo;

import java.util.List;
import java.util.Map;

/**
 * Changes of the home's skills and of their profiles.
 */
public interface HomeSkillListener {
    /**
     * 技能profile删除
     *
     * @param skillProfile 技能profile
     */
    void onHomeSkillProfileDelete(HomeSkillInfo.SkillProfile skillProfile);

    /**
     * 技能profile更新
     *
     * @param skillProfile 技能profile
     */
    void onHomeSkillProfileUpdate(HomeSkillInfo.SkillProfile skillProfile);

    /**
     * 服务数据变化
     *
     * @param type 数据类型
     * @param serviceData 服务数据
     */
    void onProfileChange(String type, ServiceDataEntity serviceData);

    /**
     * 技能添加
     *
     * @param homeSkill 技能
     */
    void onHomeSkillAdd(HomeSkill homeSkill);

    /**
     * 技能数据变化
     *
     * @param homeId 家庭ID
     * @param homeSkillId 技能ID
     * @param skillData 技能数据
     */
    void onHomeSkillDataChange(String homeId, String homeSkillId, List<Map<String, String>> skillData);

    /**
     * 技能设备添加
     *
     * @param homeId 家庭ID
     * @param homeSkillId 技能ID
     * @param devices 设备列表
     */
    void onHomeSkillDeviceAdd(String homeId, String homeSkillId, List<String> devices);

    /**
     * 技能设备删除
     *
     * @param homeId 家庭ID
     * @param homeSkillId 技能ID
     * @param devices 设备列表
     */
    void onHomeSkillDeviceDelete(String homeId, String homeSkillId, List<String> devices);

    /**
     * 技能删除
     *
     * @param homeId 家庭ID
     * @param homeSkillId 技能ID
     */
    void onHomeSkillDelete(String homeId, String homeSkillId);
}
