/*
 * Validates the intent, then looks up the DefKit binder interface and forwards the intent to it. A
 * missing element or service becomes an unchecked exception. The binder's
 * android.os.RemoteException becomes the interwork checked RemoteException.
 */
package com.huawei.harmonyos.interwork.abilitykit;

import android.os.RemoteException;
import android.util.Log;

import com.huawei.defkit.service.IDefInterface;
import com.huawei.harmonyos.interwork.base.content.Intent;

/**
 * Static entry point that starts an ability, on this or another device, through the DefKit
 * service. Failures throw the way abilitykit.DeviceManager's init does.
 */
public class AbilityManager {
    private static final String TAG = "DefKitLib_Ability";

    /**
     * The constructor throws, so even reflection cannot make an instance.
     */
    private AbilityManager() {
        throw new UnsupportedOperationException("this class can not be instantiated");
    }

    /**
     * Returns the service's result code, ErrorCode.ABILITY_START_SUCCESS (0) when the ability was
     * started.
     */
    public static int startAbility(Intent intent) throws IllegalArgumentException, IllegalStateException,
        SecurityException, com.huawei.harmonyos.interwork.RemoteException {
        // An intent without an element names no ability, so it is rejected before any service
        // lookup.
        if (intent == null || intent.getElement() == null) {
            Log.e(TAG, "startAbility param is invalid");
            throw new IllegalArgumentException("invalid param");
        }
        // The lookup runs on every call, with no result kept between calls.
        IDefInterface defInterface = DefInterfaceProvider.getDefInterface();
        if (defInterface == null) {
            Log.e(TAG, "get getDefInterface failed");
            throw new IllegalStateException("get getDefInterface failed");
        }
        try {
            return defInterface.startAbility(intent);
        } catch (RemoteException re) {
            Log.e(TAG, "failed to start ability");
            // Only the message carries over; the android exception is not attached as the cause.
            throw new com.huawei.harmonyos.interwork.RemoteException(re.getMessage());
        }
    }
}
