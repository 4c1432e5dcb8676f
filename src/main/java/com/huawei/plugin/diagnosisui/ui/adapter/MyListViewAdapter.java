/*
 * Backs a ListView of device detection items and tracks each item's progress and result.
 * onLoadComplete filters the incoming records, splits them into auto and manual lists and gives
 * each one a completion flag and a status code. copyList then derives the displayed list mOldList
 * by dropping the names that isRemove hides. Results arrive through updateRecord, which stores the
 * status, marks the item complete and refreshes the rows. Once every flag is set, it posts a
 * message to the hosting activity's handler saying whether every record ended with status 2.
 * getView draws each row, and the "RootStatus", "gprs" and "charging" rows combine the status
 * codes of the hidden items into one.
 */
package com.huawei.plugin.diagnosisui.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.android.net.ConnectivityManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.ResultRecord;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.activity.QuickIntelligentDetection;
import com.huawei.plugin.diagnosisui.records.DetectionRecord;
import com.huawei.plugin.diagnosisui.ui.fragment.QuickDetectionFragment;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Description list adapter
 *
 */
public class MyListViewAdapter extends BaseAdapter {
    /**
     * Fallback for the property lookup, so the tablet comparison always has a non-null value to
     * compare.
     */
    private static final String DEFAULT = "default";

    /*
     * tablet
     */

    private static final String TABLET = "tablet";

    /**
     * Read once per onLoadComplete; mIsTablet is set only when the value equals "tablet".
     */
    private static final String RO_BUILD_CHARACTERISTICS = "ro.build.characteristics";

    /**
     * Names that addItem discards entirely when the device has no mobile network, so they are
     * neither shown nor waited on.
     */
    private static final String[] FILTER_COMMUNICATION_ITEMS = {
            "sim",
            "networkSignal",
            "call",
            "gprs"
    };

    private static final String NETWORK_CONNECTION_NAME = "network_connection";

    /**
     * Message code sent to the activity handler once every item is complete.
     */
    private static final int MSG_ALL_DETECTION_COMPLETE = 4;

    private static final String TAG = "MyListViewAdapter";

    /**
     * Fraction of the parent's measured width given to the title in -1 and 4 rows; a 1000 px
     * parent caps the title at 660 px.
     */
    private static final float LEFT_TEXT_MAX_WIDTH_MULTIPLIER = 0.66f;

    private static final int MAP_SIZE = 10;

    private static final int LIST_SIZE = 10;

    private static final String PROXIMITY = "proximity";

    /**
     * Returned by updateDetectionRecord for an unknown name; updateState also writes it as a
     * status for the dependent communication items.
     */
    private static final int ERROR_INDEX = -1;

    private static final String TAG_DETECTION_RESULT = "result";

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Displayed row count captured at the last load; removeFirst does not change it, and
     * setHighLightRow clamps against it.
     */
    private int mCount;
    private Handler mHandler;
    /**
     * Position of the row that draws the highlight and the spinner while its status is 1.
     */
    private int mHighLightRow;
    private final Object mRecordLock = new Object();
    /**
     * Status code per item name, read on every getView: 0 after load, 1 after setItemStatus, and
     * otherwise whatever updateState stored.
     */
    private Map<String, Integer> mStatusMaps = new HashMap<>(MAP_SIZE);
    private boolean mIsSimNetworkExist = true;

    private boolean mIsProximitySensorExist = true;

    private boolean mIsLightSensorExist = true;

    private boolean mIsTablet = false;

    /**
     * Every accepted record in arrival order, hidden ones included; they are all run and must all
     * complete.
     */
    private List<DetectionRecord> mRecordList = new ArrayList<>(LIST_SIZE);

    private List<DetectionRecord> mAutoList = new ArrayList<>(LIST_SIZE);

    private List<DetectionRecord> mNotAutoList = new ArrayList<>(LIST_SIZE);

    /**
     * Rows actually displayed; copyList rebuilds it from mRecordList and removeFirst shrinks it.
     */
    private List<DetectionRecord> mOldList = new ArrayList<>(LIST_SIZE);

    /**
     * Holds the fixed-size list from Arrays.asList once a load has run; addItem reads it only
     * after onLoadComplete assigns it.
     */
    private List<String> filterCommunicationItemList = new ArrayList<>(LIST_SIZE);

