/*
 * Runs a self-diagnosis on a connected wearable and hands the outcome to the shared detection
 * result screen. On create it builds the views and a presenter, then asks the device which items
 * it can check. When that list arrives it sends a detect command for those items. The presenter
 * reports send codes through onDeviceDetectStart, which turns failures into an error layout or a
 * dialog. It reports the final JSON through onDeviceDetectFinish, which merges paired results,
 * converts and filters them, marks each asset-defined record, opens the result screen and
 * finishes. Leaving through the up or back confirm dialog cancels the detection on the device and
 * releases the presenter.
 */
package com.huawei.plugin.diagnosisui.wear.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.huawei.diagnosis.commonutil.BaseActivity;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.DtUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.diagnosis.result.DetectionResult;
import com.huawei.diagnosis.result.ResultParser;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.activity.IntelligentDetectResultActivity;
import com.huawei.plugin.diagnosisui.records.DetectionRecord;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.presenter.RemoteDeviceViewInterface;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.presenter.WearDiagnosisPresenter;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.util.WearCommandUtil;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.util.WearDeviceConnectManager;
import com.huawei.plugin.diagnosisui.utils.FaultTools;
import com.huawei.plugin.diagnosisui.wear.util.DetectionLoader;
import com.huawei.plugin.diagnosisui.whitelist.SelfDetectFilter;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.phone.hwprogressindicator.widget.HwProgressIndicator;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可穿戴设备智能检测页面
 */

public class WearSelftDiagnosisActivity extends BaseActivity implements View.OnClickListener, RemoteDeviceViewInterface {

    private static final String TAG = "WearSelftDiagnosisActivity";

    /**
     * Scene id used both in the detect command and in the cancel request, so the two refer to the
     * same run.
     */
    private static final int SCENE_SELF = 1;

    /**
     * Only finish reports whose diagnosis_type equals this value are processed; all others are
     * dropped silently.
     */
    private static final String TYPE_DETECTION = "10";

    /**
     * Fixed transaction id sent with every detect command from this screen.
     */
    private static final String DEFAULT_TRANSACTION_ID = "1234";

    private static final float PERCENT_FIFTY = 0.5f;

    private static final float VALUE_EIGHTY_PERCENT = 0.8f;

    private static final String JSON_RESULT = "result";

    private static final String JSON_DIAGNOSIS_TYPE = "diagnosis_type";

    /**
     * Created in onCreate and set to null after release, either by the cancel callback or by
     * onDestroy; both paths check for null first, so release runs at most once.
     */
    private WearDiagnosisPresenter mPresenter;

    private Button mExitBtn;

    private Button mMoreServiceBtn;

    private HwProgressIndicator mProgressIndicator;

    /**
     * Item names taken from the device's capability reply; they become the list of items in the
     * detect command.
     */
    private String[] mFieldDiagnosisStringArray;

    /**
     * The negative button only dismisses. The positive button first asks the device to stop, then
     * navigates back. Any other button value is ignored.
     */
    private DialogInterface.OnClickListener mDialogClickListener = (dialog, which) -> {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            cancelDeviceDetection();
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wear_self_detect);

        Log.i(TAG, "onCreate");
        // Runs before any result is mapped, because getSelfDetectResult later looks up fault and
        // advice text through FaultTools.
        FaultTools.loadRes(this);
        initView();

