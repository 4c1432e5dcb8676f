package com.huawei.ailife.service.kit.callback;

import com.huawei.ailife.service.kit.model.HomeLocationEntity;

/**
 * Location changes of a subscribed home.
 */
public interface HomeLocationListener {
    /**
     * 家庭位置变化
     *
     * @param entity 位置信息
     */
    void onHomeLocationChanged(HomeLocationEntity entity);
}
