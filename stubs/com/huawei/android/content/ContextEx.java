/*
 * Stand-in for the EMUI framework extension com.huawei.android.content.ContextEx: hands on to the
 * platform's bindServiceAsUser.
 */
package com.huawei.android.content;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.UserHandle;

/**
 * Context extensions.
 */
public class ContextEx {
    private ContextEx() {
    }

    /**
     * Binds a service as the given user
     *
     * @param context context that binds
     * @param service intent of the service
     * @param conn connection told of the binding
     * @param flags bind flags
     * @param user user to bind as
     * @return true when the service is being bound
     */
    public static boolean bindServiceAsUser(Context context, Intent service, ServiceConnection conn, int flags,
        UserHandle user) {
        return context.bindServiceAsUser(service, conn, flags, user);
    }
}
