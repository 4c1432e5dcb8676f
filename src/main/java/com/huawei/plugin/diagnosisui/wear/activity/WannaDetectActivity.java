/*
 * Entry screen for diagnosing a connected wearable. onCreate builds the toolbar, the one-item list
 * and the start button, attaches a WearDetectPresenter, registers an exit receiver and shows the
 * privacy dialog, and declining that dialog closes the screen. The start button creates a
 * WearDiagnosisPresenter and calls sayHello. Its device and send callbacks move their work to the
 * UI thread, where they either show an error dialog that finishes the screen or open
 * WearSelftDiagnosisActivity. The menu starts remote diagnosis as a service or opens settings, and
 * onDestroy stops the detect engine, unregisters the receiver and releases the wear presenter.
 */
package com.huawei.plugin.diagnosisui.wear.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.diagnosis.commonutil.BaseActivity;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.diagnosis.pluginsdk.DetectStatus;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.config.FullRecyclerView;
import com.huawei.plugin.diagnosisui.remotediagnosis.connection.RemoteStartService;
import com.huawei.plugin.diagnosisui.remotediagnosis.ui.policy.PrivacyManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.ExitReceiverManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.presenter.WearDiagnosisPresenter;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.util.WearDeviceConnectManager;
import com.huawei.plugin.diagnosisui.wear.adapter.WearDetectionAdapter;
import com.huawei.plugin.diagnosisui.wear.presenter.DetectionUiInterface;
import com.huawei.plugin.diagnosisui.wear.presenter.WearDetectPresenter;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * WannaDetectActivity
 */
