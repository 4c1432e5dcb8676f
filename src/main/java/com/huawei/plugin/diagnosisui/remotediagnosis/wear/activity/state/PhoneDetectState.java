/*
 * Drives the phone-detection panel: a rolling percentage number, a percent sign placed beside it,
 * and a progress indicator that follows the number. init looks up the views, restarts the roller
 * and lays out the percent sign for the current language. enter shows the panel and stops the
 * animation at zero, and exit hides it. init must run before enter or exit, since those use the
 * views it fills in.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity.state;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.diagnosis.commonutil.CountryUtils;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.plugin.diagnosisui.remotediagnosis.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.view.MyRoundProcess;
import com.huawei.plugin.diagnosisui.remotediagnosis.view.RollingView;
import com.huawei.uikit.phone.hwprogressindicator.widget.HwProgressIndicator;

import java.util.Locale;

public class PhoneDetectState extends AbstractDetectState {

    private HwProgressIndicator mProgressIndicator;

    private LinearLayout mPhoneLayout;

    private MyRoundProcess mProgressNumber;

    private TextView mPrecentTv;

    private ImageView mIndicateIv;

    private TextView mDetectingItemTv;

    private static final String UYGHUR_LANGUAGE = "ug";

    private static final String DEFAULT_NULL = "";

    private static final String FONT_FEATURE = "ss01";

    /**
     * Each number the rolling view reports is copied into the progress indicator, keeping the ring
     * and the digits in step.
     */
    private RollingView.OnNumberChangedListener mAnimatorUpdateListener =
            number -> mProgressIndicator.setProgress(number);

    public PhoneDetectState(Activity activity) {
        super(activity);
    }

    private void initPhoneLayout() {
        mPhoneLayout = mActivity.findViewById(R.id.layout_phone);
        mProgressNumber = mActivity.findViewById(R.id.round_process);
        mProgressNumber.setFontFeatureSettings(FONT_FEATURE);
        mProgressNumber.setOnNumberChangedListener(mAnimatorUpdateListener);
        mProgressNumber.reStartRoller();
        mPrecentTv = mActivity.findViewById(R.id.round_percent);
        mPrecentTv.setFontFeatureSettings(FONT_FEATURE);
        mPrecentTv.setText(CountryUtils.getPercentString(mActivity));
        ViewUtils.updateTextScale(mActivity, mPrecentTv);
        mIndicateIv = mActivity.findViewById(R.id.indicate_image_normal);
        mDetectingItemTv = mActivity.findViewById(R.id.tv_detecting_phone);
        mProgressIndicator = mActivity.findViewById(R.id.progress_indicator_phone);

        // Must run after the percent view is found, because it replaces that view's layout params
        // and text style.
        reSetPercentPosition();
        showProgress(15);
    }

    /**
     * Freezes both views: the roller stops on endNumber, and the indicator leaves its waiting
     * animation and shows endWaitTime as its progress.
     */
    protected void stopAnimation(int endNumber, int endWaitTime) {
        mProgressNumber.stopRoller(endNumber);
        mProgressIndicator.setWaitingAnimationEnabled(false);
        mProgressIndicator.setProgress(endWaitTime);
    }

    private void reSetPercentPosition() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // For the language code "ug" the sign is placed with the absolute RIGHT_OF rule and its
        // own style; other languages use END_OF, which follows the layout direction.
        if (isUyghurLanguage()) {
            params.addRule(RelativeLayout.RIGHT_OF, R.id.round_process);
            mPrecentTv.setTextAppearance(mActivity, R.style.remoteTextPrimaryStyleWeiYu);
        } else {
            params.addRule(RelativeLayout.END_OF, R.id.round_process);
            mPrecentTv.setTextAppearance(mActivity, R.style.remoteTextPrimaryStyleNormal);
        }
        params.addRule(RelativeLayout.ALIGN_BASELINE, R.id.round_process);
        mPrecentTv.setLayoutParams(params);
    }

    private boolean isUyghurLanguage() {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("languageConfig",
                Context.MODE_PRIVATE);
        String languageCode;
        // A non-empty "langCode" saved in the "languageConfig" preferences wins; a missing or
        // empty value falls back to the device locale.
        if (sharedPreferences != null) {
            languageCode = sharedPreferences.getString("langCode", DEFAULT_NULL);

            if (TextUtils.isEmpty(languageCode)) {
                // Lower-casing with Locale.ENGLISH keeps the result independent of the device
                // locale's case rules.
                languageCode = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
            }
        } else {
            languageCode = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        }

        return languageCode.equals(UYGHUR_LANGUAGE);
    }

    private void showProgress(int progress) {
        // Values above 100 are capped, so showProgress(150) passes 100; smaller values go through
        // unchanged.
        mProgressNumber.setNumberByProgressWithStartDetect(Math.min(progress, 100), 60);
    }

    private void showPhoneLayout() {
        mPhoneLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void init() {
        initPhoneLayout();
    }

    @Override
    public void enter() {
        showPhoneLayout();
        // Entering stops the roller at 0 and sets the indicator to 0.
        stopAnimation(0, 0);
    }

    @Override
    public void exit() {
        mPhoneLayout.setVisibility(View.GONE);
    }
}
