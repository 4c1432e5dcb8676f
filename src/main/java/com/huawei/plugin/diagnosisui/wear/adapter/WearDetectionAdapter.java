/*
 * Shows a list of detection entries in a RecyclerView, each row with an icon and a title taken
 * from resource ids; tapping a row asks the hosting activity to start detection for that entry's
 * name. onCreateViewHolder inflates a row and wraps it in the inner holder, whose bind fills the
 * views. onBindViewHolder then shows the divider on every row except the last. The list given to
 * the constructor is held as passed, not copied, and getItemCount treats a null list as empty.
 */
package com.huawei.plugin.diagnosisui.wear.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.wear.activity.WannaDetectActivity;

import java.util.List;

public class WearDetectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int INVALID_ID = -1;

    private List<WearDetectItem> mDatas;

    /**
     * Used to inflate rows, to resolve title strings and to receive the start-detection call from
     * a tapped row.
     */
    private WannaDetectActivity mActivity;

    public WearDetectionAdapter(List<WearDetectItem> datas, WannaDetectActivity activity) {
        mDatas = datas;
        mActivity = activity;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIconStart;
        private TextView mTitleTv;
        private View mDiv;
        private WearDetectItem mData;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            mIconStart = itemView.findViewById(R.id.icon_start);
            mTitleTv = itemView.findViewById(R.id.tv_item_title);
            mDiv = itemView.findViewById(R.id.group_divider);
            // mData is read when the row is tapped, not when the holder is created, so a recycled
            // holder starts detection for whichever item it was bound to last.
            itemView.setOnClickListener(v -> mActivity.startDetect(mData.detectName));
        }

        private void bind(WearDetectItem data) {
            // A null item leaves the views and mData as an earlier bind set them.
            if(data == null) {
                return;
            }
            mData = data;
            mTitleTv.setText(mActivity.getString(data.nameResId));
            mIconStart.setImageResource(data.imgResId);

            ColumnUtil.getDisplayMetrics(mActivity);
            // The divider layout is applied on every bind; onBindViewHolder sets the divider's
            // visibility after this call.
            ColumnUtil.setHwColumnListDividerLayout(mDiv, false);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.wear_detect_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates holders of the inner type, so this guard only turns away
        // holders created elsewhere.
        if(!(holder instanceof ViewHolder)) {
            return;
        }
        ViewHolder detailHolder = (ViewHolder) holder;
        // Positions outside the list leave the holder untouched.
        if(position < 0 || position >= mDatas.size()) {
            return;
        }
        detailHolder.bind(mDatas.get(position));
        // With three items, position 2 hides the divider and positions 0 and 1 show it. VISIBLE
        // has to be set again because a recycled holder may still be GONE from an earlier last
        // row.
        if(position == getItemCount() -1) {
            detailHolder.mDiv.setVisibility(View.GONE);
        } else {
            detailHolder.mDiv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * detectName is the value passed to the activity on a tap; imgResId is a drawable id and
     * nameResId a string id, both resolved in bind.
     */
    public static class WearDetectItem {
        public String detectName;
        public int imgResId;
        public int nameResId;
    }
}
