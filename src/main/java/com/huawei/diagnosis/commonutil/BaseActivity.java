/*
 * Base Activity for the app's screens. In onCreate it may lock portrait orientation before the
 * superclass runs, then installs side-region padding on the decor view. Each resume reapplies a
 * saved language choice, and each configuration change re-evaluates the orientation. A subclass
 * that sets mIsSuitBorder or mIsOrientationSeted to false before super.onCreate opts out of the
 * matching behaviour.
 */
package com.huawei.diagnosis.commonutil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 公共 Activity 类，主要功能为：
 * 1. 跟随设置的语言；
 * 2. 在 Activity onCreate 函数中处理边框屏相关联动功能
 *
 */
public class BaseActivity extends Activity {
    /**
     * 标记是否适配边框屏
     */
    protected boolean mIsSuitBorder = true;

    /**
     * 子Activity是否需要进行handle 竖屏相关设置
     */
    protected boolean mIsOrientationSeted = true;

    @Override
    protected void onResume() {
        super.onResume();

        changeLanguage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 如果子Activity已设置显示方向，则以子Activity为准。
        if (!FoldScreenUtils.isSupportLandscape() && mIsOrientationSeted) {
            // The orientation request is made before super.onCreate, so it is already set when the
            // base Activity creation runs.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        if (mIsSuitBorder) {
            BorderUiUtils.setRingArea(getWindow().getDecorView(), this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Subclasses that handle orientation themselves skip this step; otherwise landscape
        // support unlocks rotation and lack of it forces portrait.
        if (!mIsOrientationSeted) {
            return;
        }

        // 调整Activity显示方向
        if (FoldScreenUtils.isSupportLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 修改App语言
     */
    private void changeLanguage() {
        // The language is applied only when both a language code and a country code are saved;
        // because this runs on every resume, a saved change takes effect when the user returns to
        // the screen.
        SharedPreferences mPreferences = getSharedPreferences("languageConfig", Context.MODE_PRIVATE);
        if (mPreferences != null) {
            String langCode = mPreferences.getString("langCode", "");
            String countryCode = mPreferences.getString("countryCode", "");
            if (!TextUtils.isEmpty(langCode) && !TextUtils.isEmpty(countryCode)) {
                LanguageUtil.changeLanguage(this, langCode, countryCode, null);
            }
        }
    }
}
