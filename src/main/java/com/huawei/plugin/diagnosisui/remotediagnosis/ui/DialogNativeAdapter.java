/*
 * Fills the privacy dialog list from parallel title and content arrays. Row 0 is a header: only a
 * subtitle is shown, made by formatting the first content string with the number of titles after
 * it. Every other row shows its title and content, with a divider below all but the last row.
 * Inflated views are reused through a ViewHolder stored in the view's tag.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.plugin.diagnosisui.remotediagnosis.R;

import java.util.Locale;

public class DialogNativeAdapter extends BaseAdapter {
    private static final int LAST_ITEM = 1;

    private Context mContext;

    private String[] mTitles;

    private String[] mContents;

    /**
     * titles and contents are indexed by the same position, so titles must have at least as many
     * entries as contents.
     */
    public DialogNativeAdapter(@NonNull Context context, @NonNull String[] privacyDialogTitles, String[] contents) {
        this.mContext = context;
        this.mTitles = privacyDialogTitles;
        this.mContents = contents;
    }

    @Override
    public int getCount() {
        // The row count comes from contents alone.
        return mContents.length;
    }

    @Override
    public Object getItem(int position) {
        return mContents[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialogNativeAdapter.ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rd_privacy_dialog_list_item, null);
            holder = new DialogNativeAdapter.ViewHolder();
            holder.mTextViewSubTitle = convertView.findViewById(R.id.title_content);
            holder.mTextViewContent = convertView.findViewById(R.id.content);
            holder.mTextViewContentTitle = convertView.findViewById(R.id.content_title);
            holder.mDivider = convertView.findViewById(R.id.divider);
            holder.mLinearLayout = convertView.findViewById(R.id.linearLayout_content);
            convertView.setTag(holder);
        } else {
            Object obj = convertView.getTag();
            if (obj instanceof DialogNativeAdapter.ViewHolder) {
                holder = (DialogNativeAdapter.ViewHolder) obj;
            }
        }
        if (holder != null) {
            // Reused views may carry another row's visibility, so visibility is reset before each
            // row is set up.
            holder.mTextViewSubTitle.setVisibility(View.GONE);
            holder.mLinearLayout.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.mLinearLayout.setVisibility(View.GONE);
                holder.mDivider.setVisibility(View.GONE);
                holder.mTextViewSubTitle.setVisibility(View.VISIBLE);
                // The header's content string is a format pattern. With 4 titles, the count passed
                // in is 3, the number of rows after the header. Locale.ROOT keeps the number's
                // formatting the same in every locale.
                String text = String.format(Locale.ROOT, mContents[position], mTitles.length - LAST_ITEM);
                holder.mTextViewSubTitle.setText(text);
            } else {
                holder.mTextViewContent.setText(mContents[position]);
                holder.mTextViewContentTitle.setText(mTitles[position]);
                // Only the last row has no divider below it.
                if (position == (mContents.length - LAST_ITEM)) {
                    holder.mDivider.setVisibility(View.GONE);
                } else {
                    holder.mDivider.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Built-in ViewHolder class, holds the views of a list item
     *
     */
    public static class ViewHolder {
        private TextView mTextViewContentTitle;

        private TextView mTextViewContent;

        private View mDivider;

        private TextView mTextViewSubTitle;

        private LinearLayout mLinearLayout;
    }
}
