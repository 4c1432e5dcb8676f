/*
 * Stand-in for the EMUI framework class com.huawei.android.os.UserHandleEx: hands on to
 * android.os.UserHandle.
 */
package com.huawei.android.os;

import android.os.Process;
import android.os.UserHandle;

/**
 * User handle helpers.
 */
public class UserHandleEx {
    private UserHandleEx() {
    }

    /**
     * Gets the user id of this process
     *
     * @return user id
     */
    public static int myUserId() {
        return UserHandle.getUserId(Process.myUid());
    }

    /**
     * Gets the handle of a user
     *
     * @param userId user id
     * @return its handle
     */
    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
    }
}
