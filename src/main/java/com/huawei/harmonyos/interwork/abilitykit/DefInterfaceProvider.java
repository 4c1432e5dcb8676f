/*
 * Calls android.os.ServiceManager.checkService with DEF_SERVICE_NAME and wraps the returned binder
 * with IDefInterface.Stub.asInterface. Any reflection failure is logged and ends in null, so every
 * caller must check for null, as AbilityManager does.
 */
package com.huawei.harmonyos.interwork.abilitykit;

import android.os.IBinder;
import android.util.Log;

import com.huawei.defkit.service.IDefInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Looks up the DefKit system service in the platform's ServiceManager, by reflection since that
 * API is hidden. Null when the service is not there.
 */
final class DefInterfaceProvider {
    private static final String TAG = "DefKitLib_Provider";

    /**
     * Name under which the DefKit service registers itself.
     */
    static final String DEF_SERVICE_NAME = "DefService";

    private DefInterfaceProvider() {
    }

    static IDefInterface getDefInterface() {
        try {
            Class<?> smClass = Class.forName("android.os.ServiceManager");
            Method method = smClass.getMethod("checkService", String.class);
            Object binderObj = method.invoke(null, DEF_SERVICE_NAME);
            // When nothing is registered the lookup gives null, which is not an IBinder, so
            // control falls through to the not-found log.
            if (binderObj instanceof IBinder) {
                return IDefInterface.Stub.asInterface((IBinder) binderObj);
            }
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException
            | ClassNotFoundException exception) {
            // After a reflection failure the reason and the not-found line are both logged.
            Log.e(TAG, "failed to reflect " + DEF_SERVICE_NAME + ", reason: " + exception.getMessage());
        }
        Log.e(TAG, "getDefInterface: " + DEF_SERVICE_NAME + " not found");
        return null;
    }
}
