/*
 * Turns a list of diagnosis results into RecyclerView rows and handles the actions those rows
 * offer. The public constructor rewrites the list in place: it adds a head row, one introduction
 * row, one optimize-button row, a single customer-repair card and a bottom row. getItemViewType
 * maps each item's handle-type string to an ItemType value; onCreateViewHolder inflates the
 * matching layout and onBindViewHolder sends the holder to one display method. Auto-repair rows
 * carry a state string and a checked flag. The optimize button sends the checked, not yet
 * optimized rows to MyClickEvent, and updateViewAfterOptimized later applies each remote result
 * through payload-only partial binds. Holders register their views for updateAdapterView's width
 * and padding refresh, and getSaveBundle plus the Bundle constructor carry the state across
 * activity recreation.
 */
package com.huawei.plugin.diagnosisui.ui.adapter;

import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.diagnosis.commonutil.BorderUiUtils;
import com.huawei.diagnosis.commonutil.CommonUtils;
import com.huawei.diagnosis.commonutil.FoldScreenUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.pluginsdk.RemoteRepairData;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;
import com.huawei.plugin.diagnosisui.remotediagnosis.ui.TextLinkMovementMethod;
import com.huawei.plugin.diagnosisui.utils.BundleSafetyGetUtil;
import com.huawei.plugin.diagnosisui.utils.FaultDesFormatUtils;
import com.huawei.plugin.diagnosisui.utils.ResourcesUtils;
import com.huawei.plugin.diagnosisui.utils.UserExperienceUtils;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * adapter for result activity
 *
 */