    /**
     * Completion flag per record name; detectFinish waits until every entry is true.
     */
    private Map<String, DetectionState> mStateMap = new HashMap<>(MAP_SIZE);

    /**
     * Gains one row layout each time a row is inflated, so its size follows the number of inflated
     * views, not the number of items.
     */
    private List<View> mItemViewList = new ArrayList<>(LIST_SIZE);

    /**
     * Filled while drawing: a record lands here only when its row is rendered with status 3, keyed
     * by name so repeats overwrite.
     */
    private Map<String, DetectionRecord> mCollectErrorRecords = new HashMap<>(MAP_SIZE);

    /**
     * 构造方法
     *
     * @param context
     *            上下文
     */
    public MyListViewAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 获取任务集合
     *
     * @return 任务集合
     */
    public List<DetectionRecord> getRecordList() {
        return mRecordList;
    }

    /**
     * 去除第一项
     */
    public void removeFirst() {
        // ArrayList.remove(0) throws IndexOutOfBoundsException when nothing is displayed.
        mOldList.remove(0);
        notifyDataSetChanged();
    }

    /**
     * 获取任务ID的表
     *
     * @return 任务ID表
     */
    @TargetApi(Build.VERSION_CODES.N)
    public List<String> genericTaskList() {
        List<String> taskIds = new ArrayList<>(LIST_SIZE);
        // The names are copied under the lock, so the caller gets a separate list. Later changes
        // to mRecordList do not reach it.
        synchronized (mRecordLock) {
            taskIds.addAll(mRecordList.stream()
                    .map(DetectionRecord::getName)
                    .collect(Collectors.toList()));
            return taskIds;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public List<String> genericAutoTaskList() {
        List<String> taskIds = new ArrayList<>(LIST_SIZE);
        synchronized (mRecordLock) {
            taskIds.addAll(mAutoList.stream()
                    .map(DetectionRecord::getName)
                    .collect(Collectors.toList()));
            return taskIds;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public List<String> genericNotAutoTaskList() {
        List<String> taskIds = new ArrayList<>(LIST_SIZE);
        synchronized (mRecordLock) {
            taskIds.addAll(mNotAutoList.stream()
                    .map(DetectionRecord::getName)
                    .collect(Collectors.toList()));
            return taskIds;
        }
    }

    /**
     * 异步加载列表数据完成
     *
     * @param availableRecord
     *            检测项列表
     */
    public void onLoadComplete(List<DetectionRecord> availableRecord) {
        for (DetectionRecord record : availableRecord) {
            Log.e(TAG, "record name:" + record.getName() + ", title:" + record.getDisplayTitle());
        }
        // Hardware and network are probed before filtering, because isHideInTablet and addItem
        // read these flags.
        this.mIsProximitySensorExist = isProximitySensorExist();
        this.mIsSimNetworkExist = !isWifiOnly();
        this.mIsLightSensorExist = isLightSensorExist();
        this.mIsTablet = TABLET.equals(SystemPropertiesEx.get(RO_BUILD_CHARACTERISTICS, DEFAULT));
        // Must be assigned before addItem runs, since addItem checks names against this list.
        filterCommunicationItemList = Arrays.asList(FILTER_COMMUNICATION_ITEMS);
        synchronized (mRecordLock) {
            // Records already in mRecordList are skipped, so a repeated load adds no duplicates.
            // Records hidden on tablets never enter any list, so they get no flag and do not hold
            // up completion.
            availableRecord.stream().filter(e -> !mRecordList.contains(e) && !isHideInTablet(e))
                    .forEach(this::addItem);
            // Every record gets a fresh state and status 0, including ones kept from an earlier
            // load, so a second load also clears their completion.
            for (DetectionRecord record : mRecordList) {
                // 检测结果
                DetectionState state = new DetectionState();
                mStateMap.put(record.getName(), state);
                mStatusMaps.put(record.getName(), 0);
            }
        }
        // Called outside the synchronized block; copyList takes mRecordLock itself.
        copyList();
        // mOldList is never null here because copyList always assigns it, so mCount equals the
        // displayed row count.
        mCount = mOldList != null ? mOldList.size() : 0;
        notifyDataSetChanged();
    }

    private void addItem(DetectionRecord record) {
        if (!mIsSimNetworkExist && filterCommunicationItemList.contains(record.getName())) {
            return;
        }
        // Only accepted records are sorted, so mAutoList plus mNotAutoList always hold the same
        // items as mRecordList.
        if (record.isAutoDetectionItem()) {
            mAutoList.add(record);
        } else {
            mNotAutoList.add(record);
        }
        mRecordList.add(record);
    }

    private void copyList() {
        synchronized (mRecordLock) {
            mOldList = new ArrayList<>(LIST_SIZE);
            mOldList.addAll(mRecordList);
            for (DetectionRecord record : mRecordList) {
                // Hidden names stay in mRecordList and mStateMap but are not displayed. For
                // example, records [sim, gprs, wifi] display as [gprs, wifi].
                if (isRemove(record.getName())) {
                    mOldList.remove(record);
                }
            }
        }
    }

    /**
     * 平板隐藏接近光传感器，背景光等
     */
    private boolean isHideInTablet(DetectionRecord record) {
        // For example, on a tablet without a light sensor a "light" record is hidden; on a phone
        // the same record is kept.
        boolean isHideItems =
                isHideProximitySensor(record) || isHideNetworkConnection(record) || isHideLightSensor(record);
        return mIsTablet && isHideItems;
    }

    private boolean isLightSensorExist() {
        return isSensorExist(Sensor.TYPE_LIGHT);
    }

    private boolean isHideLightSensor(DetectionRecord record) {
        return record != null && "light".equals(record.getName()) && !mIsLightSensorExist;
    }

    private boolean isSensorExist(int sensorType) {
        // A missing or unexpected service counts as no sensor, so on a tablet the matching item is
        // hidden.
        Object service = mContext.getSystemService(Context.SENSOR_SERVICE);
        if (service instanceof SensorManager) {
            SensorManager manager = (SensorManager) service;
            return manager.getDefaultSensor(sensorType) != null;
        }
        return false;
    }

    private boolean isProximitySensorExist() {
        return isSensorExist(Sensor.TYPE_PROXIMITY);
    }

    private boolean isHideProximitySensor(DetectionRecord record) {
        return record != null && PROXIMITY.equals(record.getName()) && !mIsProximitySensorExist;
    }

    private boolean isWifiOnly() {
        Object object = mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager connectivityManager = null;
        if (object instanceof ConnectivityManager) {
            connectivityManager = (ConnectivityManager) object;
        }
        // Wi-Fi-only only when a ConnectivityManager exists and network type 0
        // (ConnectivityManager.TYPE_MOBILE) is unsupported; a missing service counts as having a
        // mobile network.
        return connectivityManager != null && !ConnectivityManagerEx.isNetworkSupported(0, connectivityManager);
    }

    private boolean isHideNetworkConnection(DetectionRecord record) {
        return record != null && NETWORK_CONNECTION_NAME.equals(record.getName()) && !mIsSimNetworkExist;
    }

    /**
     * 更新结果
     *
     * @param taskName
     *            任务名
     * @param taskResult
     *            任务结果
     */
    public void updateRecord(String taskName, ResultRecord taskResult) {
        // The status is stored before the refresh, so any aggregated row recomputes with the new
        // value when notifyDataSetChanged redraws it.
        updateState(taskName, taskResult.getStatus());
        // Returns -1 for a name not in mRecordList; no redraw follows, but the completion check
        // still runs.
        final int taskIdx = updateDetectionRecord(taskName, taskResult);
        // Hidden items return here after their status and completion flag are stored. Such a
        // result still refreshes the aggregated rows and runs the completion check.
        if (isRemove(taskName)) {
            if (taskIdx != ERROR_INDEX) {
                notifyDataSetChanged();
            }
            detectFinish();
            return;
        }
        if (taskIdx != ERROR_INDEX) {
            notifyDataSetChanged();
        }
        detectFinish();
    }

    private void detectFinish() {
        // allMatch on an empty map is true, so a result arriving before any load immediately
        // counts as all complete.
        boolean detectIsFinished = mStateMap.values()
                .stream()
                .allMatch(s -> s.mIsDetectionComplete);
        if (detectIsFinished) {
            Bundle bundle = new Bundle();
            // Uses each record's own status, hidden items included, not the combined row statuses.
            bundle.putBoolean(TAG_DETECTION_RESULT,
                    mRecordList.stream().allMatch(item -> item.getStatus() == 2));
            // The message goes out only when the context is that activity; the handler is fetched
            // again on every completion.
            if (mContext instanceof QuickIntelligentDetection) {
                mHandler = ((QuickIntelligentDetection) mContext).getHandler();
                Message uiMsg = mHandler.obtainMessage(MSG_ALL_DETECTION_COMPLETE);
                uiMsg.setData(bundle);
                mHandler.sendMessage(uiMsg);
            }
        }
    }

    @Override
    public int getCount() {
        // Counts displayed rows in mOldList, which can differ from mCount after removeFirst.
        return mOldList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (position < mOldList.size()) {
            // Callers receive an Optional, never the record itself, and must unwrap it.
            return Optional.ofNullable(mOldList.get(position));
        }
        return Optional.empty();
    }

    /**
     * 获取Listitem
     *
     * @param position
     *            位置
     * @param convertView
     *            布局
     * @param parent
     *            父布局
     * @return View 列表
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder = null;
        // A new row picks the scaled or normal layout and builds its holder once. The holder is
        // kept in the view tag, so recycled views skip the findViewById calls.
        if (convertView == null) {
            if (ViewUtils.isScaled(mContext)) {
                view = mInflater.inflate(R.layout.new_detect_item_group_layout_scale,
                        parent, false);
            } else {
                view = mInflater.inflate(R.layout.new_detect_item_group_layout, parent, false);
            }
            viewHolder = new ViewHolder();
            viewHolder.mItemIcon = view.findViewById(R.id.manual_item_icon);
            viewHolder.mItemTitle = view.findViewById(R.id.manual_item_title);
            ViewUtils.updateTextScale(mContext, viewHolder.mItemTitle);
            viewHolder.mJumpText = view.findViewById(R.id.manual_item_status);
            ViewUtils.updateTextScale(mContext, viewHolder.mJumpText);
            viewHolder.mProcessBar = view.findViewById(R.id.detect_progress_small_Inverse);
            viewHolder.mIndicator = view.findViewById(R.id.manual_group_indicator);
            view.setTag(viewHolder);
            viewHolder.mItemLin = view.findViewById(R.id.manual_detect_layout);
            // 获取卡片内的分割线
            viewHolder.mDivider = view.findViewById(R.id.group_divider);
            viewHolder.mItemCardView = view.findViewById(R.id.item_card_view);
            // Card styling is applied only at inflation, because recycled rows keep it.
            viewHolder.mItemCardView.setClickAnimationEnable(false);
            viewHolder.mItemCardView.setCardBackgroundColor(mContext.getColor(R.color.transparent));
            viewHolder.mItemCardView.setRadius(mContext.getResources()
                    .getDimension(R.dimen.emui_corner_radius_large));
            mItemViewList.add(viewHolder.mItemLin);
        } else {
            // A recycled view without a ViewHolder tag leaves viewHolder null, and the row is
            // returned without rebinding.
            if (convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) view.getTag();
            }
        }
        // Out-of-range positions return the view as it is.
        if (position >= 0 && position < mOldList.size()) {
            DetectionRecord record = mOldList.get(position);
            if (viewHolder != null) {
                viewHolder.mItemTitle.setText(record.getTitle());
                // The divider layout is adjusted only in non-scaled mode.
                if (!ViewUtils.isScaled(mContext)) {
                    ColumnUtil.getDisplayMetrics(mContext);
                    // 此处需要修改分割线的位置和样式
                    ColumnUtil.setHwColumnListDividerLayout(viewHolder.mDivider, false);
                }
                setIndicateImage(viewHolder.mItemIcon, record.getName());
                setDetectionStatus(viewHolder, position, record, parent);
            }
        }
        return view;
    }

    public void setItemStatus() {
        // Every record, hidden ones included, gets status 1 and is started, so every displayed row
        // switches to the running drawing.
        mRecordList.forEach(item -> {
            mStatusMaps.put(item.getName(), 1);
            item.startDetection();
        });
        notifyDataSetChanged();
    }

    public void resetState() {
        // Clears only the completion flags; status codes in mStatusMaps keep their last values.
        mStateMap.forEach((k, v) -> v.reset());
    }

    /**
     * 更新状态
     *
     * @param taskName
     *            任务名
     * @param taskState
     *            状态
     */
    public void updateState(String taskName, int taskState) {
        mStatusMaps.put(taskName, taskState);
        // When the fragment's filter flag is set, a "sim" result forces the three dependent items
        // to -1. A later result for one of them overwrites the -1.
        if ("sim".equals(taskName) && QuickDetectionFragment.isNeedFilterList()) {
            mStatusMaps.put("networkSignal", ERROR_INDEX);
            mStatusMaps.put("call", ERROR_INDEX);
            mStatusMaps.put("gprs", ERROR_INDEX);
        }
    }


    private Optional<DetectionRecord> findRecord(String fName) {
        synchronized (mRecordLock) {
            // Linear search; the first record with an equal name wins.
            for (DetectionRecord record : mRecordList) {
                if (record.getName().equals(fName)) {
                    return Optional.ofNullable(record);
                }
            }
        }
        // not found
        return Optional.empty();
    }

    private int updateDetectionRecord(String taskName, ResultRecord taskRet) {
        DetectionRecord toUpdate = findRecord(taskName).orElse(null);
        if (toUpdate == null) {
            return ERROR_INDEX; // record not found
        }
        synchronized (mRecordLock) {
            // The index is into mRecordList, not the displayed list; updateRecord uses it only to
            // tell found from not found.
            int detectionIdx = mRecordList.indexOf(toUpdate);
            // update detection record
            toUpdate.updateRecord(taskRet);
            // update finished task status
            Log.i(TAG, "updateDetectionRecord : " + taskName);
            // The flag is set only for names given a state at load time; other names are only
            // logged.
            if (mStateMap.containsKey(taskName)) {
                mStateMap.get(taskName).mIsDetectionComplete = true;
            } else {
                Log.i(TAG, "received unknown task for id : " + taskName);
            }
            return detectionIdx;
        }
    }

    private void setDetectionStatus(ViewHolder viewHolder, int position, DetectionRecord record, ViewGroup parent) {
        int status = getStatus(record.getName());
        // Every state-dependent view is reset first because rows are recycled; each case then
        // turns on only what it needs, and status 0 or any unlisted value leaves them all hidden.
        hideBackground(viewHolder);
        switch (status) {
            // Statuses -1 and 4 draw the same way: the side text is shown and the title is capped
            // so it does not run into the text.
            case -1:
                viewHolder.mJumpText.setVisibility(View.VISIBLE);
                viewHolder.mProcessBar.setVisibility(View.GONE);
                viewHolder.mItemTitle.setMaxWidth(
                        (int) (parent.getMeasuredWidth() * LEFT_TEXT_MAX_WIDTH_MULTIPLIER));
                break;
            case 1:
                detectDetecting(position, viewHolder);
                break;
            case 2:
                viewHolder.mIndicator.setImageResource(R.drawable.detect_result_ic_normal);
                viewHolder.mIndicator.setVisibility(View.VISIBLE);
                viewHolder.mProcessBar.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.mIndicator.setImageResource(R.drawable.icon_bad_list_test);
                viewHolder.mIndicator.setVisibility(View.VISIBLE);
                viewHolder.mProcessBar.setVisibility(View.GONE);
                // Recorded at draw time, so a failed item whose row is never drawn is not
                // collected.
                mCollectErrorRecords.put(record.getName(), record);
                break;
            case 4:
                viewHolder.mJumpText.setVisibility(View.VISIBLE);
                viewHolder.mProcessBar.setVisibility(View.GONE);
                viewHolder.mItemTitle.setMaxWidth(
                        (int) (parent.getMeasuredWidth() * LEFT_TEXT_MAX_WIDTH_MULTIPLIER));
                break;
            default:
                break;
        }
    }

    /**
     * 设置正在检查状态
     *
     * @param index
     *            索引
     */
    public void setHighLightRow(int index) {
        mHighLightRow = index;
        // Clamps only from above: with mCount 5, index 7 becomes 4. Smaller values, including
        // negatives, are kept, and with mCount 0 the row becomes -1, which matches no position.
        if (mHighLightRow >= mCount) {
            mHighLightRow = mCount - 1;
        }
        notifyDataSetChanged();
    }

    private void detectDetecting(int position, ViewHolder viewHolder) {
        // Among running rows, only the highlighted one shows the spinner. The others use
        // INVISIBLE, so the row keeps its width.
        if (mHighLightRow == position) {
            viewHolder.mItemLin.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.blue_detection, mContext.getTheme()));
            viewHolder.mProcessBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mItemLin.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.mProcessBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏背景对象
     *
     * @param viewHolder
     *            viewHolder
     */
    private void hideBackground(ViewHolder viewHolder) {
        viewHolder.mIndicator.setVisibility(View.GONE);
        viewHolder.mProcessBar.setVisibility(View.INVISIBLE);
        viewHolder.mItemLin.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.mJumpText.setVisibility(View.GONE);
    }

    private int getStatus(String name) {
        // 没有定义的返回0
        if (mStatusMaps.get(name) == null) {
            return 0;
        } else if ("RootStatus".equals(name)) {
            return getPerformance(name);
        }
        return getStatusSecond(name);
    }

    private int getStatusSecond(String name) {
        switch (name) {
            case "gprs":
                return getNetWorkStatus(name);
            case "charging":
                return getBatteryStatus(name);
            default:
                // Any name without an aggregate rule shows its own stored code.
                return mStatusMaps.get(name);
        }
    }

    private boolean equalsValue(String name, int value) {
        Integer thisValue = mStatusMaps.get(name);

        // Null-safe compare, so a component with no status counts as neither success nor failure.
        if (thisValue == null) {
            return false;
        }

        return thisValue == value;
    }

    private int getPerformance(String name) {
        // All three at 2 gives 2; otherwise any at 3 gives 3; otherwise RootStatus's own code. For
        // example, performance 2, LogDiagnostic 3 and RootStatus 1 give 3.
        boolean isAllSuccess = equalsValue("performance", 2)
                && equalsValue("LogDiagnostic", 2)
                && equalsValue("RootStatus", 2);

        boolean isOneOfFailed = equalsValue("performance", 3)
                || equalsValue("LogDiagnostic", 3)
                || equalsValue("RootStatus", 3);

        if (isAllSuccess) {
            return 2;
        }
        if (isOneOfFailed) {
            return 3;
        }
        return mStatusMaps.get(name);
    }

    private int getNetWorkStatus(String name) {
        // Same rule across the four communication items. For example, sim 2, networkSignal 2, call
        // -1 and gprs 2 match neither test, so gprs's own 2 is shown.
        boolean isAllSuccess = equalsValue("sim", 2)
                && equalsValue("networkSignal", 2)
                && equalsValue("call", 2)
                && equalsValue("gprs", 2);

        boolean isOneOfFailed = equalsValue("sim", 3)
                || equalsValue("networkSignal", 3)
                || equalsValue("call", 3)
                || equalsValue("gprs", 3);

        if (isAllSuccess) {
            return 2;
        }
        if (isOneOfFailed) {
            return 3;
        }
        return mStatusMaps.get(name);
    }

    private int getBatteryStatus(String name) {
        // Same rule for the battery group: the charging row turns 3 as soon as any of the four
        // holds 3.
        boolean isAllSuccess = equalsValue("consumption", 2)
                && equalsValue("temperature", 2)
                && equalsValue("battery", 2)
                && equalsValue("charging", 2);

        boolean isOneOfFailed = equalsValue("consumption", 3)
                || equalsValue("temperature", 3)
                || equalsValue("battery", 3)
                || equalsValue("charging", 3);

        if (isAllSuccess) {
            return 2;
        }
        if (isOneOfFailed) {
            return 3;
        }
        return mStatusMaps.get(name);
    }

    /**
     * 判断条目是否需要移除
     *
     * @param name
     *            条目key
     * @return 条目是否移除
     */
    public boolean isRemove(String name) {
        // 判断是否为被移除的条目
        switch (name) {
            // These eight are the components folded into the RootStatus, gprs and charging rows,
            // which stay visible themselves.
            case "performance":
            case "LogDiagnostic":
            case "sim":
            case "networkSignal":
            case "call":
            case "consumption":
            case "temperature":
            case "battery":
                return true;
            default:
                return false;
        }
    }

    /**
     * 获取所有检测项个数
     *
     * @return 检测项个数
     */
    public int getDetectionCount() {
        // Returns the count captured at load, not the current getCount.
        return mCount;
    }

    /**
     * 获取最后一个自动检测item ID
     *
     * @return 最后一项ID
     */
    public String getLastAutoTaskId() {
        // Gives the name of the last auto record appended at load, or an empty string when
        // NullUtil.isNull accepts the list.
        return NullUtil.isNull(mAutoList)
                ? "" : mAutoList.get(mAutoList.size() - 1).getName();
    }

    private void setIndicateImage(ImageView imageView, String fName) {
        // Lookup runs through four chained switches. A name matching none leaves the ImageView
        // untouched, so a recycled row keeps its previous icon.
        switch (fName) {
            case "RootStatus":
                imageView.setImageResource(R.drawable.icon_list_system);
                break;
            case "gprs":
                imageView.setImageResource(R.drawable.icon_list_call);
                break;
            default:
                setImageSecond(imageView, fName);
                break;
        }
    }

    private void setImageSecond(ImageView imageView, String fName) {
        switch (fName) {
            case "wifi":
                imageView.setImageResource(R.drawable.icon_list_wifi);
                break;
            case "bluetooth":
                imageView.setImageResource(R.drawable.icon_list_bluetooth);
                break;
            case "charging":
                imageView.setImageResource(R.drawable.icon_list_charge);
                break;
            default:
                setImageThree(imageView, fName);
                break;
        }
    }

    private void setImageThree(ImageView imageView, String fName) {
        switch (fName) {
            case "gravity":
                imageView.setImageResource(R.drawable.icon_list_gravity);
                break;
            case "proximity":
                imageView.setImageResource(R.drawable.icon_list_distance);
                break;
            case "light":
                imageView.setImageResource(R.drawable.icon_list_light);
                break;
            case "flash_light":
                imageView.setImageResource(R.drawable.icon_list_flash);
                break;
            default:
                setImageFour(imageView, fName);
                break;
        }
    }

    private void setImageFour(ImageView imageView, String fName) {
        switch (fName) {
            case "loud_speaker":
                imageView.setImageResource(R.drawable.icon_list_speaker);
                break;
            case "vibrator":
                imageView.setImageResource(R.drawable.icon_list_vibrator);
                break;
            case "telephone_receiver":
                imageView.setImageResource(R.drawable.icon_list_receiver);
                break;
            case "micro_phone":
                imageView.setImageResource(R.drawable.icon_list_voice_quick);
                break;
            case "flash_light":
                imageView.setImageResource(R.drawable.ic_flash_light_gray);
                break;
            case "finger_touch":
                imageView.setImageResource(R.drawable.icon_list_fingertouch_quick);
                break;
            case "front_camera":
                imageView.setImageResource(R.drawable.icon_list_camera_front_quick);
                break;
            case "rear_camera":
                imageView.setImageResource(R.drawable.icon_list_camera_rear_quick);
                break;
            case "charging_mmi":
                imageView.setImageResource(R.drawable.icon_list_charging);
                break;
            case "finger_print":
                imageView.setImageResource(R.drawable.icon_list_fingerprint);
                break;
            case "volume":
                imageView.setImageResource(R.drawable.ic_icon_list_volume);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean hasStableIds() {
        // Ids are all 0, so they cannot be stable.
        return false;
    }

    // 封装Items中的对象
    private static class ViewHolder {
        /**
         * Child views of one row, looked up once at inflation and reused while the view is
         * recycled.
         */
        ImageView mItemIcon;
        TextView mItemTitle;
        TextView mJumpText;
        View mDivider;
        ImageView mIndicator;
        ProgressBar mProcessBar;
        LinearLayout mItemLin;
        HwAdvancedCardView mItemCardView;
    }

    private static class DetectionState {
        /**
         * One per loaded record; updateDetectionRecord sets it, and reset clears it for the next
         * run.
         */
        boolean mIsDetectionComplete = false;

        public void reset() {
            mIsDetectionComplete = false;
        }
    }
}
