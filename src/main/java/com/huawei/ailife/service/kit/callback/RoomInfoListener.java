package com.huawei.ailife.service.kit.callback;

import com.huawei.ailife.service.kit.model.RoomInfo;

/**
 * Rooms added, renamed or deleted in a home.
 */
public interface RoomInfoListener {
    /**
     * 房间添加
     *
     * @param homeId 家庭ID
     * @param roomInfo 房间信息
     */
    void onRoomAdd(String homeId, RoomInfo roomInfo);

    /**
     * 房间改名
     *
     * @param homeId 家庭ID
     * @param roomId 房间ID
     * @param roomName 新名称
     */
    void onRoomNameChange(String homeId, String roomId, String roomName);

    /**
     * 房间删除
     *
     * @param homeId 家庭ID
     * @param roomId 房间ID
     */
    void onRoomDelete(String homeId, String roomId);
}
