/*
 * Shows detected faults as a checkable card list, with one repair button row added after the last
 * item. setData preselects items and loads the per-fault optimized texts and the list of faults
 * with hidden advice. The adapter binds each item from its state (not optimized, optimizing,
 * optimized) and enables the button only while some item is checked. Pressing the button marks the
 * checked items as optimizing and hands them to the ClickEvent listener. refreshItem later writes
 * each item's new state back by repair id. Partial updates travel as notify payloads (ENABLED,
 * SIZE, an empty string), so the button or the dividers refresh without a full rebind.
 */
package com.huawei.plugin.diagnosisui.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.FileUtil;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;
import com.huawei.plugin.diagnosisui.utils.FaultDesFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * auto repair view
 */
public class AutoRepairView extends RecyclerCardView<RecyclerView.ViewHolder, CheckResultItem> {
    /**
     * These three names are files read through FileUtil in setData; FILE_LINE_COUNT is passed to
     * the comma-separated read and used as the map's initial capacity.
     */
    private static final String SELF_DETECT_OPTIMIZE_DESCRIPTION = "SelfDetectOptimizeDescription";
    private static final String AUTO_REPAIR_NO_AUTO_SELECT = "auto_repair_no_auto_select";
    private static final String FAULT_ID_NOT_SHOW_ADVICE_IN_TROUBLESHOOTING
            = "fault_id_not_show_advice_in_troubleshooting";
    private static final int FILE_LINE_COUNT = 11;
    private static final String TYPE_STRING = "string";
    /**
     * Payload tokens for the button row; onBindViewHolder reads only the first payload.
     */
    private static final String ENABLED = "enabled";
    private static final String SIZE = "size";
    /**
     * Item states compared in setViewVisibility and refreshItem.
     */
    private static final String OPTIMIZED_ING = "optimized_ing";
    private static final String OPTIMIZED_NO = "optimized_no";
    private static final String OPTIMIZED_SUCCESS = "optimized_success";
    private ClickEvent mClickEvent;
    /**
     * Maps a fault description id to a string resource id and is filled in setData. Entries
     * persist across calls, and a key read again overwrites its old value.
     */
    private final Map<String, Integer> mOptimizeDescriptions = new HashMap<>(FILE_LINE_COUNT);
    private boolean mIsTroubleshooting;
    private boolean mIsAllCheck;
    private boolean mIsOptimizedTvGreen;
    /**
     * Fault description ids whose advice text is hidden. It is loaded only if troubleshooting mode
     * is on when setData runs.
     */
    private List<String> mFaultIdWithNoDescription;

    public AutoRepairView(@NonNull Context context) {
        super(context);
    }

    public AutoRepairView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRepairView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface ClickEvent {
        void clickAutoRepair(List<SelfDetectResult> data);
    }

    /**
     * View types are the layout resource ids themselves, and the adapter counts one extra position
     * for the button.
     */
    @Override
    RecyclerCardView.Adapter<RecyclerView.ViewHolder, CheckResultItem> createAdapter() {
        return new Adapter();
    }

    /**
     * The button row re-applies its width through the SIZE payload. Each item re-applies its
     * divider layout through the empty-string payload, without rebinding its data.
     */
    @Override
    protected void handleConfigurationChanged(Configuration newConfig) {
        refreshButtonSize();
        mAdapter.notifyItemRangeChanged(0, mData.size(), "");
    }

    public void setClickEvent(ClickEvent clickEvent) {
        this.mClickEvent = clickEvent;
    }

    @Override
    public void setData(List<CheckResultItem> data) {
        // Unless all items are forced checked, each item starts checked except those whose fault
        // description id appears in the no-auto-select file. For example, if the file lists only
        // id X, items X, Y, Z become unchecked, checked, checked. With setAllCheck(true), the
        // flags are left as the caller set them.
        if (!NullUtil.isNull(data) && !mIsAllCheck) {
            List<String> checkItemIds = FileUtil.readFileAsListOfString(getContext(), AUTO_REPAIR_NO_AUTO_SELECT);
            for (CheckResultItem item : data) {
                boolean isChecked = !checkItemIds.contains(item.getFaultDescriptionId());
                item.setChecked(isChecked);
            }
        }
        // Each comma-separated entry pairs a fault description id with a string resource name,
        // which getStringId turns into a resource id.
        Map<String, String> optimizeDescriptionInfo = FileUtil
                .readCommaSeparatedFile(getContext(), SELF_DETECT_OPTIMIZE_DESCRIPTION, FILE_LINE_COUNT);
        for (Map.Entry<String, String> entry : optimizeDescriptionInfo.entrySet()) {
            mOptimizeDescriptions.put(entry.getKey(), getStringId(entry.getValue()));
        }

        // setTroubleshooting must be called before setData for this list to load; otherwise the
        // field keeps its earlier value or null.
        if (mIsTroubleshooting) {
            mFaultIdWithNoDescription = FileUtil
                    .readFileAsListOfString(getContext(), FAULT_ID_NOT_SHOW_ADVICE_IN_TROUBLESHOOTING);
        }
        super.setData(data);
    }

