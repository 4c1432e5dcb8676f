/*
 * Shows the results of a self-check. The fault records passed in the arguments bundle become
 * display items, which are de-duplicated, counted and sorted by handle type into five sections,
 * each backed by its own view. One shared ClickEventImpl routes clicks from those views and the
 * question view back into fragment methods. These open settings screens, advice pages, service
 * intents or the hotline, or run a ManualRepair class found by name. The field mFaultCount feeds
 * the header count and drops when a repair result reports success or a default-app request returns
 * RESULT_OK. On recreation the item list is restored from saved state instead of being rebuilt.
 */
package com.huawei.plugin.diagnosisui.ui.fragment;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.diagnosis.commonutil.BorderUiUtils;
import com.huawei.diagnosis.commonutil.CollectionUtils;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.CompatUtils;
import com.huawei.diagnosis.commonutil.DtUtils;
import com.huawei.diagnosis.commonutil.IdGenerator;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.pluginsdk.ManualRepair;
import com.huawei.diagnosis.pluginsdk.RemoteRepairData;
import com.huawei.diagnosis.pluginsdk.RepairDiagnosisData;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.activity.FixAdvicesActivity;
import com.huawei.plugin.diagnosisui.activity.IntelligentDetection;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;
import com.huawei.plugin.diagnosisui.ui.FaultHeaderView;
import com.huawei.plugin.diagnosisui.ui.QuestionView;
import com.huawei.plugin.diagnosisui.ui.adapter.AutoRepairView;
import com.huawei.plugin.diagnosisui.ui.adapter.CheckResultItem;
import com.huawei.plugin.diagnosisui.ui.adapter.CustomerRepairView;
import com.huawei.plugin.diagnosisui.ui.adapter.MajorTipView;
import com.huawei.plugin.diagnosisui.ui.adapter.ManualRepairView;
import com.huawei.plugin.diagnosisui.ui.adapter.MinorTipView;
import com.huawei.plugin.diagnosisui.utils.BundleSafetyGetUtil;
import com.huawei.plugin.diagnosisui.utils.FaultDesFormatUtils;
import com.huawei.plugin.diagnosisui.utils.FixAdvicesUtils;
import com.huawei.plugin.diagnosisui.utils.IntentUtils;
import com.huawei.plugin.diagnosisui.utils.JsonUtil;
import com.huawei.plugin.diagnosisui.utils.ServicePackageUtil;
import com.huawei.plugin.diagnosisui.utils.UserExperienceUtils;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 故障展示界面
 */
public class FaultDisplayFragment extends FinishBaseFragment {
    private static final String TAG = "FaultDisplayFragment";

    /**
     * Values of mDetectClass for which initView passes false to setOptimizedTvGreen; for any other
     * value, including null, it passes true.
     */
    private static final String[] DETECT_CLASS = {
        "system", "SMSDetection", "ContactDetection"
    };

    // 大类标签 即系统已自动修复、这些问题需要人工修复等
    private static final String CUSTOMER_REPAIR = "CustomerRepair";

    private static final String MAJOR_TIP = "MajorTip";

    private static final String AUTO_REPAIR = "AutoRepair";

    private static final String MANUAL_REPAIR = "ManualRepair";

    private static final String MINOR_TIP = "MinorTip";

    /**
     * Intent extra key that restartDetection fills with a fresh secure random UUID, so each
     * restarted detection gets a new id.
     */
    private static final String JOB_ID = "jobId";

    /**
     * The header is shown only when NullUtil.isNull reports the argument list stored under this
     * key as null.
     */
    private static final String RECORD_LIST_FLAG = "recordList";

    private static final String IS_START_FORM_SUPPORT_SERVICE = "isStartFromSupportService";

    /**
     * Shared key with two meanings: in the arguments it holds SelfDetectResult records, and in
     * saved state it holds the CheckResultItem list.
     */
    private static final String RESULT_LIST_FLAG = "resultList";

    /**
     * Extra set to true on the other-service intent opened by jumpToHardOrSoftActivity when no
     * customer repair is pending.
     */
    private static final String ALL_CHECK = "ALL_CHECK";

    private static final int STRING_BUILDER_SIZE = 16;

    private static final int LIST_SIZE = 10;


