/*
 * Starts a given Activity for a fault code, but only when the code is one of the nine constants
 * below. The code travels to that Activity as the STRING_ID extra.
 */
package com.huawei.plugin.diagnosisui.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.diagnosis.commonutil.Log;

public class FixAdvicesUtils {
    private static final String TAG = "FixAdvicesUtils";
    /**
     * Nine-digit fault codes; each is also the value put into the STRING_ID extra.
     */
    public static final String AUDIO = "804003008";
    public static final String NETWORK = "804002007";
    public static final String NETWORK_SIM1 = "804002021";
    public static final String NETWORK_SIM2 = "804002026";
    public static final String CALL_PHONE = "804003007";
    public static final String CALL_PHONE_SIM1 = "804003020";
    public static final String CALL_PHONE_SIM2 = "804003024";
    public static final String BATTERY_EXCEPT = "820002020";
    public static final String BATTERY_PERFORMANCE = "820002019";
    /**
     * 打开一个跳转连接页面的方法
     *
     * @param context 上下文对象
     * @param cls 目标类对象
     * @param stringKey 字符串key值，用于跳转时查找对应的跳转方式
     * @return true为正确跳转，false为跳转值不对或出现异常
     */
    public boolean startFixAdvicesActivity(Context context, Class cls, @NonNull String stringKey) {

        boolean isActivityStarted = false;
        try {
            Intent intent = new Intent(context, cls);
            Bundle bundle = new Bundle();
            // A switch on a null String throws NullPointerException, hence @NonNull; that
            // exception is not caught here and reaches the caller.
            switch (stringKey) {
                case AUDIO:
                case NETWORK:
                case NETWORK_SIM1:
                case NETWORK_SIM2:
                case CALL_PHONE:
                case CALL_PHONE_SIM1:
                case CALL_PHONE_SIM2:
                case BATTERY_EXCEPT:
                case BATTERY_PERFORMANCE:
                    bundle.putString("STRING_ID", stringKey);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    // Set only after startActivity returns, so a launch that throws leaves the
                    // result false.
                    isActivityStarted = true;
                    break;
                // Any code not listed starts nothing and returns false.
                default:
                    Log.i(TAG, "startFixAdvicesActivity: ");
                    break;
            }
        } catch (ActivityNotFoundException e) {
            // The target class could not be resolved as an Activity; the method returns false
            // instead of throwing.
            Log.e(TAG, "activity not found");
        }
        return isActivityStarted;
    }
}