public class WannaDetectActivity extends BaseActivity
        implements View.OnClickListener, DetectionUiInterface {
    private static final String TAG = "WannaDetectActivity";

    /**
     * This factor sizes the frame. For a short screen side of 1080 px, both width and height
     * become (int)(1080 * 0.8) = 864 px, giving a square.
     */
    private static final double VALUE_EIGHTY_PERCENT = 0.8;

    private static final String ACTION_EXIT_APP = "com.huawei.hwdiagnosis.ACTION_EXIT";

    /**
     * These values are sent to RemoteStartService under the "start_type" and "start_from" extras.
     */
    private static final int ACTIVITY_TYPE = 2;

    private static final int START_FROM_WEAR = 1;

    /**
     * This is passed as the request code when a privacy link is opened.
     */
    private static final int PRIVACY_RESULT_CODE = 0;

    private FullRecyclerView mFullRecyclerView;

    private WearDetectionAdapter mAdapter;

    private Button mDetectBtn;

    private Menu mMenu;

    private WearDetectPresenter mPresenter;
    private WearDiagnosisPresenter mWearPresenter;
    private ExitReceiverManager mExitReceiverManager;
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wear_wanna_detect);
        initView();
        initPresenter();
        mExitReceiverManager = new ExitReceiverManager(this);
        mExitReceiverManager.register();
        showPrivacyDialog();
    }

    /**
     * Accepting only dismisses the dialog, and declining dismisses it and finishes this screen. A
     * link's url is used as an intent action limited to this package.
     */
    private void showPrivacyDialog() {
        PrivacyManager.showPrivacyTermDialog(
                this,
                new PrivacyManager.PrivacyDialogButtonClickListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onPrivacyLinkClick(String url) {
                        Intent intent = new Intent(url);
                        intent.setPackage(getPackageName());
                        startSecurityActivityForResult(intent, PRIVACY_RESULT_CODE);
                    }
                });
    }

    private void startSecurityActivityForResult(Intent intent, int resultCode) {
        try {
            startActivityForResult(intent, resultCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * attachUi registers this activity as the DetectionUiInterface, so the presenter's item
     * callbacks land in the methods below.
     */
    private void initPresenter() {
        mPresenter = new WearDetectPresenter(getApplicationContext());
        mPresenter.attachUi(WannaDetectActivity.this);
    }

    private void initView() {
        initActionBar();
        mDetectBtn = findViewById(R.id.btn_start_detect);
        mDetectBtn.setOnClickListener(this);
        ColumnUtil.setSingleButtonWidth(this, mDetectBtn, false);
        initRecyclerView();
        setFrameWidthAndHeight(findViewById(R.id.layout_column_detect));
    }

    /**
     * setFrameWidthAndHeight
     *
     * @param view View
     */
    public static void setFrameWidthAndHeight(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) (ViewUtils.getShortSide() * VALUE_EIGHTY_PERCENT);
        params.width = (int) (ViewUtils.getShortSide() * VALUE_EIGHTY_PERCENT);
        view.setLayoutParams(params);
    }

    /**
     * The list holds a single item. Its detectName string, icon and label resource are all the
     * adapter receives.
     */
    private void initRecyclerView() {
        mFullRecyclerView = findViewById(R.id.recyclerView);
        List<WearDetectionAdapter.WearDetectItem> items = new ArrayList<>();

        WearDetectionAdapter.WearDetectItem item = new WearDetectionAdapter.WearDetectItem();
        item.imgResId = R.drawable.ic_public_comments;
        item.detectName = "msg_receive_exception";
        item.nameResId = R.string.item_msg_exception;
        items.add(item);

        mAdapter = new WearDetectionAdapter(items, this);
        mFullRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mFullRecyclerView.setAdapter(mAdapter);
    }

    private void initActionBar() {
        HwToolbar toolbar = findViewById(R.id.hw_toolbar);
        setActionBar(toolbar);
        ViewUtils.initActionBar(getActionBar(), R.string.wanna_detect);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        ViewUtils.setHwToolbarMarginStart(this, toolbar);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_start_detect) {
            onDetectBtnClick();
        } else {
            Log.i(TAG, "other view click");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.remote_diagnose) {
            remoteDiagnosis();
        } else if (itemId == R.id.settings) {
            startSettings();
        } else {
            Log.i(TAG, "other item select");
        }
        return true;
    }

    private void startSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * Remote diagnosis runs as a started service, not an activity. The two extras tell it the
     * start type and that the start came from the wearable flow.
     */
    private void remoteDiagnosis() {
        Intent intent = new Intent(this, RemoteStartService.class);
        intent.putExtra("start_type", ACTIVITY_TYPE);
        intent.putExtra("start_from", START_FROM_WEAR);
        startSecuritySerivce(intent);
    }

    private void startSecuritySerivce(Intent intent) {
        try {
            startService(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * The button stays disabled until a callback re-enables it. Each click builds a new
     * WearDiagnosisPresenter with two empty lists and replaces any earlier one in mWearPresenter.
     */
    private void onDetectBtnClick() {
        mDetectBtn.setEnabled(false);
        mWearPresenter =
                new WearDiagnosisPresenter(this, Collections.emptyList(), Collections.emptyList());
        mWearPresenter.sayHello(
                deviceList -> {
                    // A null device list, or one with no connected device, shows the unsupported
                    // dialog. For example, two devices that are both disconnected give a count of
                    // 0, so the dialog appears.
                    if (NullUtil.isNull(deviceList)
                            || deviceList.stream().filter(device -> device.isConnected()).count()
                                    <= 0) {
                        runOnUiThread(
                                () ->
                                        showWearEngineErrorDialog(
                                                R.string.result_associate_device_unsupported_2));
                    }
                },
                new WearDeviceConnectManager.DeviceCommunicateCallback() {
                    @Override
                    public void onSendMsg(int errorCode) {
                        // Codes 13 and 200 show the same message as the no-device case. 207 clears
                        // the callback, opens self-diagnosis and re-enables the button. 202 only
                        // re-enables the button. Any other code shows the other unsupported
                        // message.
                        if (errorCode == 13
                                || errorCode == 200) {
                            runOnUiThread(
                                    () ->
                                            showWearEngineErrorDialog(
                                                    R.string
                                                            .result_associate_device_unsupported_2));
                        } else if (errorCode == 202
                                || errorCode == 207) {
                            if (errorCode == 207) {
                                runOnUiThread(
                                        () -> {
                                            mWearPresenter.clearCallback();
                                            startSelftDiagnosisActivity();
                                            mDetectBtn.setEnabled(true);
                                        });
                            } else {
                                Log.i(TAG, "other code:" + errorCode);
                                runOnUiThread(() -> mDetectBtn.setEnabled(true));
                            }
                        } else {
                            runOnUiThread(
                                    () ->
                                            showWearEngineErrorDialog(
                                                    R.string.result_associate_device_unsupported));
                        }
                    }

                    @Override
                    public void onReceiveData(String data) {}
                });
    }

    /**
     * Nothing is shown if the screen is finishing or a dialog is already visible, so repeated
     * error callbacks produce one dialog. Its button finishes the screen.
     */
    private void showWearEngineErrorDialog(int id) {
        if (isFinishing()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog =
                new AlertDialog.Builder(this)
                        .setMessage(id)
                        .setPositiveButton(
                                com.huawei.plugin.diagnosisui.remotediagnosis.R.string.diagnosis_i_know,
                                (dialog, which) -> finish())
                        .show();
        mDetectBtn.setEnabled(true);
        // mWearPresenter is set here, because this is reached only from callbacks of the presenter
        // created in onDetectBtnClick.
        mWearPresenter.clearCallback();
    }

    private void startSelftDiagnosisActivity() {
        Intent intent = new Intent(this, WearSelftDiagnosisActivity.class);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException");
        }
    }

    @Override
    public void onItemsLoadComplete() {}

    /**
     * start detect
     *
     * @param itemName item name
     */
    public void startDetect(String itemName) {
        // The single name is wrapped in a one-element list for the presenter.
        mPresenter.startDetect(Arrays.asList(itemName));
    }

    @Override
    public void onItemDetectFinish(String itemName, DetectStatus detectStatus) {}

    @Override
    public void onItemsDetectComplete(String itemName) {}

    /**
     * mWearPresenter is null-checked because it exists only after the start button has been
     * pressed. mPresenter is always created in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.stopDetectEngine();
        mExitReceiverManager.unregister();
        if (mWearPresenter != null) {
            mWearPresenter.release();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu reference is kept, and its items are handled in onOptionsItemSelected.
        mMenu = menu;
        getMenuInflater().inflate(R.menu.main_wear, mMenu);
        return true;
    }
}