    public void setTroubleshooting(boolean isTroubleshooting) {
        mIsTroubleshooting = isTroubleshooting;
    }

    public void setAllCheck(boolean isAllCheck) {
        mIsAllCheck = isAllCheck;
    }

    public void setOptimizedTvGreen(boolean isOptimizedTvGreen) {
        mIsOptimizedTvGreen = isOptimizedTvGreen;
    }

    /**
     * Looks up a string resource by name in this app's package; Resources.getIdentifier returns 0
     * when no such name exists.
     */
    private int getStringId(String stringName) {
        return getResources().getIdentifier(stringName, TYPE_STRING, getContext().getPackageName());
    }

    /**
     * Any fault without an entry in the description file gets the generic optimized text.
     */
    private int getOptimizeDescriptionId(String id) {
        Integer value = mOptimizeDescriptions.get(id);
        return value != null ? value : R.string.self_finish_optimized;
    }

    /**
     * refresh item
     * @param id fault id
     * @param state current item state
     * @return CheckResultItem
     */
    public Optional<CheckResultItem> refreshItem(String id, String state) {
        // Every item is first rebound. Items match on the first element of their repair id list
        // only, so id A matches [A, B] but not [B, A]. The first match gets the new state, is
        // unchecked on success, is redrawn and is returned. With no match, an empty Optional comes
        // back.
        mAdapter.notifyItemRangeChanged(0, mData.size());
        for (int i = 0; i < mData.size(); i++) {
            CheckResultItem item = mData.get(i);
            List<String> ids = item.getRepairId();
            if (!NullUtil.isNull(id) && !NullUtil.isNull(ids) && id.equals(ids.get(0))) {
                item.setState(state);
                if (OPTIMIZED_SUCCESS.equals(state)) {
                    item.setChecked(false);
                }
                mAdapter.notifyItemChanged(i, item);
                return Optional.of(item);
            }
        }
        return Optional.empty();
    }

    /**
     * Targets the button row, which sits at position mData.size(). The guard skips the call while
     * RecyclerView computes a layout, because notifying then throws. The checkbox listeners call
     * this from inside bind.
     */
    public void refreshButtonEnabled() {
        if (!mRecyclerView.isComputingLayout()) {
            mAdapter.notifyItemChanged(mData.size(), ENABLED);
        }
    }

    private void refreshButtonSize() {
        mAdapter.notifyItemChanged(mData.size(), SIZE);
    }

    private boolean isHaveSelectedItem() {
        return !getSelectedItemList().isEmpty();
    }

    /**
     * Collects the checked items in list order; an empty result disables the repair button.
     */
    private List<SelfDetectResult> getSelectedItemList() {
        List<SelfDetectResult> selectedItemList = new ArrayList<>(mData.size());
        for (CheckResultItem checkItem : mData) {
            if (checkItem.isChecked()) {
                selectedItemList.add(checkItem);
            }
        }
        return selectedItemList;
    }

    /**
     * setClickEvent must have been called before the button is pressed. Each checked item becomes
     * optimizing before the listener receives the list, so the rebinds below show the progress
     * views. The empty-string pass re-applies item dividers, and the pass without a payload fully
     * rebinds the items.
     */
    private void clickRepair() {
        List<SelfDetectResult> selectedItemList = getSelectedItemList();
        for (SelfDetectResult selectedItem : selectedItemList) {
            selectedItem.setState(OPTIMIZED_ING);
        }
        mClickEvent.clickAutoRepair(selectedItemList);
        mAdapter.notifyItemRangeChanged(0, mData.size(), "");
        mAdapter.notifyItemRangeChanged(0, mData.size());
    }