        // The presenter must exist before the query below, which goes through it.
        initPresenter();
        querySupportDetectItems();
    }

    /**
     * Two-step exchange: the capability reply triggers the detect command from inside the same
     * callback, so the command is sent only after the item list has been parsed.
     */
    private void querySupportDetectItems() {
        WearDeviceConnectManager.DeviceCommunicateCallback cb = new WearDeviceConnectManager.DeviceCommunicateCallback() {
            @Override
            public void onSendMsg(int code) {
                Log.i(TAG, "onSendMsg, code:" + code);
                // Send codes go through onDeviceDetectStart, which moves the UI work onto the main
                // thread.
                onDeviceDetectStart(code);
            }

            @Override
            public void onReceiveData(String result) {
                parseCapability(result);
                String detectCommand = WearCommandUtil.makeDetectCommand(SCENE_SELF, mFieldDiagnosisStringArray,
                    DEFAULT_TRANSACTION_ID, Collections.emptyMap());
                mPresenter.sendWearDevice(detectCommand);
            }
        };
        mPresenter.querySupportDetectItems(cb);
    }

    /**
     * Expects an object such as {"result":["battery","crown_rotating_0"]}, which yields a
     * two-element array. On a JSONException it only logs.
     */
    private void parseCapability(String result) {
        try {
            JSONArray jsonArray = new JSONObject(result).getJSONArray(JSON_RESULT);
            mFieldDiagnosisStringArray = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                mFieldDiagnosisStringArray[i] = jsonArray.getString(i);
                Log.i(TAG, mFieldDiagnosisStringArray[i]);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException");
        }
    }

    /**
     * Once the cancel message has been sent, the presenter is released whatever code comes back.
     * Any reply data is ignored.
     */
    private void cancelDeviceDetection() {
        mPresenter.cancelDetection(SCENE_SELF, new WearDeviceConnectManager.DeviceCommunicateCallback() {
            @Override
            public void onSendMsg(int code) {
                if (mPresenter == null) {
                    return;
                }
                mPresenter.release();
                mPresenter = null;
            }

            @Override
            public void onReceiveData(String result) {

            }
        });

    }

    private void initView() {
        initActionBar();
        mExitBtn = findViewById(R.id.btn_exit);
        mExitBtn.setOnClickListener(this);
        mMoreServiceBtn = findViewById(R.id.more_services);
        mMoreServiceBtn.setOnClickListener(this);
        mProgressIndicator = findViewById(R.id.progress_indicator);
        mProgressIndicator.setWaitingAnimationEnabled(true);
        setTopSize();
        setColumn();
    }

    /**
     * Sizes the progress indicator as a square: 80% of the smaller of half the screen height and
     * the screen width. For a 1080x2000 screen, space = min(1000, 1080) = 1000, so the indicator
     * is 800x800.
     */
    private void setTopSize() {
        int screenHeight = Utils.getScreenHeight(this);
        int screenWidth = Utils.getScreenWidth(this);
        int space = (int) (PERCENT_FIFTY * screenHeight);
        space = Math.min(space, screenWidth);
        int indicatorWidth = (int) (VALUE_EIGHTY_PERCENT * space);
        ViewGroup.LayoutParams layoutParams = mProgressIndicator.getLayoutParams();
        layoutParams.width = indicatorWidth;
        layoutParams.height = indicatorWidth;
        mProgressIndicator.setLayoutParams(layoutParams);
    }

    /**
     * Applies column-based widths to both buttons and the text layout. It is rerun on
     * configuration changes because the column metrics depend on the current display.
     */
    private void setColumn() {
        ColumnUtil.getDisplayMetrics(this);
        ColumnUtil.setSingleButtonWidth(this, mExitBtn, false);
        ColumnUtil.setSingleButtonWidth(this, mMoreServiceBtn, false);
        HwColumnLinearLayout tvLayout = findViewById(R.id.tv_layout);
        ColumnUtil.setHwColumnTextViewLayout(this, tvLayout);
    }

    private void initActionBar() {
        setActionBar((HwToolbar) findViewById(R.id.hw_toolbar));
        ViewUtils.initActionBar(getActionBar(), R.string.auto_initial_smart);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation or resizing changes the display metrics, so the widths are recomputed.
        setColumn();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If the error layout is showing, no detection is running, so the screen closes at once.
        // Otherwise the user must confirm, and false is returned while the dialog is up. All other
        // items return true.
        if (item.getItemId() == android.R.id.home) {
            if (findViewById(R.id.layout_error).getVisibility() == View.VISIBLE) {
                finish();
                return true;
            }
            showExitDialog();
            return false;
        } else {
            return true;
        }
    }

    private void showExitDialog() {
        AlertDialog alertDialog =
            new AlertDialog.Builder(this).setMessage(
                com.huawei.plugin.diagnosisui.remotediagnosis.R.string.dt_dialog_option_dialog).setPositiveButton(
                com.huawei.plugin.diagnosisui.remotediagnosis.R.string.rd_common_yes_new, mDialogClickListener)
                .setNegativeButton(com.huawei.plugin.diagnosisui.remotediagnosis.R.string.rd_common_no,
                mDialogClickListener).create();
        alertDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The confirm dialog appears only while the normal layout is visible. This method returns
        // false for every key without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById(R.id.layout_normal).getVisibility() == View.VISIBLE) {
                showExitDialog();
            }
        }
        return false;
    }

    private void initPresenter() {
        // Starts with two empty lists. Attaching this activity as the detect UI is what routes the
        // presenter's callbacks back here.
        mPresenter = new WearDiagnosisPresenter(this, new ArrayList<>(), new ArrayList<>());
        mPresenter.attachDetectUi(this);
    }

    /**
     * Produces one SelfDetectResult per repair advice rather than per detection result, so a
     * result with no advices contributes nothing. The extra parameters are split on ';', so "a;b"
     * becomes [a, b].
     */
    private List<SelfDetectResult> getSelfDetectResult(final List<DetectionResult> detectionResult) {
        List<SelfDetectResult> selfDetectResults = new ArrayList<>(detectionResult.size());
        for (DetectionResult result : detectionResult) {
            List<DetectionResult.RepairAdvice> repairAdvices = result.getRepairAdvices();
            for (DetectionResult.RepairAdvice advice : repairAdvices) {
                SelfDetectResult selfDetectResult = new SelfDetectResult();
                selfDetectResult.setFaultDescriptionId(advice.getFaultId());
                selfDetectResult.setSuggestionId(advice.getAdviceId());
                List<String> repairIds = new ArrayList<>(1);
                repairIds.add(advice.getRepairId());
                selfDetectResult.setRepairId(repairIds);
                selfDetectResult.setAdviceExtraData(Arrays.asList(advice.getAdviceExtraParam().split(";")));
                selfDetectResult.setFaultExtraData(Arrays.asList(advice.getFaultExtraParam().split(";")));
                String faultDes = FaultTools.getFaultRes(advice.getFaultId());
                String adviceDes = FaultTools.getAdviceRes(advice.getFaultId());
                selfDetectResult.setAdviseDes(adviceDes);
                selfDetectResult.setFaultDes(faultDes);
                selfDetectResults.add(selfDetectResult);
            }
        }
        return selfDetectResults;
    }

    /**
     * Folds charging_0 into battery and crown_rotating_0 into keyboard_0, mutating the given list.
     * If only the secondary entry exists, it is renamed to the primary name. If both exist, the
     * secondary's advices are appended to the primary, the fail count becomes 1 when any advice is
     * present, and the secondary is removed. For example, battery with no advices plus charging_0
     * with one advice gives a battery entry with one advice and a fail count of 1.
     */
    private List<DetectionResult> combineDetectionResult(final List<DetectionResult> detectionResult) {
        DetectionResult batteryResult = find(detectionResult, "battery").orElse(null);
        DetectionResult chargingResult = find(detectionResult, "charging_0").orElse(null);
        if (chargingResult != null) {
            if (batteryResult == null) {
                chargingResult.setTaskName("battery");
            } else {
                batteryResult.getRepairAdvices().addAll(chargingResult.getRepairAdvices());
                if (!batteryResult.getRepairAdvices().isEmpty()) {
                    batteryResult.setFailTimes(1);
                }
                detectionResult.remove(chargingResult);
            }
        }

        DetectionResult keyResult = find(detectionResult, "keyboard_0").orElse(null);
        DetectionResult crownResult = find(detectionResult, "crown_rotating_0").orElse(null);
        if (crownResult != null) {
            if (keyResult == null) {
                crownResult.setTaskName("keyboard_0");
            } else {
                keyResult.getRepairAdvices().addAll(crownResult.getRepairAdvices());
                if (!keyResult.getRepairAdvices().isEmpty()) {
                    keyResult.setFailTimes(1);
                }
                detectionResult.remove(crownResult);
            }
        }
        return detectionResult;
    }

    /**
     * Returns the first result whose task name matches exactly, or empty if none does.
     */
    private Optional<DetectionResult> find(List<DetectionResult> detectionResult, String taskName) {
        for (DetectionResult result : detectionResult) {
            if (result.getTaskName().equals(taskName)) {
                return Optional.of(result);
            }
        }
        return Optional.empty();
    }

    /**
     * The payload carries a "result" string and a "diagnosis_type". A parse error or a different
     * type ends the method without leaving the screen.
     */
    @Override
    public void onDeviceDetectFinish(String result) {
        String diagnosisResult;
        boolean isInternalWearDetection;
        try {
            JSONObject jsonObject = new JSONObject(result);
            diagnosisResult = jsonObject.getString(JSON_RESULT);
            String diagnosisType = jsonObject.getString(JSON_DIAGNOSIS_TYPE);
            isInternalWearDetection = TYPE_DETECTION.equals(diagnosisType);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException");
            return;
        }
        if (!isInternalWearDetection) {
            return;
        }
        List<DetectionResult> detectionResult = ResultParser.getDetectionResults(diagnosisResult);
        // The merge must run before conversion and status marking so that both see the combined
        // entries.
        detectionResult = combineDetectionResult(detectionResult);
        List<SelfDetectResult> selfDetectResults = getSelfDetectResult(detectionResult);
        SelfDetectFilter selfDetectFilter = SelfDetectFilter.getInstance(getApplicationContext());
        selfDetectResults = selfDetectFilter.deviceType(false).filter(selfDetectResults);
        // The set of records shown is defined by the asset file. Results whose task names match no
        // record are not shown as records.
        List<DetectionRecord> detectionRecords = prepareWearDetections();
        setRecordStatus(detectionRecords, detectionResult);
        // If Utils.getDetectNumber(0) is empty, null is passed as the detect number. This screen
        // closes right after launching the result screen.
        IntelligentDetectResultActivity.skipNewDetectResultActivity(this, selfDetectResults, detectionRecords,
            Utils.getDetectNumber(0).orElse(null), true);
        finish();
    }

    private List<DetectionRecord> prepareWearDetections() {
        DetectionLoader detectionLoader = new DetectionLoader(this);
        return detectionLoader.loadAssets("wear_auto_detect_items.xml");
    }

    // status values: -1 unknown, 2 normal, 3 fault; advice level 1 marks a fault
    private void setRecordStatus(List<DetectionRecord> detectionRecords, List<DetectionResult> detectionResultList) {
        for (DetectionRecord record : detectionRecords) {
            record.setStatus(-1);
            for (DetectionResult detectionResult : detectionResultList) {
                if (!record.getName().equals(detectionResult.getTaskName())) {
                    continue;
                }
                if (detectionResult.getFailTimes() == -1) {
                    record.setStatus(-1);
                    break;
                }
                if (NullUtil.isNull(detectionResult.getRepairAdvices())) {
                    record.setStatus(2);
                    break;
                }
                record.setStatus(2);
                if (detectionResult.getRepairAdvices()
                    .stream()
                    .anyMatch(advice -> advice.getLevel() == 1)) {
                    record.setStatus(3);
                }
            }
        }
    }

    @Override
    public void onDeviceDetectStart(int code) {
        // The caller may be on a background thread, as the logged thread name shows, so the view
        // work is posted to the UI thread.
        Log.i(TAG, "code:" + code + ", thread:" + Thread.currentThread());
        runOnUiThread(() -> onDeviceDetectStartInUiThread(code));
    }

    private void onDeviceDetectStartInUiThread(int code) {
        // Negative codes are treated as a lost connection.
        if (code < 0) {
            showDisconnectView();
            return;
        }
        // wear engine result codes
        switch (code) {
            case 13:
                showWearEngineErrorDialog(R.string.result_associate_device_unsupported);
                break;
            case 1:
                showWearEngineErrorDialog(R.string.result_unknown_error);
                break;
            case 3:
            case 4:
            case 5:
                showDisconnectView();
                break;
            case 202:
            case 207:
            case 0:
                break;
            default:
                Log.i(TAG, "code:" + code);
                showWearEngineErrorDialog(R.string.result_unknown_error);
                break;
        }
    }

    /**
     * Swapping these layouts also changes the up and back behaviour, since both check which layout
     * is visible.
     */
    private void showDisconnectView() {
        findViewById(R.id.layout_normal).setVisibility(View.GONE);
        findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
    }

    /**
     * The dialog's only button closes the activity, so each of these errors ends the screen.
     */
    private void showWearEngineErrorDialog(int msgId) {
        new AlertDialog.Builder(this).setMessage(msgId)
            .setPositiveButton(R.string.diagnosis_i_know, (d, whichButton) -> {
                finish();
            })
            .show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_exit) {
            finish();
        } else if (id == R.id.more_services) {
            startMoreService();
        } else {
            Log.i(TAG, "other view click");
        }
    }

    /**
     * If no activity handles the intent, the exception is logged and the user stays on this
     * screen.
     */
    protected void startMoreService() {
        try {
            Intent moreServiceIntent = DtUtils.formMoreServiceIntent();
            startActivity(moreServiceIntent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "activity not found");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when the cancel callback has already released the presenter.
        if (mPresenter != null) {
            mPresenter.release();
            mPresenter = null;
        }
    }

    /**
     * The view interface's progress callbacks are left empty here. This screen reacts only to
     * onDeviceDetectStart and onDeviceDetectFinish.
     */
    @Override
    public void onDetectFinished(int status) {

    }

    @Override
    public void onInteractDetectFinished() {

    }

    @Override
    public void updateDetectProcess(String moduleName) {

    }

    @Override
    public void putTitle(String detectTitle, String detectContent) {

    }
}
