/*
 * Asks for the password of the Wi-Fi network passed in the "wlan_name" extra, then connects to it
 * and, on success, opens InputVerifyActivity. The connect button is enabled once at least eight
 * characters are typed. Tapping it shows a loading dialog, disables every saved network, adds a
 * WPA-PSK configuration for the target, and registers a receiver for network-state broadcasts.
 * Each broadcast first checks for a connection to the target network. If there is none and ten
 * seconds have passed since the tap, the loading dialog is swapped for a password-error dialog.
 * Both outcomes unregister the receiver.
 */
package com.huawei.plugin.diagnosisui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.LockDetection;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.ui.InputVerifyActivity;

import huawei.android.widget.ShowPasswordEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * wlan连接提示，其中包含 连接提示框，错误提示框
 */
public class WlanConnectionActivity extends LockDetectionBaseActivity {
    private static final String TAG = "WlanConnectionActivity";

    /**
     * Timeout in milliseconds. It is checked only when a network-state broadcast arrives, not by a
     * timer.
     */
    private static final long CONNECT_FAIL_TIME = 10000L;

    /**
     * WifiConfiguration expects the SSID and key wrapped in double quotes, and WifiInfo.getSSID
     * reports a named SSID the same way, so both the configuration and the comparison add them.
     */
    private static final String QUOTATION_MARK = "\"";

    private static final int MIN_PASSWORD_LENGTH = 8;

    private static final int INIT_BUTTON_LIST_SIZE = 2;

    /**
     * Both dialog buttons are collected here so ViewUtils.setButtonMinWidth can size them together
     * when the buttons are stacked.
     */
    private List<Button> mButtons = new ArrayList<>(INIT_BUTTON_LIST_SIZE);

    private long mStartTime;

    // wifi信息
    private ScanResult mScanResult;

    private AlertDialog mConnectionDialog;

    private AlertDialog mErrorDialog;

    // 密码输入框
    private ShowPasswordEditText mPwdView;

    private LinearLayout mLlDoubleButton;

    // 连接按钮
    private Button mConnecttionButton;

    // 取消按钮
    private Button mCancleButton;