    private class Adapter extends RecyclerCardView.Adapter<RecyclerView.ViewHolder, CheckResultItem> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            // Item rows fill three stubs once, at creation: the green or gray optimized text
            // chosen by mIsOptimizedTvGreen, its scaled-text variant, and the scaled progress
            // layout. A later change to mIsOptimizedTvGreen reaches only holders created
            // afterwards.
            if (viewType == R.layout.optimize_view_item) {
                ViewStub stub = itemView.findViewById(R.id.stub);
                stub.setLayoutResource(mIsOptimizedTvGreen ? R.layout.optimized_tv_green : R.layout.optimized_tv_gray);
                stub.inflate();

                ViewStub stubSuccessScale = itemView.findViewById(R.id.stub_success_scale);
                stubSuccessScale.setLayoutResource(mIsOptimizedTvGreen ? R.layout.optimized_tv_green_scale
                        : R.layout.optimized_tv_gray_scale);
                stubSuccessScale.inflate();

                ViewStub stubProgressScale = itemView.findViewById(R.id.stub_progress_scale);
                stubProgressScale.setLayoutResource(R.layout.optimize_progress);
                stubProgressScale.inflate();
                return new ViewHolderItem(itemView);
            } else {
                return new ViewHolderButton(itemView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == R.layout.optimize_view_item) {
                bindItem(holder, position);
            } else {
                bindButton(holder);
            }
        }

        /**
         * Only the first payload is read. For the button row, ENABLED re-checks whether any item
         * is selected and SIZE re-applies the button width. For item rows, any payload only
         * re-applies the divider layout, leaving the bound data untouched.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
            @NonNull List<Object> payloads) {
            if (NullUtil.isNull(payloads)) {
                super.onBindViewHolder(holder, position, payloads);
            } else if (holder instanceof ViewHolderButton) {
                ViewHolderButton viewHolderButton = (ViewHolderButton) holder;
                if (ENABLED.equals(payloads.get(0))) {
                    viewHolderButton.refreshButtonEnabled(isHaveSelectedItem());
                }
                if (SIZE.equals(payloads.get(0))) {
                    viewHolderButton.refreshButtonSize();
                }
            } else if (holder instanceof ViewHolderItem) {
                ((ViewHolderItem) holder).setListDivider();
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        /**
         * Every position before mData.size() is an item, and the extra position counted by
         * getItemCount is the button.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < mData.size()) {
                return R.layout.optimize_view_item;
            } else {
                return R.layout.optimize_view_button;
            }
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + 1;
        }

        /**
         * The bounds check rejects the button position and stale positions. The last item gets no
         * divider; with 3 items, only positions 0 and 1 show one.
         */
        private void bindItem(RecyclerView.ViewHolder holder, int position) {
            if (position < 0 || position >= mData.size()) {
                return;
            }
            if (holder instanceof ViewHolderItem) {
                CheckResultItem node = mData.get(position);
                ((ViewHolderItem) holder).bind(node, position < mData.size() - 1);
            }
        }

