/*
 * Lists detection steps, each row showing a title and either a progress spinner or a finish icon.
 * The base CommonAdapter creates rows through newView and fills them through bindView. A
 * DetectionItemHolder kept in the row tag links the two. An adapter-wide flag can hide all
 * spinners at once, and the container of every created row is collected so callers can adjust
 * margins later.
 */
package com.huawei.plugin.diagnosisui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.records.DetectionRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DetectionAdapter extends CommonAdapter<DetectionRecord> {
    /**
     * When false, a step with status 1 shows neither the spinner nor the finish icon.
     */
    private boolean mIsProgressStatus = true;
    private static final int LIST_SIZE = 10;

    private List<ViewGroup> mMarginsUpdateGroupViewList = new ArrayList<>(LIST_SIZE);

    public DetectionAdapter(Context context, LayoutInflater inflater) {
        super(context, inflater);
    }

    @Override
    protected View newView(int position, ViewGroup parent, DetectionRecord item) {
        // 从View中获取到listview的每个item
        View view = mInflater.inflate(R.layout.detection_item_layout, parent, false);

        DetectionItemHolder itemHolder = new DetectionItemHolder();
        itemHolder.mTitle = (TextView) view.findViewById(R.id.self_detect_item_title);
        itemHolder.mIndicator = (ProgressBar) view.findViewById(R.id.self_detect_item_progress_Inverse);
        itemHolder.mFinishImg = (ImageView) view.findViewById(R.id.self_detect_img_finish);

        // 切分组
        if (position == 0) {
            // Only the row created for position 0 hides the group divider. bindView never touches
            // it, so the choice is fixed when the row is inflated.
            view.findViewById(R.id.group_divider).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.group_divider).setVisibility(View.VISIBLE);
        }

        view.setTag(itemHolder);
        // Every newly inflated row adds its container here. The list only grows, and
        // getMarginsUpdateGroupViewList hands it out.
        mMarginsUpdateGroupViewList.add(view.findViewById(R.id.item_info_container));
        return view;
    }

    @Override
    protected void bindView(int position, View itemView, DetectionRecord item) {
        if (position < 0) {
            return;
        }
        if (position < mList.size()) {
            Optional<DetectionItemHolder> holderOptional =
                    Utils.safeTypeConvert(itemView.getTag(), DetectionItemHolder.class);
            // A tag of another type gives an empty Optional, and the row is left unbound.
            DetectionItemHolder viewHolder = holderOptional.orElse(null);
            if (NullUtil.isNull(viewHolder)) {
                return;
            }
            viewHolder.mTitle.setText(mList.get(position).getDisplayTitle());
            int status = mList.get(position).getStatus();
            setStatus(viewHolder.mIndicator, viewHolder.mTitle, status, viewHolder.mFinishImg);
        }
    }

    private void setStatus(ProgressBar indicator, TextView txt, int status, ImageView img) {
        // 状态为1时显示进度条，否则显示完成图标
        if (status == 1) {
            img.setVisibility(View.GONE);
            // For status 1 with the flag off, both the icon and the spinner are GONE, as after
            // setIsProgressBarStatus(false).
            if (!mIsProgressStatus) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
        } else {
            img.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.GONE);
        }
    }

    public boolean getProgressBarStatus() {
        return mIsProgressStatus;
    }

    public void setIsProgressBarStatus(boolean mIsProgressStatus) {
        this.mIsProgressStatus = mIsProgressStatus;
        // Rebinds the rows so the new flag takes effect immediately.
        notifyDataSetChanged();
    }

    public List<ViewGroup> getMarginsUpdateGroupViewList() {
        return mMarginsUpdateGroupViewList;
    }

    private static class DetectionItemHolder {
        TextView mTitle;

        ProgressBar mIndicator;

        ImageView mFinishImg;
    }
}
