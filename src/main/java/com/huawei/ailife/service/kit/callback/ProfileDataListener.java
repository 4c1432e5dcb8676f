package com.huawei.ailife.service.kit.callback;

import com.huawei.ailife.service.kit.model.ProfileDataChangeEntity;

import java.util.List;

/**
 * Profile data changes of subscribed devices, one at a time or in a batch.
 */
public interface ProfileDataListener {
    /**
     * profile 数据改变回调
     *
     * @param entity profile 数据变化后的信息
     */
    void onProfileDataChange(ProfileDataChangeEntity entity);

    /**
     * profile 数据批量改变回调
     *
     * @param entities profile 数据变化后的信息列表
     */
    void onProfileDataChange(List<ProfileDataChangeEntity> entities);
}
