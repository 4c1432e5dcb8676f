/*
 * Shows Wi-Fi scan results as a list. The adapter fills one inflated row per result with its SSID
 * and reuses rows through a ViewHolder stored as the row's tag. Every row is labelled encrypted
 * and shows a lock icon, and only the last row hides its divider.
 */
package com.huawei.plugin.diagnosisui.ui.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwdiagnosisui.R;

import java.util.List;

/**
 * listview的适配器：可用WLAN列表
 *
 */
public class AvailableWlanAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor, so the count and the rows follow whatever the
     * caller's list holds at each call.
     */
    private List<ScanResult> mContentLists;
    private LayoutInflater mInflater;

    /**
     * 列表项控件缓存
     *
     */
    private static class ViewHolder {
        private TextView mWlanName;

        private TextView mConnectionState;

        private ImageView mImageView;

        private View mDivider;
    }

    public AvailableWlanAdapter(Context context, List<ScanResult> lists) {
        mInflater = LayoutInflater.from(context);
        mContentLists = lists;
    }

    @Override
    public int getCount() {
        return mContentLists.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0..size-1 yields the first result instead. For example, position 5 in
        // a 3-item list returns item 0.
        return (position < 0 || position >= mContentLists.size()) ? mContentLists.get(0)
                : mContentLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // child views are cached in the tag. Recycled rows read that tag instead of calling
        // findViewById again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.available_wlan_item_content, parent, false);
            viewHolder.mWlanName = convertView.findViewById(R.id.wlan_name);
            viewHolder.mConnectionState = convertView.findViewById(R.id.wlan_connect_state);
            viewHolder.mImageView = convertView.findViewById(R.id.ic_wlan);
            //添加分割线
            viewHolder.mDivider = convertView.findViewById(R.id.divider);

            convertView.setTag(viewHolder);
        } else {
            Object object = convertView.getTag();
            if (object instanceof ViewHolder) {
                viewHolder = (ViewHolder) object;
            }
        }
        // The bounds check protects mContentLists.get. A tag of another type leaves viewHolder
        // null, and the row is then returned unfilled.
        if ((position >= 0) && (mContentLists.size() > position)) {
            if (viewHolder != null) {
                viewHolder.mWlanName.setText(mContentLists.get(position).SSID);
                viewHolder.mConnectionState.setText(R.string.wlan_encrypted);
                viewHolder.mImageView.setImageResource(R.drawable.ic_wifi_lock);
                // With 4 results, position 3 equals getCount()-1, so its divider is GONE, while
                // positions 0-2 show it. Visibility is set on every bind because a recycled row
                // keeps whatever it had before.
                viewHolder.mDivider.setVisibility((position == getCount() - 1) ? View.GONE : View.VISIBLE);
            }
        }
        return convertView;
    }
}
