package com.huawei.diagnosis.commonutil;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * MMI test help class
 * used to store mmi test constants
 * the tool class of method
 *
 */
public class MmiTestHelper {
    public static final String MMI_KEY_TEST = "com.huawei.hwdetectrepair.mmi.KEY_TEST";

    public static final String MMI_VIBRATOR_TEST = "com.huawei.hwdetectrepair.mmi.VIBRATOR_TEST";

    public static final String MMI_SPEAKER_TEST = "com.huawei.hwdetectrepair.mmi.SPEAKER_TEST";

    public static final String MMI_MICLOOP_TEST = "com.huawei.hwdetectrepair.mmi.MIC_LOOP_TEST";

    public static final String MMI_LCDBACKLIGHT_TEST = "com.huawei.hwdetectrepair.mmi.LCDBACKLIGHT_TEST";

    public static final String MMI_LCDDISPLAY_TEST = "com.huawei.hwdetectrepair.mmi.LCDDISPLAY_TEST";

    public static final String MMI_FINGERPRINT_TEST = "com.huawei.hwdetectrepair.mmi.FINGERPRINT_TEST";

    public static final String MMI_FLASH_LIGHT_TEST = "com.huawei.hwdetectrepair.mmi.FLASHLIGHT_TEST";

    public static final String MMI_RECEIVER_TEST = "com.huawei.hwdetectrepair.mmi.RECEIVER_TEST";

    public static final String MMI_FINGER_TOUCH_TEST = "com.huawei.hwdetectrepair.mmi.FINGER_TOUCH_TEST";

    /**
     * Status bar flag disabling the recent apps entry
     */
    public static final int STATUS_BAR_DISABLE_RECENT = 0x01000000;

    /**
     * Log tag
     */
    private static final String TAG = "MmiTestHelper";

    /**
     *  Audio parameter selecting the smart PA speaker output
     */
    public static final String PARAMETERS_MMI_NEO_SPEAKER = "mmi_test=on;output_device=smartpa";

    /**
     * Audio parameter turning the MMI test off
     */
    public static final String PARAMETERS_MMI_AUDIO_OFF = "mmi_test=off";

    /**
     * Audio parameter prefix selecting the output device
     */
    public static final String PARAMETERS_MMI_OUTPUT_DEVICE = "mmi_test=on;output_device=";

    /**
     * Is the Android parameter for receiver
     */
    public static final String PARAMETERS_MMI_OUTPUT_RECEIVER = "mmi_test=on;output_device=receiver";

    /**
     * Is the speaker Android parameter
     */
    public static final String PARAMETERS_MMI_OUTPUT_SPEAKER = "mmi_test=on;output_device=speaker";

    /**
     * Lock screen FLAG_KEYEVENT_PASS_TO_USER_HOME
     */
    public static final int FLAG_KEYEVENT_PASS_TO_USER_HOME = 0x80000000;

    /**
     * Lock screen FLAG_KEYEVENT_PASS_TO_USER
     */
    public static final int FLAG_KEYEVENT_PASS_TO_USER = 0x08000000;

    /**
     * Screen attribute storage map
     */
    private static HashMap<String, String> sAttrbuteMap = new HashMap<>();

    /**
     * Product name
     */
    private static String sProductName = "";

    /**
     * Holds only constants and static helpers and is never instantiated.
     */
    private MmiTestHelper() {
    }

    /**
     * Returns the stored product name, which starts as "".
     */
    public static String getsProductName() {
        return sProductName;
    }

    /**
     * Add the given key event flag to the window attributes
     *
     * @param window the window to change
     * @param flag Key flag words
     */
    public static void handleKeyEvent(Window window, int flag) {
        // The flag is logged in decimal, so FLAG_KEYEVENT_PASS_TO_USER_HOME, the int sign bit,
        // shows as -2147483648.
        Log.d(TAG, "handleKeyEvent, flag = " + flag);
        if (window == null) {
            Log.e(TAG, "window is null, handle keyEvent failed");
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams == null) {
            Log.e(TAG, "layoutParams is null, handle key Event failed");
            return;
        }

        try {
            // The wrapper class is looked up by name. If it or addHwFlags is absent, the error is
            // logged and setAttributes is not called.
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Object layoutParamsExObj = layoutParamsExCls.getDeclaredConstructor(WindowManager.LayoutParams.class).
                newInstance(window.getAttributes());
            // Looked up with Integer.class, so the int flag is boxed when invoked.
            Method addFlag = layoutParamsExCls.getDeclaredMethod("addHwFlags", Integer.class);
            addFlag.invoke(layoutParamsExObj, flag);
            // setAttributes is what makes the window apply its attributes; it runs only after
            // addHwFlags succeeds.
            window.setAttributes(layoutParams);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException
            | IllegalAccessException | InvocationTargetException except) {
            Log.e(TAG, "LayoutParamsEx error");
        }
    }

    /**
     * Get the screen attribute store map
     *
     * @param key A key for the query attribute
     * @param def The default value when the query value is empty
     * @return Returns the acquired value
     */
    public static String getMmiTestProperties(String key, String def) {
        // A key mapped to null returns null rather than def; def is used only for absent keys.
        if (sAttrbuteMap.containsKey(key)) {
            return sAttrbuteMap.get(key);
        } else {
            return def;
        }
    }
}
