/*
 * Runs a quick device self-check screen: a fragment performs the automatic detections while a list
 * shows each item's status, then the remaining interactive items run one at a time, and all
 * results are gathered, saved, uploaded or cached, and shown on a result screen. Control passes
 * through MyUiHandler on the main thread: a load message fills the list adapter and sizes the
 * list, and a change-fragment message starts working through a queue of interactive task names.
 * For each name a pool thread asks the diagnosis engine for a matching capability, and the
 * engine's onStart callback posts a fragment class name. The fragment built from that name reports
 * back through onDetectFragmentResult, which either advances the queue or calls handleAllResult.
 * mFinishCount, the adapter and the queue are shared by the automatic and interactive paths, and
 * the queue must exist before fragment sizing or result handling runs.
 */
package com.huawei.plugin.diagnosisui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.diagnosis.api.DiagnosisCallback;
import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.IDetectRepairCallback;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.commonutil.BorderUiUtils;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.Constants;
import com.huawei.diagnosis.commonutil.CountryUtils;
import com.huawei.diagnosis.common.DateUtil;
import com.huawei.diagnosis.commonutil.DetectHelper;
import com.huawei.diagnosis.commonutil.FileUtils;
import com.huawei.diagnosis.commonutil.LanguageUtil;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.ParametersUtils;
import com.huawei.diagnosis.commonutil.PlatformUtils;
import com.huawei.diagnosis.commonutil.ResultRecord;
import com.huawei.diagnosis.commonutil.ThreadPoolManager;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.diagnosis.pluginsdk.DetectFragmentInterface;
import com.huawei.diagnosis.pluginsdk.DetectionResult;
import com.huawei.diagnosis.pluginsdk.OnFragmentDetectCallback;
import com.huawei.diagnosis.pluginsdk.ResultItem;
import com.huawei.diagnosis.pluginsdk.ResultSaver;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.CacheUtils;
import com.huawei.plugin.diagnosisui.config.CommitResultEntity;
import com.huawei.plugin.diagnosisui.config.CommitResultTask;
import com.huawei.plugin.diagnosisui.records.DetectionRecord;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;
import com.huawei.plugin.diagnosisui.remotediagnosis.DiagnosisSdkManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.connection.RemoteStartService;
import com.huawei.plugin.diagnosisui.ui.MyListViewListener;
import com.huawei.plugin.diagnosisui.ui.adapter.MyListViewAdapter;
import com.huawei.plugin.diagnosisui.ui.fragment.QuickDetectionFragment;
import com.huawei.plugin.diagnosisui.ui.presenter.DetectPresenterInterface;
import com.huawei.plugin.diagnosisui.ui.presenter.QuickPresenter;
import com.huawei.plugin.diagnosisui.ui.presenter.RemoteServicePresenter;
import com.huawei.plugin.diagnosisui.utils.BadgeView;
import com.huawei.plugin.diagnosisui.utils.MutualSettingUtil;
import com.huawei.plugin.diagnosisui.utils.WifiUtil;
import com.huawei.plugin.diagnosisui.whitelist.SelfDetectFilter;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list-listener, fragment-result, diagnosis and click callbacks itself, so the
 * adapter, plugin fragments, SDK manager and popup items all report back to this activity.
 * Requires API 24 because updateDetectStatus uses streams, which need that level.
 */
