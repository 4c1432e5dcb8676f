package com.huawei.diagnosis.pluginsdk;

import android.content.Context;
import android.content.Intent;

/**
 * The ManualRepair class allows developers to provide an UI where users can manually follow
 * instructions to repair devices. All of the ManualRepair classes must be derived from it.
 */
public abstract class ManualRepair {
    private static final String TAG = "ManualRepair";
    /**
     * Subclasses that start activities for a result with another code must override
     * getRequestCode, or their results are ignored.
     */
    private static final int DEFAULT_REQUEST_CODE = -1;
    private Context mContext;

    /**
     * Repair the device in terms of the specified context.
     *
     * @param context the context used to interact with the system
     */
    public void repair(Context context) {
    }

    /**
     * handle activity result
     *
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results whose request code matches getRequestCode() are forwarded. All others are
        // dropped silently.
        if (requestCode == getRequestCode()) {
            cmdActivityResult(resultCode, data);
        }
    }

    /**
     * handler activity result, override by child.
     *
     * @param resultCode resultCode
     * @param data intent
     */
    protected void cmdActivityResult(int resultCode, Intent data) {
    }

    /**
     * Package name
     *
     * @return package name
     */
    protected abstract String getPackageName();

    /**
     * Create intent
     *
     * @return intent
     */
    protected abstract Intent createIntent();

    /**
     * request code, override by child.
     *
     * @return request code
     */
    protected int getRequestCode() {
        return DEFAULT_REQUEST_CODE;
    }
}
