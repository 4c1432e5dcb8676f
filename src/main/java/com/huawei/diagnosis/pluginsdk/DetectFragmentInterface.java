package com.huawei.diagnosis.pluginsdk;

import android.content.Context;

/**
 * This class is used to rewrite the detection page.
 */
public interface DetectFragmentInterface {
    /**
     * get the min height of content
     * @param context the context
     * @return the min height of content
     */
    int getContentMinHeight(Context context);

    /**
     * set plugin active state
     * @param initFlag init state
     */
    void setInitState(int initFlag);

    /**
     * set plugin detect state callback
     * @param listener detect result callback
     */
    void setOnFragmentDetectResultCallback(OnFragmentDetectCallback listener);
}
