package com.huawei.ailife.service.kit.callback;

import com.huawei.ailife.service.kit.model.HomeInfo;

import java.util.List;

/**
 * Changes of the homes authorised for this app.
 */
public interface AuthHomesListener {
    /**
     * 授权家庭变化
     *
     * @param homes 授权的家庭列表
     */
    void onAuthHomesChanged(List<HomeInfo> homes);
}
