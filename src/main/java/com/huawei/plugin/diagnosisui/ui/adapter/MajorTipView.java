/*
 * Shows major detected problems as a card list. Each row has a warning icon, a fault title, advice
 * text and an optional action button. The item's click-more code chooses the button: "1" quick
 * setting, "2" dial, "3" view suggestion, while empty or "0" hides it. Each ViewHolderItem keeps
 * the item it last bound, and its button click routes that item through clickButton to the
 * matching ClickEvent method. On a configuration change, a payload notification reapplies the
 * divider layout without rebinding the text.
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
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;
import com.huawei.plugin.diagnosisui.utils.FaultDesFormatUtils;

import java.util.List;

/**
 * recycler view to show major tip
 *
 */
public class MajorTipView extends RecyclerCardView<MajorTipView.ViewHolderItem, CheckResultItem> {
    /**
     * Click-more codes compared with getClickMore in both bind and clickButton. The button text
     * shown and the action dispatched come from the same code.
     */
    private static final String NO_CLICK_BUTTON = "0";
    private static final String QUICK_SETTING = "1";
    private static final String GO_TO_CALL = "2";
    private static final String VIEW_SUGGESTION = "3";
    /**
     * Must be set before any row button is clicked, because clickButton calls it without a null
     * check.
     */
    private ClickEvent mClickEvent;

    public MajorTipView(@NonNull Context context) {
        super(context);
    }

    public MajorTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MajorTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected RecyclerCardView.Adapter<ViewHolderItem, CheckResultItem> createAdapter() {
        return new MajorTipView.Adapter();
    }

    @Override
    protected void handleConfigurationChanged(Configuration newConfig) {
        // The non-empty "" payload sends every item row through the partial bind, which only
        // reapplies the divider layout.
        mAdapter.notifyItemRangeChanged(0, mData.size(), "");
    }

    public void setClickEvent(ClickEvent clickEvent) {
        mClickEvent = clickEvent;
    }

    private void clickButton(CheckResultItem itemData) {
        // A null code returns early, because switching on a null String throws
        // NullPointerException.
        if (itemData.getClickMore() == null) {
            return;
        }
        // Codes other than "1", "2" and "3" do nothing. The CheckResultItem is passed where the
        // interface expects a SelfDetectResult.
        switch (itemData.getClickMore()) {
            case QUICK_SETTING:
                mClickEvent.clickMajorSetting(itemData);
                break;
            case GO_TO_CALL:
                mClickEvent.clickMajorDial(itemData);
                break;
            case VIEW_SUGGESTION:
                mClickEvent.clickMajorView(itemData);
                break;
            default:
                break;
        }
    }

    public interface ClickEvent {
        void clickMajorSetting(SelfDetectResult itemData);

        void clickMajorDial(SelfDetectResult itemData);

        void clickMajorView(SelfDetectResult itemData);
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        /**
         * Replaced on each bind, so the listener set once in the constructor always acts on the
         * item this recycled row currently shows.
         */
        private CheckResultItem mData;

        private ImageView mWarnImage;

        private TextView mTitle;

        private TextView mContent;

        private Button mButton;

        private View mListDivider;

        ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            mWarnImage = itemView.findViewById(R.id.warn_image);
            mTitle = itemView.findViewById(R.id.major_title);
            mContent = itemView.findViewById(R.id.major_content);
            mButton = itemView.findViewById(R.id.manual_repair_button);
            mListDivider = itemView.findViewById(R.id.list_divider);
            mButton.setOnClickListener(view -> clickButton(mData));
            setListDivider();
        }

        void bind(CheckResultItem itemData, boolean showDivider) {
            mData = itemData;
            String clickTarget = itemData.getClickMore();
            // The warning icon appears only for codes "1" and "2". Code "3" and any other code
            // hide it.
            if (QUICK_SETTING.equals(clickTarget) || GO_TO_CALL.equals(clickTarget)) {
                mWarnImage.setVisibility(View.VISIBLE);
            } else {
                mWarnImage.setVisibility(View.GONE);
            }
            mTitle.setText(FaultDesFormatUtils.formatFaultDes(itemData, itemView.getContext()));
            mContent.setText(FaultDesFormatUtils.formatAdvicesDes(itemData, itemView.getContext()));
            // TextUtils.isEmpty also covers null, so a missing code hides the button just as "0"
            // does.
            if (TextUtils.isEmpty(clickTarget) || NO_CLICK_BUTTON.equals(clickTarget)) {
                mButton.setVisibility(View.GONE);
            } else {
                mButton.setVisibility(View.VISIBLE);
                switch (clickTarget) {
                    case QUICK_SETTING:
                        mButton.setText(R.string.self_invalidated_setting);
                        break;
                    case GO_TO_CALL:
                        mButton.setText(R.string.self_to_dial);
                        break;
                    case VIEW_SUGGESTION:
                        mButton.setText(R.string.self_view);
                        break;
                    default:
                        break;
                }
            }
            // bindItem passes false only for the last item, so the final row has no divider.
            mListDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }

        private void setListDivider() {
            ColumnUtil.setHwColumnListDividerLayout(mListDivider, false);
        }
    }

    private class Adapter extends RecyclerCardView.Adapter<ViewHolderItem, CheckResultItem> {
        @Override
        @NonNull
        public ViewHolderItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.major_tip_item, viewGroup, false);
            return new ViewHolderItem(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderItem viewHolder, int position) {
            bindItem(viewHolder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderItem viewHolder, int position,
                                     @NonNull List<Object> payloads) {
            if (NullUtil.isNull(payloads)) {
                super.onBindViewHolder(viewHolder, position, payloads);
            } else {
                // Only the divider layout is refreshed. The text, icon and button keep their last
                // bound state.
                viewHolder.setListDivider();
            }
        }

        private void bindItem(ViewHolderItem viewHolder, int position) {
            // Guards mData.get against positions outside the current data.
            if (position < 0 || position >= mData.size()) {
                return;
            }
            CheckResultItem item = mData.get(position);
            viewHolder.bind(item, position < mData.size() - 1);
        }
    }
}
