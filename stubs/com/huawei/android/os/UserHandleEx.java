package com.huawei.android.os;

import android.os.UserHandle;

/**
 * Stand-in for the EMUI framework extension UserHandleEx: hands on to the platform's UserHandle.
 */
public class UserHandleEx {
    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
    }

    public static int myUserId() {
        return UserHandle.myUserId();
    }
}