    /**
     * onActivityResult handles only this request code and the next one; results for any other code
     * are ignored.
     */
    private static final int REQUEST_CODE_DEFAULT_SMS = 1;

    private static final int REQUEST_CODE_DEFAULT_PHONE = 2;
    /**
     * 页面上Header栏，显示修复的故障数量
     */
    private FaultHeaderView mFaultHeaderView;

    // 需送修相关提示信息
    private CustomerRepairView mCustomerRepairView;

    /**
     * Made visible in initView only when the customer-repair and major-tip views both already hold
     * data at that moment.
     */
    private Space mSpace;

    // 支持严重故障相关提示信息
    private MajorTipView mMajorTipView;

    /**
     * Holds the auto-repair, manual-repair and minor-tip sections; classifyData hides it when all
     * three lists are empty.
     */
    private HwColumnLinearLayout mLabelTwoLayout;

    // 可优化的相关提示信息
    private AutoRepairView mAutoRepairView;

    // 需人工修复相关提示信息
    private ManualRepairView mManualRepairView;

    // 次要提示信息
    private MinorTipView mMinorTipView;

    // 是否解决了所有问题
    private QuestionView mQuestionView;

    /**
     * Created lazily on the first advice click and reused after that.
     */
    private FixAdvicesUtils mFixAdvices;

    /**
     * Set in onAttach and used to start activities, read resources and format fault text.
     */
    private Context mContext;

    // 是否显示Header栏
    private boolean mIsShowHeader;

    private boolean mIsStartFromSupportService;

    // 故障的个数
    private int mFaultCount;

    /**
     * Current display items, built from the arguments or restored from saved state; it stays null
     * if the argument list is empty.
     */
    private List<CheckResultItem> mItemList;

    // 单个检测跳转的class
    private String mDetectClass = "";

    /**
     * Night-mode state captured when auto repair starts; isShouldRecreate compares it with the
     * current mode once every repair has finished.
     */
    private boolean mIsNightMode;

    /**
     * 处理自动修复结果消息
     */
    private static class FaultDisplayHandler extends Handler {
        /**
         * A weak reference keeps pending messages from holding the fragment; once the fragment has
         * been collected, messages are dropped.
         */
        WeakReference<FaultDisplayFragment> mFragment;

        FaultDisplayHandler(FaultDisplayFragment faultDisplayFragment) {
            mFragment = new WeakReference<>(faultDisplayFragment);
        }

