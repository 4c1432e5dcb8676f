/*
 * Shows the open-source license items in a RecyclerView, using an OpenSourceControl to load them
 * and to apply the startup-guide window behaviour. onCreate keeps a fixed order: the split flag
 * goes on the intent before super.onCreate, the controller is built before anything that reads it,
 * and the column layout field is set just before setColumnModify first uses it. Window flags are
 * reapplied on resume, focus and configuration changes, while onPause and onDestroy re-enable the
 * status bar.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui.policy;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.content.IntentExEx;
import com.huawei.diagnosis.commonutil.BaseActivity;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.FoldScreenUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.PlatformUtils;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.plugin.diagnosisui.remotediagnosis.R;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

import huawei.android.widget.HwToolbar;

import java.util.Locale;

/**
 * open source activity
 *
 */
public class OpenSourceActivity extends BaseActivity {
    private static final String EMPTY_STRING = "";

    private static final String TAG = "OpenSourceActivity";

    private static final String CLICKABLE = "clickable";

    private RecyclerView mRecyclerView;

    private RecyclerView.Adapter mAdapter;

    private PolicyContorl mControl;

    private HwColumnLinearLayout mPrivacyPolicyLayout;

    private HwToolbar mHwToolBar;

    private static final int FLAG_HW_CANCEL_SPLIT = 0x08;

    @RequiresApi(api = VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsOrientationSeted = false;
        // Added before super.onCreate, so the flag is already on the intent when the base class's
        // setup runs.
        cancelSplit(getIntent());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rd_activity_privacy_policy);
        // Constructing the controller parses the policy XML at once, and initView, setTabletStatus
        // and addWindowFlags below all read it, so it must come first.
        mControl = new OpenSourceControl(this);
        getExtraInformation();
        initActionBar();
        initView();
        setTabletStatus();
        addWindowFlags();
        // Assigned before setColumnModify, which passes it to ColumnUtil; onConfigurationChanged
        // also relies on this field being set.
        mPrivacyPolicyLayout = findViewById(R.id.privacy_policy_layout);
        setColumnModify();
    }

    private void initActionBar() {
        mHwToolBar = findViewById(R.id.hw_toolbar);
        setActionBar(mHwToolBar);
        ViewUtils.initActionBar(getActionBar(), String.format(Locale.ENGLISH,
                getResources().getString(R.string.open_source_licesen), EMPTY_STRING, EMPTY_STRING));
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // setSystemBar returns early outside startup-guide mode, so in normal mode this changes
        // nothing before the base handler runs.
        addWindowFlags();
        super.onWindowFocusChanged(hasFocus);
    }

    private void cancelSplit(Intent intent) {
        if (intent != null) {
            IntentExEx.addHwFlags(intent, FLAG_HW_CANCEL_SPLIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation or fold change re-evaluates the orientation lock, the system bars and the
        // column widths, in the same order as onCreate.
        setTabletStatus();
        addWindowFlags();
        setColumnModify();
    }

    private void setColumnModify() {
        ColumnUtil.getDisplayMetrics(this);
        ColumnUtil.setHwColumnLinearLayout(this, mPrivacyPolicyLayout, true);
    }

    private void setTabletStatus() {
        // Locks portrait when landscape is unsupported and the device is either not a tablet or
        // outside startup-guide mode. For example, a tablet during the startup guide
        // (hadOpenSeeMore false) stays unspecified and may rotate.
        if (!FoldScreenUtils.isSupportLandscape()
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
        // Pause and destroy both re-enable the status bar that setSystemBar may have disabled, so
        // it is not left off once the activity leaves the foreground.
        mControl.setEnableStatusBarStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mControl.setEnableStatusBarStatus();
    }

    @RequiresApi(api = VERSION_CODES.O)
    private void initView() {
        initTextView();
        Intent intent = getIntent();
        if (intent == null) {
            Log.e(TAG, "intent is null");
            return;
        }
        // Items are clickable only outside startup-guide mode, and then the CLICKABLE extra
        // decides, defaulting to true when it is absent. With a null intent no adapter is set and
        // the list stays empty.
        initAdapter(!mControl.hadOpenSeeMore() ? false : intent.getBooleanExtra(CLICKABLE, true));
    }

    private void initTextView() {
        mRecyclerView = findViewById(R.id.recylcler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter(boolean clickable) {
        // ODM devices get common items plus ODM-only ones; other devices get common items plus
        // Huawei-only ones, as filtered by getTextViewsByMode.
        int mode = PlatformUtils.isOdmDevice() ? PolicyContorl.MODE_ODM : PolicyContorl.MODE_HUAWEI;
        mAdapter = new PrivacyPolicyAdapter(mControl.getTextViewsByMode(mode), this, clickable, mControl);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The jump and contact-us listeners are attached to the adapter before it is handed to the
        // RecyclerView.
        if (mAdapter instanceof PrivacyPolicyAdapter) {
            mControl.setPrivacyItemJump(mRecyclerView, (PrivacyPolicyAdapter) mAdapter);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getExtraInformation() {
        if (getIntent() != null) {
            setTitle(EMPTY_STRING);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            Log.i(TAG, "default");
        }
        // Returns true for every item, so no selection falls through to the base class.
        return true;
    }
}
