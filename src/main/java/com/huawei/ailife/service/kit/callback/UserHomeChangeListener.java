package com.huawei.ailife.service.kit.callback;

/**
 * Merging and disbanding of the user's homes.
 */
public interface UserHomeChangeListener {
    /**
     * 家庭合并
     *
     * @param memberHomeId 成员家庭ID
     * @param ownerHomeId 主家庭ID
     */
    void onHomeMerged(String memberHomeId, String ownerHomeId);

    /**
     * 家庭解散
     *
     * @param memberHomeId 成员家庭ID
     * @param ownerHomeId 主家庭ID
     */
    void onHomesDisband(String memberHomeId, String ownerHomeId);
}