@RequiresApi(api = VERSION_CODES.N)
public class QuickIntelligentDetection extends BaseFragmentActivity
    implements MyListViewListener, OnFragmentDetectCallback, DiagnosisCallback, View.OnClickListener {
    private static final String TAG = "QuickIntelligentDetection";

    /**
     * Handler code for a message whose obj is the loaded List of DetectionRecord; handling it
     * fills the adapter and triggers onLoadComplete.
     */
    private static final int MSG_ITEM_LOAD_COMPLETE = 1;

    private static final int ACTIVITY_TYPE = 2;

    /**
     * Static, so it is shared by every instance; it is passed to each engine call for capability
     * queries, detections and update checks.
     */
    private static DiagnosisDeviceInfo mDiagnosisDeviceInfo = new DiagnosisDeviceInfo("phone", 1);

    private static final int MENU_ITEM_SIZE = 4;

    /**
     * Serves as the divisor when centring the popup in showPopupWindow and as the multiplier when
     * sizing the buffer in combineResult.
     */
    private static final int DOUBLE_TIMES = 2;

    /**
     * Used only as an initial capacity for lists; it does not limit their size.
     */
    private static final int LIST_SIZE = 10;

    /**
     * getListViewFreeSpace reserves this fraction of the screen height before the list may grow.
     */
    private static final float SCREEN_HALF = 0.5f;

    /**
     * runNoPlugin writes this status, and handleNoFragmentName looks for it when the engine
     * reports progress.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * Appended to an interactive task name to form the engine capability name; for example, "tp"
     * is queried as "tp_auto_detect".
     */
    private static final String POSTFIX = "_auto_detect";

    /**
     * handleAllResult merges all records with these origin titles into one row per title, matching
     * them with exact equals.
     */
    private static final String CHARGE_BATTERIES_DETECT_TITLE = "auto_charing_batteries";

    private static final String SYSTEM_PERFORMANCE_DETECT_TITLE = "auto_system_performance";

    private static final String CALL_DETECT_TITLE = "auto_communications_network";

    private static final int PHONE_MARGINS = 4;

    private static final int TABLE_MARGINS = 12;

    /**
     * combineResult strips this closing tag and appends it again, so the interactive results end
     * up inside the automatic result document.
     */
    private static final String POSTFIX_RESULT = "</result>";

    private static final String NEXT_LINE = "\r\n";

    private static final String START_DETECT = "startDetect";

    private static final int LIST_VIEW_ROW_COUNT_THREE = 3;

    /**
     * All auto detections are complete.
     */
    private static final int MSG_ALL_DETECTION_COMPLETE = 4;

    /**
     * Refresh the list data.
     */
    private static final int MSG_NOTIFY_DATA_CHANGED = 3;

    /**
     * Message code that pulls the next interactive item through showNextFragment.
     */
    private static final int MSG_NOTIFY_CHANGE_FRAGMENT = 1002;

    /**
     * Carries the fragment class name that the engine returns in onStart, so the fragment is built
     * on the main thread.
     */
    private static final int MSG_GET_FRAGMENT_CLASS_NAME = 5;

    /**
     * Set in setStartTime; uploadDetect measures the elapsed seconds from this value.
     */
    private long mDetectStartTime;

    /**
     * Created while the activity is constructed on the main thread, so engine callbacks that post
     * here are handled on the UI thread.
     */
    private Handler mHandler = new MyUiHandler();

    private DetectPresenterInterface mPresenter = null;

    /**
     * Counts finished rows from both the automatic and interactive paths; it is compared with
     * getDetectionCount to decide whether the first row is dropped.
     */
    private int mFinishCount;

    private Context mContext = this;

    /**
     * Cache for getFragmentContentMaxHeight; 0 means nothing has been measured yet or nothing
     * measurable was found.
     */
    private int mFragmentContentMaxHeight = 0;

    /**
     * Manual detection result data.
     */
    private List<DetectionResult> mInteractResults = new ArrayList<>(LIST_SIZE);

    /**
     * Set only in handleAllResult, just before the upload or cache code reads it.
     */
    private String mTransactionId;

    private View mRootView;

    private View mUpdateFlagView;

    private TextView mRemoteDiagnosisItem;

    private TextView mScanQrCodeItem;

    private TextView mRemoteServiceItem;

    private View mDiagnosisSettingItem;

    private TextView mDiagnosisSettingItemText;

    /**
     * Names of plugins whose update type is 3; the list is cleared and refilled on each onResume
     * that has a network connection.
     */
    private List<String> mUpdatePluginList = new ArrayList<>(LIST_SIZE);

    private View mMenuImageView;

    private DiagnosisSdkManager mDiagnosisSdkManager;

    private DiagnosisEngine mDiagnosisEngine;

    private ImageView mImageView;

    private HwColumnFrameLayout mNormalFragment;

    private QuickDetectionFragment mQuickDetectionFragment;

    /**
     * Read from the startDetect extra; when true, onLoadComplete starts the automatic detections
     * without user action.
     */
    private boolean mIsStartDetect;

    /**
     * Set in onCreate and replaced by setStartTime; sent as the detection start date when
     * uploading or caching.
     */
    private String mStartTime;

    private String mEndTime;

    /**
     * Kept so that onDestroy can stop the service started from the menu.
     */
    private Intent mRemoteService;

    /**
     * Stays null until the load message arrives; waitReceiveFragmentClassName and createFragment
     * do nothing while it is null.
     */
    private List<DetectionRecord> mDetectionRecords;

    private PopupWindow mPopupWindow;

    private ListView mListView;

    private MyListViewAdapter mListViewAdapter;

    /**
     * This field only used to judge whether set the height of list view to three items
     */
    private int mListViewRowCount;

    /**
     * First-in, first-out queue of interactive task names; built in onLoadComplete, or lazily in
     * showNextFragment, and polled once per item.
     */
    private Queue<String> mDetectFragmentNames;

    private BadgeView mBadgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsSuitBorder = false;
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            Log.e(TAG, "intent is null");
            return;
        }
        // A malformed parcel in the extras is logged and setup continues; if parseIntent did not
        // finish, mIsStartDetect keeps its default of false.
        try {
            getIntentLanguageExtra();
            parseIntent();
        } catch (BadParcelableException e) {
            Log.e(TAG, "The BadParcelable is illegal");
        }

        setContentView(R.layout.new_intelligent_detection);
        initDiagnosisEngine();

        setRingBorder();
        initActionBar();
        mRootView = findViewById(R.id.root_view);
        mNormalFragment = (HwColumnFrameLayout) findViewById(R.id.normal_fragment);
        mNormalFragment.setVisibility(View.GONE);
        mListView = findViewById(R.id.detect_list);
        mListViewAdapter = getMyListViewAdapter();
        mListView.setAdapter(mListViewAdapter);
        // The listener consumes every touch, so users cannot scroll or tap the status list; rows
        // change only through removeFirst.
        mListView.setOnTouchListener((view, event) -> true);
        // The root is hidden until onLoadComplete posts the sizing work, so the unsized list is
        // never shown.
        mRootView.setVisibility(View.INVISIBLE);
        mStartTime = DateUtil.getCurrentDateString();
        initQuickDetectionFragment();
        MutualSettingUtil.setPowerSavingDisabled(getApplicationContext());
    }

    /**
     * Wires the back arrow and the overflow button; the popup is built first so the button's click
     * can show it. Tablets get 12 dp side margins and phones get 4 dp.
     */
    private void initActionBar() {
        View homeImageView = findViewById(R.id.home);
        homeImageView.setOnClickListener(view -> onBackPressed());
        initPopupWindow();
        mMenuImageView = findViewById(R.id.public_more);
        mMenuImageView.setOnClickListener(view -> QuickIntelligentDetection.this.showPopupWindow(view));
        mImageView = findViewById(R.id.ic_public_more_filled);

        if (PlatformUtils.isTablet()) {
            ColumnUtil.setMargins(homeImageView, Utils.dip2px(mContext, TABLE_MARGINS), 0);
            ColumnUtil.setMargins(mMenuImageView, 0, Utils.dip2px(mContext, TABLE_MARGINS));
        } else {
            ColumnUtil.setMargins(homeImageView, Utils.dip2px(mContext, PHONE_MARGINS), 0);
            ColumnUtil.setMargins(mMenuImageView, 0, Utils.dip2px(mContext, PHONE_MARGINS));
        }
    }

    private void initPopupWindow() {
        // Builds the popup once. The clickable rows route to onClick, while the text views are
        // kept for width measurement and for hiding the options.
        View popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.menu_items_layout, null);

        HwAdvancedCardView popMenuView = popupWindowView.findViewById(R.id.pop_menu);
        BorderUiUtils.setViewPadding(popMenuView);
        popMenuView.setRadius(mContext.getResources().getDimension(R.dimen.emui_corner_radius_large));

        // initialize items on the popup window
        mUpdateFlagView = popupWindowView.findViewById(R.id.setting_update_flag);
        mRemoteDiagnosisItem = popupWindowView.findViewById(R.id.remote_diagnose);
        mScanQrCodeItem = popupWindowView.findViewById(R.id.scan_qrcode);
        mRemoteServiceItem = popupWindowView.findViewById(R.id.remote_service);
        mDiagnosisSettingItem = popupWindowView.findViewById(R.id.diagnosis_setting);
        mDiagnosisSettingItemText = popupWindowView.findViewById(R.id.diagnosis_setting_text);
        View remoteDiagnose = popupWindowView.findViewById(R.id.ll_remote_diagnose);
        View scanQrCode = popupWindowView.findViewById(R.id.ll_scan_qrcode);
        View remoteService = popupWindowView.findViewById(R.id.ll_remote_service);

        remoteDiagnose.setOnClickListener(this);
        scanQrCode.setOnClickListener(this);
        remoteService.setOnClickListener(this);
        mDiagnosisSettingItem.setOnClickListener(this);

        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(popupWindowView);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
    }

    /**
     * Sizes the popup to its widest option text, clamped between the minimum and maximum column
     * widths. For example, with a minimum of 112 and a maximum of 300, text that is 80 wide gives
     * 112, and text that is 350 wide gives 300.
     */
    private void showPopupWindow(View view) {
        List<TextView> itemList = new ArrayList<>(MENU_ITEM_SIZE);
        itemList.add(mRemoteDiagnosisItem);
        itemList.add(mScanQrCodeItem);
        itemList.add(mRemoteServiceItem);
        itemList.add(mDiagnosisSettingItemText);
        int maxTextWidth = ColumnUtil.getTextColumnWidth(mContext, itemList);
        int minWidth = ColumnUtil.getMinColumnWith(mContext);
        int maxWidth = ColumnUtil.getMaxColumnWith(mContext);
        maxTextWidth = Math.min(maxWidth, Math.max(minWidth, maxTextWidth));
        mPopupWindow.setWidth(maxTextWidth);

        // Aligns the popup's right edge with the right edge of the icon centred in the menu
        // button. For a button 48 wide, an icon 24 wide and a popup 200 wide: (48-24)/2 is 12,
        // 48-12 is 36, so the offset is -(200-36) = -164.
        int xOffSet = -(maxTextWidth - (mMenuImageView.getWidth() -
            (mMenuImageView.getWidth() - mImageView.getWidth()) / DOUBLE_TIMES));
        // For mirrored languages, a fixed 12 dp offset replaces the computed one.
        if (CountryUtils.isMirrorLanguage(mContext)) {
            xOffSet = Utils.dip2px(mContext, TABLE_MARGINS);
        }
        mPopupWindow.showAsDropDown(view, xOffSet, 0);
    }

    /**
     * Recomputes the column metrics and applies the column width to the list; called after loading
     * and after configuration changes.
     */
    private void setListViewWidth() {
        ColumnUtil.getDisplayMetrics(this);
        ColumnUtil.setHwColumnLinearLayout(mListView, false);
    }

    /**
     * Registers this activity as the DiagnosisCallback with the shared SDK manager and keeps its
     * engine for capability queries, detections and update checks.
     */
    private void initDiagnosisEngine() {
        mDiagnosisSdkManager = DiagnosisSdkManager.getInstance();
        mDiagnosisSdkManager.setup(getApplicationContext(), this);
        mDiagnosisEngine = mDiagnosisSdkManager.getDiagnosisEngine();
    }

    @Override
    public void onReady() {
        Log.i(TAG, "ready");
    }

    private void setRingBorder() {
        BorderUiUtils.setDisplaySideMode(getWindow());
        BorderUiUtils.setActionBarPadding(this);
        BorderUiUtils.setViewPadding(findViewById(R.id.detect_list));
        BorderUiUtils.setViewPadding(findViewById(R.id.normal_fragment));
        BorderUiUtils.setViewPadding(findViewById(R.id.hw_toolbar));
    }

    /**
     * When both the langCode and countryCode extras are non-empty, the language is switched and
     * both codes are stored in the languageConfig preferences; otherwise the default language is
     * restored. An illegal argument or a bad parcel is logged, and the current language stays in
     * place.
     */
    private void getIntentLanguageExtra() {
        try {
            Intent intent = getIntent();
            SharedPreferences settings = this.getSharedPreferences("languageConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            if (intent != null) {
                String langCode = intent.getStringExtra("langCode");
                String countryCode = intent.getStringExtra("countryCode");
                if (!TextUtils.isEmpty(langCode) && !TextUtils.isEmpty(countryCode)) {
                    LanguageUtil.changeLanguage(this, langCode, countryCode, null);
                    editor.putString("langCode", langCode);
                    editor.putString("countryCode", countryCode);
                    editor.commit();
                } else if (!TextUtils.isEmpty(langCode) && !TextUtils.isEmpty(countryCode)) {
                    Log.i(TAG, "other language");
                } else {
                    LanguageUtil.resetDefaultLanguage(this);
                    editor.commit();
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException");
        } catch (BadParcelableException e) {
            Log.e(TAG, "The BadParcelable is illeagle");
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mIsStartDetect = intent.getBooleanExtra(START_DETECT, false);
        }
    }

    /**
     * Creates the presenter and the automatic detection fragment, passing "hardware" as
     * detectClass along with mStartTime. commit is asynchronous, so the fragment is attached
     * later; the presenter is handed to the instance directly.
     */
    private void initQuickDetectionFragment() {
        mNormalFragment.setVisibility(View.VISIBLE);
        mPresenter = new QuickPresenter(this);
        mQuickDetectionFragment = new QuickDetectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("detectClass", "hardware");
        bundle.putString("start_time", mStartTime);
        mQuickDetectionFragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.normal_fragment, mQuickDetectionFragment);
        transaction.commit();
        mQuickDetectionFragment.attachPresenter(mPresenter);
    }

    @Override
    protected void onResume() {
        // On each resume with a connection, the update list is rebuilt from a fresh engine query;
        // when offline, the old list and badge stay as they are.
        super.onResume();
        WifiUtil.getInstance().setUsingWifiFlag(false);
        Log.i(TAG, "onResume " + System.currentTimeMillis());
        if (Utils.isNetworkConnected(this)) {
            mUpdatePluginList.clear();
            checkPluginUpdateInfo();
        }
    }

    /**
     * Starts the given service; an ActivityNotFoundException is caught and logged instead of
     * propagating out of the menu click.
     */
    private void startSecuritySerivce(Intent intent) {
        try {
            startService(intent);
        } catch (ActivityNotFoundException ne) {
            Log.e(TAG, "ActivityNotFoundException");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_remote_diagnose:
                mRemoteService = new Intent(this, RemoteStartService.class);
                mRemoteService.putExtra("start_type", 2);
                startSecuritySerivce(mRemoteService);
                break;
            case R.id.ll_scan_qrcode:
                break;
            case R.id.ll_remote_service:
                openRemoteServicePlugin();
                break;
            case R.id.diagnosis_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            default:
                Log.i(TAG, "enter defalut message id is:" + v.getId());
                break;
        }

        mPopupWindow.dismiss();
    }

    /**
     * Open remote service plugin.
     */
    private void openRemoteServicePlugin() {
        RemoteServicePresenter remoteServicePresenter = new RemoteServicePresenter(this);
        remoteServicePresenter.startRemoteDesktop();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (mListViewAdapter == null) {
            return;
        }
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mRootView.getVisibility() == View.INVISIBLE || mDetectFragmentNames == null) {
                    Log.i(TAG, "ignore screen configuration changed before detect items load complete.");
                    return;
                }
                setListViewWidth();
                setListViewHeight();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter = null;
        if (mRemoteService != null) {
            stopService(mRemoteService);
        }
        clearDetectClass("detectClass", "");
        clearCountryCode();
        MutualSettingUtil.setPowerSavingDisabled(getApplicationContext());
        mDiagnosisSdkManager.cancelAllTasks();
    }

    /**
     * Set Detect Class to sp.
     *
     * @param detectKey String
     * @param detectValue String
     */
    public void clearDetectClass(String detectKey, String detectValue) {
        // Uses the same languageConfig file as the language keys; commit writes the change
        // synchronously.
        SharedPreferences settings = this.getSharedPreferences("languageConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(detectKey, detectValue);
        editor.commit();
    }

    /**
     * Reset the country code when exit.
     */
    public void clearCountryCode() {
        SharedPreferences settings = this.getSharedPreferences("languageConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("langCode", "");
        editor.putString("countryCode", "");
        editor.putString("detectClass", "");
        editor.commit();
    }

    /**
     * get Handler.
     *
     * @return MyUiHandler
     */
    public MyUiHandler getHandler() {
        // Returns the field when it is a MyUiHandler; otherwise the Optional always yields a fresh
        // MyUiHandler, which is not stored in mHandler.
        if (mHandler != null && mHandler instanceof MyUiHandler) {
            return (MyUiHandler) mHandler;
        }
        return Optional.ofNullable((MyUiHandler) null).orElse(new MyUiHandler());
    }

    /**
     * get My List View Adapter
     *
     * @return MyListViewAdapter
     */
    public MyListViewAdapter getMyListViewAdapter() {
        // Returns the existing adapter, or a new one that is not stored; onCreate assigns the
        // result to the field.
        return Optional.ofNullable(mListViewAdapter).isPresent() ? mListViewAdapter : new MyListViewAdapter(this);
    }

    /**
     * handle list load complete
     */
    private void onLoadComplete() {
        // The queue is copied from the adapter's non-automatic tasks before sizing, because
        // getFragmentContentMaxHeight iterates it. The rest is posted to the root view so it runs
        // once layout has measured the list and root heights.
        mDetectFragmentNames = new LinkedList<>(mListViewAdapter.genericNotAutoTaskList());
        mRootView.post(() -> {
            setListViewWidth();
            setListViewHeight();
            mRootView.setVisibility(View.VISIBLE);
            if (mIsStartDetect) {
                mQuickDetectionFragment.startDetections();
            }
        });
    }

    /**
     * Show a fragment which is used to interact with users.
     */
    private void showNextFragment() {
        // The queue is built lazily when the load path has not run yet. An empty queue finishes
        // the session at once with "0000" as the transaction id.
        if (mDetectFragmentNames == null) {
            mDetectFragmentNames = new LinkedList<>(mListViewAdapter.genericNotAutoTaskList());
        }
        Log.i(TAG, "interact items:" + mDetectFragmentNames);
        if (mDetectFragmentNames.isEmpty()) {
            handleAllResult("0000");
            return;
        }
        // The name is polled on the UI thread, and the engine calls then run on a pool thread.
        final String fragmentName = mDetectFragmentNames.poll();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                waitReceiveFragmentClassName(fragmentName);
            }
        });
    }

    /**
     * Reports an item as status -1 through the same onDetectFragmentResult path a plugin fragment
     * uses, with an empty transaction id. It is posted to the UI thread because its callers run on
     * pool or engine callback threads.
     */
    private void runNoPlugin(String detect) {
        DetectionResult result = new DetectionResult();
        result.setTaskName(detect);
        result.setStatus(String.valueOf(INVALID_VALUE));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDetectFragmentResult(detect, result, "");
            }
        });
    }

    /**
     * status is a JSON string such as {"status":"-1"}; only -1 triggers runNoPlugin, and other
     * values are ignored here. Malformed JSON is logged.
     */
    private void handleNoFragmentName(String detect, String status) {
        JSONObject jsonObject;
        int resultValue;
        try {
            jsonObject = new JSONObject(status);
            resultValue = Integer.parseInt(jsonObject.getString("status"));
            if (resultValue == INVALID_VALUE) {
                runNoPlugin(detect);
            }
        } catch (JSONException jsonException) {
            Log.e(TAG, "onProcess, JSONException");
        }
    }

    /**
     * Runs on a pool thread. If the engine lists no "<name>_auto_detect" capability, the item is
     * recorded as -1 at once. Otherwise a single-task detection starts, and its onStart data, the
     * fragment class name, is posted to the handler.
     */
    private void waitReceiveFragmentClassName(String detect) {
        if (mDetectionRecords == null) {
            return;
        }
        List<String> taskList = mDiagnosisEngine.getDetectCapability(mDiagnosisDeviceInfo);
        if (!taskList.contains(detect + POSTFIX)) {
            runNoPlugin(detect);
            return;
        }
        List<String> taskName = new ArrayList<>(1);
        taskName.add(detect + POSTFIX);
        // Only onStart and onProcess move the flow forward; onComplete and onCancel just log.
        mDiagnosisEngine.startDetection(taskName, 0, new IDetectRepairCallback.Stub() {
            @Override
            public void onComplete(String transactionId, String result) throws RemoteException {
                Log.i(TAG, "onComplete, taskId:" + transactionId);
            }

            @Override
            public void onCancel(String transactionId) throws RemoteException {
                Log.i(TAG, "onCancel, taskId:" + transactionId);
            }

            @Override
            public void onProcess(String transactionId, String status) throws RemoteException {
                Log.i(TAG, "onProcess, taskId:" + transactionId + ", status:" + status);
                handleNoFragmentName(detect, status);
            }

            @Override
            public void onStart(String transId, String result) throws RemoteException {
                Log.i(TAG, "onStart taskId:" + transId + ", data:" + result);
                Message msg = Message.obtain();
                msg.what = MSG_GET_FRAGMENT_CLASS_NAME;
                msg.obj = result;
                // Passing the result through the handler moves fragment creation onto the UI
                // thread.
                mHandler.sendMessage(msg);
            }
        }, mDiagnosisDeviceInfo);
    }

    @Nullable
    private Fragment createFragment(String className) {
        if (mDetectionRecords == null) {
            return null;
        }
        try {
            Class clazz = Class.forName(className);
            Object object = clazz.newInstance();
            if (object instanceof DetectFragmentInterface) {
                DetectFragmentInterface df = (DetectFragmentInterface) object;
                DetectHelper.setDetectMode(1);
                df.setInitState(1);
                df.setOnFragmentDetectResultCallback(this);
                if (object instanceof Fragment) {
                    return (Fragment) object;
                }
            }
        } catch (ClassNotFoundException cnfe) {
            Log.e(TAG, "ClassNotFound");
        } catch (IllegalAccessException iae) {
            Log.e(TAG, "IllegalAccess");
        } catch (InstantiationException ie) {
            Log.e(TAG, "InstantiationException");
        }
        return null;
    }

    @Override
    public int getFinishCount() {
        return mFinishCount;
    }

    @Override
    public void hideMenu() {
        if (mMenuImageView != null) {
            mMenuImageView.setVisibility(View.GONE);
        }
        if (mRemoteDiagnosisItem != null) {
            mRemoteDiagnosisItem.setVisibility(View.GONE);
        }
        if (mScanQrCodeItem != null) {
            mScanQrCodeItem.setVisibility(View.GONE);
        }
        if (mRemoteServiceItem != null) {
            mRemoteServiceItem.setVisibility(View.GONE);
        }
        if (mDiagnosisSettingItem != null) {
            mDiagnosisSettingItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMenu() {
        if (mMenuImageView != null) {
            mMenuImageView.setVisibility(View.VISIBLE);
        }
        if (mRemoteDiagnosisItem != null) {
            mRemoteDiagnosisItem.setVisibility(View.VISIBLE);
        }
        if (mScanQrCodeItem != null) {
            mScanQrCodeItem.setVisibility(View.VISIBLE);
        }
        if (mRemoteServiceItem != null) {
            mRemoteServiceItem.setVisibility(View.VISIBLE);
        }
        if (mDiagnosisSettingItem != null) {
            mDiagnosisSettingItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCheckDetectStatus(String taskName, ResultRecord resultRecord) {
        return updateDetectStatus(taskName, resultRecord);
    }

    @Override
    public void setStartTime(String times) {
        mStartTime = times;
        mDetectStartTime = System.currentTimeMillis();
    }

    @Override
    public int getDetectionCount() {
        return mListViewAdapter == null ? 0 : mListViewAdapter.getDetectionCount();
    }

    @Override
    public boolean isRemove(String taskName) {
        return mListViewAdapter != null && mListViewAdapter.isRemove(taskName);
    }

    @Override
    public void setItemStatus() {
        if (mListViewAdapter != null) {
            mListViewAdapter.setItemStatus();
        }
    }

    @Override
    public void resetState() {
        if (mListViewAdapter != null) {
            mListViewAdapter.resetState();
        }
    }

    @Override
    public List<String> genericAutoTaskList() {
        return mListViewAdapter == null ? new ArrayList<>(LIST_SIZE) : mListViewAdapter.genericAutoTaskList();
    }

    @Override
    public List<String> genericNotAutoTaskList() {
        return mListViewAdapter == null ? new ArrayList<>(LIST_SIZE) : mListViewAdapter.genericNotAutoTaskList();
    }

    @Override
    public String getLastAutoTaskId() {
        return mListViewAdapter == null ? "" : mListViewAdapter.getLastAutoTaskId();
    }

    @Override
    public void onQuickDetectionFragmentResult(String task, ResultRecord result) {
        mListViewAdapter.updateRecord(task, result);
        // && binds tighter than ||, so a task counts when it is not removed, or when it is "sim"
        // and QuickDetectionFragment reports that the list needs filtering.
        if ("sim".equals(task) && QuickDetectionFragment.isNeedFilterList() || !isRemove(task)) {
            mFinishCount++;
            if (mListViewRowCount > 1) {
                mListViewAdapter.setHighLightRow(1);
                if (mFinishCount > 1) {
                    mListViewAdapter.removeFirst();
                }
            } else {
                mListViewAdapter.removeFirst();
            }
            // resize list view by first row of items.
            if (mListViewRowCount == 1) {
                setFirstItemHeight();
            }
        }
    }

    /**
     * Converts a plugin DetectionResult into a row record: the status string must be numeric ("-1"
     * from runNoPlugin gives -1), the extra string becomes the content, and the fault and
     * suggestion ids of each result item are copied.
     */
    private ResultRecord generateResultRecord(DetectionResult detectionResult) {
        ResultRecord resultRecord = new ResultRecord(detectionResult.getTaskName());
        resultRecord.setStatus(Integer.parseInt(detectionResult.getStatus()));
        resultRecord.setContent(detectionResult.getExtraString());
        List<ResultItem> mResultItems = detectionResult.getResultItems();
        if (!NullUtil.isNull(mResultItems)) {
            for (ResultItem resultItem : mResultItems) {
                ResultRecord.ResultItem item = new ResultRecord.ResultItem();
                item.mFaultId = resultItem.getFaultDescriptionId();
                item.mAdviceId = resultItem.getRepairSuggestionId();
                Log.i(TAG, "xxx fault:" + resultItem.getFaultDescriptionId());
                resultRecord.getResultItems().add(item);
            }
        }
        return resultRecord;
    }

    /**
     * Inserts the interactive results before the automatic document's last closing tag. For
     * example, "<result><a/></result>" has the tag at index 12, so the output is "<result><a/>",
     * then the interactive XML and a line break, then "</result>" and a line break. With no
     * interactive results, the automatic text is returned unchanged.
     */
    private String combineResult(String autoResults, List<DetectionResult> interactResults) {
        if (interactResults == null || interactResults.isEmpty()) {
            return autoResults;
        }
        String interactResultString = ResultSaver.getDetectionResultXml(interactResults);
        // The capacity is only an estimate; the buffer grows if needed.
        StringBuffer resultBuffer = new StringBuffer(autoResults.length() + interactResultString.length() * DOUBLE_TIMES);
        int tail = autoResults.lastIndexOf(POSTFIX_RESULT);
        // tail > 0 rejects both a missing tag (-1) and a tag at index 0; in either case, all of
        // the automatic text is kept and a closing tag is appended after it.
        resultBuffer.append(tail > 0 ? autoResults.substring(0, tail) : autoResults);
        resultBuffer.append(interactResultString + NEXT_LINE);
        resultBuffer.append(POSTFIX_RESULT + NEXT_LINE);
        return resultBuffer.toString();
    }

    @Override
    public void onDetectFragmentResult(String task, DetectionResult result, String transationId) {
        mInteractResults.add(result);
        ResultRecord resultRecord = generateResultRecord(result);
        mFinishCount++;
        // Adapter rows use the names from changeSaverToXml; for example, task "bt" updates the row
        // "bluetooth".
        mListViewAdapter.updateRecord(changeSaverToXml(task), resultRecord);
        // move on to the next item unless this was the last one
        if (mFinishCount < getDetectionCount()) {
            mListViewAdapter.removeFirst();
            if (mListViewRowCount == 1) {
                setFirstItemHeight();
            }
        }
        if (mDetectFragmentNames.isEmpty()) {
            handleAllResult(transationId);
        } else {
            showNextFragment();
        }
    }

    /**
     * gather and combine all kinds of result.
     */
    private void handleAllResult(String transationId) {
        // The combined XML is written before uploadDetect, which points the upload or cached entry
        // at the same self_test_result.xml path.
        if (mPresenter instanceof QuickPresenter) {
            String result = combineResult(((QuickPresenter) mPresenter).getAutoResult(), mInteractResults);
            FileUtils.writeToFile(result, ParametersUtils.getLogFileDir()
                + Constants.SEPARATOR + "self_test_result.xml");
        }
        // The transaction id and end date are set before uploadDetect, because both upload and
        // cache read them.
        mTransactionId = transationId;
        mEndTime = DateUtil.getCurrentDateString();
        uploadDetect();
        List<DetectionRecord> resultRecord = mListViewAdapter.getRecordList();
        checkDetectStatus(resultRecord);
        List<DetectionRecord> chargeResultRecord = new ArrayList<>(LIST_SIZE);
        List<DetectionRecord> performanceResultRecord = new ArrayList<>(LIST_SIZE);
        List<DetectionRecord> CallResultRecord = new ArrayList<>(LIST_SIZE);
        List<DetectionRecord> resultRecords = new ArrayList<>(LIST_SIZE);
        // Rows are split by exact origin title into the three groups to be merged, and all other
        // rows are kept as they are.
        for (DetectionRecord resultRecordTemp : resultRecord) {
            if (resultRecordTemp.getOriginTitle().equals(CHARGE_BATTERIES_DETECT_TITLE)) {
                chargeResultRecord.add(resultRecordTemp);
                continue;
            }
            if (resultRecordTemp.getOriginTitle().equals(SYSTEM_PERFORMANCE_DETECT_TITLE)) {
                performanceResultRecord.add(resultRecordTemp);
                continue;
            }
            if (resultRecordTemp.getOriginTitle().equals(CALL_DETECT_TITLE)) {
                CallResultRecord.add(resultRecordTemp);
                continue;
            }
            resultRecords.add(resultRecordTemp);
        }
        List resultList = null;
        if (mPresenter instanceof QuickPresenter) {
            // Manual results come first and the automatic ones follow before the presenter formats
            // them; if the presenter is not a QuickPresenter, null goes to the result screen.
            List<SelfDetectResult> selfDetectResultList = getSelfDetectResult(
                ((QuickPresenter) mPresenter).getAutoResults());
            List<SelfDetectResult> interactiveResultList = getManualSelfDetectResult(mInteractResults);
            interactiveResultList.addAll(selfDetectResultList);
            resultList = ((QuickPresenter) mPresenter).formatResult(interactiveResultList);
            Log.i(TAG, "resultList:" + resultList.size());
        }
        // The list taken from the adapter is emptied and refilled in display order: the merged
        // performance, call and charge rows, then all others.
        resultRecord.clear();
        takeRecordData(chargeResultRecord, performanceResultRecord, CallResultRecord, resultRecords, resultRecord);
        IntelligentDetectResultActivity.skipNewDetectResultActivity(
            this, resultList, resultRecord, mTransactionId, false);
        // This screen closes after the result screen is launched; onDestroy then clears the
        // preferences and cancels tasks.
        finish();
    }

    /**
     * Get the List of manual self detect result.
     *
     * @param mInteractResults DetectionResult
     * @return List<SelfDetectResult>
     */
    private List<SelfDetectResult> getManualSelfDetectResult(List<DetectionResult> mInteractResults) {
        // Creates one entry per result item, so a result without items adds nothing. Manual
        // entries carry fault and suggestion ids and extras, but no repair ids.
        List<SelfDetectResult> resultList = new ArrayList<SelfDetectResult>(mInteractResults.size());
        for (DetectionResult result : mInteractResults) {
            List<ResultItem> list = result.getResultItems();
            for (ResultItem item : list) {
                SelfDetectResult detectResult = new SelfDetectResult();
                detectResult.setFaultDescriptionId(item.getFaultDescriptionId());
                detectResult.setSuggestionId(item.getRepairSuggestionId());
                detectResult.setFaultExtraData(item.getFaultDescriptionExtraParam());
                detectResult.setAdviceExtraData(item.getRepairSuggestionExtraParam());
                resultList.add(detectResult);
            }
        }
        return resultList;
    }

    /**
     * get the List of self detect result.
     *
     * @param autoResults DetectionResult
     * @return List<SelfDetectResult>
     */
    private List<SelfDetectResult> getSelfDetectResult(
        List<com.huawei.diagnosis.result.DetectionResult> autoResults) {
        // Creates one entry per repair advice, each holding a one-element repair id list. Both
        // extra params are split on ";", so "a;b" becomes [a, b].
        List<SelfDetectResult> resultList = new ArrayList<SelfDetectResult>(autoResults.size());
        for (com.huawei.diagnosis.result.DetectionResult autoResult : autoResults) {
            List<com.huawei.diagnosis.result.DetectionResult.RepairAdvice> list = autoResult.getRepairAdvices();
            for (com.huawei.diagnosis.result.DetectionResult.RepairAdvice advice : list) {
                SelfDetectResult selfDetectResult = new SelfDetectResult();
                selfDetectResult.setFaultDescriptionId(advice.getFaultId());
                selfDetectResult.setSuggestionId(advice.getAdviceId());
                List<String> repairIds = new ArrayList<String>(1);
                repairIds.add(advice.getRepairId());
                selfDetectResult.setRepairId(repairIds);
                selfDetectResult.setAdviceExtraData(Arrays.asList(advice.getAdviceExtraParam().split(";")));
                selfDetectResult.setFaultExtraData(Arrays.asList(advice.getFaultExtraParam().split(";")));
                resultList.add(selfDetectResult);
            }
        }
        return resultList;
    }

    private int updateDetectStatus(String title, ResultRecord resultRecord) {
        // If any item's fault id is on the self-detect filter whitelist for the device type, 3
        // replaces the record's status. A record with no items keeps its own status.
        boolean isInWhiteList = resultRecord.getResultItems().stream()
            .anyMatch(item -> SelfDetectFilter.getInstance(mContext).deviceType(true)
                .isInWhitelist(item.mFaultId));
        return isInWhiteList ? 3 : resultRecord.getStatus();
    }

    private void checkDetectStatus(List<DetectionRecord> resultRecord) {
        // DO nothing
    }

    private String changeSaverToXml(String saver) {
        // Maps plugin task names to adapter record names; any name not listed passes through
        // unchanged.
        switch (saver) {
            case "battery_health_status":
                saver = "battery";
                break;
            case "charging_exception":
                saver = "charging";
                break;
            case "bt":
                saver = "bluetooth";
                break;
            case "gravity_sensor":
                saver = "gravity";
                break;
            case "proximity_sensor":
                saver = "proximity";
                break;
            case "light_sensor":
                saver = "light";
                break;
            case "flashlight":
                saver = "flash_light";
                break;
            case "tp":
                saver = "finger_touch";
                break;
            default:
                break;
        }
        return saver;
    }

    private void takeRecordData(List<DetectionRecord> charge, List<DetectionRecord> performance,
        List<DetectionRecord> call, List<DetectionRecord> other, List<DetectionRecord> temp) {
        // Appends to temp in a fixed order: the merged performance, call and charge rows (each
        // only if its group is non-empty), then the other records in their original order.
        combineRecord(temp, performance, "system_performance");
        combineRecord(temp, call, "call");
        combineRecord(temp, charge, "charge");
        temp.addAll(other);
    }

    /**
     * Merge the records of one category into a single record and add it to the target list.
     *
     * @param temp DetectionRecord
     * @param detectionRecord DetectionRecord
     * @param title String
     */
    private void combineRecord(List<DetectionRecord> temp, List<DetectionRecord> detectionRecord, String title) {
        // Collapses a group into one record named by title, copying the original and display
        // titles from its first record. 3 outranks -1, and -1 outranks everything else, which
        // gives 2: statuses [2, -1, 2] give -1, [3, -1] give 3, and [2, 0] give 2. An empty group
        // adds nothing.
        int resultSize = 0;
        resultSize = detectionRecord.size();
        if (resultSize > 0) {
            List<Integer> status = new ArrayList<>(LIST_SIZE);
            DetectionRecord resultRecord = new DetectionRecord(title);
            resultRecord.setOriginTitle(detectionRecord.get(0).getOriginTitle());
            resultRecord.setTitle(detectionRecord.get(0).getTitle());
            for (DetectionRecord result : detectionRecord) {
                status.add(result.getStatus());
            }
            if (status.contains(3)) {
                resultRecord.setStatus(3);
            } else if (status.contains(-1)) {
                resultRecord.setStatus(-1);
            } else {
                resultRecord.setStatus(2);
            }
            temp.add(resultRecord);
        }
    }

    private void uploadDetect() {
        // The duration is whole seconds since setStartTime; for example, 95 400 ms gives 95. With
        // a connection, the result is uploaded at once with the tag notiscomment; otherwise the
        // same fields are cached.
        long detectTimes = (System.currentTimeMillis() - mDetectStartTime) / 1000;
        if (Utils.isNetworkConnected(mContext)) {
            uploadDetectResult("notiscomment", null);
        } else {
            saveResultCache(detectTimes);
        }
    }

    /**
     * uploadDetectResult.
     *
     * @param tag String
     * @param userAdvice String
     */
    protected void uploadDetectResult(String tag, String userAdvice) {
        // Tablets for which Utils.isChinaVersion() is false upload nothing.
        boolean inter = PlatformUtils.isTablet() && !Utils.isChinaVersion();
        if (inter) {
            Log.i(TAG, "uploadDetectResult: this is oversea table, no upload detect result");
            return;
        }
        CommitResultEntity commitResultEntity = new CommitResultEntity();
        commitResultEntity.setTag(tag);
        commitResultEntity.setTransId(mTransactionId);
        Log.d(TAG, "transaction: " + mTransactionId);
        commitResultEntity.setOperate("1");
        commitResultEntity.setType("1");
        commitResultEntity.setDetectionStartDate(mStartTime);
        commitResultEntity.setDetectionEndDate(mEndTime);
        if ("iscomment".equalsIgnoreCase(tag) || userAdvice != null) {
            commitResultEntity.setUseradvice(userAdvice);
        }
        // Only the notiscomment tag attaches the self_test_result.xml path that handleAllResult
        // wrote.
        if ("notiscomment".equalsIgnoreCase(tag)) {
            commitResultEntity.setFileName("self_test_result.xml");
            commitResultEntity.setFilePath(ParametersUtils.getLogFileDir()
                + Constants.SEPARATOR + "self_test_result.xml");
        }
        commitResultEntity.setUseradvice(userAdvice);
        CommitResultTask commitResultTask = new CommitResultTask(getApplicationContext());
        commitResultTask.commitResultUpload(commitResultEntity);
    }

    /**
     * Cache the result for a later upload when the network is not connected.
     *
     * @param detectTimes Detection consuming time.
     */
    private void saveResultCache(long detectTimes) {
        // Hands the fields from getDataBundle to the CacheUtils singleton, which stores them.
        Bundle resultCacheBundle = getDataBundle();
        CacheUtils cacheUtils = CacheUtils.getInstance();
        cacheUtils.saveResultCacheFile(resultCacheBundle, this);
    }

    /**
     * get the data bundle.
     */
    protected Bundle getDataBundle() {
        // Holds the same fields that uploadDetectResult sends for the notiscomment case, with no
        // user advice and detect_type 0.
        Bundle cacheInfoBundle = new Bundle();
        cacheInfoBundle.putString("TransactionId", mTransactionId);
        cacheInfoBundle.putString("type", "1");
        cacheInfoBundle.putString("operate", "1");
        cacheInfoBundle.putString("tag", "notiscomment");
        cacheInfoBundle.putString("filename", "self_test_result.xml");
        cacheInfoBundle.putString("FILE_PATH", ParametersUtils.getLogFileDir()
            + Constants.SEPARATOR + "self_test_result.xml");
        cacheInfoBundle.putString("UserAdvice", null);
        cacheInfoBundle.putInt("detect_type", 0);
        cacheInfoBundle.putString("DetectionDate", mStartTime);
        cacheInfoBundle.putString("DetCloseDate", mEndTime);
        return cacheInfoBundle;
    }

    private int getFragmentContentMaxHeight() {
        // Returns the tallest minimum content height among the queued interactive fragments,
        // caching any non-zero result. Each queued name is passed to createFragment only for
        // measuring; names that give null are skipped, and if all fail, the value stays 0 and is
        // recomputed on the next call.
        if (mFragmentContentMaxHeight != 0) {
            return mFragmentContentMaxHeight;
        }
        for (String name : mDetectFragmentNames) {
            Fragment fragment = createFragment(name);
            if (fragment != null) {
                if (fragment instanceof DetectFragmentInterface) {
                    int fragmentContentHeight = ((DetectFragmentInterface) fragment).getContentMinHeight(this);
                    mFragmentContentMaxHeight = Math.max(fragmentContentHeight, mFragmentContentMaxHeight);
                } else {
                    Log.i(TAG, "invalid fragment.");
                }
            }
        }
        return mFragmentContentMaxHeight;
    }

    /**
     * Get free space of list view which can be distributed to list view.
     */
    private int getListViewFreeSpace() {
        // Space left after half the screen (minus the status bar) and the tallest fragment. For
        // example, a root of 2200, a screen of 2400, a status bar of 100 and a fragment of 600
        // give 2200 - 1100 - 600 = 500.
        int actionBarHeight = (int) (Utils.getScreenHeight(mContext) * SCREEN_HALF) -
            ViewUtils.getStatusBarHeight(this);
        return mRootView.getHeight() - actionBarHeight - getFragmentContentMaxHeight();
    }

    private void setListViewHeight() {
        // Chooses three rows when the free space fits the three-row height. Otherwise it chooses
        // one row, as tall as the first row but never below detect_list_item_height.
        // mListViewRowCount records the choice for the result handlers.
        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
        int firstItemHeight = getListItemViewHeight(0);
        if (getListViewFreeSpace() >= getResources().getDimensionPixelSize(R.dimen.list_three_height)) {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.list_three_height);
            mListViewRowCount = LIST_VIEW_ROW_COUNT_THREE;
        } else {
            if (firstItemHeight > getResources().getDimensionPixelSize(R.dimen.detect_list_item_height)) {
                layoutParams.height = firstItemHeight;
                mListViewRowCount = 1;
            } else {
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.detect_list_item_height);
                mListViewRowCount = 1;
            }
        }
        mListView.setLayoutParams(layoutParams);
    }

    private void setFirstItemHeight() {
        // Used in one-row mode after the head row is removed: the height follows the new first
        // row, with detect_list_item_height as a floor, plus the list's top padding.
        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
        layoutParams.height = Math.max(getListItemViewHeight(0),
            getResources().getDimensionPixelSize(R.dimen.detect_list_item_height));
        layoutParams.height += mListView.getPaddingTop();
        mListView.setLayoutParams(layoutParams);
    }

    private int getListItemViewHeight(int position) {
        // Builds a fresh view for the position, without recycling, and measures it with width at
        // most the list's measured width and unbounded height. The list must already be measured,
        // or width 0 is used.
        int listWidth = mListView.getMeasuredWidth();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.UNSPECIFIED;
        View view = mListViewAdapter.getView(position, null, mListView);
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredHeight();
    }

    /**
     * check for Plugins Update information.
     */
    private void checkPluginUpdateInfo() {
        // Asks the engine for update info on an empty list of detects. The first callback argument
        // must equal "Succ" and the result must be non-empty. The callback may arrive off the main
        // thread, so the badge update is posted to the UI thread.
        List<String> detects = new ArrayList<>();
        mDiagnosisEngine.checkPluginUpdateInfo(detects, mDiagnosisDeviceInfo, new TaskCallback.Stub() {
            @Override
            public void onComplete(String transactionId, String result) throws RemoteException {
                Log.i(TAG, "status:" + transactionId + ", result:" + result);
                if (!"Succ".equals(transactionId)) {
                    Log.e(TAG, "status is not success");
                    return;
                }
                if (TextUtils.isEmpty(result)) {
                    Log.e(TAG, "result is null");
                    return;
                }
                initPluginInfo(result);
                runOnUiThread(() -> updateBadgeView());
            }

            @Override
            public void onCancel(String transactionId) throws RemoteException {
            }

            @Override
            public void onProcess(String transactionId, String result) throws RemoteException {
            }
        }, "");
    }

    /**
     * Update the red badge.
     */
    private void updateBadgeView() {
        // Creates the badge once and binds it to the overflow icon: a non-empty update list sets
        // badge number -1 and shows the menu's update flag, while an empty one sets 0 and hides
        // the flag.
        if (mBadgeView == null) {
            mBadgeView = new BadgeView(mContext, null, 0);
        }
        if (!NullUtil.isNull(mUpdatePluginList)) {
            mBadgeView.bindTarget(mImageView);
            mBadgeView.setBadgeNumber(-1);
            mUpdateFlagView.setVisibility(View.VISIBLE);
        } else {
            mBadgeView.bindTarget(mImageView);
            mBadgeView.setBadgeNumber(0);
            mUpdateFlagView.setVisibility(View.INVISIBLE);
        }
    }

    private void initPluginInfo(String result) {
        // The plugin_info field is itself a JSON string mapping plugin names to comma-separated
        // values; for example, {"p":"3,x"} adds "p".
        try {
            String key = "plugin_info";
            JSONObject jsonObject = new JSONObject(result);
            String pluginInfo = jsonObject.optString(key);
            if (TextUtils.isEmpty(pluginInfo)) {
                Log.e(TAG, "pluginInfo is null");
                return;
            }
            JSONObject object = new JSONObject(pluginInfo);
            for (Iterator<String> iterator = object.keys(); iterator.hasNext();) {
                String pluginName = iterator.next();
                // Only the part before the first comma is parsed. A non-numeric part throws
                // NumberFormatException, caught below, which ends the loop and skips later
                // plugins.
                int updateType = Integer.parseInt(object.optString(pluginName).split(",")[0]);
                // update type 3 marks a plugin with a pending update
                if (updateType == 3) {
                    mUpdatePluginList.add(pluginName);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            Log.e(TAG, "JSONException occur");
        }
    }

    /**
     * Main-thread dispatcher for list loading, fragment switching and data refresh;
     * MSG_ALL_DETECTION_COMPLETE is accepted but does nothing. The private constructor limits
     * creation to this activity.
     */
    public class MyUiHandler extends Handler {
        private MyUiHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ITEM_LOAD_COMPLETE:
                    if (msg.obj instanceof List) {
                        mDetectionRecords = (List<DetectionRecord>) (msg.obj);
                        mListViewAdapter.onLoadComplete(mDetectionRecords);
                        onLoadComplete();
                    }
                    break;
                case MSG_ALL_DETECTION_COMPLETE:
                    break;
                case MSG_NOTIFY_DATA_CHANGED:
                    mListViewAdapter.notifyDataSetChanged();
                    break;
                case MSG_NOTIFY_CHANGE_FRAGMENT:
                    showNextFragment();
                    break;
                case MSG_GET_FRAGMENT_CLASS_NAME:
                    if (msg.obj instanceof String) {
                        String className = (String) (msg.obj);
                        Fragment fragment = createFragment(className);
                        if (fragment != null) {
                            // commitAllowingStateLoss lets the swap proceed even if the activity's
                            // state was already saved.
                            getFragmentManager().beginTransaction()
                                .replace(R.id.normal_fragment, fragment).commitAllowingStateLoss();
                        } else {
                            // When no fragment can be created, the next queued item starts, and no
                            // result is recorded for this one.
                            showNextFragment();
                        }
                    }
                    break;
                default:
                    Log.i(TAG, "unrecognized message for keycode : " + msg.what);
                    break;
            }
        }
    }
}
