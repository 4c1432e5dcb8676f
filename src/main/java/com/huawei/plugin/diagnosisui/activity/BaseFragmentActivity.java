/*
 * Base FragmentActivity that fits the decor view to the screen's ring area and keeps portrait
 * unless the device supports landscape. It also re-applies a saved language on every resume.
 */
package com.huawei.plugin.diagnosisui.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.diagnosis.commonutil.BorderUiUtils;
import com.huawei.diagnosis.commonutil.FoldScreenUtils;
import com.huawei.diagnosis.commonutil.LanguageUtil;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Subclasses must set this to false before super.onCreate runs to skip the ring-area handling.
     */
    protected boolean mIsSuitBorder = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mIsSuitBorder) {
            BorderUiUtils.setRingArea(getWindow().getDecorView(), this);
        }
        if (!FoldScreenUtils.isSupportLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 切换语言
     *
     */
    @Override
    protected void onResume() {
        super.onResume();
        changeLanguage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-evaluated on every configuration change: a landscape-capable device is released to
        // UNSPECIFIED so it can rotate, and others are held in portrait.
        if (FoldScreenUtils.isSupportLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Both codes come from the languageConfig preferences and each must be non-empty, so langCode
     * "zh" with an empty countryCode still takes the reset path.
     */
    private void changeLanguage() {
        SharedPreferences sharedPreferences = getSharedPreferences("languageConfig", MODE_PRIVATE);
        if (sharedPreferences != null) {
            String languageCode = sharedPreferences.getString("langCode", "");
            String countryCode = sharedPreferences.getString("countryCode", "");
            //判断缓存是否被清空，等被清空则显示跟随系统;
            if (TextUtils.isEmpty(languageCode) || TextUtils.isEmpty(countryCode)) {
                LanguageUtil.resetDefaultLanguage(this);
            } else {
                LanguageUtil.changeLanguage(this, languageCode, countryCode, null);
            }
        }
    }
}