        /**
         * Code 17 carries a RemoteRepairData for one item and refreshes that row, while code 34
         * re-enables the repair button and may recreate the activity; other codes are only logged.
         */
        @Override
        public void handleMessage(Message msg) {
            FaultDisplayFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // 单项修复完成
                case 17:
                    Log.i(TAG, "RepairRemoteParams.REPAIRCOMPLETE:");
                    RemoteRepairData data = null;
                    // Any obj that is not a RemoteRepairData, including null, makes the message a
                    // no-op.
                    if (msg.obj instanceof RemoteRepairData) {
                        data = (RemoteRepairData) msg.obj;
                    }
                    if (data == null) {
                        return;
                    }
                    Log.i(TAG, "RemoteRepairData info :" + data.getRepairId());
                    Log.i(TAG, "RemoteRepairData info :" + data.getRepairResultStr());
                    fragment.updateAutoRepairUi(data);
                    Log.i(TAG, data.getRepairResultStr());
                    break;
                // 全部修复结束
                case 34:
                    Log.i(TAG, "RepairRemoteParams.FINISHED");
                    fragment.updateAutoFinished();
                    // The activity is recreated only if night mode was on when repair started and
                    // is off now.
                    if (fragment.isShouldRecreate()) {
                        fragment.getActivity().recreate();
                    }
                    break;
                default:
                    Log.i(TAG, "msg.what:" + msg.what);
                    break;
            }
        }
    }

    /**
     * Keeps the attaching context for later intent launches, resource lookups and text formatting.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.result_check_fragment, container, false);
    }

    /**
     * putSerializable needs a concrete ArrayList, so the list is saved only when it is one;
     * otherwise nothing is stored under the key.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mItemList instanceof ArrayList<?>) {
            outState.putSerializable(RESULT_LIST_FLAG, (ArrayList<CheckResultItem>) mItemList);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The action bar padding is applied before the argument check, so it still happens when
        // the method returns early.
        setRingBorder();
        Bundle bundle = getArguments();
        // If both bundles are null, the method returns before any view is looked up, so every view
        // field stays null.
        if (bundle == null && savedInstanceState == null) {
            Log.e(TAG, "bundle and savedInstanceState is null");
            return;
        }
        if (getActivity() != null) {
            getActivity().setTitle(R.string.self_solution);
        }

        mFaultHeaderView = view.findViewById(R.id.header_view);

        mCustomerRepairView = view.findViewById(R.id.customer_repair_view);
        mSpace = view.findViewById(R.id.space);
        mMajorTipView = view.findViewById(R.id.major_tip_view);

        mLabelTwoLayout = view.findViewById(R.id.layout_label2);
        mAutoRepairView = view.findViewById(R.id.auto_repair_view);
        mManualRepairView = view.findViewById(R.id.manual_repair_view);
        mMinorTipView = view.findViewById(R.id.minor_tip_view);

        mQuestionView = view.findViewById(R.id.question_view);

        // This call must follow the findViewById calls, because it refreshes the header and the
        // question view.
        setColumnModify();
        initCreateData(bundle, savedInstanceState);
    }

    /**
     * Reapplies the column layout and refreshes the header and question buttons after a size or
     * orientation change.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setColumnModify();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_DEFAULT_SMS && requestCode != REQUEST_CODE_DEFAULT_PHONE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The count drops only when the manual-repair view reports that it updated its default-app
        // row, so an OK result with nothing to update leaves the header unchanged.
        if (mManualRepairView.isUpdateDefaultAppUi()) {
            mFaultHeaderView.setCount(--mFaultCount);
        }
    }

    /**
     * 2.解析和处理数据
     *
     * @param bundle bundle
     * @param savedInstanceState savedInstanceState
     */
    private void initCreateData(Bundle bundle,
        @Nullable Bundle savedInstanceState) {
        // Header visibility and the support-service flag decide later where the customer-repair
        // and "not solved" clicks lead.
        mIsShowHeader = NullUtil.isNull(BundleSafetyGetUtil.getList(bundle, RECORD_LIST_FLAG));
        mIsStartFromSupportService = BundleSafetyGetUtil.getBoolean(bundle, IS_START_FORM_SUPPORT_SERVICE, false);

        // 获取单个检测跳转的class
        mDetectClass = BundleSafetyGetUtil.getString(bundle, "detectClass");
        List<SelfDetectResult> selfDetectResults = BundleSafetyGetUtil.getFilterList(bundle, RESULT_LIST_FLAG,
                SelfDetectResult.class);
        // An empty result list ends setup here, which leaves the sections without data and without
        // click handlers.
        if (selfDetectResults.size() <= 0) {
            return;
        }
        // On first creation the items are built fresh, each in state optimized_no. After
        // recreation the saved items are reused, so per-item state kept in them survives.
        if (savedInstanceState == null) {
            mItemList = packagingData(selfDetectResults);
        } else {
            mItemList = BundleSafetyGetUtil.getFilterList(savedInstanceState, RESULT_LIST_FLAG,
                    CheckResultItem.class);
        }
        // The count must be computed before initView, which writes mFaultCount into the header.
        initFaultCount(mItemList);
        UserExperienceUtils userExperienceUtils = UserExperienceUtils.getInstance(mContext);
        userExperienceUtils.setDetectFaults(mItemList);
        userExperienceUtils.startDetection();
        initView();
        classifyData(mItemList);
    }

    /**
     * 按标签分类要展示的数据
     *
     * @param list 检测出的故障
     */
    private void classifyData(List<CheckResultItem> list) {
        // Sorts items into five lists in two steps: the handle-type string is mapped to an index,
        // and the index selects the list. An item whose type matches no tag is not shown, but
        // initFaultCount still counts it. For example, types [AutoRepair, MinorTip, other] fill
        // two sections and drop the third item.
        if (list == null) {
            return;
        }

        List<CheckResultItem> customerRepairList = CollectionUtils.list();
        List<CheckResultItem> majorTipList = CollectionUtils.list();
        List<CheckResultItem> autoRepairList = CollectionUtils.list();
        List<CheckResultItem> manualRepairList = CollectionUtils.list();
        List<CheckResultItem> minorTipList = CollectionUtils.list();
        for (CheckResultItem checkResultItem : list) {
            int type = -1;
            switch (checkResultItem.getHandleType()) {
                case CUSTOMER_REPAIR:
                    type = 0;
                    break;
                case MAJOR_TIP:
                    type = 1;
                    break;
                case AUTO_REPAIR:
                    type = 2;
                    break;
                case MANUAL_REPAIR:
                    type = 3;
                    break;
                case MINOR_TIP:
                    type = 4;
                    break;
                default:
                    break;
            }

            switch (type) {
                case 0:
                    customerRepairList.add(checkResultItem);
                    break;
                case 1:
                    majorTipList.add(checkResultItem);
                    break;
                case 2:
                    autoRepairList.add(checkResultItem);
                    break;
                case 3:
                    manualRepairList.add(checkResultItem);
                    break;
                case 4:
                    minorTipList.add(checkResultItem);
                    break;
                default:
                    break;
            }
        }
        // The second block is visible if any of its three lists is non-empty; the customer and
        // major lists do not affect it.
        boolean isLayout2Visibility = !autoRepairList.isEmpty() || !manualRepairList.isEmpty()
                || !minorTipList.isEmpty();
        mLabelTwoLayout.setVisibility(isLayout2Visibility ? View.VISIBLE : View.GONE);
        mCustomerRepairView.setData(customerRepairList);
        mMajorTipView.setData(majorTipList);
        mAutoRepairView.setData(autoRepairList);
        mManualRepairView.setData(manualRepairList);
        mMinorTipView.setData(minorTipList);
    }

    /**
     * 1.申请UI资源
     */
    private void initView() {
        // Sets up the header and wires the shared click handler into every section before
        // classifyData supplies their data.
        mFaultHeaderView.setVisibility(mIsShowHeader ? View.VISIBLE : View.GONE);
        mFaultHeaderView.setCount(mFaultCount);
        // The restart button appears and gets its listener only when the inherited mFrom value is
        // 1.
        boolean isShowRestartButton = mFrom == 1;
        mFaultHeaderView.setShowRestartButton(isShowRestartButton);
        if (isShowRestartButton) {
            mFaultHeaderView.setRestartClickListener(view -> restartDetection());
        }

        if (!NullUtil.isNull(mCustomerRepairView.getData()) && !NullUtil.isNull(mMajorTipView.getData())) {
            mSpace.setVisibility(View.VISIBLE);
        }

        ClickEventImpl clickEvent = new ClickEventImpl();
        mCustomerRepairView.setClickEvent(clickEvent);
        mMajorTipView.setClickEvent(clickEvent);
        mAutoRepairView.setClickEvent(clickEvent);
        // A null or empty detect class marks a full check; any other value marks single-item
        // troubleshooting in both repair views.
        mAutoRepairView.setAllCheck(NullUtil.isNull(mDetectClass));
        mAutoRepairView.setTroubleshooting(!NullUtil.isNull(mDetectClass));
        mAutoRepairView.setOptimizedTvGreen(!Arrays.asList(DETECT_CLASS).contains(mDetectClass));
        mManualRepairView.setClickEvent(clickEvent);
        mManualRepairView.setTroubleshooting(!NullUtil.isNull(mDetectClass));
        mQuestionView.setClickEvent(clickEvent);
    }

    /**
     * Adds one for each item whose state is not optimized_success. Items from packagingData all
     * start as optimized_no, so three fresh items give a count of 3. The field is added to and
     * never reset here.
     */
    private void initFaultCount(List<CheckResultItem> itemList) {
        for (CheckResultItem item : itemList) {
            if (!"optimized_success".equals(item.getState())) {
                mFaultCount++;
            }
        }
    }

    /**
     * 设置双列布局大小
     */
    private void setColumnModify() {
        // Uses getView(), so it works only after the view exists. Both onViewCreated and
        // onConfigurationChanged call it after the views are found.
        ColumnUtil.getDisplayMetrics(getContext());
        ColumnUtil.setHwColumnLinearLayout(getContext(), getView().findViewById(R.id.scrollView), false);
        mFaultHeaderView.refreshView();
        mQuestionView.refreshButton();
    }

    /**
     * 设置环形边框
     */
    private void setRingBorder() {
        BorderUiUtils.setActionBarPadding(getActivity());
    }

    /**
     * 根据自动修复结果刷新界面
     *
     * @param data 修复结果
     */
    private void updateAutoRepairUi(RemoteRepairData data) {
        // A result of "true" or "succ" counts as success: the header drops by one and the row
        // becomes optimized_success. Any other value, null included, sets optimized_no. Only
        // "false" or "fail" also shows a toast. For example, "fail" for repair id r1 leaves the
        // count unchanged, marks r1 optimized_no and shows a toast if the view returns an item.
        String repairResultStr = data.getRepairResultStr();
        String repairId = data.getRepairId();
        // A result without a repair id cannot be matched to a row, so it is ignored and the count
        // stays unchanged.
        if (repairId == null) {
            return;
        }

        String finishState;
        if (String.valueOf(true).equals(repairResultStr) || "succ".equals(repairResultStr)) {
            mFaultHeaderView.setCount(--mFaultCount);
            finishState = "optimized_success";
        } else {
            finishState = "optimized_no";
        }

        Optional<CheckResultItem> autoRepairItem = mAutoRepairView.refreshItem(repairId, finishState);
        if (String.valueOf(false).equals(repairResultStr) || "fail".equals(repairResultStr)) {
            autoRepairItem.ifPresent(this::showAutoRepairFailToast);
        }
    }

    /**
     * The toast text is the formatted fault description in square brackets, followed by the
     * localized optimize-failure string.
     */
    private void showAutoRepairFailToast(CheckResultItem autoRepairItem) {
        String newTitle = "[" + FaultDesFormatUtils.formatFaultDes(autoRepairItem, mContext) + "]";
        newTitle += mContext.getResources().getString(R.string.self_result_optimize_failure);
        Toast.makeText(mContext, newTitle, Toast.LENGTH_SHORT).show();
    }

    private void updateAutoFinished() {
        mAutoRepairView.refreshButtonEnabled();
    }

    /**
     * True only when night mode was on at repair start and is no longer on.
     */
    private boolean isShouldRecreate() {
        return mIsNightMode && !Utils.isCurrentNightMode(getContext());
    }

    /**
     * The given items' fault ids are sent as a service-repair URI only when the header is shown
     * and the page was not started from support service; every other case opens the more-service
     * page.
     */
    private void customerRepair(List<CheckResultItem> list) {
        if (mIsShowHeader) {
            if (mIsStartFromSupportService) {
                gotoMoreServiceAct();
            } else {
                Uri uri = generateFaultsUri(list);
                startCustomerRepair(uri);
            }
        } else {
            gotoMoreServiceAct();
        }
    }

    /**
     * Starts a new detection with a new job id and the same detect class, then finishes the
     * current activity so back navigation does not return to these results.
     */
    private void restartDetection() {
        Intent intent = new Intent(getActivity(), IntelligentDetection.class);
        intent.putExtra(JOB_ID, IdGenerator.getSecureRandomUUID());
        intent.putExtra("detectClass", mDetectClass);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Reports "solved" and closes the activity only when mFrom is 2.
     */
    private void clickYesButton() {
        upLoadStatus("iscomment", "solved");
        if (mFrom == 2) {
            getActivity().finish();
        }
    }

    /**
     * Reports "unsolved" first. If mFrom is 2 it closes the activity; if the header is shown and
     * the page was not started from support service, it opens other services; otherwise it goes to
     * the hardware or software service page.
     */
    private void clickNoButton() {
        upLoadStatus("iscomment", "unsolved");
        if (mFrom == 2) {
            getActivity().finish();
        } else if (mIsShowHeader) {
            if (mIsStartFromSupportService) {
                jumpToHardOrSoftActivity();
            } else {
                startOtherService();
            }
        } else {
            jumpToHardOrSoftActivity();
        }
    }

    /**
     * The intent targets the service package explicitly; if no activity handles the hotline URI,
     * the failure is only logged.
     */
    private void doDialHotLine() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setPackage(ServicePackageUtil.getPackageName());
        intent.setData(ServicePackageUtil.getHotLineUri());
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can not get hot line activity");
        }
    }

    /**
     * Repair is needed whenever the customer-repair section holds any items.
     */
    private boolean isNeedRepair() {
        return !NullUtil.isNull(mCustomerRepairView.getData());
    }

    /**
     * The topic code is the comma-joined fault ids of the customer-repair items. If no activity
     * handles the hardware-more URI, it falls back to startMoreService.
     */
    private void gotoMoreServiceAct() {
        try {
            String topicCode = generateFaultsId(mCustomerRepairView.getData());
            Intent intent = new Intent(Intent.ACTION_VIEW, ServicePackageUtil.getHardWareMoreUri());
            intent.putExtra("TOPIC_CODE", topicCode);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startActivity_error");
            startMoreService();
        }
    }

    /**
     * The intent is started only if the package manager resolves it; otherwise nothing happens and
     * nothing is logged.
     */
    private void startMoreService() {
        Intent intent = DtUtils.formMoreServiceIntent();
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "can not get more service activity");
            }
        }
    }

    /**
     * Pending customer repairs lead to the more-service page; otherwise the other-service URI
     * opens with ALL_CHECK set. A missing handler at either target falls back to startMoreService.
     */
    private void jumpToHardOrSoftActivity() {
        try {
            if (isNeedRepair()) {
                gotoMoreServiceAct();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, ServicePackageUtil.getOtherServiceUri());
                intent.putExtra(ALL_CHECK, true);
                mContext.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startActivity error");
            startMoreService();
        }
    }

    private Uri generateFaultsUri(List<CheckResultItem> list) {
        return ServicePackageUtil.getServiceRepairUri(generateFaultsId(list), mTransactionId);
    }

    /**
     * Joins fault description ids with commas and no spaces. For example, ids a, b, c give
     * "a,b,c"; an empty list gives an empty string, and a null id is appended as the text null.
     */
    private String generateFaultsId(List<CheckResultItem> list) {
        StringBuilder faultIds = new StringBuilder(STRING_BUILDER_SIZE);
        int index = 0;
        for (CheckResultItem checkResultItem : list) {
            String faultDescriptionId = checkResultItem.getFaultDescriptionId();
            if (index == 0) {
                faultIds.append(faultDescriptionId);
            } else {
                faultIds.append(",").append(faultDescriptionId);
            }
            index++;
        }
        return faultIds.toString();
    }

    /**
     * Builds one RepairDiagnosisData per repair id; each holds a single associated item, the
     * "package" value parsed from the handle action, or an empty string when there is no action.
     * For example, ids [r1, r2] with package p give two entries, each holding [p]. Results with no
     * ids are skipped.
     */
    private void beforeRepair(List<SelfDetectResult> resultList) {
        Log.i(TAG, "before repair.");
        if (resultList == null) {
            return;
        }
        List<RepairDiagnosisData> repairDatas = new ArrayList<>(LIST_SIZE);
        for (SelfDetectResult bean : resultList) {
            List<String> repairIds = bean.getRepairId();
            if (repairIds == null || repairIds.size() == 0) {
                continue;
            }
            String packageName = "";
            if (bean.getHandleAction() != null) {
                Map<String, String> map = JsonUtil.parseJson(bean.getHandleAction());
                packageName = map.get("package");
            }
            for (String repairId : repairIds) {
                RepairDiagnosisData data = new RepairDiagnosisData(repairId);
                List<String> associatedItems = new ArrayList<>(LIST_SIZE);
                associatedItems.add(packageName);
                data.setAssociatedItems(associatedItems);
                repairDatas.add(data);
            }
        }
        startAutoRepair(repairDatas);
    }

    /**
     * Records the current night mode so the finish message can decide on recreation, then logs
     * each repair's remote field.
     */
    private void startAutoRepair(List<RepairDiagnosisData> data) {
        mIsNightMode = isCurrentNightMode(getContext());
        for (RepairDiagnosisData repairDiagnosisData : data) {
            Log.i(TAG, "repair id:" + repairDiagnosisData.getRemoteField());
        }
    }

    /**
     * 获取当前是否是夜间模式
     *
     * @see UiModeManager
     * @param context 上下文
     * @return true 当前是夜间模式，反之则不是
     */
    public static boolean isCurrentNightMode(@NonNull Context context) {
        // Returns false for a null context or a missing service. Only MODE_NIGHT_YES counts as
        // night; "no" and "auto" both return false.
        if (context == null) {
            return false;
        }
        Object uiMode = context.getSystemService(Context.UI_MODE_SERVICE);
        if (NullUtil.isNull(uiMode)) {
            return false;
        }
        if (uiMode instanceof UiModeManager) {
            UiModeManager uIMode = (UiModeManager) uiMode;
            if (uIMode.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the repair URI with an implicit VIEW intent; if no activity handles it, the failure is
     * only logged.
     */
    private void startCustomerRepair(Uri uri) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startActivity error");
        }
    }

    /**
     * Copies every descriptive field from each result into a new item, sets the state to
     * optimized_no, then removes duplicates. A null or empty input gives an empty list.
     */
    private List<CheckResultItem> packagingData(List<SelfDetectResult> selfDetectResults) {
        List<CheckResultItem> checkResultItems = new ArrayList<>(LIST_SIZE);
        if (NullUtil.isNull(selfDetectResults)) {
            return checkResultItems;
        }

        for (SelfDetectResult selfDetectResult : selfDetectResults) {
            CheckResultItem checkResultItem = new CheckResultItem();
            checkResultItem.setHandleType(selfDetectResult.getHandleType());
            checkResultItem.setAdviseDes(selfDetectResult.getAdviseDes());
            checkResultItem.setFaultDes(selfDetectResult.getFaultDes());
            checkResultItem.setFaultDescriptionId(selfDetectResult.getFaultDescriptionId());
            checkResultItem.setRepairId(selfDetectResult.getRepairId());
            checkResultItem.setFaultExtraData(selfDetectResult.getFaultExtraData());
            checkResultItem.setAdviceExtraData(selfDetectResult.getAdviceExtraData());
            checkResultItem.setSuggestionId(selfDetectResult.getSuggestionId());
            checkResultItem.setClickMore(selfDetectResult.getClickMore());
            checkResultItem.setHandleAction(selfDetectResult.getHandleAction());
            checkResultItem.setState("optimized_no");
            checkResultItems.add(checkResultItem);
        }

        return removeDuplicateItems(checkResultItems);
    }

    /**
     * Keeps an item if either its formatted fault text or its advice text has not been seen yet,
     * and drops it only when both were seen, possibly on different earlier items. For example,
     * A(f1,a1) and B(f2,a2) are kept, but C(f1,a2) is dropped even though no earlier item has that
     * exact pair.
     */
    private List<CheckResultItem> removeDuplicateItems(List<CheckResultItem> checkResultItems) {
        List<String> faultDesList = new ArrayList<>(LIST_SIZE);
        List<String> adviceDesList = new ArrayList<>(LIST_SIZE);
        List<CheckResultItem> result = new ArrayList<>(LIST_SIZE);
        for (CheckResultItem item : checkResultItems) {
            String faultDes = FaultDesFormatUtils.formatFaultDes(item, mContext);
            String adviceDes = FaultDesFormatUtils.formatAdvicesDes(item, mContext);
            if ((!faultDesList.contains(faultDes)) || (!adviceDesList.contains(adviceDes))) {
                faultDesList.add(faultDes);
                adviceDesList.add(adviceDes);
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 点击了设置
     *
     * @param selfDetectResult 包含了具体故障信息的对象
     */
    private void clickSetting(SelfDetectResult selfDetectResult) {
        // Tries to open the activity named in the handle action first; only if that fails does it
        // run the handle action as a manual repair class.
        if (selfDetectResult == null) {
            Log.e(TAG, "it is not support!");
            return;
        }
        Log.i(TAG, "clickSettingItem selfDetectResult:" + selfDetectResult.toString());
        if (!isJumpToActivity(selfDetectResult)) {
            manualRepair(selfDetectResult.getHandleAction());
        }
    }

    /**
     * @param handleAction 事件
     */
    private void manualRepair(String handleAction) {
        // Resolves handleAction as a class name through CompatUtils and creates an instance with
        // the no-argument constructor. It calls repair with the context only if the instance
        // implements ManualRepair. A failed lookup returns silently, and access or instantiation
        // errors are logged.
        if (handleAction == null) {
            return;
        }
        Class<?> clazz = CompatUtils.getDeclaredClass(handleAction).orElse(null);
        if (clazz == null) {
            return;
        }
        try {
            Object obj = clazz.newInstance();
            if (obj instanceof ManualRepair) {
                ((ManualRepair) obj).repair(mContext);
            }
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            Log.e(TAG, "error");
        }
    }

    /**
     * 点击后跳转到指定的activity
     *
     * @param selfDetectResult 包含了具体故障信息的对象
     */
    private boolean isJumpToActivity(SelfDetectResult selfDetectResult) {
        // Parses the handle action as JSON and needs non-empty "package" and "activity" values. It
        // returns true only when the explicit intent, carrying extras for the fault id, was
        // started; a missing activity returns false so callers can fall back.
        if (selfDetectResult == null) {
            return false;
        }
        String handleAction = selfDetectResult.getHandleAction();
        if (handleAction != null) {
            Map<String, String> map = JsonUtil.parseJson(handleAction);
            String packageName = map.get("package");
            String activityPath = map.get("activity");
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(activityPath)) {
                return false;
            }
            try {
                Intent intent = new Intent();
                intent.setClassName(packageName, activityPath);
                IntentUtils.getIntentExtr(selfDetectResult.getFaultDescriptionId(), intent);
                startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "clickSetting, Activity not found");
                return false;
            }
        }
        return false;
    }

    /**
     * 点击建议点击事件
     *
     * @param selfDetectResult 包含了具体故障信息的对象
     */
    private void clickSuggestion(SelfDetectResult selfDetectResult) {
        // Opens the explicit activity when possible. Otherwise it opens the fix-advices screen for
        // the fault description id, and stops with a log if that id is null.
        if (isJumpToActivity(selfDetectResult)) {
            return;
        }
        if (selfDetectResult != null) {
            Log.i(TAG, "clickViewSuggestion selfDetectResult:" + selfDetectResult.toString());
            if (selfDetectResult.getFaultDescriptionId() == null) {
                Log.e(TAG, "fault id is null!");
                return;
            }
            if (mFixAdvices == null) {
                mFixAdvices = new FixAdvicesUtils();
            }
            mFixAdvices.startFixAdvicesActivity(mContext, FixAdvicesActivity.class,
                    selfDetectResult.getFaultDescriptionId());
        } else {
            Log.e(TAG, "result is null!");
        }
    }

    /**
     * One instance serves every section: major and manual clicks share the same setting, dial and
     * advice handlers, and the dial callbacks ignore their argument.
     */
    private class ClickEventImpl implements MajorTipView.ClickEvent, CustomerRepairView.ClickEvent,
        ManualRepairView.ClickEvent, AutoRepairView.ClickEvent, QuestionView.ClickEvent {
        @Override
        public void clickCustomerRepair(List<CheckResultItem> list) {
            customerRepair(list);
        }

        @Override
        public void clickMajorSetting(SelfDetectResult selfDetectResult) {
            clickSetting(selfDetectResult);
        }

        @Override
        public void clickMajorDial(SelfDetectResult selfDetectResult) {
            doDialHotLine();
        }

        @Override
        public void clickMajorView(SelfDetectResult selfDetectResult) {
            clickSuggestion(selfDetectResult);
        }

        @Override
        public void clickResolveItem() {
            clickYesButton();
        }

        @Override
        public void clickUnResolveItem() {
            clickNoButton();
        }

        @Override
        public void clickAutoRepair(List<SelfDetectResult> resultList) {
            // Logs the list size and passes the selected results to beforeRepair.
            Log.i(TAG, "clickOptimizeItem resultList size" + resultList.size());
            beforeRepair(resultList);
        }

        @Override
        public void clickManualSetting(SelfDetectResult selfDetectResult) {
            clickSetting(selfDetectResult);
        }

        @Override
        public void clickManualDial(SelfDetectResult selfDetectResult) {
            doDialHotLine();
        }

        @Override
        public void clickManualView(SelfDetectResult selfDetectResult) {
            clickSuggestion(selfDetectResult);
        }
    }
}