    private WifiManager mWifiMgr;

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * True while a connection attempt is pending. A success or a timeout clears it, so the timeout
     * branch in connectResult runs at most once per attempt.
     */
    private boolean mIsAlert = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On devices where this check fails, the activity returns before any layout is set.
        // onResume repeats the guard because mPwdView would be null.
        if (!LockDetection.isSupportShowPasswordEditText()) {
            return;
        }
        setContentView(R.layout.activity_wlan_connection);
        // FLAG_SECURE keeps the password screen out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        mWifiMgr = Utils.safeTypeConvert(getSystemService(Context.WIFI_SERVICE), WifiManager.class)
                .orElse(null);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            Parcelable parcelable = null;
            try {
                parcelable = intent.getParcelableExtra("wlan_name");
            } catch (BadParcelableException e) {
                Log.e(TAG, "The BadParcelable is illeagle");
            }
            // Without a valid extra the method returns here, so the buttons get no listeners and
            // the password watcher is never added.
            if (parcelable == null) {
                return;
            }
            if (parcelable instanceof ScanResult) {
                mScanResult = (ScanResult) parcelable;
                setTitle(mScanResult.SSID);
            }
        }
        LockDetection.removeNetWork(this);
        setButtonsListener();
        initActionBar();
        mPwdView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            @SuppressLint("ResourceAsColor")
            public void afterTextChanged(Editable s) {
                // Example: 7 characters keep the button disabled, and the 8th enables it; deleting
                // back below 8 disables it again.
                if (mPwdView.getText().length() >= MIN_PASSWORD_LENGTH) {
                    mConnecttionButton.setEnabled(true);
                } else {
                    mConnecttionButton.setEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    private void initView() {
        mPwdView = findViewById(R.id.pwd_et);
        // All four callbacks return false or do nothing. Returning false from onCreateActionMode
        // cancels the selection menu, so no copy or cut is offered on the password field.
        mPwdView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        mLlDoubleButton = findViewById(R.id.ll_double_button);
        mConnecttionButton = findViewById(R.id.button_connection);
        mCancleButton = findViewById(R.id.button_cancel);
        mConnecttionButton.setEnabled(false);
        mButtons.add(mConnecttionButton);
        mButtons.add(mCancleButton);
        setColumns();
    }

    private void setColumns() {
        ColumnUtil.getDisplayMetrics(this);
        ColumnUtil.setDoubleButtonWidth(this, mLlDoubleButton, mCancleButton,
                mConnecttionButton);
        ViewUtils.adaptButtons(this, mLlDoubleButton, mCancleButton, mConnecttionButton);
        // When adaptButtons leaves the two buttons stacked vertically, each one takes
        // single-button width and they share a minimum width.
        if (mLlDoubleButton.getOrientation() == LinearLayout.VERTICAL) {
            ColumnUtil.setHwColumnLinearLayout(mLlDoubleButton, false);
            ColumnUtil.setSingleButtonWidth(mCancleButton);
            ColumnUtil.setSingleButtonWidth(mConnecttionButton);
            ViewUtils.setButtonMinWidth(mButtons);
        }
    }

    /**
     * 设置监听事件
     */
    private void setButtonsListener() {
        if (mConnecttionButton != null) {
            // The flag and start time are set before the connection begins, so a broadcast that
            // arrives for this attempt is measured from this tap.
            mConnecttionButton.setOnClickListener(l -> {
                mIsAlert = true;
                mStartTime = System.currentTimeMillis();
                initConnectionDialog();
                mConnectionDialog.show();
                createWifiInfo();
            });
        }

        if (mCancleButton != null) {
            mCancleButton.setOnClickListener(view -> finish());
        }
    }

    private void initConnectionDialog() {
        if (mScanResult == null) {
            Log.e(TAG, "scanResult is null");
            return;
        }
        // The dialog and its SSID text are built once and reused on later taps.
        if (mConnectionDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.wlan_connection_loading, null);
            mConnectionDialog = new AlertDialog.Builder(this).setView(view)
                    .setCancelable(false)
                    .create();
            TextView connectionWlanName = view.findViewById(R.id.connection_wlan_name);
            connectionWlanName.setText(String.format(Locale.ROOT, getResources().getString(R.string.connection_wlan), mScanResult.SSID));
        }
    }

    private void initErrorDialog() {
        if (mErrorDialog == null) {
            mErrorDialog = new AlertDialog.Builder(this).setMessage(R.string.error_password)
                    .setPositiveButton(R.string.diagnosis_i_know, new ClickListener())
                    .create();
        }
    }

    private void createWifiInfo() {
        if (mScanResult == null) {
            Log.e(TAG, "scanResult is null");
            return;
        }
        disabledNetWork();
        final WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = QUOTATION_MARK + mScanResult.SSID + QUOTATION_MARK;
        conf.preSharedKey = QUOTATION_MARK + mPwdView.getText().toString() + QUOTATION_MARK;
        // hiddenSSID makes the device probe for the network by name rather than wait for it in a
        // scan.
        conf.hiddenSSID = true;
        // Both TKIP and CCMP are allowed as group and pairwise ciphers, so either WPA or WPA2
        // access points can be joined with the key.
        conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        conf.status = WifiConfiguration.Status.ENABLED;
        addNetWork(conf);
    }

    /**
     * 关闭原有wifi
     */
    private void disabledNetWork() {
        // Each saved network is disabled first so the device does not fall back to a previous
        // network. A null list skips this step, and the new network is still added.
        List<WifiConfiguration> paramList = mWifiMgr.getConfiguredNetworks();
        if (paramList == null) {
            Log.e(TAG, "configured networks is null");
            return;
        }
        int wcgID;
        for (WifiConfiguration wifiConfiguration : paramList) {
            wcgID = wifiConfiguration.networkId;
            mWifiMgr.disableNetwork(wcgID);
        }
    }

    /**
     * 连接新wifi
     *
     * @param wcg 宽带信息
     */
    private void addNetWork(WifiConfiguration wcg) {
        int wcgID = mWifiMgr.addNetwork(wcg);
        // Passing true asks the system to connect to this network. reconnect then forces a new
        // association attempt.
        mWifiMgr.enableNetwork(wcgID, true);
        mWifiMgr.saveConfiguration();
        mWifiMgr.reconnect();
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new WlanConnectionBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The receiver is registered with a permission, so only broadcasters holding that
        // permission can deliver to it.
        registerReceiver(mBroadcastReceiver, intentFilter, "com.huawei.hwdetectrepair.ACTIVITY_ACCESS", null);
    }


    /**
     * 验证连接结果
     *
     * @param intent 意图
     */
    private void connectResult(Intent intent) {
        // The success check runs first. If it connects, mIsAlert is already false and the timeout
        // branch is skipped. Example: with a tap at time T and a broadcast at T+12000 ms while not
        // yet on the target, the error dialog is shown.
        wlanConnectResult(intent);
        if (mIsAlert) {
            if (System.currentTimeMillis() - mStartTime >= CONNECT_FAIL_TIME) {
                Log.i(TAG, "wlan connect failed");
                mIsAlert = false;
                mConnectionDialog.dismiss();
                initErrorDialog();
                mErrorDialog.show();
                if (mBroadcastReceiver != null) {
                    unregisterReceiver(mBroadcastReceiver);
                    mBroadcastReceiver = null;
                }
            }
        }
    }


    private void wlanConnectResult(Intent intent) {
        // Broadcasts without network info are ignored for success, but connectResult still applies
        // the timeout check afterwards.
        if (intent == null || !intent.hasExtra(WifiManager.EXTRA_NETWORK_INFO)) {
            Log.e(TAG, "intent has not this extra date");
            return;
        }
        Parcelable parcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (!(parcelable instanceof NetworkInfo)) {
            return;
        }
        NetworkInfo netInfo = (NetworkInfo) parcelable;
        if (netInfo == null) {
            return;
        }
        // Only CONNECTED to the chosen network is acted on. Other states leave the loading dialog
        // up for the timeout check.
        if (netInfo.getState() == NetworkInfo.State.CONNECTED && isTargetNetwork()) {
            Log.i(TAG, "wlan connect success");
            mIsAlert = false;
            mConnectionDialog.dismiss();
            startInputVerifyActivity();
            if (mBroadcastReceiver != null) {
                unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        }
    }

    /**
     * A CONNECTED state alone is not enough: the current SSID, with its quotes, must equal the
     * chosen network's SSID.
     */
    private boolean isTargetNetwork() {
        WifiInfo info = mWifiMgr.getConnectionInfo();
        return info != null && mScanResult != null
                && (QUOTATION_MARK + mScanResult.SSID + QUOTATION_MARK).equals(info.getSSID());
    }

    /**
     * 连接成功跳转到验证页面
     */
    private void startInputVerifyActivity() {
        // Lock detection is set and the activity finished only after startActivity succeeds. If
        // the activity cannot be found, this screen stays open and the receiver is already
        // unregistered.
        Intent intent = new Intent(this, InputVerifyActivity.class);
        try {
            startActivity(intent);
            LockDetection.setIsLockDetection(true);
            finish();
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can not get Activity");
        }
    }

    private class WlanConnectionBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.i(TAG, "onReceive");
                // Null arguments and other actions are ignored. A BadParcelableException from
                // reading the extras is logged and dropped.
                if (context == null || intent == null) {
                    Log.e(TAG, "context or intent is null");
                    return;
                }
                if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    Log.e(TAG, "action error");
                    return;
                }
                connectResult(intent);
            } catch (BadParcelableException e) {
                Log.e(TAG, "The BadParcelable is illeagle");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!LockDetection.isSupportShowPasswordEditText()) {
            return;
        }
        // Clearing the text fires the watcher, which disables the connect button again. Lock
        // detection is reset to false here and set to true only when InputVerifyActivity starts.
        mPwdView.setText("");
        LockDetection.setIsLockDetection(false);
        LockDetection.removeNetWork(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setColumns();
    }

    /**
     * Closes only the error dialog, leaving the password screen open for another attempt.
     */
    private static class ClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
        }
    }
}
