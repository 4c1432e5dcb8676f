/*
 * Shows the privacy policy as a RecyclerView list whose rows come from PolicyContorl and are bound
 * by PrivacyPolicyAdapter, under a toolbar used as the action bar. onCreate flags the launching
 * intent to cancel adaptive split before the base activity is created, then builds the list. One
 * PolicyContorl instance drives system bar styling on create, focus, resume and configuration
 * changes, and resets the status bar on pause and destroy. On global builds, an empty global
 * policy asset path finishes the activity before the list is built.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.content.IntentExEx;
import com.huawei.diagnosis.commonutil.BaseActivity;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.CountryPrivacyRecord;
import com.huawei.diagnosis.commonutil.CountryUtils;
import com.huawei.diagnosis.commonutil.FoldScreenUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.PlatformUtils;
import com.huawei.diagnosis.oal.comm.UrlConfigUtils;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.plugin.diagnosisui.remotediagnosis.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.ui.policy.PolicyContorl;
import com.huawei.plugin.diagnosisui.remotediagnosis.ui.policy.PrivacyPolicyAdapter;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.HtmlUtils;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

import huawei.android.widget.HwToolbar;

/**
 * Privacy policy page.
 */
public class PrivacyPolicyActivity extends BaseActivity {
    private static final String TAG = "PrivacyPolicyActivity";

    private static final String GLOBAL_POLICY_FILE = "privacy_global_policy.xml";

    /**
     * Hw flag passed to IntentExEx.addHwFlags in cancelSplit to disable adaptive split for this
     * activity.
     */
    private static final int FLAG_HW_CANCEL_SPLIT = 0x8;

    private HwToolbar mHwToolBar;

    private RecyclerView mRecyclerView;

    private RecyclerView.Adapter mAdapter;

    private PolicyContorl mControl;

    private HwColumnLinearLayout mPrivacyGolbalLayout;

    private HwColumnLinearLayout mPrivacyPolicyLayout;

    /**
     * Handed to the adapter in initAdapter; it is only assigned on global builds, so elsewhere it
     * stays null.
     */
    private String mContactUsUrl;

    private static final String EMPTY_STRING = "";

    /**
     * Intent extra key, read only once the see-more section has been opened.
     */
    private static final String CLICKABLE = "clickable";

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsOrientationSeted = false;

