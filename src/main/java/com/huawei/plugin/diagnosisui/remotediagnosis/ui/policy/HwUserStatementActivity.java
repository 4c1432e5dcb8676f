/*
 * Shows the Huawei user statement as a RecyclerView list, whose rows, link jumps and system-bar
 * handling come from an HwUserStatementContorl. Setup in onCreate is order-dependent. The intent
 * flag goes on before the base onCreate, and the control exists before initView, setTabletStatus
 * and addWindowFlags use it. The exit receiver is registered last and unregistered in onDestroy.
 * Declining through the menu and confirming sends a local exit broadcast and finishes the
 * activity, while cancelling only closes the dialog.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui.policy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.ExitReceiverManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.HtmlUtils;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

import huawei.android.widget.HwToolbar;

/**
 * show the huawei user statement
 */
public class HwUserStatementActivity extends BaseActivity {
    private static final String CLICKABLE = "clickable";

    private static final String TAG = "HwUserStatementActivity";

    private static final String EMPTY_STRING = "";
    private String mContactUsUrl;
    private PolicyContorl mControl;
    private RecyclerView.Adapter mAdapter;
    /**
     * Handles both dialog buttons. Only the positive button broadcasts ACTION_EXIT and finishes,
     * the negative button just dismisses, and anything else is logged.
     */
    private DialogInterface.OnClickListener mDialogBtnclickListener = (dialog, which) -> {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent("com.huawei.hwdiagnosis.ACTION_EXIT");
            LocalBroadcastManager.getInstance(HwUserStatementActivity.this).sendBroadcast(intent);
            dialog.dismiss();
            finish();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
        } else {
            Log.i(TAG, "other btn");
        }
    };
    private static final String POLICY_GLOBAL_FILE = "privacy_policy_global_hwdiagnosis.xml";
    private static final int FLAG_HW_CANCEL_SPLIT = 8;
    private HwToolbar mHwToolBar;
    private HwColumnLinearLayout mPrivacyPolicyLayout;
    private RecyclerView mRecyclerView;
    /**
     * Created and registered at the end of onCreate. onDestroy unregisters it without a null
     * check, so it relies on onCreate having reached that point.
     */
    private ExitReceiverManager mExitReceiverManager;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onCreate(Bundle savedInstanceState) {
        mIsOrientationSeted = false;
        // Flags the launching intent before super.onCreate runs, so the base activity already sees
        // the flag.
        cancelSplit(getIntent());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rd_activity_privacy_policy);
        mControl = new HwUserStatementContorl(this);
        // The empty title set here must be in place before initView passes getTitle() to the
        // action bar.
        getExtraInformation();
        initActionBar();
        initView();
        setTabletStatus();
        addWindowFlags();
        // Looked up before setColumnModify, which is given this layout and would otherwise get
        // null.
        mPrivacyPolicyLayout = findViewById(R.id.privacy_policy_layout);
        setColumnModify();
        mExitReceiverManager = new ExitReceiverManager(this);
        // Registered even when initView has already called finish() because the policy asset path
        // was empty.
        mExitReceiverManager.register();
    }

    private void initActionBar() {
        mHwToolBar = findViewById(R.id.hw_toolbar);
        setActionBar(mHwToolBar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_statement, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.disagree) {
            showDialog();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Log.i(TAG, "other item");
        }
        // Returns true for every item, so no selection is passed on to the framework.
        return true;
    }

    private void showDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.user_agreement_disagree_dialog)
                .setPositiveButton(R.string.rd_common_yes_ok, mDialogBtnclickListener)
                .setNegativeButton(R.string.rd_common_cancel, mDialogBtnclickListener).create();
        alertDialog.show();
        // The button exists only after show(), which is why the color is applied afterwards. The
        // agree button uses the error color.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                getResources().getColor(R.color.color_error, null));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        addWindowFlags();
        super.onWindowFocusChanged(hasFocus);
    }

    private void cancelSplit(Intent intent) {
        if (null != intent) {
            IntentExEx.addHwFlags(intent, FLAG_HW_CANCEL_SPLIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setTabletStatus();
        addWindowFlags();
        setColumnModify();
    }

    private void setColumnModify() {
        ColumnUtil.getDisplayMetrics(this);
        ColumnUtil.setHwColumnLinearLayout(this, mPrivacyPolicyLayout, true);
    }

    private void setTabletStatus() {
        // Portrait is forced when fold landscape is unsupported and the device is either not a
        // tablet or has opened see-more. For example, a tablet that has not opened see-more stays
        // unspecified and can rotate.
        if (!FoldScreenUtils.isSupportLandscape() && (!PlatformUtils.isTablet() || mControl.hadOpenSeeMore())) {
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
        // Resets the control's status-bar state on leaving the foreground. onResume applies it
        // again through addWindowFlags.
        mControl.setEnableStatusBarStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mControl.setEnableStatusBarStatus();
        // Unregistered after the status-bar reset, matching the registration at the end of
        // onCreate.
        mExitReceiverManager.unregister();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initView() {
        boolean clickable;
        // Outside global builds, no asset check is made and mContactUsUrl stays null for the
        // adapter.
        if (CountryUtils.isGlobal()) {
            String privacyFile = HtmlUtils.getAssetPath(this, POLICY_GLOBAL_FILE, false);
            mContactUsUrl = UrlConfigUtils.getUrlFromAssetsByKey(this, "contactUsUrl");
            // a country specific contact url overrides the default one
            getData();

            // The path is only tested for emptiness. When it is empty the activity finishes before
            // any list or adapter is created, and the rest of onCreate still runs.
            if (TextUtils.isEmpty(privacyFile)) {
                Log.e(TAG, "The huawei privacy policy file is empty.");
                finish();
                return;
            }
        }

        initTextView();
        Intent intent = getIntent();
        if (null == intent) {
            Log.e(TAG, "intent is null");
            return;
        }
        // True only when see-more has been opened and the caller did not pass clickable=false. If
        // the extra is absent, it defaults to true.
        clickable = mControl.hadOpenSeeMore() && intent.getBooleanExtra(CLICKABLE, true);
        initAdapter(clickable);
        ViewUtils.initActionBar(getActionBar(), getTitle());
    }

    private void initTextView() {
        mRecyclerView = findViewById(R.id.recylcler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter(boolean clickable) {
        // Mode 2 rows are requested on ODM devices and mode 1 rows on all others.
        int policyMode = PlatformUtils.isOdmDevice() ? 2 : 1;
        mAdapter = new PrivacyPolicyAdapter(mControl.getTextViewsByMode(policyMode), this, clickable, mControl);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Wired before setAdapter and cast without a check, so this relies on mAdapter being the
        // PrivacyPolicyAdapter built just above.
        mControl.setPrivacyItemJump(mRecyclerView, (PrivacyPolicyAdapter) mAdapter);
        if (mAdapter instanceof PrivacyPolicyAdapter) {
            ((PrivacyPolicyAdapter) mAdapter).setContactUsUrl(mContactUsUrl);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getData() {
        CountryPrivacyRecord countryPrivacy = CountryUtils.getCountryPrivacy(this);
        // When no country record exists, the URL read from the assets is kept.
        if (countryPrivacy != null) {
            mContactUsUrl = countryPrivacy.getContactUsUrl();
        }
    }

    private void getExtraInformation() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        // Reached only when an intent is present. Otherwise the default title stays.
        setTitle(EMPTY_STRING);
    }
}
