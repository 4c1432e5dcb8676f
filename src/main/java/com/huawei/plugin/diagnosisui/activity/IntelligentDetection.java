/*
 * Runs one category of detection chosen by a "detectClass" value, taken from an intent extra or,
 * failing that, from a query parameter of the intent's data URI. onCreate first reads the intent
 * (category, origin code and language), then builds the toolbar-based action bar. For the listed
 * categories it places a DetectNormalFragment wired to a NormalPresenter in the normal_fragment
 * container. The category and language codes are written to DetectHelper and to the
 * "languageConfig" preferences. onDestroy blanks these values again, stops any remote-diagnosis
 * service started from the menu and stops the diagnosis SDK manager.
 */
package com.huawei.plugin.diagnosisui.activity;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.huawei.diagnosis.commonutil.BorderUiUtils;
import com.huawei.diagnosis.common.DateUtil;
import com.huawei.diagnosis.commonutil.DetectHelper;
import com.huawei.diagnosis.commonutil.LanguageUtil;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.DiagnosisSdkManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.connection.RemoteStartService;
import com.huawei.plugin.diagnosisui.ui.fragment.DetectNormalFragment;
import com.huawei.plugin.diagnosisui.ui.fragment.DetectionFragment;
import com.huawei.plugin.diagnosisui.ui.presenter.DetectPresenterInterface;
import com.huawei.plugin.diagnosisui.ui.presenter.NormalPresenter;
import com.huawei.plugin.diagnosisui.ui.presenter.RemoteServicePresenter;
import com.huawei.plugin.diagnosisui.utils.MutualSettingUtil;
import com.huawei.plugin.diagnosisui.utils.TitleUtils;
import com.huawei.plugin.diagnosisui.utils.WifiUtil;

import huawei.android.widget.HwToolbar;

