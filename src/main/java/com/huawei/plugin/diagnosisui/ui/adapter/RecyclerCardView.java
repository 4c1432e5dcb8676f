/*
 * Base card view that shows a vertical list of items of type T in an inner RecyclerView. Each
 * constructor runs the same setup, which inflates the layout, styles the card and installs the
 * adapter that the subclass returns from createAdapter. setData hands one list reference to both
 * the card and its adapter and refreshes the whole list. Configuration changes are forwarded to a
 * hook that subclasses may override.
 */
package com.huawei.plugin.diagnosisui.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.hwdiagnosisui.R;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;

import java.util.Collections;
import java.util.List;

public abstract class RecyclerCardView<VH extends RecyclerView.ViewHolder, T> extends HwAdvancedCardView {
    RecyclerView mRecyclerView;

    Adapter<VH, T> mAdapter;

    /**
     * Starts as an empty list, so getData returns an empty list rather than null before setData is
     * first called.
     */
    List<T> mData = Collections.emptyList();

    public RecyclerCardView(@NonNull Context context) {
        super(context);
        initView();
    }

    public RecyclerCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecyclerCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor runs this, so createAdapter is called while the view is still being built,
     * before a subclass's own field initializers have run.
     */
    private void initView() {
        inflate(getContext(), R.layout.recycler_card_view, this);
        setCardBackgroundColor(getResources().getColor(R.color.emui_card_panel_bg, null));
        setClickAnimationEnable(false);
        setRadius(getResources().getDimension(R.dimen.emui_corner_radius_large));
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turns off nested scrolling so that this inner list does not take part in nested
        // scrolling with an outer parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = createAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Subclasses get the configuration hook only when mData is non-null.
        if (mData != null) {
            handleConfigurationChanged(newConfig);
        }
    }

    /**
     * 设置卡片列表数据
     *
     * @param data 卡片列表数据
     */
    public void setData(List<T> data) {
        // When NullUtil reports the list as null, the whole card is hidden and the previously
        // shown data stays as it was.
        if (NullUtil.isNull(data)) {
            setVisibility(View.GONE);
            return;
        }
        // The card and the adapter keep the same list reference, so getData returns exactly the
        // list that the adapter is showing.
        mData = data;
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取卡片列表数据
     *
     * @return 卡片列表数据
     */
    public List<T> getData() {
        return mData;
    }

    /**
     * Does nothing by default; subclasses override it to react to the new configuration.
     */
    void handleConfigurationChanged(Configuration newConfig) {
    }

    abstract Adapter<VH, T> createAdapter();

    abstract static class Adapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
        List<T> mData = Collections.emptyList();

        /**
         * Only swaps the list reference; the caller must notify the adapter for the change to
         * appear.
         */
        void setData(List<T> data) {
            this.mData = data;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