public class ResultRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * State values written with setState on auto-repair items; changeStatusUi picks the row's
     * checkbox, progress or done icon from them, and the optimize button only sends items still in
     * OPTIMIZED_NO.
     */
    public static final String OPTIMIZED_ING = "optimized_ing";

    public static final String OPTIMIZED_SUCCESS = "optimized_success";

    public static final String OPTIMIZED_NO = "optimized_no";

    /**
     * Bundle keys written by getSaveBundle and read back by initByBundle; renaming one on only one
     * side loses that value on restore.
     */
    public static final String KEY_SAVE_DETECT_CLASS = "detectClass";

    public static final String KEY_SAVE_SHOW_HEADER = "showHeader";

    public static final String KEY_SAVE_FROM_SERVICE = "fromService";

    /**
     * Handle-type strings compared with CheckResultItem.getHandleType(); getItemViewType matches
     * them exactly, while adjustmentData and the repair lookups compare ignoring case.
     */
    static final String MINOR_TIP_TYPE = "MinorTip";

    static final String MANUAL_REPAIR_TYPE = "ManualRepair";

    static final String AUTO_REPAIR_TYPE = "AutoRepair";

    /**
     * Sentinel for "not found", returned by getIndexByDatas and getListIndex.
     */
    static final int DEFAULT_INDEX = -1;

    private static final String OPTIMIZE_TYPE = "Optimize";

    private static final String HEAD_TYPE = "Head";

    private static final String CUSTOMER_REPAIR_TYPE = "CustomerRepair";

    private static final String MAJOR_TIP_TYPE = "MajorTip";

    private static final String INTRODUCTION_TYPE = "Introduction";

    private static final String BOTTOM_TYPE = "Bottom";

    /**
     * Query fragment placed between the joined fault ids and the stored transaction id in
     * generateFaultsUri.
     */
    private static final String SPLICE_CHECK_ID_STRING = "&checkId=";

    /**
     * clickMore codes: judgeClickMore picks the button label from them and judgeTvClick picks the
     * MyClickEvent callback.
     */
    private static final String VIEW_SUGGESTION = "3";

    private static final String GO_TO_CALL = "2";

    /**
     * Initial capacity used for the adapter's working lists; it does not limit their size.
     */
    static final int LIST_SIZE = 10;

    /**
     * SharedPreferences file that generateFaultsUri reads the transaction id from.
     */
    private static final String COUNT_FAULT = "count_fault";

    private static final String KEY_SAVE_FAULT_COUNT = "faultCount";

    private static final String KEY_SAVE_DATA_LIST = "dataList";

    /**
     * URI prefix for the repair page; generateFaultsUri appends the comma-joined fault ids
     * directly after it.
     */
    private static final String HW_PHONE_SERVICE = "hwphoneservice://dispatchapp/repair?checkitem=";

    /**
     * Payload passed to notifyItemChanged for state-only refreshes; the three-argument
     * onBindViewHolder does not read its value, only whether any payload is present.
     */
    private static final String OPTIMIZE_PAYLOADS = "optimze_payloads";

    /**
     * Repair id that isShouldRecreate looks for among the successfully optimized ids.
     */
    private static final String REPAIR_TIME_DARK_THEME = "REPAIR_SETTING_DARKSCHEDULED_SWITCH_OFF";

    private static final String QUICK_SETTING = "1";

    private static final String TRANSACTION_ID = "transaction_id";

    private static final String KEY_SAVE_REPAIR_IDS = "repairIds";

    /**
     * Result strings accepted alongside "true" and "false" by updateViewAfterOptimized.
     */
    private static final String REPAIR_RESULT_SUCCESS = "succ";

    private static final String REPAIR_RESULT_FAILURE = "fail";

    private static final String TAG = "ResultRecycleAdapter";

    /**
     * clickMore code that hides the action button, the same as an empty code.
     */
    private static final String NO_CLICK_BUTTON = "0";

    /**
     * Initial StringBuilder capacity for the id and URI builders; longer strings simply grow the
     * builder.
     */
    private static final int STRING_BUILDER_SIZE = 16;

    /**
     * Offset the public constructor passes to adjustmentData, so the optimize row lands directly
     * before the first auto-repair item.
     */
    private static final int INDEX_ZERO = 0;

    /**
     * Threshold compared with CommonUtils' version value to choose which invitation activity
     * onHrefClick opens.
     */
    private static final double EMUI_VERSION_P = 9.1;

    /**
     * Current state of optimize item is need optimize
     */
    static final int STATE_OPTIMIZATION_CHECKED = 0;

    /**
     * Current state of optimize item is no need optimize
     */
    static final int STATE_OPTIMIZATION_UNCHECKED = 1;

    /**
     * Subtracted from the list size in isLastItemOnBottom: the bottom row is last, so size minus 2
     * is the last content row.
     */
    private static final int IS_LAST_ITEM_ON_BOTTOM2 = 2;

    /**
     * Every auto-repair item, filled by handleRepairAndSelectListPart; updateAutoFinished compares
     * its size with the count of succeeded repair ids.
     */
    List<SelfDetectResult> mAutoRepairItemLists = new ArrayList<>(LIST_SIZE);

    /**
     * Auto-repair items currently checked. It is seeded from each item's checked state, changed by
     * the checkbox listener, and filtered to OPTIMIZED_NO items when the optimize button is
     * pressed.
     */
    List<SelfDetectResult> mSelectedItemLists = new ArrayList<>(LIST_SIZE);

    /**
     * Root view of every holder created, used by updateAdapterView to reset widths; the code only
     * ever adds to it.
     */
    List<View> mItemViewList = new ArrayList<>(LIST_SIZE);

    /**
     * All rows in display order, including the synthetic head, introduction, optimize, customer
     * and bottom items.
     */
    List<CheckResultItem> mDataList;

    /**
     * Fault count shown in the header; updateHeadTitleUi lowers it once for each newly succeeded
     * repair id.
     */
    int mFaultCount;

    /**
     * When true, the customer-repair button opens the more-service page instead of the repair URI.
     */
    boolean mIsStartFromSupportService;

    /**
     * Header icon shown while the fault count is not zero.
     */
    int mFailDrawableId = R.drawable.icon_bad_result_test;

    /**
     * Detection class; the value "system" together with one fault description id switches the
     * quick-setting button label.
     */
    String mDetectClass;

    /**
     * Adds the head row, and makes addRemoveDatas put the customer card at index 1 instead of 0.
     */
    boolean mIsShowHeader;

    /**
     * Last one-key optimize holder created; updateAutoFinished enables or disables its button.
     */
    ViewHolderOneKeyOptimize mOptimizeViewHolder;

    Context mContext;

    /**
     * Receiver of every user action from the rows, set through setMyClickEvent.
     */
    private MyClickEvent mMyClickEvent;

    /**
     * Header views, assigned by the ViewHolderHead constructor; updateHeadTitleUi dereferences
     * them, so it can only run after a head holder exists.
     */
    private TextView mProblemView;

    private ImageView mFaceImage;

    private TextView mRestartTv;

    /**
     * Faults grouped into the customer-repair card, captured on its first bind and used by both
     * click paths to build the fault id string.
     */
    private List<CheckResultItem> mNeedCustomFaults;

    /**
     * Gates sending the optimize list: cleared after each send and recomputed by
     * updateAutoFinished.
     */
    private boolean mIsBtnCanClick = true;

    /**
     * prevents adding the fault views again when onBindViewHolder runs many times
     */
    private boolean mIsViewHolderBind = false;

    /**
     * Repair ids already counted as succeeded, so a repeated success report lowers the fault count
     * only once; saved in the bundle.
     */
    private ArrayList<String> mOptimizedRepairIds = new ArrayList<>(LIST_SIZE);

    // 所有需要横向分栏的View集合
    private List<View> mPaddingUpdateViewList = new ArrayList<>(LIST_SIZE);

    // 所有需要uncommon分栏的View集合
    private List<View> mPaddingUpdateUncommonViewList = new ArrayList<>(LIST_SIZE);

    /**
     * Whether the header's restart link is visible; read on every updateHeadTitleUi call.
     */
    private boolean mIsCanRestart = false;

    /**
     * Night mode captured when the optimize button sent its list, read later by isShouldRecreate.
     */
    private boolean mIsNightMode = false;

    /**
     * constructor
     */

    ResultRecycleAdapter() {
    }

    /**
     * Restores from a saved bundle. The saved list already contains the synthetic rows, so it is
     * not passed through adjustmentData again; only the auto-repair and selected lists are rebuilt
     * from it.
     */
    ResultRecycleAdapter(Context context, Bundle savedInstanceState) {
        mContext = context;
        initByBundle(savedInstanceState);
        handleRepairAndSelectList();
    }

    /**
     * Construct Method
     *
     * @param context context
     * @param data check result items
     * @param showHeader isShowHeader case
     * @param fromSupport if start from support
     * @param clz model class
     */
    public ResultRecycleAdapter(Context context, List<CheckResultItem> data, boolean showHeader,
        boolean fromSupport, String clz) {
        // Counted before adjustmentData inserts synthetic rows, so the head, introduction,
        // optimize and bottom rows are not counted; customer-repair items are counted one by one.
        mFaultCount = data.size();
        mIsShowHeader = showHeader;
        // The caller's list is changed in place and kept as the adapter's data.
        mDataList = adjustmentData(data, INDEX_ZERO);
        mContext = context;
        mIsStartFromSupportService = fromSupport;
        mDetectClass = clz;
        // Needs mDataList, so it must come after adjustmentData.
        handleRepairAndSelectList();
    }

    /**
     * Set result activity click event
     *
     * @param mMyClickEvent click event
     */
    public void setMyClickEvent(MyClickEvent mMyClickEvent) {
        this.mMyClickEvent = mMyClickEvent;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder");
        // Each branch inflates one layout per view type and records its root in mItemViewList. The
        // customer and bottom branches inflate directly so they can set a column type first.
        if (viewType == ItemType.RECYCLE_VIEW_ITEM_TYPE_HEAD.getTypeValue()) {
            // Only the head is inflated against the parent, with attach false, so its XML layout
            // params are kept.
            View view = addViewByResourceId(R.layout.result_item_top, parent, false);
            return new ViewHolderHead(view);
        } else if (viewType == ItemType.RECYCLE_VIEW_ITEM_TYPE_CUSTOMER_REPAIR.getTypeValue()) {
            // Inflated without a parent, so the root has no layout params from the RecyclerView
            // until it is attached.
            View view = LayoutInflater.from(mContext).inflate(R.layout.result_item_repairing, null, true);
            View uncommonLayout = view.findViewById(R.id.column_layout);
            if (uncommonLayout instanceof HwColumnLinearLayout) {
                ((HwColumnLinearLayout) uncommonLayout).setColumnType(1);
            }
            mItemViewList.add(view);
            return new ViewHolderRepair(view);
        } else if (viewType == ItemType.RECYCLE_VIEW_ITEM_TYPE_MAJOR_TIP.getTypeValue()) {
            View view = addViewByResourceId(R.layout.result_item_sim_type, null, true);
            return new ViewHolderMajorTip(view);
        } else if (viewType == ItemType.RECYCLE_VIEW_ITEM_TYPE_MINOR_TIP.getTypeValue()) {
            View view = addViewByResourceId(R.layout.result_item_minor_tip, null, true);
            return new ViewHolderMinorTip(view);
        } else if (viewType == ItemType.RECYCLE_VIEW_ITEM_TYPE_AUTO_REPAIR.getTypeValue()) {
            View view = addViewByResourceId(R.layout.result_item_second, null, true);
            return new ViewHolderOptimize(view);
        } else if (viewType == ItemType.RECYCLE_VIEW_ITEM_TYPE_MANUAL_REPAIR.getTypeValue()) {
            View view = addViewByResourceId(R.layout.result_item_three, null, true);
            return new ViewHolderManualRepair(view);
        } else if (viewType == ItemType.RECYCLE_VIEW_ITEM_TYPE_BOTTOM.getTypeValue()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.result_item_bottom, null, true);
            View uncommonLayout = view.findViewById(R.id.ly_user_experience);
            if (uncommonLayout instanceof HwColumnLinearLayout) {
                ((HwColumnLinearLayout) uncommonLayout).setColumnType(0);
            }
            mItemViewList.add(view);
            return new ViewHolderBottom(view);
        } else if (viewType == ItemType.RECYCLE_VIEW_ITEM_TYPE_ONE_KEY_OPTIMIZE.getTypeValue()) {
            View view = addViewByResourceId(R.layout.result_item_first, null, true);
            // Kept so updateAutoFinished can reach the optimize button later.
            mOptimizeViewHolder = new ViewHolderOneKeyOptimize(view);
            return mOptimizeViewHolder;
        } else if (viewType == ItemType.RECYCLE_VIEW_ITEM_TYPE_INTRODUCTION.getTypeValue()) {
            View view = addViewByResourceId(R.layout.result_item_introduction, null, true);
            return new ViewHolderIntroduction(view);
        } else {
            Log.i(TAG, "unKnow view type");
            return null;
        }
    }

    /**
     * Inflates a layout and records its root for updateAdapterView's width refresh.
     */
    private View addViewByResourceId(int resId, ViewGroup parent, boolean attachToRoot) {
        View view = LayoutInflater.from(mContext).inflate(resId, parent, attachToRoot);
        mItemViewList.add(view);
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions outside the list are ignored, so a stale bind does nothing.
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        Log.i(TAG, "onBindViewHolder position:" + position + " Data:" + mDataList.get(position).toString());
        // Dispatches on the holder's class, which onCreateViewHolder chose from getItemViewType.
        if (holder instanceof ViewHolderHead) {
            displayHeadView((ViewHolderHead) holder);
        } else if (holder instanceof ViewHolderRepair) {
            displayRepairView((ViewHolderRepair) holder, position);
        } else if (holder instanceof ViewHolderMajorTip) {
            displayMajorTipView((ViewHolderMajorTip) holder, position);
        } else if (holder instanceof ViewHolderOneKeyOptimize) {
            displayOneKeyOptimizeView((ViewHolderOneKeyOptimize) holder);
        } else if (holder instanceof ViewHolderOptimize) {
            displayOptimizedItemView((ViewHolderOptimize) holder, position);
        } else if (holder instanceof ViewHolderMinorTip) {
            displayMinorTipView((ViewHolderMinorTip) holder, position);
        } else if (holder instanceof ViewHolderManualRepair) {
            displayManualRepairView((ViewHolderManualRepair) holder, position);
        } else if (holder instanceof ViewHolderBottom) {
            displayBottomView((ViewHolderBottom) holder);
        } else if (holder instanceof ViewHolderIntroduction) {
            ViewHolderIntroduction viewHolderIntroduction = (ViewHolderIntroduction) holder;
            // The introduction row always shows the same fixed string and reads nothing from its
            // data item.
            viewHolderIntroduction.mIntroduction.setText(R.string.self_result_optimize_seting);
        } else {
            Log.i(TAG, "unKonw holder type");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload the framework's default runs the full two-argument bind. With any
        // payload only the state views of an optimize row change, so texts and listeners are not
        // rebound.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        changeUiByOptimize(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and unknown handle types return 0, the same value as the head
        // type.
        if (position < 0 || position >= mDataList.size()) {
            return 0;
        }
        String type = mDataList.get(position).getHandleType();
        switch (type) {
            case HEAD_TYPE:
                return ItemType.RECYCLE_VIEW_ITEM_TYPE_HEAD.getTypeValue();
            case CUSTOMER_REPAIR_TYPE:
                return ItemType.RECYCLE_VIEW_ITEM_TYPE_CUSTOMER_REPAIR.getTypeValue();
            case MAJOR_TIP_TYPE:
                return ItemType.RECYCLE_VIEW_ITEM_TYPE_MAJOR_TIP.getTypeValue();
            case MINOR_TIP_TYPE:
                return ItemType.RECYCLE_VIEW_ITEM_TYPE_MINOR_TIP.getTypeValue();
            case AUTO_REPAIR_TYPE:
                return ItemType.RECYCLE_VIEW_ITEM_TYPE_AUTO_REPAIR.getTypeValue();
            case MANUAL_REPAIR_TYPE:
                return ItemType.RECYCLE_VIEW_ITEM_TYPE_MANUAL_REPAIR.getTypeValue();
            case BOTTOM_TYPE:
                return ItemType.RECYCLE_VIEW_ITEM_TYPE_BOTTOM.getTypeValue();
            case OPTIMIZE_TYPE:
                return ItemType.RECYCLE_VIEW_ITEM_TYPE_ONE_KEY_OPTIMIZE.getTypeValue();
            case INTRODUCTION_TYPE:
                return ItemType.RECYCLE_VIEW_ITEM_TYPE_INTRODUCTION.getTypeValue();
            default:
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        // Includes the synthetic rows that adjustmentData added.
        return mDataList.size();
    }

    /**
     * refresh width and padding of the item views
     */
    public void updateAdapterView() {
        // Resets every recorded row to the current screen width, then reapplies padding: default
        // padding for the common list and the maximum start padding for the uncommon list.
        if (mItemViewList != null && mItemViewList.size() > 0) {
            for (View cachedView : mItemViewList) {
                updateItemViewWidth(cachedView);
            }
        }
        FoldScreenUtils.updateViewListPadding(mContext, mPaddingUpdateViewList);
        FoldScreenUtils.updateViewListPadding(mContext, mPaddingUpdateUncommonViewList,
            FoldScreenUtils.MarginsType.MAX_PADDING_START, FoldScreenUtils.MarginsType.DEFAULT_PADDING_END);
    }

    private void updateItemViewWidth(View view) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Overwrites the width in place on the view's existing layout params.
            layoutParams.width = Utils.getScreenWidth(mContext);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Inserts the synthetic rows into source. Example with a header and [AutoRepair A,
     * CustomerRepair C, MajorTip M]: the head gives [Head, A, C, M]; the introduction goes before
     * A; the optimize row goes at A's index; the customer card is inserted at 1 and C removed;
     * then the bottom row is appended, giving [Head, Customer{C}, Intro, Optimize, A, M, Bottom].
     */
    final List<CheckResultItem> adjustmentData(List<CheckResultItem> source, int offset) {
        if (mIsShowHeader) {
            CheckResultItem checkResultItem = new CheckResultItem();
            checkResultItem.setHandleType(HEAD_TYPE);
            source.add(0, checkResultItem);
        }
        // Only the first auto-repair, minor-tip or manual-repair item gets the introduction before
        // it. The break is required because adding to the list during the for-each would make the
        // next iteration throw ConcurrentModificationException.
        for (CheckResultItem checkResultItem : source) {
            if (AUTO_REPAIR_TYPE.equalsIgnoreCase(checkResultItem.getHandleType())
                || MINOR_TIP_TYPE.equalsIgnoreCase(checkResultItem.getHandleType())
                || MANUAL_REPAIR_TYPE.equalsIgnoreCase(checkResultItem.getHandleType())) {
                int index = source.indexOf(checkResultItem);
                CheckResultItem introductItem = new CheckResultItem();
                introductItem.setHandleType(INTRODUCTION_TYPE);
                source.add(index, introductItem);
                break;
            }
        }
        // Searches again after the introduction insert, so the index of the first auto-repair item
        // is already shifted by it; the break again avoids a concurrent modification.
        for (CheckResultItem checkResultItem : source) {
            if (AUTO_REPAIR_TYPE.equalsIgnoreCase(checkResultItem.getHandleType())) {
                int index = source.indexOf(checkResultItem);
                CheckResultItem optimizeItem = new CheckResultItem();
                optimizeItem.setHandleType(OPTIMIZE_TYPE);
                source.add(index + offset, optimizeItem);
                break;
            }
        }
        // The same list is both scanned and changed, which is safe only because addRemoveDatas
        // changes it after its loop ends.
        addRemoveDatas(source, source);
        CheckResultItem bottomItem = new CheckResultItem();
        bottomItem.setHandleType(BOTTOM_TYPE);
        // The bottom row is always last, which isLastItemOnBottom relies on.
        source.add(bottomItem);
        return source;
    }

    /**
     * Moves every customer-repair item into the fault list of one new card item. The card is
     * inserted at index 1 behind the head, or at 0 without a head, and then the originals are
     * removed. An empty list, or one with no customer items, is left unchanged.
     */
    private void addRemoveDatas(List<CheckResultItem> dataList, List<CheckResultItem> retDataList) {
        boolean isHasRemove = false;
        if (dataList.isEmpty() || retDataList.isEmpty()) {
            return;
        }
        CheckResultItem customerItem = new CheckResultItem();
        customerItem.setHandleType(CUSTOMER_REPAIR_TYPE);
        List<CheckResultItem> removeList = new ArrayList<>(LIST_SIZE);
        for (CheckResultItem item : dataList) {
            if (CUSTOMER_REPAIR_TYPE.equalsIgnoreCase(item.getHandleType())) {
                customerItem.getNeedRepairFaults().add(item);
                removeList.add(item);
                isHasRemove = true;
            }
        }
        if (isHasRemove) {
            if (mIsShowHeader) {
                // The insert happens before removeAll, so the originals are still present and the
                // card's index is counted against the full list.
                retDataList.add(1, customerItem);
            } else {
                retDataList.add(0, customerItem);
            }
            retDataList.removeAll(removeList);
        }
    }

    /**
     * Binds one row's action button from its clickMore code. An empty or "0" code hides the button
     * and shows the image. "1" shows a setting label, "2" a dial label and "3" a view label with
     * the image hidden. Any other code leaves the button visible with its current text. imageView
     * is null for minor-tip and manual-repair rows.
     */
    void judgeClickMore(TextView textView, int index, ImageView imageView) {
        if (index < 0 || index >= mDataList.size()) {
            return;
        }
        // The click listener is attached before the visibility decision, so a hidden button still
        // carries one.
        judgeTvClick(textView, index);

        String clickMore = mDataList.get(index).getClickMore();
        if (TextUtils.isEmpty(clickMore) || NO_CLICK_BUTTON.equals(clickMore)) {
            textView.setVisibility(View.GONE);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            textView.setVisibility(View.VISIBLE);
            if (QUICK_SETTING.equals(clickMore)) {
                String issueId = mDataList.get(index).getFaultDescriptionId();
                // Only the "system" detect class with this one fault description id gets the clear
                // label instead of the generic setting label.
                if ("system".equals(mDetectClass) && "802001007".equals(issueId)) {
                    textView.setText(R.string.self_immediate_clear);
                } else {
                    textView.setText(R.string.self_invalidated_setting);
                }
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
            } else if (GO_TO_CALL.equals(clickMore)) {
                textView.setText(R.string.self_to_dial);
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
            } else if (VIEW_SUGGESTION.equals(clickMore)) {
                textView.setText(R.string.self_view);
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
            } else {
                Log.i(TAG, "clickMore: " + clickMore);
            }
        }
    }

    private void judgeTvClick(TextView textView, int tag) {
        // The index is checked again when the click happens, because the list can change between
        // bind and click.
        textView.setOnClickListener(v -> {
            if (tag < 0 || tag >= mDataList.size()) {
                return;
            }
            String buttonString = mDataList.get(tag).getClickMore();
            int buttonType = -1;
            // Maps the string code to 0, 1 or 2, and a second switch picks the callback; any other
            // code reaches the default and only logs.
            switch (buttonString) {
                case QUICK_SETTING:
                    buttonType = 0;
                    break;
                case GO_TO_CALL:
                    buttonType = 1;
                    break;
                case VIEW_SUGGESTION:
                    buttonType = 2;
                    break;
                default:
                    break;
            }
            switch (buttonType) {
                case 0:
                    mMyClickEvent.clickSettingItem(mDataList.get(tag));
                    break;
                case 1:
                    mMyClickEvent.clickToDial(mDataList.get(tag));
                    break;
                case 2:
                    mMyClickEvent.clickViewSuggestion(mDataList.get(tag));
                    break;
                default:
                    Log.i(TAG, "Button should not show");
                    break;
            }
        });
    }

    private void handleRepairAndSelectList() {
        // Rebuilds the auto-repair and selected lists from mDataList; calling it twice would add
        // duplicates.
        for (CheckResultItem item : mDataList) {
            handleRepairAndSelectListPart(item);
        }
    }

    final void handleRepairAndSelectListPart(CheckResultItem item) {
        if (AUTO_REPAIR_TYPE.equalsIgnoreCase(item.getHandleType())) {
            mAutoRepairItemLists.add(item);
            // An auto-repair item starts selected only when its checked state is
            // STATE_OPTIMIZATION_CHECKED (0).
            if (item.getCheckedState() == STATE_OPTIMIZATION_CHECKED) {
                mSelectedItemLists.add(item);
            }
        }
    }

    /**
     * Scans the list for a major-tip item whose indexOf equals position and returns true on the
     * first such match; anything else returns false.
     */
    private boolean isFirstItem(List<CheckResultItem> list, int position) {
        CheckResultItem currentItem;
        for (CheckResultItem item : list) {
            currentItem = item;
            if (MAJOR_TIP_TYPE.equals(currentItem.getHandleType()) && position == list.indexOf(currentItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the list from the end and returns true when the item at position itself is a major
     * tip.
     */
    private boolean isLastItem(List<CheckResultItem> list, int position) {
        CheckResultItem currentItem;
        for (int i = list.size() - 1; i >= 0; i--) {
            currentItem = list.get(i);
            if (MAJOR_TIP_TYPE.equalsIgnoreCase(currentItem.getHandleType()) && position == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the header: optionally lowers the fault count by one, shows the good icon at zero
     * or mFailDrawableId otherwise, and formats the plural fault message. Example: a count of 1
     * dropping to 0 switches to the good icon with the zero-quantity message.
     */
    private void updateHeadTitleUi(boolean decreaseFaultCount) {
        if (decreaseFaultCount) {
            mFaultCount--;
        }
        if (mFaultCount == 0) {
            mFaceImage.setImageResource(R.drawable.icon_good_result_test);
            String messageString = String.format(Locale.ENGLISH, mContext.getResources()
                .getQuantityString(R.plurals.self_there_are, mFaultCount, mFaultCount));
            mProblemView.setText(messageString);
        } else {
            mFaceImage.setImageResource(mFailDrawableId);
            String messageString = String.format(Locale.ENGLISH, mContext.getResources()
                .getQuantityString(R.plurals.self_there_are, mFaultCount, mFaultCount));
            mProblemView.setText(messageString);
        }
        // The restart listener is reattached on every call, and it does nothing while no click
        // event is set.
        mRestartTv.setVisibility(mIsCanRestart ? View.VISIBLE : View.INVISIBLE);
        mRestartTv.setOnClickListener(view -> {
            if (mMyClickEvent != null) {
                mMyClickEvent.restartDetect();
            }
        });
    }

    /**
     * Finds the first auto-repair item whose first repair id matches, marks it succeeded and
     * refreshes only its state views. The header count drops only the first time that id succeeds:
     * two success reports for the same id lower it once.
     */
    private void repairResultSuccess(String repairId) {
        for (SelfDetectResult selfDetectResult : mDataList) {
            List<String> idList = selfDetectResult.getRepairId();
            if (AUTO_REPAIR_TYPE.equalsIgnoreCase(selfDetectResult.getHandleType()) && idList != null
                && idList.size() > 0 && repairId.equals(idList.get(0))) {
                selfDetectResult.setState(OPTIMIZED_SUCCESS);
                notifyItemChanged(getIndexByDatas(selfDetectResult), OPTIMIZE_PAYLOADS);
                // 去重,防止多处相应 顶部故障个数更新不正确
                if (!mOptimizedRepairIds.contains(selfDetectResult.getRepairId().get(0))) {
                    // Without a header the header views were never assigned, so the count update
                    // is skipped; the id is still recorded for updateAutoFinished.
                    if (mIsShowHeader) {
                        updateHeadTitleUi(true);
                    }
                    mOptimizedRepairIds.add(selfDetectResult.getRepairId().get(0));
                }
                break;
            }
        }
    }

    /**
     * Resets the matching item to OPTIMIZED_NO, which brings its checkbox back, and shows a toast
     * with its formatted description in brackets followed by the failure text.
     */
    private void repairResultFailed(String repairId) {
        String repairResultString;
        for (SelfDetectResult selfDetectResult : mDataList) {
            List<String> idList = selfDetectResult.getRepairId();
            if (AUTO_REPAIR_TYPE.equalsIgnoreCase(selfDetectResult.getHandleType()) && idList != null
                && idList.size() > 0 && repairId.equals(idList.get(0))) {
                selfDetectResult.setState(OPTIMIZED_NO);
                repairResultString = "[" + FaultDesFormatUtils.formatFaultDes(selfDetectResult, mContext) + "]"
                    + mContext.getResources().getString(R.string.self_result_optimize_failure);
                Toast.makeText(mContext, repairResultString, Toast.LENGTH_SHORT).show();
                notifyItemChanged(getIndexByDatas(selfDetectResult), OPTIMIZE_PAYLOADS);
                break;
            }
        }
    }

    /**
     * Resets the matching item to OPTIMIZED_NO without any message; a later optimize press can
     * send it again.
     */
    private void repairResultUnsupported(String repairId) {
        // 不支持优化
        for (SelfDetectResult selfDetectResult : mDataList) {
            List<String> idList = selfDetectResult.getRepairId();
            if (AUTO_REPAIR_TYPE.equalsIgnoreCase(selfDetectResult.getHandleType()) && idList != null
                && idList.size() > 0 && repairId.equals(idList.get(0))) {
                selfDetectResult.setState(OPTIMIZED_NO);
                notifyItemChanged(getIndexByDatas(selfDetectResult), OPTIMIZE_PAYLOADS);
                break;
            }
        }
    }

    /**
     * Fallback for unrecognised result strings: the matching item returns to OPTIMIZED_NO
     * silently, just as for "unsupport".
     */
    private void repairResult(String repairId) {
        boolean containString;
        for (SelfDetectResult selfDetectResult : mDataList) {
            List<String> idList = selfDetectResult.getRepairId();
            containString = AUTO_REPAIR_TYPE.equalsIgnoreCase(selfDetectResult.getHandleType()) && idList != null
                && idList.size() > 0 && repairId.equals(idList.get(0));
            if (containString) {
                selfDetectResult.setState(OPTIMIZED_NO);
                notifyItemChanged(getIndexByDatas(selfDetectResult), OPTIMIZE_PAYLOADS);
                break;
            }
        }
    }

    /**
     * update ui after repair
     *
     * @param repairData RemoteRepairData
     */
    public void updateViewAfterOptimized(RemoteRepairData repairData) {
        // Routes one remote repair result by its result string: "true" or "succ" count as success,
        // "false" or "fail" as failure, and "unsupport" as unsupported. Any other string takes the
        // silent reset. A null repair id is ignored.
        String repairResultString = repairData.getRepairResultStr();
        String repairId = repairData.getRepairId();
        if (repairId == null) {
            return;
        }
        Log.i(TAG, "RepairResult and repair id:" + repairResultString + "/" + repairId);
        if (String.valueOf(true).equals(repairResultString) || REPAIR_RESULT_SUCCESS.equals(repairResultString)) {
            repairResultSuccess(repairId);
        } else if (String.valueOf(false).equals(repairResultString) || REPAIR_RESULT_FAILURE.equals(repairResultString)) {
            repairResultFailed(repairId);
        } else if ("unsupport".equals(repairResultString)) {
            repairResultUnsupported(repairId);
        } else {
            repairResult(repairId);
        }
    }

    /**
     * Update when optimization finished
     */
    public void updateAutoFinished() {
        // The button stays enabled while some auto-repair items have not succeeded. Example: 3
        // auto items and 2 succeeded ids give 1, so it is enabled; 3 and 3 give 0, so it is
        // disabled.
        mIsBtnCanClick = mAutoRepairItemLists.size() - mOptimizedRepairIds.size() != 0;
        // Assumes an optimize row has been created; mOptimizeViewHolder is only set in
        // onCreateViewHolder.
        mOptimizeViewHolder.mOptimizingView.setEnabled(mIsBtnCanClick);
    }

    /**
     * 是否需要重启Activity。因为如果需要允许优化并且切换的夜间模式，就需要重建Activity。
     *
     * @return 是否需要重启
     */
    public boolean isShouldRecreate() {
        // 允许优化 && 切换的夜间模式
        if (mOptimizedRepairIds.contains(REPAIR_TIME_DARK_THEME) && mIsNightMode) {
            // mIsNightMode holds the mode captured when optimizing was started, not the mode at
            // the time of this call.
            return true;
        }
        return false;
    }

    private void displayHeadView(ViewHolderHead holder) {
        // Binding the head redraws it without changing the count.
        updateHeadTitleUi(false);
    }

    /**
     * Fills the customer-repair card. The fault rows are built only on the adapter's first bind of
     * this card, guarded by mIsViewHolderBind, so rebinding does not add them twice. An empty
     * fault list returns before the click listener is set.
     */
    private void displayRepairView(ViewHolderRepair holder, int position) {
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        if (!mIsViewHolderBind) {
            mIsViewHolderBind = true;
            mNeedCustomFaults = mDataList.get(position).getNeedRepairFaults();
            if (mNeedCustomFaults == null || mNeedCustomFaults.size() <= 0) {
                return;
            }
            for (CheckResultItem faultItem : mNeedCustomFaults) {
                View faultLayout = LayoutInflater.from(mContext).inflate(R.layout.fault_layout, null, true);
                TextView faultTitle = (TextView) faultLayout.findViewById(R.id.fault_title_tv);
                if (!NullUtil.isNull(faultItem.getFaultDes())) {
                    faultTitle.setText(FaultDesFormatUtils.formatFaultDes(faultItem, mContext));
                    // A fault row is added to the padding list only when it has a title
                    // description.
                    mPaddingUpdateViewList.add(faultLayout);
                }
                TextView faultDesTv = (TextView) faultLayout.findViewById(R.id.fault_desc_tv);
                if (!NullUtil.isNull(faultItem.getAdviseDes())) {
                    faultDesTv.setVisibility(View.VISIBLE);
                    faultDesTv.setText(FaultDesFormatUtils.formatAdvicesDes(faultItem, mContext));
                } else {
                    faultDesTv.setVisibility(View.GONE);
                }
                holder.mFaults.addView(faultLayout);
            }
        }
        // Removes the spacer when the card is the last content row above the bottom row.
        if (isLastItemOnBottom(position)) {
            holder.mSpace.setVisibility(View.GONE);
        }
        // Without a header, or when started from the support service, the button opens the
        // more-service page; otherwise it opens the repair URI built from the faults.
        holder.mRepairView.setOnClickListener(v -> {
            if (!mIsShowHeader) {
                gotoMoreServiceAct();
            } else if (mIsStartFromSupportService) {
                gotoMoreServiceAct();
            } else {
                String uriString = generateFaultsUri(mNeedCustomFaults);
                startRepair(uriString);
            }
        });
    }

    private void gotoMoreServiceAct() {
        try {
            // Sends the comma-joined fault description ids as the TOPIC_CODE extra; a missing
            // activity is logged and ignored.
            String faultString = generateFaultsId(mNeedCustomFaults);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hwphoneservice://dispatchapp/hardwaremore"));
            intent.putExtra("TOPIC_CODE", faultString);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startActivity_error");
        }
    }

    /**
     * Joins the fault description ids with commas and no trailing separator. Example: ids a, b, c
     * give "a,b,c"; an empty list gives "".
     */
    private String generateFaultsId(List<CheckResultItem> customFaults) {
        StringBuilder faultStringBuilder = new StringBuilder(STRING_BUILDER_SIZE);
        int i = 0;
        for (CheckResultItem item : customFaults) {
            String code = item.getFaultDescriptionId();
            if (i++ == 0) {
                faultStringBuilder.append(code);
            } else {
                faultStringBuilder.append(",").append(code);
            }
        }
        return faultStringBuilder.toString();
    }

    /**
     * Builds prefix + joined ids + "&checkId=" + stored transaction id. Example: ids "a,b" and a
     * transaction id "t1" give the prefix followed by "a,b&checkId=t1"; a missing id stays empty
     * after "&checkId=".
     */
    private String generateFaultsUri(List<CheckResultItem> customFaults) {
        StringBuilder uriStringBuilder = new StringBuilder(STRING_BUILDER_SIZE);
        String faultsStringBuilder = generateFaultsId(customFaults);
        uriStringBuilder.append(HW_PHONE_SERVICE).append(faultsStringBuilder);
        SharedPreferences sp = mContext.getSharedPreferences(COUNT_FAULT, Context.MODE_PRIVATE);
        String transactionId = sp.getString(TRANSACTION_ID, "");
        uriStringBuilder.append(SPLICE_CHECK_ID_STRING).append(transactionId);
        return uriStringBuilder.toString();
    }

    private void startRepair(String uriString) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uriString));
            // ACTION_VIEW with the parsed URI; if no activity handles it, the error is only
            // logged.
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Log.e(TAG, "startActivity error");
        }
    }

    /**
     * Binds a major-tip row. The content view is hidden whenever it ends up with no text, and the
     * spacer views depend on where the tip sits in the list.
     */
    private void displayMajorTipView(ViewHolderMajorTip holder, int position) {
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        holder.mTitleTextView.setText(FaultDesFormatUtils.formatFaultDes(mDataList.get(position), mContext));
        if (!NullUtil.isNull(mDataList.get(position).getAdviseDes())) {
            holder.mContentTextView.setText(FaultDesFormatUtils.formatAdvicesDes(mDataList.get(position), mContext));
            holder.mContentTextView.setVisibility(View.VISIBLE);
        }
        // Checking the text after the optional set covers both an item without advice and an empty
        // formatted advice.
        if (TextUtils.isEmpty(holder.mContentTextView.getText())) {
            holder.mContentTextView.setVisibility(View.GONE);
        }
        judgeClickMore(holder.mMajorTipTextView, position, holder.mWarningImage);
        if (isFirstItem(mDataList, position)) {
            holder.mTopBlankView.setVisibility(View.VISIBLE);
            holder.mTopMarginView.setVisibility(View.VISIBLE);
        }
        if (isLastItem(mDataList, position)) {
            holder.mBottomBlankView.setVisibility(View.VISIBLE);
        }
        // Runs after the last-tip check, so a tip in the last content row loses its bottom spacer
        // even when isLastItem showed it.
        if (isLastItemOnBottom(position)) {
            holder.mBottomBlankView.setVisibility(View.GONE);
        }
    }

    private void displayOneKeyOptimizeView(ViewHolderOneKeyOptimize holder) {
        // Sends only selected items still in OPTIMIZED_NO. It returns early when nothing is
        // selected or everything selected is already optimizing or optimized.
        holder.mOptimizingView.setOnClickListener(v -> {
            if (mSelectedItemLists == null || mSelectedItemLists.size() == 0) {
                return;
            }
            // only the selected items that are not optimized yet
            List<SelfDetectResult> realOptimizeLists = new ArrayList<>(LIST_SIZE);
            for (SelfDetectResult selfResult : mSelectedItemLists) {
                if (selfResult.getState().equals(OPTIMIZED_NO)) {
                    realOptimizeLists.add(selfResult);
                }
            }
            if (realOptimizeLists.size() == 0) {
                return;
            }
            // Rows switch to the progress state before the callback is called, so the spinner
            // shows right away.
            changeOneOptimizedStatusUi(realOptimizeLists);
            if (mMyClickEvent != null && mIsBtnCanClick) {
                // The night mode is recorded at send time for the later isShouldRecreate check.
                mIsNightMode = isCurrentNightMode(mContext);
                mMyClickEvent.clickOptimizeItem(realOptimizeLists);
                // Disabling the button stops a second send until updateAutoFinished enables it
                // again.
                mIsBtnCanClick = false;
                v.setEnabled(mIsBtnCanClick);
            }
        });
    }

    /**
     * 获取当前进程是否处于暗黑模式
     *
     * @param context 上下文
     * @return true:是否处于暗黑模式
     */
    public static boolean isCurrentNightMode(@NonNull Context context) {
        // Returns false for a null context or when the uimode service is not a UiModeManager;
        // otherwise compares its night mode setting.
        if (context == null) {
            return false;
        }
        Object currentMode = context.getSystemService("uimode");
        if (NullUtil.isNull(currentMode) || !(currentMode instanceof UiModeManager)) {
            return false;
        }
        // 2 is UiModeManager.MODE_NIGHT_YES
        return ((UiModeManager) currentMode).getNightMode() == 2;
    }

    /**
     * For each item being sent, marks the first auto-repair item with the same fault description
     * id as OPTIMIZED_ING, then refreshes that row with a payload-only bind.
     */
    private void changeOneOptimizedStatusUi(List<SelfDetectResult> selectedItems) {
        // UI 变为进度条+文字（选中项）
        for (SelfDetectResult result : selectedItems) {
            for (CheckResultItem data : mDataList) {
                if (AUTO_REPAIR_TYPE.equalsIgnoreCase(data.getHandleType())
                    && result.getFaultDescriptionId().equals(data.getFaultDescriptionId())) {
                    data.setState(OPTIMIZED_ING);
                    break;
                }
            }
            notifyItemChanged(getIndexByDatas(result), OPTIMIZE_PAYLOADS);
        }
    }

    /**
     * Returns the position of the first auto-repair item whose fault description id equals the
     * result's, or DEFAULT_INDEX when the list is empty or nothing matches.
     */
    private int getIndexByDatas(SelfDetectResult result) {
        if (mDataList != null && mDataList.size() > 0) {
            for (int i = 0; i < mDataList.size(); i++) {
                CheckResultItem data = mDataList.get(i);
                if (AUTO_REPAIR_TYPE.equalsIgnoreCase(data.getHandleType())
                    && data.getFaultDescriptionId().equals(result.getFaultDescriptionId())) {
                    return i;
                }
            }
        }
        return DEFAULT_INDEX;
    }

    /**
     * Shows exactly one of the checkbox, the spinner or the done icon, plus the tip text, for the
     * three state strings; any other state leaves the views as they were.
     */
    private void changeStatusUi(ViewHolderOptimize viewHolder, CheckResultItem item) {
        switch (item.getState()) {
            case OPTIMIZED_NO:
                viewHolder.mCheckBox.setVisibility(View.VISIBLE);
                viewHolder.mProgressBar.setVisibility(View.GONE);
                viewHolder.mImageView.setVisibility(View.GONE);
                viewHolder.mTipView.setVisibility(View.GONE);
                break;
            case OPTIMIZED_SUCCESS:
                viewHolder.mCheckBox.setVisibility(View.GONE);
                viewHolder.mProgressBar.setVisibility(View.GONE);
                viewHolder.mImageView.setVisibility(View.VISIBLE);
                viewHolder.mImageView.setImageResource(R.drawable.icon_checking_fine);
                viewHolder.mTipView.setVisibility(View.VISIBLE);
                viewHolder.mTipView.setText(mContext.getResources().getString(R.string.self_finish_optimized));
                break;
            case OPTIMIZED_ING:
                viewHolder.mImageView.setVisibility(View.GONE);
                viewHolder.mCheckBox.setVisibility(View.GONE);
                viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                viewHolder.mTipView.setVisibility(View.VISIBLE);
                viewHolder.mTipView.setText(mContext.getResources().getString(R.string.self_result_optimizing));
                break;
            default:
                break;
        }
    }

    /**
     * The payload path only touches optimize holders, and only for positions below the list size.
     */
    private void changeUiByOptimize(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderOptimize) {
            ViewHolderOptimize viewHolderOptimize = (ViewHolderOptimize) holder;
            if (position < mDataList.size()) {
                CheckResultItem item = mDataList.get(position);
                changeStatusUi(viewHolderOptimize, item);
            }
        }
    }

    /**
     * Full bind of an auto-repair row: description, optional advice, checkbox from the selection
     * list, then the state views.
     */
    private void displayOptimizedItemView(ViewHolderOptimize holder, int position) {
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        CheckResultItem data = mDataList.get(position);
        holder.mDescTextView.setText(FaultDesFormatUtils.formatFaultDes(data, mContext));
        if (!NullUtil.isNull(data.getAdviseDes())) {
            holder.mContentTextView.setText(FaultDesFormatUtils.formatAdvicesDes(data, mContext));
            holder.mContentTextView.setVisibility(View.VISIBLE);
        } else {
            holder.mContentTextView.setVisibility(View.GONE);
        }
        // The old listener is removed before setChecked, so a reused holder's previous listener
        // does not fire for the new item and change the selection.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        // Checked means present in mSelectedItemLists as found by List.contains, which uses the
        // item's equals.
        boolean contains = mSelectedItemLists.contains(data);
        holder.mCheckBox.setChecked(contains);
        if (isLastItemOnBottom(position)) {
            holder.mBottomLine.setVisibility(View.GONE);
        }
        changeStatusUi(holder, data);
        holder.mCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // A toggle stores the checked state on the item, resets its state to OPTIMIZED_NO, and
            // adds it to or removes it from the selection. Lookup is by fault description id, so
            // the same id is never added twice.
            data.setCheckedState(isChecked ? STATE_OPTIMIZATION_CHECKED : STATE_OPTIMIZATION_UNCHECKED);
            int index = getListIndex(mSelectedItemLists, data);
            data.setState(OPTIMIZED_NO);
            if (isChecked) {
                if (index == DEFAULT_INDEX) {
                    mSelectedItemLists.add(data);
                }
            } else {
                if (index != DEFAULT_INDEX) {
                    mSelectedItemLists.remove(index);
                }
            }
        });
    }

    /**
     * Linear search by fault description id that returns the first matching index, or
     * DEFAULT_INDEX. Example: ids [x, y] and data y give 1.
     */
    int getListIndex(List<SelfDetectResult> list, SelfDetectResult data) {
        int tag = DEFAULT_INDEX;
        for (int i = 0; i < list.size(); i++) {
            SelfDetectResult selfDetectResult = list.get(i);
            if (selfDetectResult.getFaultDescriptionId().equals(data.getFaultDescriptionId())) {
                tag = i;
                break;
            }
        }
        return tag;
    }

    /**
     * Binds a minor-tip row like a major tip, but without spacers or image; the content is hidden
     * when it has no text.
     */
    private void displayMinorTipView(ViewHolderMinorTip holder, int position) {
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        holder.mSetTitleTextView.setText(FaultDesFormatUtils.formatFaultDes(mDataList.get(position), mContext));
        if (!NullUtil.isNull(mDataList.get(position).getAdviseDes())) {
            holder.mSetContentView.setText(FaultDesFormatUtils.formatAdvicesDes(mDataList.get(position), mContext));
            holder.mSetContentView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(holder.mSetContentView.getText())) {
            holder.mSetContentView.setVisibility(View.GONE);
        }
        if (isLastItemOnBottom(position)) {
            holder.mBottomLine.setVisibility(View.GONE);
        }
        judgeClickMore(holder.mSetTextView, position, null);
    }

    /**
     * Binds a manual-repair row the same way as a minor tip, with its own bottom divider hidden in
     * the last content row.
     */
    private void displayManualRepairView(ViewHolderManualRepair holder, int position) {
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        CheckResultItem data = mDataList.get(position);
        Log.i(TAG, "data:" + data.toString());
        holder.mSetTitleTextView.setText(FaultDesFormatUtils.formatFaultDes(data, mContext));
        if (!NullUtil.isNull(data.getAdviseDes())) {
            holder.mSetContentView.setText(FaultDesFormatUtils.formatAdvicesDes(data, mContext));
            holder.mSetContentView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(holder.mSetContentView.getText())) {
            holder.mSetContentView.setVisibility(View.GONE);
        }
        if (isLastItemOnBottom(position)) {
            holder.mLineBottom.setVisibility(View.GONE);
        }
        judgeClickMore(holder.mSetTextView, position, null);
    }

    /**
     * Bottom row: the user-experience invitation shows only when UserExperienceUtils reports a
     * detect result. "Resolved" hides both answer buttons and passes the feedback view to the
     * callback, while "unresolved" only calls the callback.
     */
    private void displayBottomView(ViewHolderBottom holder) {
        UserExperienceUtils util = UserExperienceUtils.getInstance(mContext);
        if (util.getDetectResult()) {
            holder.mLyUserExperience.setVisibility(View.VISIBLE);
            setUserExperienceText(holder.mTvUserExperience);
            onHrefClick(holder.mTvUserExperience);
        }
        holder.mResolveLayout.setOnClickListener(v -> {
            holder.mUnResolveLayout.setVisibility(View.GONE);
            holder.mResolveLayout.setVisibility(View.GONE);
            if (mMyClickEvent != null) {
                mMyClickEvent.clickResolveItem(holder.mFeedbackView);
            }
        });
        holder.mUnResolveLayout.setOnClickListener(v -> {
            if (mMyClickEvent != null) {
                mMyClickEvent.clickUnResolveItem();
            }
        });
    }

    private void onHrefClick(TextView textView) {
        // Any link in the text opens the invitation activity; the clicked URL is ignored.
        TextLinkMovementMethod.makeTextClickable(textView, (view, urlString) -> {
            startSecurityActivity(userExperienceIntent(CommonUtils.getEmuiVersion() >= EMUI_VERSION_P));
        });
    }

    private void startSecurityActivity(Intent intent) {
        try {
            // A missing target activity is logged instead of crashing.
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Log.e(TAG, "start activity failed");
        }
    }

    /**
     * true targets the invitation activity of a separate app package, and false targets the one
     * inside the system settings package.
     */
    private Intent userExperienceIntent(boolean emuiVersionNot9) {
        Intent intent = new Intent();
        if (emuiVersionNot9) {
            intent.setClassName("com.huawei.hiviewtunnel", "com.huawei.userexperience.ui.InvitationActivity");
        } else {
            intent.setClassName("com.android.settings", "com.android.settings.userexperience.InvitationActivity");
        }
        return intent;
    }

    private void setUserExperienceText(TextView textView) {
        // The looked-up text is a format string whose two arguments are an opening anchor and a
        // closing tag, so the words between them become the clickable link.
        String invitaMsg = ResourcesUtils.getString(mContext, "advice_500000000");
        textView.setText(String.format(Locale.ENGLISH, invitaMsg, "<a href=\"android.intent.action.DIAL\">",
            "</a>"));
    }

    private boolean isLastItemOnBottom(int position) {
        // Example: a list of 7 rows gives position 5, the row right before the bottom row.
        return position == mDataList.size() - IS_LAST_ITEM_ON_BOTTOM2;
    }

    /**
     * Set show restart button or not
     *
     * @param canRestart Boolean
     */
    public void setCanRestart(boolean canRestart) {
        this.mIsCanRestart = canRestart;
    }

    /**
     * get bundle for save activity status by bundle
     *
     * @return Bundle
     */
    public Bundle getSaveBundle() {
        // Saves the count, flags, class, succeeded ids and the full row list, including synthetic
        // rows. The list is written only when its concrete type is Serializable. The selection
        // lists are not saved; the Bundle constructor rebuilds them from each item's checked
        // state.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SAVE_FAULT_COUNT, mFaultCount);
        bundle.putBoolean(KEY_SAVE_SHOW_HEADER, mIsShowHeader);
        if (mDataList instanceof Serializable) {
            bundle.putSerializable(KEY_SAVE_DATA_LIST, (Serializable) mDataList);
        }
        bundle.putBoolean(KEY_SAVE_FROM_SERVICE, mIsStartFromSupportService);
        bundle.putString(KEY_SAVE_DETECT_CLASS, mDetectClass);
        bundle.putStringArrayList(KEY_SAVE_REPAIR_IDS, mOptimizedRepairIds);
        return bundle;
    }

    /**
     * initByBundle setting by bundle with saved activity
     *
     * @param bundle Bundle
     */
    final void initByBundle(Bundle bundle) {
        // Each value falls back to the given default when the bundle lacks it; the order matters
        // only in that mDataList must be set before handleRepairAndSelectList runs.
        mFaultCount = BundleSafetyGetUtil.getInt(bundle, KEY_SAVE_FAULT_COUNT, 0);
        mIsShowHeader = BundleSafetyGetUtil.getBoolean(bundle, KEY_SAVE_SHOW_HEADER, false);
        mDataList = getDataListByBundle(bundle);
        mIsStartFromSupportService = BundleSafetyGetUtil.getBoolean(bundle, KEY_SAVE_FROM_SERVICE, false);
        mDetectClass = BundleSafetyGetUtil.getString(bundle, KEY_SAVE_DETECT_CLASS);
        mOptimizedRepairIds = BundleSafetyGetUtil.getStringArrayList(bundle, KEY_SAVE_REPAIR_IDS);
    }

    /**
     * Get the data list from the saved bundle
     *
     * @param bundle save data
     * @return data
     */
    public List<CheckResultItem> getDataListByBundle(Bundle bundle) {
        // Delegates to BundleSafetyGetUtil with CheckResultItem as the element class of the list.
        return BundleSafetyGetUtil.getFilterList(bundle, KEY_SAVE_DATA_LIST, CheckResultItem.class);
    }

    /**
     * my onclick event
     */
    public interface MyClickEvent {
        /**
         * click setting item and goto setting activity for detail
         *
         * @param item SelfDetectResult
         */
        void clickSettingItem(SelfDetectResult item);

        /**
         * click view suggestion button and goto suggestionActivity for detail
         *
         * @param item SelfDetectResult
         */
        void clickViewSuggestion(SelfDetectResult item);

        /**
         * click optimize button to start optimize
         *
         * @param needOptimizedList List<SelfDetectResult>
         */
        void clickOptimizeItem(List<SelfDetectResult> needOptimizedList);

        /**
         * click button to custom repair
         */
        void clickRepairItem();

        /**
         * click button when problem solved
         *
         * @param textView TextView
         */
        void clickResolveItem(TextView textView);

        /**
         * click button when problem not solved
         */
        void clickUnResolveItem();

        /**
         * click item to call customer center
         *
         * @param selfDetectResult SelfDetectResult
         */
        void clickToDial(SelfDetectResult selfDetectResult);

        /**
         * click restart button to restart detect
         */
        void restartDetect();
    }

    /**
     * Total item type, including item list and bottom card.
     */
    public enum ItemType {

        /**
         * Item type title
         */
        RECYCLE_VIEW_ITEM_TYPE_HEAD(0),

        /**
         * Item type customer repair
         */
        RECYCLE_VIEW_ITEM_TYPE_CUSTOMER_REPAIR(1),

        /**
         * Item type major tip
         */
        RECYCLE_VIEW_ITEM_TYPE_MAJOR_TIP(2),

        /**
         * Item type minor tip
         */
        RECYCLE_VIEW_ITEM_TYPE_MINOR_TIP(3),

        /**
         * Item type auto repair
         */
        RECYCLE_VIEW_ITEM_TYPE_AUTO_REPAIR(4),

        /**
         * Item type manual repair
         */
        RECYCLE_VIEW_ITEM_TYPE_MANUAL_REPAIR(5),

        /**
         * Item type bottom
         */
        RECYCLE_VIEW_ITEM_TYPE_BOTTOM(6),

        /**
         * Item type auto repair operation
         */
        RECYCLE_VIEW_ITEM_TYPE_ONE_KEY_OPTIMIZE(7),

        /**
         * Item type introduction
         */
        RECYCLE_VIEW_ITEM_TYPE_INTRODUCTION(8);

        /**
         * Value of the item type
         */
        private final int typeValue;

        /**
         * The ints returned by getItemViewType and compared in onCreateViewHolder; head's 0
         * doubles as the fallback for unknown types.
         */
        ItemType(int typeValue) {
            this.typeValue = typeValue;
        }

        /**
         * Get the type value
         *
         * @return type value
         */
        public int getTypeValue() {
            return typeValue;
        }
    }

    /**
     * Holds the introduction text; its constructor adds the row layout to the common padding list.
     */
    class ViewHolderIntroduction extends RecyclerView.ViewHolder {
        private TextView mIntroduction;

        /**
         * ViewHolderIntroduction
         *
         * @param itemView item view
         */
        ViewHolderIntroduction(View itemView) {
            // Holder constructors register views in the adapter's padding lists, so each created
            // holder adds entries that updateAdapterView later updates.
            super(itemView);
            mIntroduction = (TextView) itemView.findViewById(R.id.tv_introduction);
            mPaddingUpdateViewList.add(itemView.findViewById(R.id.introduction_layout));
            setRingBorder(itemView);
        }

        private void setRingBorder(View itemView) {
            //设置圆角边框
            BorderUiUtils.setViewPadding(itemView.findViewById(R.id.tv_introduction));
        }
    }

    /**
     * Bottom row holder: yes/no answers, the feedback text and the user-experience invitation.
     */
    class ViewHolderBottom extends RecyclerView.ViewHolder {
        private TextView mFeedbackView;

        private TextView mTvUserExperience;

        private HwColumnLinearLayout mResolveLayout;

        private HwColumnLinearLayout mUnResolveLayout;

        private HwColumnLinearLayout mLyUserExperience;

        ViewHolderBottom(View itemView) {
            super(itemView);
            TextView end_no = (TextView) itemView.findViewById(R.id.tv_end_no);
            TextView end_yes = (TextView) itemView.findViewById(R.id.tv_end_yes);
            // The answer labels are uppercased with Locale.ROOT, so the result does not change
            // with the device locale.
            String endNo = mContext.getString(R.string.self_end_no).toUpperCase(Locale.ROOT);
            String endYes = mContext.getString(R.string.self_end_yes).toUpperCase(Locale.ROOT);
            end_no.setText(endNo);
            end_yes.setText(endYes);
            mResolveLayout = (HwColumnLinearLayout) itemView.findViewById(R.id.resolvelayout);
            // All three column layouts in the bottom row use column type 0.
            mResolveLayout.setColumnType(0);
            mUnResolveLayout = (HwColumnLinearLayout) itemView.findViewById(R.id.unresolvelayout);
            mUnResolveLayout.setColumnType(0);
            mFeedbackView = (TextView) itemView.findViewById(R.id.bottom_feedback);
            mTvUserExperience = (TextView) itemView.findViewById(R.id.tv_user_experience);
            mLyUserExperience = (HwColumnLinearLayout) itemView.findViewById(R.id.ly_user_experience);
            mLyUserExperience.setColumnType(0);
            // Three sections are registered for common padding and given borders in setRingBorder.
            mPaddingUpdateViewList.add(itemView.findViewById(R.id.ly_user_experience));
            mPaddingUpdateViewList.add(itemView.findViewById(R.id.bottom_feedback));
            mPaddingUpdateViewList.add(itemView.findViewById(R.id.bottom_end));
            setRingBorder(itemView);
        }

        private void setRingBorder(View itemView) {
            //设置圆角边框
            BorderUiUtils.setViewPadding(itemView.findViewById(R.id.ly_user_experience));
            BorderUiUtils.setViewPadding(itemView.findViewById(R.id.bottom_feedback));
            BorderUiUtils.setViewPadding(itemView.findViewById(R.id.bottom_end));
        }
    }

    /**
     * Manual-repair holder; it uses the same view ids as the minor-tip holder and differs only in
     * its divider id.
     */
    class ViewHolderManualRepair extends RecyclerView.ViewHolder {
        Button mSetTextView;

        TextView mSetTitleTextView;

        TextView mSetContentView;

        View mLineBottom;

        ViewHolderManualRepair(View itemView) {
            super(itemView);
            mSetTextView = (Button) itemView.findViewById(R.id.start_set_button);
            mSetTitleTextView = (TextView) itemView.findViewById(R.id.setting_title);
            mSetContentView = (TextView) itemView.findViewById(R.id.setting_content);
            mLineBottom = itemView.findViewById(R.id.line_manual_repair_item);
            mPaddingUpdateViewList.add(itemView.findViewById(R.id.third_catgory));
            setRingBorder(itemView);
        }

        private void setRingBorder(View itemView) {
            //设置圆角边框
            BorderUiUtils.setViewPadding(itemView.findViewById(R.id.third_catgory));
        }
    }

    /**
     * Minor-tip holder; its button is passed to judgeClickMore without an image.
     */
    class ViewHolderMinorTip extends RecyclerView.ViewHolder {
        Button mSetTextView;

        TextView mSetTitleTextView;

        TextView mSetContentView;

        View mBottomLine;

        ViewHolderMinorTip(View itemView) {
            super(itemView);
            mSetTextView = (Button) itemView.findViewById(R.id.start_set_button);
            mSetTitleTextView = (TextView) itemView.findViewById(R.id.setting_title);
            mSetContentView = (TextView) itemView.findViewById(R.id.setting_content);
            mBottomLine = itemView.findViewById(R.id.line_minor_tip);
            mPaddingUpdateViewList.add(itemView.findViewById(R.id.third_catgory));
            setRingBorder(itemView);
        }

        private void setRingBorder(View itemView) {
            //设置圆角边框
            BorderUiUtils.setViewPadding(itemView.findViewById(R.id.third_catgory));
        }
    }

    /**
     * Auto-repair row holder; its layout goes into the uncommon padding list, which
     * updateAdapterView pads with the maximum start padding.
     */
    class ViewHolderOptimize extends RecyclerView.ViewHolder {
        TextView mTipView;

        TextView mDescTextView;

        TextView mContentTextView;

        CheckBox mCheckBox;

        ImageView mImageView;

        ProgressBar mProgressBar;

        View mBottomLine;

        ViewHolderOptimize(View itemView) {
            super(itemView);
            mTipView = (TextView) itemView.findViewById(R.id.optimized_tv);
            mDescTextView = (TextView) itemView.findViewById(R.id.title_tv);
            mContentTextView = (TextView) itemView.findViewById(R.id.content_tv);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            mImageView = (ImageView) itemView.findViewById(R.id.checkbox_img);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.optimizing_progress_bar);
            mBottomLine = itemView.findViewById(R.id.line_optimized_item);
            mPaddingUpdateUncommonViewList.add(itemView.findViewById(R.id.result_item_second_layout));
            setRingBorder(itemView);
        }

        private void setRingBorder(View itemView) {
            //设置圆角边框
            BorderUiUtils.setViewPadding(itemView.findViewById(R.id.result_item_second_layout));
        }
    }

    /**
     * Holds the single one-key optimize button whose listener is set in displayOneKeyOptimizeView.
     */
    class ViewHolderOneKeyOptimize extends RecyclerView.ViewHolder {
        private Button mOptimizingView;

        ViewHolderOneKeyOptimize(View itemView) {
            super(itemView);
            mOptimizingView = (Button) itemView.findViewById(R.id.youhua_button);
            mPaddingUpdateViewList.add(itemView.findViewById(R.id.layout_first_item));
            setRingBorder(itemView);
        }

        private void setRingBorder(View itemView) {
            //设置圆角边框
            BorderUiUtils.setViewPadding(itemView.findViewById(R.id.layout_first_item));
        }
    }

    /**
     * Major-tip holder: spacer views, a warning image and the action button.
     */
    private class ViewHolderMajorTip extends RecyclerView.ViewHolder {
        private TextView mTitleTextView;

        private TextView mContentTextView;

        private Button mMajorTipTextView;

        private View mTopBlankView;

        private View mTopMarginView;

        private View mBottomBlankView;

        private ImageView mWarningImage;

        private ViewHolderMajorTip(View itemView) {
            super(itemView);
            mTopBlankView = itemView.findViewById(R.id.top_bank_space);
            mTopMarginView = itemView.findViewById(R.id.top_margin_space);
            mTitleTextView = (TextView) itemView.findViewById(R.id.sim_title);
            mContentTextView = (TextView) itemView.findViewById(R.id.sim_content);
            mMajorTipTextView = (Button) itemView.findViewById(R.id.button_major_tip);
            mWarningImage = (ImageView) itemView.findViewById(R.id.imageView);
            mBottomBlankView = itemView.findViewById(R.id.bottom_bank_space);
            // The tip layout is padded with the common list, while the border padding goes on the
            // top margin view.
            mPaddingUpdateViewList.add(itemView.findViewById(R.id.lly_major_sgt));
            setRingBorder(itemView);
        }

        private void setRingBorder(View itemView) {
            //设置圆角边框
            BorderUiUtils.setViewPadding(itemView.findViewById(R.id.top_margin_space));
        }
    }

    /**
     * Static, so unlike the other holders it adds nothing to the adapter's padding lists; its
     * fault rows are added at first bind.
     */
    private static class ViewHolderRepair extends RecyclerView.ViewHolder {
        private Button mRepairView;

        private LinearLayout mFaults;

        private View mSpace;

        private ViewHolderRepair(View itemView) {
            super(itemView);
            mRepairView = (Button) itemView.findViewById(R.id.sim_button);
            mFaults = (LinearLayout) itemView.findViewById(R.id.lly_faults);
            mSpace = itemView.findViewById(R.id.space_bottom_repair_item);
            setRingBorder(itemView);
        }

        private void setRingBorder(View itemView) {
            //设置圆角边框
            BorderUiUtils.setViewPadding(itemView.findViewById(R.id.card_layout));
        }
    }

    /**
     * Its constructor assigns the adapter's header view fields that updateHeadTitleUi writes to;
     * the border is applied only when the header is shown.
     */
    class ViewHolderHead extends RecyclerView.ViewHolder {
        ViewHolderHead(View headItem) {
            super(headItem);
            mProblemView = (TextView) headItem.findViewById(R.id.count_problem);
            mFaceImage = (ImageView) headItem.findViewById(R.id.id_icon_testing_bad);
            mRestartTv = (TextView) headItem.findViewById(R.id.tv_restart);
            if (mIsShowHeader) {
                setRingBorder(headItem);
            }
        }

        private void setRingBorder(View itemView) {
            //设置圆角边框
            BorderUiUtils.setViewPadding(itemView.findViewById(R.id.top_layout));
        }
    }
}
