/*
 * Base list adapter that holds its items in mList and splits row rendering in two. newView builds
 * a row only when the list has none to recycle, and bindView fills every row, new or recycled.
 * isSwapData replaces the items and refreshes the list.
 */
package com.huawei.plugin.diagnosisui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items: subclasses make a row view for an item and bind an item to it
 *
 * @param <T> item type
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    /**
     * items shown
     */
    protected List<T> mList = new ArrayList<>();

    /**
     * inflater of the rows
     */
    protected LayoutInflater mInflater;

    /**
     * context
     */
    protected Context mContext;

    /**
     * Constructor
     *
     * @param context context
     * @param inflater inflater of the rows; null takes the context's
     */
    public CommonAdapter(Context context, LayoutInflater inflater) {
        mContext = context;
        mInflater = inflater != null ? inflater : LayoutInflater.from(context);
    }

    /**
     * Shows another list of items
     *
     * @param list items
     * @return true when the list was taken
     */
    public boolean isSwapData(List<T> list) {
        if (list == null) {
            return false;
        }
        // Keeps the caller's list itself rather than a copy, so later changes to it show up after
        // the next refresh.
        mList = list;
        // Tells the list view to re-query getCount and getView.
        notifyDataSetChanged();
        return true;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        // Throws for a position outside the list.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids aren't stable across a swap.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        // A recycled view may still show another item, so bindView must set every field it uses.
        View view = convertView != null ? convertView : newView(position, parent, item);
        bindView(position, view, item);
        return view;
    }

    /**
     * Makes the view of a row
     *
     * @param position row
     * @param parent list
     * @param item item of the row
     * @return view
     */
    protected abstract View newView(int position, ViewGroup parent, T item);

    /**
     * Shows an item in its row's view
     *
     * @param position row
     * @param itemView view of the row
     * @param item item
     */
    protected abstract void bindView(int position, View itemView, T item);
}