        // unfold-subscreen 和部分平板有自适应分屏功能，该接口用于实现透传给Activity，使其禁用自适应分屏。
        cancelSplit(getIntent());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.rd_activity_privacy_policy);

        // Created before initView, setTabletStatus and addWindowFlags, because each of them calls
        // mControl.
        mControl = new PolicyContorl(this);
        getExtraInformation();
        initActionBar();
        initView();
        setTabletStatus();
        addWindowFlags();

        // Looked up after initView; setColumnModify needs both references, and
        // onConfigurationChanged reuses them.
        mPrivacyGolbalLayout = findViewById(R.id.privacy_golbal_layout);
        mPrivacyPolicyLayout = findViewById(R.id.privacy_policy_layout);
        setColumnModify();
    }

    private void initActionBar() {
        mHwToolBar = findViewById(R.id.hw_toolbar);
        setActionBar(mHwToolBar);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // System bar styling is reapplied on every focus change, whether focus is gained or lost.
        addWindowFlags();
        super.onWindowFocusChanged(hasFocus);
    }

    private void cancelSplit(Intent intent) {
        if (null != intent) {
            // 向INTENT添加FLAG_HW_CANCEL_SPLIT。该行代码用于执行禁用分屏。
            IntentExEx.addHwFlags(intent, FLAG_HW_CANCEL_SPLIT);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setTabletStatus();
        addWindowFlags();
        setColumnModify();
    }

    private void setColumnModify() {
        // Display metrics are fetched before the two layouts below are given their column widths.
        ColumnUtil.getDisplayMetrics(PrivacyPolicyActivity.this);

        // set max column width when in pad
        ColumnUtil.setHwColumnLinearLayout(this, mPrivacyGolbalLayout, true);
        ColumnUtil.setHwColumnLinearLayout(this, mPrivacyPolicyLayout, true);
    }

    private void setTabletStatus() {
        // Portrait is forced only when landscape is unsupported and the device is either not a
        // tablet or has opened see-more. For example, a phone without landscape support gets
        // PORTRAIT, while a tablet without landscape support that has not opened see-more gets
        // UNSPECIFIED.
        if ((!FoldScreenUtils.isSupportLandscape())
            && (!PlatformUtils.isTablet() || mControl.hadOpenSeeMore())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    private void addWindowFlags() {
        mControl.setSystemBar(getWindow());
    }

    @Override
    protected void onResume() {
        super.onResume();
        addWindowFlags();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called on both pause and destroy, the counterpart of addWindowFlags in onResume.
        mControl.setEnableStatusBarStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mControl.setEnableStatusBarStatus();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initView() {
        // The asset contact URL is read first, then getData overwrites it when a country privacy
        // record exists.
        if (CountryUtils.isGlobal()) {
            String globalPolicy = HtmlUtils.getAssetPath(this, GLOBAL_POLICY_FILE, false);
            mContactUsUrl = UrlConfigUtils.getUrlFromAssetsByKey(this, "contactUsUrl");
            getData();
            boolean isEmpty = TextUtils.isEmpty(globalPolicy);
            // An empty path finishes the activity and returns before the RecyclerView or adapter
            // is set up.
            if (isEmpty) {
                Log.e(TAG, "The huawei privacy policy file is empty.");
                finish();
                return;
            }
        }
        initTextView();
        Intent intent = getIntent();
        // With no intent, the RecyclerView keeps its layout manager but gets no adapter, so the
        // list stays empty.
        if (null == intent) {
            Log.e(TAG, "intent is null");
            return;
        }
        // Defaults to false. Once see-more has been opened, a missing extra yields true, and so
        // does an unreadable parcel.
        boolean clickable = false;
        if (mControl.hadOpenSeeMore()) {
            try {
                clickable = intent.getBooleanExtra(CLICKABLE, true);
            } catch (BadParcelableException e) {
                clickable = true;
                Log.e(TAG, "get boolean extra fail");
            }
        }
        initAdapter(clickable);

        ViewUtils.initActionBar(getActionBar(), getTitle());
    }

    private void initTextView() {
        mRecyclerView = findViewById(R.id.recylcler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter(boolean clickable) {
        // ODM devices use text mode 2, others mode 1
        int policyMode = PlatformUtils.isOdmDevice() ? 2 : 1;
        mAdapter = new PrivacyPolicyAdapter(mControl.getTextViewsByMode(policyMode), this, clickable, mControl);
        // Replaces the layout manager already set in initTextView.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The cast holds because the adapter was just created as a PrivacyPolicyAdapter.
        mControl.setPrivacyItemJump(mRecyclerView, (PrivacyPolicyAdapter) mAdapter);
        if (mAdapter instanceof PrivacyPolicyAdapter) {
            ((PrivacyPolicyAdapter) mAdapter).setContactUsUrl(mContactUsUrl);
        }
        // Attached last, after item jumps and the contact URL are configured on the adapter.
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getData() {
        // When no record is found, the URL read from assets in initView is kept.
        CountryPrivacyRecord country = CountryUtils.getCountryPrivacy(this);
        if (country != null) {
            mContactUsUrl = country.getContactUsUrl();
        }
    }

    // init title
    private void getExtraInformation() {
        if (getIntent() != null) {
            // The title is cleared whenever an intent exists; initView later passes getTitle to
            // ViewUtils.initActionBar, so the bar shows an empty title.
            setTitle(EMPTY_STRING);
        }
    }

    /**
     * When press the back button, back to the previous page.
     *
     * @param item item
     * @return super.onOptionsItemSelected(item)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity, but the base handler's result is still returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
