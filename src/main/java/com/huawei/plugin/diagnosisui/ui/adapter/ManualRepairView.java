/*
 * Shows a card list of device-level manual repair suggestions, one row per CheckResultItem, each
 * with a title, optional advice text and either an action button or a success icon. The adapter
 * binds rows from its list, and each row's button forwards the bound item to clickButton, which
 * picks a ClickEvent callback by the item's click-more code. mIsTroubleshooting is read only at
 * bind time, so changing it does not alter rows already shown until they are rebound.
 * isUpdateDefaultAppUi moves one matching item to the success state and redraws just that row.
 */
package com.huawei.plugin.diagnosisui.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;
import com.huawei.plugin.diagnosisui.utils.FaultDesFormatUtils;

import java.util.List;

/**
 * 设备级手动修复建议
 */
public class ManualRepairView extends RecyclerCardView<ManualRepairView.ViewHolderItem, CheckResultItem> {
    /**
     * Click-more codes compared with getClickMore(); each code chooses both the button label in
     * handleButtonText and the callback in clickButton.
     */
    private static final String QUICK_SETTING = "1";

    private static final String GO_TO_CALL = "2";

    private static final String VIEW_SUGGESTION = "3";

    /**
     * 联系人使用第三方应用故障
     */
    private static final String CONTACT_IS_USE_THIRD_CONTACT_FAULT = "849001004";

    /**
     * 默认短信应用故障
     */
    private static final String FAULT_ID_DEFAULT_SMS_APP = "849003003";

    /**
     * Receives the button clicks that clickButton dispatches; set through setClickEvent.
     */
    private ClickEvent mClickEvent;

    /**
     * When true, rows whose fault description id is 802001007 hide their advice text, and
     * quick-setting rows with that id use the immediate-clear label.
     */
    private boolean mIsTroubleshooting;

    public ManualRepairView(@NonNull Context context) {
        super(context);
    }

    public ManualRepairView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ManualRepairView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    RecyclerCardView.Adapter<ViewHolderItem, CheckResultItem> createAdapter() {
        return new ManualRepairView.Adapter();
    }

    @Override
    protected void handleConfigurationChanged(Configuration newConfig) {
        // Posts a non-null payload for every row, so each row takes the payload bind path, which
        // only reapplies the divider layout instead of rebinding text and buttons.
        mAdapter.notifyItemRangeChanged(0, mData.size(), "");
    }

    /**
     * RecyclerView适配器
     *
     */
    private class Adapter extends RecyclerCardView.Adapter<ViewHolderItem, CheckResultItem> {
        @NonNull
        @Override
        public ViewHolderItem onCreateViewHolder(@NonNull final ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.manual_repair_view_item, viewGroup, false);
            return new ViewHolderItem(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderItem holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderItem holder, int position,
            @NonNull List<Object> payloads) {
            // When NullUtil treats the payload list as null, the call goes to the superclass
            // overload, which in RecyclerView's base adapter does a full bind through the
            // two-argument method; otherwise only the divider layout is refreshed.
            if (NullUtil.isNull(payloads)) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.setListDivider();
            }
        }

