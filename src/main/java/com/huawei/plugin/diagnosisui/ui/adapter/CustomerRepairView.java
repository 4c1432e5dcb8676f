/*
 * Shows detected issues that need customer repair as a card list, followed by a single button row.
 * The adapter maps positions below the data size to item rows and the one extra position to the
 * button. Each layout id doubles as the view type, so onCreateViewHolder can inflate it directly.
 * Item rows show formatted fault and advice text. The button is enabled only when NullUtil does
 * not treat the data as null, and a click hands the whole list to the registered ClickEvent. On a
 * configuration change, payload notifications reapply the column layouts without rebinding the
 * text.
 */
package com.huawei.plugin.diagnosisui.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.utils.FaultDesFormatUtils;

import java.util.List;

/**
 * recycler view to show customer repair
 */
public class CustomerRepairView extends RecyclerCardView<RecyclerView.ViewHolder, CheckResultItem> {
    /**
     * Listener for the button row. Clicks are ignored while it is null.
     */
    private ClickEvent mClickEvent;

    public CustomerRepairView(@NonNull Context context) {
        super(context);
    }

    public CustomerRepairView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerRepairView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    RecyclerCardView.Adapter<RecyclerView.ViewHolder, CheckResultItem> createAdapter() {
        return new CustomerRepairView.Adapter();
    }

    @Override
    protected void handleConfigurationChanged(Configuration configuration) {
        // Position mData.size() is the button row, one past the last item. The non-empty ""
        // payload sends that row and all item rows through the partial bind, so only the divider
        // layout and the button width and enabled state are refreshed.
        mAdapter.notifyItemChanged(mData.size(), "");
        mAdapter.notifyItemRangeChanged(0, mData.size(), "");
    }

    public void setClickEvent(ClickEvent clickEvent) {
        mClickEvent = clickEvent;
    }

    private void clickButton() {
        if (mClickEvent != null) {
            mClickEvent.clickCustomerRepair(mData);
        }
    }

    private class Adapter extends RecyclerCardView.Adapter<RecyclerView.ViewHolder, CheckResultItem> {
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // viewType is a layout resource id returned by getItemViewType, so it is inflated as
            // is.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);

            if (viewType == R.layout.customer_repair_item) {
                return new ViewHolderItem(view);
            }

            return new ViewHolderButton(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            if (getItemViewType(position) == R.layout.customer_repair_item) {
                bindItem(viewHolder, position);
            } else {
                bindButton(viewHolder);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position,
                                     @NonNull List<Object> payloads) {
            // Without a payload the base implementation handles a full bind. With a payload, only
            // the layout-dependent parts of the matching holder type are refreshed.
            if (NullUtil.isNull(payloads)) {
                super.onBindViewHolder(viewHolder, position, payloads);
            } else {
                if (viewHolder instanceof ViewHolderItem) {
                    ((ViewHolderItem) viewHolder).setListDivider();
                } else if (viewHolder instanceof ViewHolderButton) {
                    ((ViewHolderButton) viewHolder).refreshButton(!NullUtil.isNull(mData));
                } else {
                    super.onBindViewHolder(viewHolder, position, payloads);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 items, positions 0-2 are issue rows and position 3 is the button.
            if (position < mData.size()) {
                return R.layout.customer_repair_item;
            }
            return R.layout.customer_repair_button;
        }

        @Override
        public int getItemCount() {
            // The one extra position after the data rows is the button row, so the button exists
            // even when there are no items.
            return super.getItemCount() + 1;
        }

        private void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
            // Keeps the button position or an out-of-range position away from mData.get.
            if (position < 0 || position >= mData.size()) {
                return;
            }
            if (viewHolder instanceof ViewHolderItem) {
                // Every item shows a divider except the last, at position size-1.
                CheckResultItem item = mData.get(position);
                ((ViewHolderItem) viewHolder).bind(item, position < mData.size() - 1);
            }
        }

        private void bindButton(RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof ViewHolderButton) {
                ((ViewHolderButton) viewHolder).refreshButton(!NullUtil.isNull(mData));
            }
        }
    }

    private static class ViewHolderItem extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mContent;
        private View mListDivider;

        ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.customer_title);
            mContent = itemView.findViewById(R.id.customer_content);
            mListDivider = itemView.findViewById(R.id.list_divider);
            // Applies the column divider layout once at creation. The payload path calls it again
            // after configuration changes.
            setListDivider();
        }

        void bind(CheckResultItem itemData, boolean showDivider) {
            mTitle.setText(FaultDesFormatUtils.formatFaultDes(itemData, itemView.getContext()));
            String contentStr = FaultDesFormatUtils.formatAdvicesDes(itemData, itemView.getContext());
            // Advice text that NullUtil treats as empty hides the content line, so the row shows
            // only its title.
            if (NullUtil.isNull(contentStr)) {
                mContent.setVisibility(View.GONE);
            } else {
                mContent.setVisibility(View.VISIBLE);
                mContent.setText(contentStr);
            }
            mListDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }

        private void setListDivider() {
            ColumnUtil.setHwColumnListDividerLayout(mListDivider, false);
        }
    }

    /**
     * Not static, so its click listener can call the outer clickButton, which reads mData and
     * mClickEvent.
     */
    private class ViewHolderButton extends RecyclerView.ViewHolder {
        private Button mButton;

        ViewHolderButton(@NonNull View itemView) {
            super(itemView);
            mButton = itemView.findViewById(R.id.customer_button);
            mButton.setOnClickListener(view -> clickButton());
            mButton.setVisibility(View.VISIBLE);
            // Starts enabled. bindButton then sets the enabled state from the current data.
            refreshButton(true);
        }

        private void refreshButton(boolean showButton) {
            // The width is reapplied on every refresh, so the button follows the current column
            // layout after a configuration change.
            ColumnUtil.setSingleButtonWidth(mButton, true);
            mButton.setEnabled(showButton);
        }
    }

    public interface ClickEvent {
        void clickCustomerRepair(List<CheckResultItem> customerItemList);
    }
}