        private void bindButton(RecyclerView.ViewHolder holder) {
            if (holder instanceof ViewHolderButton) {
                ((ViewHolderButton) holder).refreshButtonEnabled(isHaveSelectedItem());
            }
        }
    }

    private class ViewHolderItem extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mContent;
        private CheckBox mCheckBox;
        private CheckBox mCheckBoxScale;
        private TextView mSuccessTv;
        private TextView mSuccessTvScale;
        private View mProgress;
        /**
         * The item last bound to this holder; both checkbox listeners write the checked flag back
         * to it.
         */
        private CheckResultItem mData;
        private FrameLayout mFrameLayout;
        private LinearLayout mOptimizingLayout;
        private LinearLayout mOptimizedLayout;
        private View mListDivider;

        ViewHolderItem(@NonNull View view) {
            super(view);
            mTitle = view.findViewById(R.id.title);
            mContent = view.findViewById(R.id.content);
            mCheckBox = view.findViewById(R.id.checkbox);
            mCheckBoxScale = view.findViewById(R.id.checkbox_scale);
            mProgress = view.findViewById(R.id.progress);
            mSuccessTv = view.findViewById(R.id.success_tv);
            mSuccessTvScale = view.findViewById(R.id.success_tv_scale);
            mFrameLayout = view.findViewById(R.id.frameLayout);
            mOptimizingLayout = view.findViewById(R.id.optimizing_layout);
            mOptimizedLayout = view.findViewById(R.id.optimized_layout);
            // Both checkboxes write the same flag, and setViewVisibility decides which one is
            // visible. setChecked in bind also fires these listeners, which write back the item's
            // own value and ask to refresh the button.
            mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mData.setChecked(isChecked);
                refreshButtonEnabled();
            });
            mCheckBoxScale.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mData.setChecked(isChecked);
                refreshButtonEnabled();
            });
            mListDivider = view.findViewById(R.id.list_divider);
            setListDivider();
        }

        /**
         * mData must be assigned before setChecked, since the listeners fired by setChecked write
         * to it.
         */
        void bind(CheckResultItem data, boolean isShowDivider) {
            mData = data;
            mTitle.setText(FaultDesFormatUtils.formatFaultDes(data, itemView.getContext()));
            handleContent(data);
            mCheckBox.setChecked(data.isChecked());
            mCheckBoxScale.setChecked(data.isChecked());
            // In gray mode the per-fault optimized text from the description file is shown. In
            // green mode the success text is left as inflated.
            if (!mIsOptimizedTvGreen) {
                int stringId = getOptimizeDescriptionId(data.getFaultDescriptionId());
                mSuccessTv.setText(stringId);
                mSuccessTvScale.setText(stringId);
            }
            String state = data.getState();
            setViewVisibility(itemView.getContext(), state);
            mListDivider.setVisibility(isShowDivider ? VISIBLE : GONE);
        }

        private void setListDivider() {
            ColumnUtil.setHwColumnListDividerLayout(mListDivider, false);
        }

        /**
         * When text is scaled, the compact frame is hidden and the separate scaled layouts are
         * used. Otherwise the frame holds the checkbox, the progress or the success text. Each
         * case hides the views belonging to the other two states.
         */
        private void setViewVisibility(Context context, String state) {
            switch (state) {
                case OPTIMIZED_NO:
                    if (ViewUtils.isScaled(context)) {
                        mFrameLayout.setVisibility(View.GONE);
                        mCheckBoxScale.setVisibility(View.VISIBLE);
                    } else {
                        mFrameLayout.setVisibility(View.VISIBLE);
                        mCheckBox.setVisibility(View.VISIBLE);
                        mCheckBoxScale.setVisibility(View.GONE);
                    }
                    mProgress.setVisibility(View.GONE);
                    mOptimizingLayout.setVisibility(View.GONE);
                    mSuccessTv.setVisibility(View.GONE);
                    mOptimizedLayout.setVisibility(View.GONE);
                    break;
                case OPTIMIZED_ING:
                    if (ViewUtils.isScaled(context)) {
                        mFrameLayout.setVisibility(View.GONE);
                        mOptimizingLayout.setVisibility(View.VISIBLE);
                    } else {
                        mFrameLayout.setVisibility(View.VISIBLE);
                        mProgress.setVisibility(View.VISIBLE);
                        mOptimizingLayout.setVisibility(View.GONE);
                    }
                    mCheckBox.setVisibility(View.GONE);
                    mCheckBoxScale.setVisibility(View.GONE);
                    mSuccessTv.setVisibility(View.GONE);
                    mOptimizedLayout.setVisibility(View.GONE);
                    break;
                case OPTIMIZED_SUCCESS:
                    if (ViewUtils.isScaled(context)) {
                        mFrameLayout.setVisibility(View.GONE);
                        mOptimizedLayout.setVisibility(View.VISIBLE);
                    } else {
                        mFrameLayout.setVisibility(View.VISIBLE);
                        mSuccessTv.setVisibility(View.VISIBLE);
                        mOptimizedLayout.setVisibility(View.GONE);
                    }
                    mCheckBox.setVisibility(View.GONE);
                    mCheckBoxScale.setVisibility(View.GONE);
                    mProgress.setVisibility(View.GONE);
                    mOptimizingLayout.setVisibility(View.GONE);
                    break;
                // An unknown state changes nothing, so a recycled holder keeps the views of its
                // previous state.
                default:
                    break;
            }
        }

        /**
         * In troubleshooting mode, a fault in the no-advice list gets no content line. Otherwise
         * the formatted advice is shown, and an empty or null advice also hides the line.
         */
        private void handleContent(CheckResultItem item) {
            String advice;
            if (mIsTroubleshooting && mFaultIdWithNoDescription != null && mFaultIdWithNoDescription
                    .contains(item.getFaultDescriptionId())) {
                advice = null;
            } else {
                advice = FaultDesFormatUtils.formatAdvicesDes(item, itemView.getContext());
            }
            if (TextUtils.isEmpty(advice)) {
                mContent.setVisibility(GONE);
            } else {
                mContent.setText(advice);
                mContent.setVisibility(VISIBLE);
            }
        }
    }

    private class ViewHolderButton extends RecyclerView.ViewHolder {
        Button mButton;

        ViewHolderButton(@NonNull View view) {
            super(view);
            mButton = view.findViewById(R.id.auto_repair_button);
            // The button disables itself before clickRepair, so a second tap cannot resend the
            // selection. An ENABLED refresh or a full bind turns it back on once some item is
            // checked.
            mButton.setOnClickListener(v -> {
                v.setEnabled(false);
                clickRepair();
            });
            // The width is applied when the holder is created and again on each SIZE payload.
            refreshButtonSize();
        }

        private void refreshButtonSize() {
            ColumnUtil.setSingleButtonWidth(mButton, true);
        }

        void refreshButtonEnabled(boolean enabled) {
            mButton.setEnabled(enabled);
        }
    }
}
