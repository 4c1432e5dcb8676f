/*
 * Shows repair advice for one fault id passed in the launching intent. onCreate reads the id, then
 * inflateView maps it through a hashCode-and-equals switch to a title and one of four ViewStub
 * layouts: network, call, battery or audio. The stub is then revealed and the toolbar takes that
 * title. Network advice also fills fields that invalidateUi formats into text. Those fields are
 * filled once on a pool thread whose result reaches the UI thread through FixAdvicesHandler, or
 * live through a PhoneStateListener that onResume registers and onPause removes.
 */
package com.huawei.plugin.diagnosisui.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.diagnosis.commonutil.BaseActivity;
import com.huawei.diagnosis.commonutil.FoldScreenUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.ThreadPoolManager;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.utils.DetectUtil;
import com.huawei.plugin.diagnosisui.utils.ResourcesUtils;

import huawei.android.widget.HwToolbar;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class FixAdvicesActivity extends BaseActivity {
    private static final String TAG = "FixAdvicesActivity";
    /**
     * Extra key under which the launching intent carries the fault id string.
     */
    private static final String KEY_STRING_ID = "STRING_ID";
    private static final int DEGREE_CELSIUS0 = 0;
    private static final int DEGREE_CELSIUS45 = 45;
    private static final int PERCENT50 = 50;
    /**
     * These four values are substituted in this order into the battery performance tips text by
     * inflateBatteryAdvice.
     */
    private static final int MINUTE20 = 20;
    private static final int SIM_2 = 2;
    /**
     * Shared default of 2. It also serves as the third list index in inflateAudio.
     */
    private static final int DEFALUT_VALUE_2 = 2;
    private static final int ISSUE_LIST_SIZE4 = 4;
    private static final int ISSUE_PARAM_THREE = 3;
    private static final int ISSUE_PARAM_TWO = 2;
    private static final int ISSUE_PARAM_ONE = 1;
    private static final int ISSUE_PARAM_ZERO = 0;
    private static final int ISSUE_PARAM10 = 10;
    private static final int ISSUE_PARAM9 = 9;
    private static final int ISSUE_PARAM90 = 90;
    private static final int DEFAULT_DURATION = 200;
    private static final int SIM_1 = 1;
    private static final int DEFAULT_SIM = 0;
    /**
     * Values of mSignalStrength: REAL listens for live updates, ONCE reads the signal a single
     * time on a worker thread.
     */
    private static final int SIGNAL_STRENGTH_REAL = 0;
    private static final int SIGNAL_STRENGTH_ONCE = 1;
    /**
     * Message code that FixAdvicesHandler answers by calling invalidateUi.
     */
    private static final int SIGNAL_STRENGTH_MESSAGE = 1;
    /**
     * Fault id used when the intent has no extras. It routes inflateView to the audio advice.
     */
    private String mFixAdviceType = "804003008";
    private TextView mTextViewMainTitle;
    private TextView mTextViewSubTitle;
    private TextView mTextViewMainInfo;
    private TextView mTextViewSubInfo;
    private ViewStub mViewStub;
    private AudioRecyclerAdapter mAudioAdapter;
    private String mToolbarTitle;
    /**
     * Signal value printed by invalidateUi. It shows 2 until a reading replaces it.
     */
    private int mNetWorkSignal = DEFALUT_VALUE_2;
    private String mNetWork = String.valueOf(SIM_2);
    private String mNetWorkType = "4G+";
    /**
     * Issue counts shown for network and call advice. They keep 2 when DetectUtil returns a list
     * of the wrong size.
     */
    private int mIssueMainParam = DEFALUT_VALUE_2;
    private int mIssueSubParam = DEFALUT_VALUE_2;
    /**
     * Starts as SIGNAL_STRENGTH_ONCE and no method in this class reassigns it, so network advice
     * takes the getRssiFromPhone path.
     */
    private int mSignalStrength = SIGNAL_STRENGTH_ONCE;
    /**
     * Created during construction on the main thread, so it is bound to that thread's looper and
     * its messages run on the UI thread.
     */
    private Handler mHandler = new FixAdvicesHandler(this);
    private TelephonyManager mTelephonyManager;
    private TelephonyPhoneStateListener mTelephonyPhoneStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix_advice);
        // The intent must be read before the layout choice, because it replaces the default id. An
        // id given as an empty string skips the stub and leaves the title unset.
        getIntentInfo();
        if (mFixAdviceType != null && !mFixAdviceType.isEmpty()) {
            // initStubView calls setTitle, so it has to run before initActionBar copies getTitle
            // into the toolbar.
            initStubView(mFixAdviceType);
        }
        initActionBar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes padding for fold-screen layouts each time the configuration changes, for
        // example when the device is unfolded.
        View contentView = findViewById(R.id.view_scroller);
        FoldScreenUtils.updateViewPadding(this, contentView);
    }

    private void getIntentInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            Log.e(TAG, "intent is null");
            return;
        }
        // With no extras, mFixAdviceType keeps its audio default. With extras that lack the key,
        // getString returns "" and onCreate shows no advice.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        try {
            mFixAdviceType = bundle.getString(KEY_STRING_ID, "");
        } catch (BadParcelableException bpe) {
            Log.i(TAG, "The BadParcelable is Illegal");
        }
    }

    private void initStubView(String faultId) {
        if (faultId != null) {
            inflateView(faultId);
        } else {
            // Fallback title for a null id, so setTitle is never given an unset title.
            mToolbarTitle = getResources().getString(R.string.self_fix_advices);
        }
        setTitle(mToolbarTitle);
        // Runs even when no branch inflated a stub; viewStubShow then finds mViewStub null and
        // does nothing.
        viewStubShow();
    }

    private void inflateView(String faultId) {
        // 65535 is a sentinel that matches no case below, so an unknown id reaches the default
        // branch and gets only the generic title.
        char faultIndex = 65535;
        // The hash switch narrows the candidates and equals confirms the match, so two ids with
        // the same hash cannot be confused. For example, "804003008" passes both checks and gets
        // index 8, the audio layout.
        switch (faultId.hashCode()) {
            case -57068031:
                if (faultId.equals("804002007")) {
                    faultIndex = 0;
                    break;
                }
                break;
            case -57067975:
                if (faultId.equals("804002021")) {
                    faultIndex = 1;
                    break;
                }
                break;
            case -57067970:
                if (faultId.equals("804002026")) {
                    faultIndex = 2;
                    break;
                }
                break;
            case -57038240:
                if (faultId.equals("804003007")) {
                    faultIndex = 3;
                    break;
                }
                break;
            case -57038239:
                if (faultId.equals("804003008")) {
                    faultIndex = 8;
                    break;
                }
                break;
            case -57038185:
                if (faultId.equals("804003020")) {
                    faultIndex = 4;
                    break;
                }
                break;
            case -57038181:
                if (faultId.equals("804003024")) {
                    faultIndex = 5;
                    break;
                }
                break;
            case -121462052:
                if (faultId.equals("820002019")) {
                    faultIndex = 7;
                    break;
                }
                break;
            case -121462030:
                if (faultId.equals("820002020")) {
                    faultIndex = 6;
                    break;
                }
                break;
            default:
                break;
        }

        switch (faultIndex) {
            case 0:
                mToolbarTitle = ResourcesUtils.getString(this, "fault_804002007");
                inflateNetWork("804002007");
                break;
            case 1:
                // Some titles take a SIM number through %-style formatting: 1 here, 2 for
                // 804002026 and 804003024.
                mToolbarTitle = String.format(Locale.ENGLISH,
                        ResourcesUtils.getString(this, "fault_804002021"), SIM_1);
                inflateNetWork("804002021");
                break;
            case 2:
                mToolbarTitle = String.format(Locale.ENGLISH,
                        ResourcesUtils.getString(this, "fault_804002026"), SIM_2);
                inflateNetWork("804002026");
                break;
            case 3:
                mToolbarTitle = ResourcesUtils.getString(this, "fault_804003007");
                inflateCallPhone("804003007");
                break;
            case 4:
                mToolbarTitle = String.format(Locale.ENGLISH,
                        ResourcesUtils.getString(this, "fault_804003020"), SIM_1);
                inflateCallPhone("804003020");
                break;
            case 5:
                mToolbarTitle = String.format(Locale.ENGLISH,
                        ResourcesUtils.getString(this, "fault_804003024"), SIM_2);
                inflateCallPhone("804003024");
                break;
            case 6:
                // Both battery cases use the vs_callPhone stub with the title row hidden. Only the
                // tips text differs.
                mToolbarTitle = getResources().getString(R.string.self_battery_title);
                inflateBattery(R.string.self_battery_advice);
                break;
            case 7:
                mToolbarTitle = getResources().getString(R.string.self_battery_performance_title);
                inflateBatteryAdvice(R.string.self_battery_performance_tips);
                break;
            case 8:
                mToolbarTitle = getResources().getString(R.string.self_fix_advices);
                inflateAudio();
                break;
            default:
                mToolbarTitle = getResources().getString(R.string.self_fix_advices);
        }
    }

    private void viewStubShow() {
        // mViewStub holds the stub that was just inflated, or null when the id matched no layout.
        if (mViewStub != null) {
            mViewStub.setVisibility(View.VISIBLE);
            // Fades to full alpha over 200 ms.
            mViewStub.animate().alpha(1.00f).setDuration(DEFAULT_DURATION);
        }
    }

    private void inflateBattery(final int resId) {
        // ViewStub.inflate works only once per stub. This and the other inflate methods share
        // vs_callPhone, which is safe because inflateView runs only one of them.
        mViewStub = (ViewStub) findViewById(R.id.vs_callPhone);
        View inflatedView = mViewStub.inflate();
        TextView mTitleTextView1 = (TextView) inflatedView.findViewById(R.id.tv_Title1);
        TextView mInfoTextView1 = (TextView) inflatedView.findViewById(R.id.tv_info1);
        mTitleTextView1.setVisibility(View.GONE);
        mInfoTextView1.setText(resId);
    }

    private void inflateBatteryAdvice(final int resId) {
        mViewStub = (ViewStub) findViewById(R.id.vs_callPhone);
        View inflatedView = mViewStub.inflate();
        TextView mTitleTextView1 = (TextView) inflatedView.findViewById(R.id.tv_Title1);
        TextView mInfoTextView1 = (TextView) inflatedView.findViewById(R.id.tv_info1);
        mTitleTextView1.setVisibility(View.GONE);
        // The tips string must take four numeric arguments in this order: 45, 0, 50 and 20.
        mInfoTextView1.setText(String.format(Locale.ENGLISH, getResources().getString(resId),
                DEGREE_CELSIUS45, DEGREE_CELSIUS0, PERCENT50, MINUTE20));
    }


    private void inflateAudio() {
        mViewStub = (ViewStub) findViewById(R.id.vs_audio);
        View inflatedView = mViewStub.inflate();
        RecyclerView rcyAudio = (RecyclerView) inflatedView.findViewById(R.id.rcy_audio);
        // Two-column grid, so the adapter's four steps appear as two rows of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rcyAudio.setLayoutManager(gridLayoutManager);
        // Reuses an existing adapter. onDestroy sets this field back to null.
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioRecyclerAdapter();
        }
        rcyAudio.setAdapter(mAudioAdapter);
        TextView mTitleTextView1 = (TextView) inflatedView.findViewById(R.id.tv_Title1);
        TextView mInfoTextView1 = (TextView) inflatedView.findViewById(R.id.tv_info1);
        TextView mInfoTextView2 = (TextView) inflatedView.findViewById(R.id.tv_info2);
        mTitleTextView1.setText(R.string.self_fix_advices_title);
        mInfoTextView1.setText(String.format(Locale.ENGLISH,
                getResources().getString(R.string.self_fix_advices_mes_1), ISSUE_PARAM_ONE));
        mInfoTextView2.setText(String.format(Locale.ENGLISH,
                getResources().getString(R.string.self_fix_advices_mes_2), ISSUE_PARAM_TWO));
        // The formatted third message is split into lines, one line per text view, 3 to 5.
        String[] infoStr3 = String.format(Locale.ENGLISH,
                getResources().getString(R.string.self_fix_advices_mes_3),
                ISSUE_PARAM_ONE).split(System.lineSeparator());
        TextView mInfoTextView3 = (TextView) inflatedView.findViewById(R.id.tv_info3);
        TextView mInfoTextView4 = (TextView) inflatedView.findViewById(R.id.tv_info4);
        TextView mInfoTextView5 = (TextView) inflatedView.findViewById(R.id.tv_info5);
        ImageView ivIcon = (ImageView) inflatedView.findViewById(R.id.iv_icon);
        // Exactly three lines are required. Any other count leaves views 3 to 5 and the icon unset
        // and only logs the problem.
        if (infoStr3.length == ISSUE_PARAM_THREE) {
            mInfoTextView3.setText(infoStr3[ISSUE_PARAM_ZERO]);
            mInfoTextView4.setText(infoStr3[ISSUE_PARAM_ONE]);
            mInfoTextView5.setText(infoStr3[DEFALUT_VALUE_2]);
            ivIcon.setBackgroundResource(R.drawable.img_fixmic);
        } else {
            Log.e(TAG, "Invalid audio info length");
        }
    }

    /**
     * Sets up the network advice view and fills the fields that invalidateUi later formats into
     * the info texts.
     */
    private void inflateNetWork(String faultId) {
        mViewStub = (ViewStub) findViewById(R.id.vs_netWork);
        View inflatedView = mViewStub.inflate();
        mTextViewMainTitle = (TextView) inflatedView.findViewById(R.id.tv_Title1);
        mTextViewSubTitle = (TextView) inflatedView.findViewById(R.id.tv_Title2);
        mTextViewMainInfo = (TextView) inflatedView.findViewById(R.id.tv_info1);
        mTextViewSubInfo = (TextView) inflatedView.findViewById(R.id.tv_info2);
        // Only the first subtitle is set here. The remaining texts wait for invalidateUi, which
        // needs a signal value first.
        mTextViewMainTitle.setText(ResourcesUtils.getString(this, "advice_5040020xx_subtitle1"));
        List<Integer> issues = null;
        char faultIndex = 65535;
        switch (faultId.hashCode()) {
            case -57068031:
                if (faultId.equals("804002007")) {
                    faultIndex = 0;
                    break;
                }
                break;
            case -57067975:
                if (faultId.equals("804002021")) {
                    faultIndex = 1;
                    break;
                }
                break;
            case -57067970:
                if (faultId.equals("804002026")) {
                    faultIndex = 2;
                    break;
                }
                break;
            default:
                break;
        }
        switch (faultIndex) {
            case 0:
                // The three ids choose the default phone, SIM slot 0 or SIM slot 1, and each
                // passes its own parameter, 0, 1 or 2, to getSigNetworkIssueParam.
                mNetWork = DetectUtil.getNetworkOperatorName(this);
                mNetWorkType = DetectUtil.getRegNetworkType(this);
                issues = DetectUtil.getSigNetworkIssueParam(ISSUE_PARAM_ZERO);
                break;
            case 1:
                mNetWork = DetectUtil.getNetworkOperatorName(DEFAULT_SIM);
                mNetWorkType = DetectUtil.getRegNetworkType(DEFAULT_SIM);
                issues = DetectUtil.getSigNetworkIssueParam(ISSUE_PARAM_ONE);
                break;
            case 2:
                mNetWork = DetectUtil.getNetworkOperatorName(SIM_1);
                mNetWorkType = DetectUtil.getRegNetworkType(SIM_1);
                issues = DetectUtil.getSigNetworkIssueParam(ISSUE_PARAM_TWO);
                break;
            default:
                Log.i(TAG, "inflateNetWork....");
        }
        // SIM_2 is used here as the required list length. A null list or any size other than 2
        // keeps the default of 2 for both counts.
        if (issues == null || issues.size() != SIM_2) {
            Log.i(TAG, "inflateNetWork() the issues size !=2");
        } else {
            mIssueMainParam = issues.get(ISSUE_PARAM_ZERO);
            mIssueSubParam = issues.get(ISSUE_PARAM_ONE);
        }

        // Chooses between live updates and a single background read of the signal.
        if (mSignalStrength == SIGNAL_STRENGTH_REAL) {
            getRealSignalStrength();
        } else {
            getRssiFromPhone(faultId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the listener is re-registered after each onPause removes it.
        getRealSignalStrength();
    }

    private void getRealSignalStrength() {
        // Only the three network ids use signal data. All other advice types return here.
        if (!"804002007".equals(mFixAdviceType) && !"804002021".equals(mFixAdviceType)
            && !"804002026".equals(mFixAdviceType)) {
            Log.i(TAG, "getRealSignalStrength() not network .....");
            return;
        }
        if (mSignalStrength == SIGNAL_STRENGTH_REAL) {
            // The TelephonyManager and the listener are created lazily and kept. onPause removes
            // this same listener instance.
            if (this.mTelephonyManager == null) {
                this.mTelephonyManager =
                    Utils.safeTypeConvert(this.getSystemService(Context.TELEPHONY_SERVICE),
                        TelephonyManager.class).orElse(null);
            }
            if (mTelephonyPhoneStateListener == null) {
                mTelephonyPhoneStateListener = new TelephonyPhoneStateListener();
            }
            if (mTelephonyManager != null) {
                mTelephonyManager.listen(mTelephonyPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        } else {
            Log.i(TAG, "getRealSignalStrength() is once ");
        }
    }

    /**
     * Message handler
     *
     */
    private static class FixAdvicesHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a finished activity in memory. If
         * the activity has been collected, the message is dropped.
         */
        WeakReference<FixAdvicesActivity> mActivity;

        FixAdvicesHandler(FixAdvicesActivity mainActivity) {
            mActivity = new WeakReference<FixAdvicesActivity>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final FixAdvicesActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            if (msg.what == SIGNAL_STRENGTH_MESSAGE) {
                activity.invalidateUi();
            }
        }
    }

    /**
     * Formats the network texts from mNetWork, mNetWorkSignal, mNetWorkType and the two issue
     * counts. It relies on the text views that inflateNetWork assigned, so it only makes sense
     * after network advice was inflated.
     */
    private void invalidateUi() {
        mTextViewMainInfo.setText(String.format(Locale.ENGLISH,
            ResourcesUtils.getString(this, "advice_5040020xx_subInfo1"), mNetWork, mNetWorkSignal + "",
            mNetWorkType));
        mTextViewSubTitle.setText(ResourcesUtils.getString(this, "advice_5040020xx_subtitle2"));
        // The main count is passed as a String and the sub count as an int. Each must match its
        // placeholder type in the format resource.
        mTextViewSubInfo.setText(String.format(Locale.ENGLISH,
            ResourcesUtils.getString(this, "advice_5040020xx_subInfo2"),
            String.valueOf(mIssueMainParam), mIssueSubParam));
    }

    private void inflateCallPhone(String faultId) {
        mViewStub = (ViewStub) findViewById(R.id.vs_callPhone);
        View inflatedView = mViewStub.inflate();
        TextView mTitleTextView1 = (TextView) inflatedView.findViewById(R.id.tv_Title1);
        TextView mInfoTextView1 = (TextView) inflatedView.findViewById(R.id.tv_info1);
        List<Integer> issues = null;

        char faultIndex = 65535;
        switch (faultId.hashCode()) {
            case -57038240:
                if (faultId.equals("804003007")) {
                    faultIndex = 0;
                    break;
                }
                break;
            case -57038185:
                if (faultId.equals("804003020")) {
                    faultIndex = 1;
                    break;
                }
                break;
            case -57038181:
                if (faultId.equals("804003024")) {
                    faultIndex = 2;
                    break;
                }
                break;
            default:
                break;
        }
        switch (faultIndex) {
            case 0:
                issues = DetectUtil.getSigNetworkIssueParam(ISSUE_PARAM_ZERO);
                break;
            case 1:
                issues = DetectUtil.getSigNetworkIssueParam(ISSUE_PARAM_ONE);
                break;
            case 2:
                issues = DetectUtil.getSigNetworkIssueParam(ISSUE_PARAM_TWO);
                break;
            default:
                Log.i(TAG, "inflateCallPhone....");
        }
        // Fallback values used when DetectUtil gives no usable list: 10 and 9 issues, and a signal
        // of 90.
        int mainIssues = ISSUE_PARAM10;
        int subIssues = ISSUE_PARAM9;
        int mainSignal = ISSUE_PARAM90;
        int subSignal = mainSignal;
        mTitleTextView1.setText(ResourcesUtils.getString(this, "advice_5040030xx_subtitle"));
        // Needs exactly four values: main count, main issues, sub issues and signal. For example,
        // [3, 5, 4, 70] yields the arguments "3", 5, 4 and 70. A list of any other size keeps
        // mIssueMainParam and the defaults above.
        if (issues != null && issues.size() == ISSUE_LIST_SIZE4) {
            mIssueMainParam = issues.get(ISSUE_PARAM_ZERO);
            mainIssues = issues.get(ISSUE_PARAM_ONE);
            subIssues = issues.get(ISSUE_PARAM_TWO);
            mainSignal = issues.get(ISSUE_PARAM_THREE);
            subSignal = mainSignal;
        } else {
            Log.i(TAG, "inflateCallPhone(" + faultId + ")  was null or issueParams size != 4");
        }
        // The main count is stored in the shared field mIssueMainParam but passed as a String,
        // while the other three arguments are ints.
        mInfoTextView1.setText(String.format(Locale.ENGLISH,
            ResourcesUtils.getString(this, "advice_5040030xx_subinfo"),
            String.valueOf(mIssueMainParam), mainIssues, subIssues, subSignal));
    }

    /**
     * Reads the signal on a pool thread, since DetectUtil may block, and hands the refresh to
     * mHandler so the views are updated on the UI thread.
     */
    private void getRssiFromPhone(String faultId) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                char faultIndex = 65535;
                switch (faultId.hashCode()) {
                    case -57068031:
                        if (faultId.equals("804002007")) {
                            faultIndex = 0;
                            break;
                        }
                        break;
                    case -57067975:
                        if (faultId.equals("804002021")) {
                            faultIndex = 1;
                            break;
                        }
                        break;
                    case -57067970:
                        if (faultId.equals("804002026")) {
                            faultIndex = 2;
                            break;
                        }
                        break;
                    default:
                        break;
                }
                switch (faultIndex) {
                    case 0:
                        mNetWorkSignal = DetectUtil.getRssiFromPhone(FixAdvicesActivity.this);
                        break;
                    case 1:
                        // Slot 0 for 804002021 and slot 1 for 804002026, the same slot mapping
                        // that inflateNetWork uses.
                        mNetWorkSignal = DetectUtil.getRssiFromPhone(FixAdvicesActivity.this, DEFAULT_SIM);
                        break;
                    case 2:
                        mNetWorkSignal = DetectUtil.getRssiFromPhone(FixAdvicesActivity.this, 1);
                        break;
                    default:
                        Log.i(TAG, "getRssiFromPhone....");
                }
                // Sent even when no id matched, in which case the UI shows the default signal of
                // 2.
                mHandler.sendEmptyMessage(SIGNAL_STRENGTH_MESSAGE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors getRealSignalStrength: non-network advice never registered a listener, so there
        // is nothing to remove.
        if (!"804002007".equals(mFixAdviceType) && !"804002021".equals(mFixAdviceType)
            && !"804002026".equals(mFixAdviceType)) {
            Log.i(TAG, "onPause() advice type is not network......");
            return;
        }
        if (mSignalStrength == SIGNAL_STRENGTH_REAL) {
            if (this.mTelephonyManager == null) {
                this.mTelephonyManager =
                    Utils.safeTypeConvert(this.getSystemService(Context.TELEPHONY_SERVICE),
                        TelephonyManager.class).orElse(null);
            }
            if (mTelephonyPhoneStateListener == null) {
                mTelephonyPhoneStateListener = new TelephonyPhoneStateListener();
            }
            if (mTelephonyManager != null) {
                // LISTEN_NONE stops the updates for this listener until onResume registers it
                // again.
                mTelephonyManager.listen(mTelephonyPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } else {
            Log.i(TAG, "onPause() mSignalStrength is once");
        }
    }

    private void initActionBar() {
        // The toolbar from the layout becomes the action bar, and the Up arrow is handled in
        // onOptionsItemSelected.
        HwToolbar bar = findViewById(R.id.hw_toolbar);
        setActionBar(bar);

        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            Log.e(TAG, "mActionBar is null");
            return;
        }

        actionBar.setDisplayHomeAsUpEnabled(true);
        // getTitle returns what initStubView passed to setTitle, or the activity's default title
        // when no stub was chosen.
        actionBar.setTitle(getTitle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            Log.i(TAG, "onOptionsItemSelected: item ID : " + item.getItemId());
        }
        // Returns true for every item, so no menu event reaches the superclass.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Resets the title, stub, fault id and adapter to their starting values before the
        // superclass teardown.
        mToolbarTitle = getResources().getString(R.string.self_fix_advices);
        mViewStub = null;
        mFixAdviceType = "804003008";
        if (mAudioAdapter != null) {
            mAudioAdapter = null;
        }
        super.onDestroy();
    }

    /**
     * AudioRecyclerAdapter.
     *
     */
    public class AudioRecyclerAdapter extends RecyclerView.Adapter<FixAdvicesActivity.AudioRecyclerAdapter.ViewHolder> {
        /**
         * Fixed list of four step strings. getItemCount and the number badges both follow its
         * length.
         */
        private int[] mStrArray = {
            R.string.self_fix_advices_item1, R.string.self_fix_advices_item2,
            R.string.self_fix_advices_item3, R.string.self_fix_advices_item4};

        @Override
        public FixAdvicesActivity.AudioRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fix_recycler_item, parent, false);
            return new FixAdvicesActivity.AudioRecyclerAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FixAdvicesActivity.AudioRecyclerAdapter.ViewHolder holder, int position) {
            // Badges are numbered from 1, so position 0 shows "1".
            holder.tvIcon.setText(String.valueOf(position + 1));
            holder.tvText.setText(mStrArray[position]);
            // Only the second step, position 1, gets the selected drawable and text color. Every
            // other row uses the normal style.
            if (position == 1) {
                holder.tvIcon.setBackgroundResource(R.drawable.fix_item_select_drawable);
                holder.tvIcon.setTextColor(
                    getResources().getColor(R.color.fix_advice_item_select_color, null));
            } else {
                holder.tvIcon.setBackgroundResource(R.drawable.fix_item_drawable);
                holder.tvIcon.setTextColor(
                    getResources().getColor(R.color.fix_advice_item_border_bg, null));
            }
        }

        @Override
        public int getItemCount() {
            return mStrArray.length;
        }

        /**
         * Holds the number badge and step text of one item row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvIcon;
            TextView tvText;

            ViewHolder(final View itemView) {
                super(itemView);
                tvIcon = itemView.findViewById(R.id.tv_icon);
                tvText = itemView.findViewById(R.id.tv_info);
            }
        }
    }

    private class TelephonyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Stores the GSM signal value and refreshes the network texts as each update arrives.
            mNetWorkSignal = signalStrength.getGsmSignalStrength();
            invalidateUi();
        }
    }
}
