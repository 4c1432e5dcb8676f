/*
 * Stand-in for the EMUI framework extension ContextEx: hands on to the platform's
 * bindServiceAsUser.
 */
package com.huawei.android.content;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.UserHandle;

public class ContextEx {
    public static boolean bindServiceAsUser(Context context, Intent service, ServiceConnection conn, int flags,
        UserHandle user) {
        return context.bindServiceAsUser(service, conn, flags, user);
    }
}