/**
 * Detection Activity
 *
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class IntelligentDetection extends BaseFragmentActivity {
    private static final String TAG = "IntelligentDetection";

    /**
     * Value put under "start_type" when RemoteStartService is launched from the menu.
     */
    private static final int ACTIVITY_TYPE = 2;

    // SimDetect Fragment
    private FrameLayout mNormalFragment;
    private DetectionFragment mDetectNormal;

    private DetectPresenterInterface mPresenter = null;

    private DetectPresenterInterface mNormalPresenter = null;

    /**
     * Origin code passed to the fragment: 0 by default, 1 when a job id extra is present, 2 when
     * the URI's "from" parameter is "venus"; an int "from" extra overrides all of these.
     */
    private int mFrom = 0;
    /**
     * 开始检测的时间
     */
    private String mStartTime;
    private Menu mMenu;
    /**
     * 是否从后台服务启动的标识
     */
    private static final String IS_START_FORM_SUPPORT_SERVICE = "isStartFromSupportService";
    private static final String JOB_ID = "jobId";
    /**
     * Filled as a side effect of isStartFromSupportService.
     */
    private String mJobId;
    private String mDetectClass;
    private ActionBar mActionBar;
    private Intent mRemoteService;
    private HwToolbar mHwToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsSuitBorder = false; // 不适配环形边框
        super.onCreate(savedInstanceState);

        // With no intent, the activity stays without a content view and nothing else is set up.
        if (getIntent() == null) {
            Log.e(TAG, "intent is null");
            return;
        }

        // initData runs first because initActionBar and selfInitView below read mDetectClass and
        // mFrom, which it sets.
        initData();
        setContentView(R.layout.intelligent_detection);
        setRingBorder();
        mHwToolbar = (HwToolbar) findViewById(R.id.hw_toolbar);
        setActionBar(mHwToolbar);
        // 设置适配平板的Margin
        ViewUtils.setHwToolbarMarginStart(IntelligentDetection.this, mHwToolbar);
        initActionBar();

        mNormalFragment = (FrameLayout) findViewById(R.id.normal_fragment);
        // The container starts hidden and only initNormalView shows it, so a category such as
        // "hardware" leaves it hidden.
        mNormalFragment.setVisibility(View.GONE);

        mStartTime = DateUtil.getCurrentDateString();

        // selfInitView switches on the string, so a null category must not reach it; with none,
        // only the default title is shown.
        if (mDetectClass != null) {
            selfInitView(mDetectClass);
        }
        MutualSettingUtil.setPowerSavingDisabled(getApplicationContext());
    }


    private void initData() {
        // A parcel or URI error skips the remaining steps: a failure in initDetectClass, for
        // example, leaves mFrom at 0 and the language untouched. getQueryParameter throws
        // UnsupportedOperationException for non-hierarchical URIs.
        try {
            initDetectClass();
            initFrom();
            getIntentLanguageExtra();
        } catch (BadParcelableException e) {
            Log.e(TAG, "The BadParcelable is illegal");
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "The uri data is illegal");
        }
    }

    private void initDetectClass() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mDetectClass = intent.getStringExtra("detectClass");
        // The extra takes priority; the URI parameter is used only when the extra is absent or
        // empty. The result, possibly null, goes to DetectHelper either way.
        if (TextUtils.isEmpty(mDetectClass)) {
            Uri urlData = intent.getData();
            if (urlData != null) {
                mDetectClass = urlData.getQueryParameter("detectClass");
            }
        }
        DetectHelper.setDetectClass(mDetectClass);
    }

    private void initFrom() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // isStartFromSupportService also stores the job id in mJobId.
        if (isStartFromSupportService()) {
            mFrom = 1;
        } else {
            Uri urlData = intent.getData();
            if (urlData != null && "venus".equals(urlData.getQueryParameter("from"))) {
                mFrom = 2;
            }
        }
        // Example: a URI with from=venus gives 2, but an int extra "from" of 5 ends with 5;
        // without the extra, the default argument keeps the computed value.
        mFrom = intent.getIntExtra("from", mFrom);
    }

    private void setRingBorder() {
        // 设置圆角边框显示
        BorderUiUtils.setDisplaySideMode(getWindow());
        BorderUiUtils.setViewPadding(mHwToolbar);
        BorderUiUtils.setActionBarPadding(IntelligentDetection.this);
    }

    private void getIntentLanguageExtra() {
        try {
            // 实例化一个SharePreferences对象
            SharedPreferences mySharePreferences = getSharedPreferences("languageConfig", MODE_PRIVATE);
            // 实例化SharePreferences.Editor对象(第二步)
            SharedPreferences.Editor editor = mySharePreferences.edit();

            Intent intent = getIntent();
            if (intent != null) {
                String languageCode = intent.getStringExtra("langCode");
                String countryCode = intent.getStringExtra("countryCode");
                // Both codes must be non-empty for the language to be switched and saved;
                // otherwise the default language is restored and only the category is saved.
                if (!TextUtils.isEmpty(languageCode) && !TextUtils.isEmpty(countryCode)) {
                    LanguageUtil.changeLanguage(this, languageCode, countryCode, null);
                    editor.putString("langCode", languageCode);
                    editor.putString("countryCode", countryCode);
                    editor.putString("detectClass", mDetectClass);
                    // commit writes the preferences to storage before returning.
                    editor.commit();
                } else if (!TextUtils.isEmpty(languageCode) && !TextUtils.isEmpty(countryCode)) {
                    // NOT DO
                    Log.i(TAG, "other language");
                } else {
                    LanguageUtil.resetDefaultLanguage(this);
                    editor.putString("detectClass", mDetectClass);
                    editor.commit();
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException");
        } catch (BadParcelableException e) {
            Log.e(TAG, "The BadParcelable is illeagle");
        }
    }

    /**
     * Ten categories get the normal fragment; "hardware" is accepted but shows nothing; any other
     * value closes the activity.
     */
    private void selfInitView(String flag) {
        switch (flag) {
            case "system":
            case "communication":
            case "call":
            case "gprs":
            case "networkSignal":
            case "sim":
            case "power":
            case "app_message":
            case "ContactDetection":
            case "SMSDetection":
                initNormalView(flag);
                break;
            case "hardware":
                break;
            default:
                finish();
                Log.i(TAG, "unknow flag:" + flag);
                break;
        }
    }

    private void initNormalView(String flag) {
        mNormalFragment.setVisibility(View.VISIBLE);
        // The presenter is created once per activity instance and reused if this runs again.
        if (mNormalPresenter == null) {
            Log.e(TAG, "presenter is null, install new SimplePresenter");
            mNormalPresenter = new NormalPresenter(this);
        }
        mDetectNormal = new DetectNormalFragment();

        // Arguments for the fragment: category, the start time captured in onCreate, the origin
        // code and the job-id flag.
        Bundle bundle = new Bundle();
        bundle.putString("detectClass", flag);
        bundle.putString("start_time", mStartTime);
        bundle.putInt("from", mFrom);
        bundle.putBoolean(IS_START_FORM_SUPPORT_SERVICE, isStartFromSupportService());
        mDetectNormal.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.normal_fragment, mDetectNormal);
        transaction.commit();
        // commit only schedules the transaction, so the presenter is attached to the fragment
        // object before the fragment's view exists.
        mDetectNormal.attachPresenter(mNormalPresenter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        WifiUtil.getInstance().setUsingWifiFlag(false);
        Log.i(TAG, "onResume " + System.currentTimeMillis());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i(TAG, "onCreateOptionsMenu " + System.currentTimeMillis());
        this.mMenu = menu;
        getMenuInflater().inflate(R.menu.main, mMenu);
        // The menu is built after onCreate, so mDetectClass is already known here; remote entries
        // are shown only when no category was given.
        if (mDetectClass != null) {
            menu.findItem(R.id.remote_diagnose).setVisible(false);
            menu.findItem(R.id.scan_qrcode).setVisible(false);
            menu.findItem(R.id.remote_service).setVisible(false); // 从诊断跳转的不显示远程服务
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "option item selected at : " + item.getItemId());

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.remote_diagnose) {
            // The service intent is kept in a field so that onDestroy can stop the same service; a
            // second tap replaces the reference.
            mRemoteService = new Intent(IntelligentDetection.this, RemoteStartService.class);
            mRemoteService.putExtra("start_type", ACTIVITY_TYPE);
            startSecuritySerivce(mRemoteService);
        } else if (itemId == R.id.scan_qrcode) {
            // 扫码项不做处理
        } else if (itemId == R.id.remote_service) {
            openRemoteServicePlugin();
        } else {
            Log.i(TAG, "enter defalut message id is:" + item.getItemId());
        }
        return true;
    }

    /**
     * 打开远程服务界面
     */
    private void openRemoteServicePlugin() {
        // Each tap creates a new presenter.
        RemoteServicePresenter presenter = new RemoteServicePresenter(this);
        presenter.startRemoteDesktop();
    }

    /**
     * 启动安全远程诊断服务
     *
     * @param intent intent
     */
    private void startSecuritySerivce(Intent intent) {
        try {
            startService(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter = null;
        if (mRemoteService != null) {
            stopService(mRemoteService);
        }
        // Blanks the DetectHelper value and the preference entries written by initDetectClass and
        // getIntentLanguageExtra.
        clearDetectClass("detectClass", "");
        clearCountryCode();
        MutualSettingUtil.setPowerSavingDisabled(getApplicationContext());
        DiagnosisSdkManager.getInstance().stop();
    }

    private void initActionBar() {
        mActionBar = getActionBar();

        if (mActionBar == null) {
            Log.e(TAG, "mActionBar is not null");
            return;
        } else {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle(getTitle());
            Log.i(TAG, "mDetectclass:" + mDetectClass);
            // Without a category, the title comes from the auto_initial_smart string; otherwise
            // the category name is mapped to a title resource.
            if (mDetectClass == null) {
                setActionBarTitle(getString(R.string.auto_initial_smart));
            } else {
                setActionBarTitle(mDetectClass);
            }
        }
    }

    private void setActionBarTitle(String detectClass) {
        int titleId = TitleUtils.getTitleResId(IntelligentDetection.this, detectClass);
        // A zero id means TitleUtils found no mapping, so the activity title set earlier stays.
        if (titleId != 0) {
            mActionBar.setTitle(titleId);
        }
    }

    /**
     * 清除detectClass属性
     *
     * @param tag detectClass
     * @param value 用于恢复
     */
    public void clearDetectClass(String tag, String value) {
        // The DetectHelper value is blanked whatever tag and value are given.
        DetectHelper.setDetectClass("");
        SharedPreferences mySharePreferences = getSharedPreferences("languageConfig", MODE_PRIVATE);
        // 实例化SharePreferences.Editor对象
        SharedPreferences.Editor editor = mySharePreferences.edit();
        editor.putString(tag, value);
        editor.commit();
    }

    /**
     * 重置语言配置
     */
    public void clearCountryCode() {
        SharedPreferences mySharePreferences = getSharedPreferences("languageConfig", MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharePreferences.edit();
        editor.putString("langCode", "");
        editor.putString("countryCode", "");
        editor.putString("detectClass", "");
        editor.commit();
    }

    /**
     * 判断是否从后台服务触发的诊断
     *
     * @return 是否从后台服务触发的诊断
     */
    private boolean isStartFromSupportService() {
        // The result is true only when the "jobId" extra is non-empty, and false on a parcel
        // error; with a null intent it depends on the job id left by an earlier call.
        boolean isEmpty = true;
        Intent intent = getIntent();
        try {
            if (intent != null) {
                mJobId = intent.getStringExtra(JOB_ID);
            }
            isEmpty = TextUtils.isEmpty(mJobId);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException");
            return false;
        } catch (BadParcelableException e) {
            Log.e(TAG, "The BadParcelable is illeagle");
            return false;
        }

        return !isEmpty;
    }
}
