/*
 * Shows the settings screen: two cards styled at creation and a row that opens the about page.
 * onCreate builds the views before registering an ExitReceiverManager, and onDestroy unregisters
 * it. The column widths of both cards are set in setColumn, which runs at creation and again on
 * each configuration change.
 */
package com.huawei.plugin.diagnosisui.wear.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.huawei.diagnosis.commonutil.BaseActivity;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.ExitReceiverManager;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;

import huawei.android.widget.HwToolbar;

/**
 * Settings Activity page
 */
public class SettingsActivity extends BaseActivity {
    private static final String TAG = "SettingsActivity";

    private ExitReceiverManager mExitReceiverManager;

    private HwAdvancedCardView mCardOne;
    private LinearLayout mCardTwo;
    private LinearLayout mAboutLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
        mExitReceiverManager = new ExitReceiverManager(this);
        mExitReceiverManager.register();
    }

    /**
     * mCardOne and mCardTwo must be assigned before setColumn runs, because it applies column
     * widths to both.
     */
    private void initView() {
        initActionBar();
        mCardOne = findViewById(R.id.card1);
        // Card one has its click animation turned off and the large corner radius from resources.
        // The about row is the clickable element.
        mCardOne.setClickAnimationEnable(false);
        mCardOne.setRadius(getResources().getDimension(R.dimen.emui_corner_radius_large));
        mCardTwo = findViewById(R.id.card2);
        mAboutLayout = findViewById(R.id.layout_about);
        mAboutLayout.setOnClickListener(view -> startAbout());
        setColumn();
    }

    /**
     * Display metrics are refreshed before the card widths are set, and onConfigurationChanged
     * calls this again so the cards follow size changes.
     */
    private void setColumn() {
        ColumnUtil.getDisplayMetrics(this);
        ColumnUtil.setHwColumnLinearLayout(this.mCardOne, false);
        ColumnUtil.setHwColumnLinearLayout(this.mCardTwo, false);
    }

    private void initActionBar() {
        HwToolbar toolbar = findViewById(R.id.hw_toolbar);
        setActionBar(toolbar);
        ViewUtils.initActionBar(getActionBar(), R.string.settings);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setColumn();
    }

    /**
     * This always returns true. Home behaves like back, and other items are only logged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else {
            Log.i(TAG, "default");
        }
        return true;
    }

    /**
     * The page is opened by its class. A missing activity is only logged, so the tap has no
     * effect.
     */
    private void startAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExitReceiverManager.unregister();
    }
}