        private void bindItem(ViewHolderItem holder, int position) {
            // Positions outside the current list are ignored rather than reaching get and
            // throwing.
            if (position < 0 || position >= mData.size()) {
                return;
            }
            CheckResultItem item = mData.get(position);
            // 判断列表的位置情况
            boolean isNotLast = position < mData.size() - 1;
            holder.bind(item, isNotLast);
        }
    }

    /**
     * RecyclerViewItem
     *
     */
    class ViewHolderItem extends RecyclerView.ViewHolder {
        private View mListDivider;

        private TextView mContent;

        private TextView mTitle;

        private Button mRepairButton;

        private Button mRepairScaleButton;

        private ImageView mSuccessIv;

        /**
         * Item most recently bound to this holder; null until the first bind.
         */
        private CheckResultItem mData;

        ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mContent = itemView.findViewById(R.id.content);
            mRepairButton = itemView.findViewById(R.id.manual_repair_button);
            mRepairScaleButton = itemView.findViewById(R.id.manual_repair_button_scale);
            mSuccessIv = itemView.findViewById(R.id.success_iv);
            mListDivider = itemView.findViewById(R.id.list_divider);
            // Listeners are attached once and read mData only when clicked, so a recycled holder
            // dispatches whatever item it currently shows.
            mRepairButton.setOnClickListener(v -> clickButton(mData));
            mRepairScaleButton.setOnClickListener(v -> clickButton(mData));
            setListDivider();
        }

        void bind(CheckResultItem item, boolean isNotLast) {
            mData = item;
            mTitle.setText(FaultDesFormatUtils.formatFaultDes(item, itemView.getContext()));
            handleContent(item);
            handleButtonText(mData);
            // 设备级手动修复建议优化成功
            if ("optimized_success".equals(item.getState())) {
                mRepairButton.setVisibility(View.GONE);
                mRepairScaleButton.setVisibility(View.GONE);
                mSuccessIv.setVisibility(View.VISIBLE);
            } else {
                // Otherwise exactly one of the two buttons is visible, the scaled variant when
                // ViewUtils.isScaled is true; both carry the same label and click handling.
                mRepairButton.setVisibility(
                    ViewUtils.isScaled(getContext()) ? View.GONE : View.VISIBLE);
                mRepairScaleButton.setVisibility(
                    ViewUtils.isScaled(getContext()) ? View.VISIBLE : View.GONE);
                mSuccessIv.setVisibility(View.GONE);
            }
            mListDivider.setVisibility(isNotLast ? View.VISIBLE : View.GONE);
        }

        private void setListDivider() {
            ColumnUtil.setHwColumnListDividerLayout(mListDivider, false);
        }

        private void handleContent(CheckResultItem item) {
            String contentStr = FaultDesFormatUtils.formatAdvicesDes(item, itemView.getContext());
            if (TextUtils.isEmpty(contentStr)) {
                mContent.setVisibility(View.GONE);
            } else {
                // Even with text present, troubleshooting mode hides it for this fault id, and the
                // return skips setting the text.
                if (mIsTroubleshooting && "802001007".equals(item.getFaultDescriptionId())) {
                    mContent.setVisibility(View.GONE);
                    return;
                }
                mContent.setText(contentStr);
                mContent.setVisibility(View.VISIBLE);
            }
        }

        private void handleButtonText(CheckResultItem data) {
            // Chooses only the label; any code other than 1 and 2, null included, gets the view
            // label.
            if (QUICK_SETTING.equals(data.getClickMore())) {
                if (mIsTroubleshooting && "802001007".equals(data.getFaultDescriptionId())) {
                    setButtonText(R.string.self_immediate_clear);
                } else {
                    setButtonText(R.string.self_invalidated_setting);
                }
            } else if (GO_TO_CALL.equals(data.getClickMore())) {
                setButtonText(R.string.self_to_dial);
            } else {
                setButtonText(R.string.self_view);
            }
        }

        private void setButtonText(int resId) {
            mRepairButton.setText(resId);
            mRepairScaleButton.setText(resId);
        }
    }

    public void setClickEvent(ClickEvent clickEvent) {
        this.mClickEvent = clickEvent;
    }

    public void setTroubleshooting(boolean isTroubleshooting) {
        mIsTroubleshooting = isTroubleshooting;
    }

    /**
     * 优化默认短信应用故障成功后需要更新单个Item
     *
     * @return 是否更新成功
     */
    public boolean isUpdateDefaultAppUi() {
        // Scans in list order and stops at the first item whose fault id is either the default SMS
        // app id or the third-party contact id, so at most one item changes per call. For example,
        // with ids [A, 849003003, 849001004] only position 1 is updated and true returned. An
        // empty list or no match returns false without notifying.
        for (int i = 0; i < mData.size(); i++) {
            CheckResultItem itemData = mData.get(i);
            String faultDescriptionId = itemData.getFaultDescriptionId();
            if (FAULT_ID_DEFAULT_SMS_APP.equals(faultDescriptionId)) {
                itemData.setState("optimized_success");
                mAdapter.notifyItemChanged(i);
                return true;
            } else if (CONTACT_IS_USE_THIRD_CONTACT_FAULT.equals(faultDescriptionId)) {
                itemData.setState("optimized_success");
                mAdapter.notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }

    /**
     * 根据当前的表示调用不同的服务
     *
     * @param data 建议
     */
    private void clickButton(CheckResultItem data) {
        // 根据事项类型调用不同的服务
        if (data.getClickMore() == null) {
            return;
        }
        // The null guard above is needed because a switch on a null String throws
        // NullPointerException. Only code 3 reaches clickManualView, and unrecognised codes do
        // nothing.
        switch (data.getClickMore()) {
            case QUICK_SETTING:
                // A CheckResultItem is passed where SelfDetectResult is declared, so
                // CheckResultItem is a SelfDetectResult subtype.
                mClickEvent.clickManualSetting(data);
                break;
            case GO_TO_CALL:
                mClickEvent.clickManualDial(data);
                break;
            case VIEW_SUGGESTION:
                mClickEvent.clickManualView(data);
                break;
            default:
                // 未识别的事项类型
                break;
        }
    }

    /**
     * 手动修复按钮点击回调
     *
     */
    public interface ClickEvent {
        /**
         * 快捷设置结果传递。
         *
         * @param data 修复结果。
         */
        void clickManualSetting(SelfDetectResult data);

        /**
         * 拨打电话结果传递。
         *
         * @param data 修复结果。
         */
        void clickManualDial(SelfDetectResult data);

        /**
         * 建议查看结果传递。
         *
         * @param data 修复结果。
         */
        void clickManualView(SelfDetectResult data);
    }
}
