/*
 * Shows nearby WLAN networks whose SSID is HuaweiService or Huawei-Service, with a switch that
 * turns Wi-Fi on and off. onCreate builds the views, registers a receiver for scan-result
 * broadcasts and starts a scan. Each broadcast, while mIsWlanOpen is set, merges the latest scan
 * results into mContentLists and refreshes the adapter. Tapping a row opens WlanConnectionActivity
 * with that ScanResult and closes this page, and onDestroy unregisters the receiver.
 */
package com.huawei.plugin.diagnosisui.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;

import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.LockDetection;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.ui.adapter.AvailableWlanAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可用Wlan列表页面 <br> 展示Wlan列表
 *
 */
public class AvailableWlanActivity extends LockDetectionBaseActivity implements View.OnClickListener {
    private static final String TAG = "AvailableWlanctivity";
    private static final String HUAWEI_SERVICE_SSID = "HuaweiService";
    private static final String HUAWEI_DASH_SERVICE_SSID = "Huawei-Service";
    /**
     * Capacity matches the two accepted SSIDs, since at most one result is kept per SSID.
     */
    private static final int INIT_AVAILABLE_WLAN_LIST_SIZE = 2;
    private static final int INIT_LIST_SIZE = 10;

    private BroadcastReceiver mBroadcastReceiver;
    private WifiManager mWifiMgr;
    private ListView mListView;
    private AvailableWlanAdapter mAdapter;
    private List<ScanResult> mContentLists = new ArrayList<ScanResult>(INIT_AVAILABLE_WLAN_LIST_SIZE);
    /**
     * SSIDs already in mContentLists, kept in step with it so a later scan does not add a second
     * row for the same network.
     */
    private List<String> mContentIdList = new ArrayList<String>(INIT_AVAILABLE_WLAN_LIST_SIZE);

    private Switch mSwitchBtn;
    private View mWlanSwitch;
    private View mListHeader;
    private View mWlanListBg;
    /**
     * Mirrors the switch; scan broadcasts are ignored while it is false.
     */
    private boolean mIsWlanOpen = false;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_wlan);
        // Null when the service is not a WifiManager; every later use checks for that.
        mWifiMgr = Utils.safeTypeConvert(getSystemService(Context.WIFI_SERVICE), WifiManager.class).orElse(null);
        initView();
        LockDetection.removeNetWork(this);
        // initView has to run first, because these listeners and the visibility changes below need
        // the views it looks up.
        mListView.setOnItemClickListener(new ClickListener());
        mSwitchBtn.setOnClickListener(this);
        // The receiver is registered whatever the Wi-Fi state, so results arriving after the
        // switch is turned on are still caught.
        getWlanList();
        if (mWifiMgr != null && mWifiMgr.isWifiEnabled()) {
            mIsWlanOpen = true;
            LockDetection.setIsWlanEnabled(true);
            mListView.setVisibility(View.VISIBLE);
            mSwitchBtn.setChecked(true);
            mWifiMgr.startScan();
        } else {
            LockDetection.setIsWlanEnabled(false);
            mSwitchBtn.setChecked(false);
            mListView.setVisibility(View.GONE);
            mSwitchBtn.setOnClickListener(this);
        }
        initActionBar();
    }

    private void initView() {
        mWlanSwitch = findViewById(R.id.wlan_switch);
        mListHeader = findViewById(R.id.wlan_list_header);
        mSwitchBtn = (Switch) findViewById(R.id.switch_btn);
        mWlanListBg = findViewById(R.id.wlan_list_bg);
        mListView = (ListView) findViewById(R.id.available_wlan_list);
        // Needs mListView assigned just above, since it sets the adapter on it.
        buildListView();
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar_base);
        setColumns();
    }

    private void setColumns() {
        ColumnUtil.getDisplayMetrics(this);
        ColumnUtil.setHwColumnLinearLayout(mWlanSwitch, false);
        ColumnUtil.setHwColumnLinearLayout(mListHeader, false);
        ColumnUtil.setHwColumnLinearLayout(mWlanListBg, false);
    }

    private void buildListView() {
        mAdapter = new AvailableWlanAdapter(this, mContentLists);
        mListView.setAdapter(mAdapter);
    }

    private void getWlanList() {
        if (mWifiMgr != null) {
            mWifiMgr.startScan();
        }
        if (null == mBroadcastReceiver) {
            mBroadcastReceiver = new AvailableWlanBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Only senders holding the com.huawei.hwdetectrepair.ACTIVITY_ACCESS permission can
        // deliver to this receiver; an existing receiver object is reused rather than replaced.
        registerReceiver(mBroadcastReceiver,
            intentFilter, "com.huawei.hwdetectrepair.ACTIVITY_ACCESS", null);
    }

    private void notifyDataChanged() {
        // Falls back to an empty list when there is no WifiManager, so the loop below does
        // nothing.
        List<ScanResult> list = new ArrayList<>(INIT_LIST_SIZE);
        if (mWifiMgr != null) {
            list = mWifiMgr.getScanResults();
        }
        for (ScanResult result : list) {
            if (HUAWEI_SERVICE_SSID.equals(result.SSID) || HUAWEI_DASH_SERVICE_SSID.equals(result.SSID)) {
                // Keeps the first result seen for each accepted SSID: if HuaweiService appears in
                // three scans, only the result from the first is stored.
                if (!mContentIdList.contains(result.SSID)) {
                    Log.i(TAG, "get network");
                    mContentIdList.add(result.SSID);
                    mContentLists.add(result);
                }
            }
        }
        // Shows the list background only once there is at least one match; the spinner is hidden
        // after every scan, matched or not.
        if (!NullUtil.isNull(mContentLists)) {
            mWlanListBg.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.switch_btn) {
            if (mIsWlanOpen) {
                Log.i(TAG, "close wlan switch");
                mIsWlanOpen = false;
                mSwitchBtn.setChecked(false);
                if (mWifiMgr != null) {
                    mWifiMgr.setWifiEnabled(false);
                }
                mWlanListBg.setVisibility(View.GONE);
                // Both lists are emptied together, so the SSID check in notifyDataChanged starts
                // afresh when Wi-Fi is switched back on.
                mContentLists.clear();
                mContentIdList.clear();
            } else {
                mIsWlanOpen = true;
                Log.i(TAG, "open wlan switch");
                mSwitchBtn.setChecked(true);
                if (mWifiMgr != null) {
                    mWifiMgr.setWifiEnabled(true);
                }
                // The spinner stays visible until the next scan-result broadcast reaches
                // notifyDataChanged.
                mProgressBar.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LockDetection.removeNetWork(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            this.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Column layout is recomputed for the new screen metrics.
        setColumns();
    }

    private class ClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Guards against a position outside mContentLists, for example after the switch has
            // emptied the list.
            if (position >= 0 && mContentLists.size() > position) {
                Intent intent = new Intent(AvailableWlanActivity.this, WlanConnectionActivity.class);
                intent.putExtra("wlan_name",  mContentLists.get(position));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "can not get Available Wlan Activity");
                }
                // The page closes even when WlanConnectionActivity cannot be started.
                finish();
            }
        }
    }

    private class AvailableWlanBroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A BadParcelableException raised while handling the intent is logged instead of
            // propagating out of onReceive.
            try {
                Log.i(TAG, "onReceive");
                if (!WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                    Log.e(TAG, "action error");
                    return;
                }
                if (!mIsWlanOpen) {
                    return;
                }
                notifyDataChanged();
            } catch (BadParcelableException e) {
                Log.e(TAG, "The BadParcelable is illeagle");
            }
        }
    }
}
