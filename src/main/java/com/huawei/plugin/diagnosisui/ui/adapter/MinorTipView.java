/*
 * Shows a card list of device-level minor suggestions, each row a CheckResultItem rendered as a
 * title and advice text, with a divider under every row but the last. The static adapter inflates
 * rows and binds them from its own data list. On a configuration change the view posts a payload
 * to every row, so only the divider layout is reapplied. Rows have no buttons and no
 * state-dependent visibility.
 */
package com.huawei.plugin.diagnosisui.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 设备级轻微建议
 */

public class MinorTipView extends RecyclerCardView<MinorTipView.ViewHolderItem, CheckResultItem> {
    public MinorTipView(@NonNull Context context) {
        super(context);
    }

    public MinorTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MinorTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected RecyclerCardView.Adapter<ViewHolderItem, CheckResultItem> createAdapter() {
        return new MinorTipView.Adapter();
    }

    @Override
    protected void handleConfigurationChanged(Configuration newConfig) {
        // The empty-string payload sends every row down the payload path below, which refreshes
        // the divider layout without resetting text.
        mAdapter.notifyItemRangeChanged(0, mData.size(), "");
    }

    /**
     * RecyclerView适配器
     *
     */
    private static class Adapter extends RecyclerCardView.Adapter<ViewHolderItem, CheckResultItem> {
        @NonNull
        @Override
        public ViewHolderItem onCreateViewHolder(@NonNull final ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.minor_tip_item, viewGroup, false);
            return new ViewHolderItem(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderItem holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderItem holder, int position,
            @NonNull List<Object> payloads) {
            // A payload list that NullUtil treats as null gets a full bind through the superclass;
            // any payload only reapplies the divider layout.
            if (NullUtil.isNull(payloads)) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.setListDivider();
            }
        }

        private void bindItem(ViewHolderItem holder, int position) {
            // Positions outside the list are skipped instead of throwing on get.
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
    static class ViewHolderItem extends RecyclerView.ViewHolder {
        private View mListDivider;

        private TextView mContent;

        private TextView mTitle;

        ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.minor_title);
            mContent = itemView.findViewById(R.id.minor_content);
            mListDivider = itemView.findViewById(R.id.list_divider);
            // Applied at creation and again on each payload rebind.
            setListDivider();
        }

        void bind(CheckResultItem item, boolean isNotLast) {
            mTitle.setText(FaultDesFormatUtils.formatFaultDes(item, itemView.getContext()));
            // The advice text is set as returned, with no visibility change when it is empty.
            mContent.setText(FaultDesFormatUtils.formatAdvicesDes(item, itemView.getContext()));
            mListDivider.setVisibility(isNotLast ? View.VISIBLE : View.GONE);
        }

        private void setListDivider() {
            ColumnUtil.setHwColumnListDividerLayout(mListDivider, false);
        }
    }
}
