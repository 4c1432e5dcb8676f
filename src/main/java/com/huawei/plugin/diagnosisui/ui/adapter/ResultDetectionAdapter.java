/*
 * Fills a RecyclerView with one row per DetectionRecord, showing its title, optional content, a
 * status indicator and a leading icon. The row layout is chosen once, when each view holder is
 * created, based on whether ViewUtils reports a scaled display. Binding is done by the inner
 * holder, which reads the record and looks up the leading icon in a map keyed by record name. The
 * adapter itself also hides the divider under the last row.
 */
package com.huawei.plugin.diagnosisui.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.records.DetectionRecord;
import com.huawei.plugin.diagnosisui.ui.fragment.DetectionResultFragment;

import java.util.List;
import java.util.Map;

public class ResultDetectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int INVALID_ID = -1;

    private Context mContext;

    /**
     * Keyed by record name; when a name is found, its entry's drawable becomes the row's leading
     * icon.
     */
    private final Map<String, DetectionResultFragment.DetectionResultItem> mIconMap;

    private LayoutInflater mInflater;

    private List<DetectionRecord> mDatas;

    public ResultDetectionAdapter(Map<String, DetectionResultFragment.DetectionResultItem> iconMap,
                                  List<DetectionRecord> datas, Context context) {
        mIconMap = iconMap;
        mDatas = datas;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // When the display is scaled, the scaled variant of the row layout is used; otherwise the
        // regular row layout is used.
        View view = ViewUtils.isScaled(mContext) ?
                mInflater.inflate(R.layout.result_detection_item_content_scale, parent, false) :
                mInflater.inflate(R.layout.result_detection_item_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder mViewHolder = ((ViewHolder) holder);
            // Positions outside the list are skipped, and the row keeps whatever it showed before.
            if (position < 0 || position >= mDatas.size()) {
                return;
            }
            mViewHolder.bind(mDatas.get(position));
            // The divider is hidden only on the last row; with 3 records, position 2 hides it
            // while positions 0 and 1 show it.
            if (position == getItemCount() - 1) {
                mViewHolder.mDiv.setVisibility(View.GONE);
            } else {
                mViewHolder.mDiv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is shown.
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitleTv;

        private TextView mContentTv;

        private TextView mTvStatus;

        private ImageView mIconStart;

        private ImageView mIconEnd;

        private View mDiv;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            mIconStart = itemView.findViewById(R.id.icon_start);
            mIconEnd = itemView.findViewById(R.id.icon_end);
            mTitleTv = itemView.findViewById(R.id.tv_item_title);
            mContentTv = itemView.findViewById(R.id.tv_item_content);
            mTvStatus = itemView.findViewById(R.id.tv_item_status);
            mDiv = itemView.findViewById(R.id.group_divider);
        }

        /**
         * A null record returns early, so a recycled row keeps the values from its previous
         * binding.
         */
        private void bind(DetectionRecord record) {
            if (record == null) {
                return;
            }
            String title = record.getDisplayTitle();
            int status = record.getStatus();
            mTitleTv.setText(title);
            String content = record.getContent();
            // Content that is null or empty hides the content line, so the row shows only its
            // title.
            if (TextUtils.isEmpty(content)) {
                mContentTv.setVisibility(View.GONE);
            } else {
                mContentTv.setText(content);
                mContentTv.setVisibility(View.VISIBLE);
            }
            int drawableRes = 0;
            // A status of -1 shows a text label in place of the trailing icon. Any other status
            // shows the icon: status 3 selects the bad icon, and every other value selects the
            // good icon.
            if (status == -1) {
                mIconEnd.setVisibility(View.GONE);
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setText(R.string.manual_initial_no);
            } else {
                mTvStatus.setVisibility(View.GONE);
                mIconEnd.setVisibility(View.VISIBLE);
                drawableRes = status == 3 ? R.drawable
                        .icon_bad_list_test : R.drawable.icon_good_list_test;
                mIconEnd.setImageResource(drawableRes);
            }
            String name = record.getName();
            // The leading icon is set only when the name is in the map; otherwise a recycled row
            // keeps the icon from its earlier binding.
            if (mIconMap.containsKey(name)) {
                drawableRes = mIconMap.get(name).getmDrawableRes();
                mIconStart.setImageResource(drawableRes);
            }
            // Refreshes the display metrics before the divider layout is set for the column width.
            ColumnUtil.getDisplayMetrics(mContext);
            ColumnUtil.setHwColumnListDividerLayout(mDiv, false);
        }
    }
}
