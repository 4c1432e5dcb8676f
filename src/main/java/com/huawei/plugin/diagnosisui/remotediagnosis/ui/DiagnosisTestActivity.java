/*
 * Runs the remote diagnosis test screen. onCreate either shows a no-server view or filters the
 * requested items against the supported list, holds a wake lock, splits the items into interactive
 * and automatic lists, adds a root check and builds a DiagnosisTestPresenter. Once the presenter's
 * engine is ready, interactive items run first; onInteractDetectFinished then starts the automatic
 * pass. updateDetectProcess reports progress through calDetectionProgress, which posts a message
 * only at about one third, two thirds and the end. The wake lock is taken again in onStart and
 * released in onStop and onDestroy. onDestroy also releases the presenter and cancels SDK tasks.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui;

import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.ParametersUtils;
import com.huawei.diagnosis.commonutil.SystemOriginalState;
import com.huawei.plugin.diagnosisui.remotediagnosis.DiagnosisSdkManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.presenter.DiagnosisTestPresenter;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.RemoteViewInterface;
import com.huawei.plugin.diagnosisui.remotediagnosis.view.RollingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class DiagnosisTestActivity extends RemoteViewActivity implements RemoteViewInterface {
    private static final String TAG = "DiagnosisTestActivity";

    private static final int BT_LOCATION = 2;

    private static final int GPS_LOCATION = 8;

    /**
     * String filter
     */
    private static final String INTERACTION_FLAG = "_interaction";

    private static final String ROOT_STATUS = "RootStatus";

    private static final String PICTURE_LOCATION = "PictureLocation";

    private static final String PICTURE_INCREASE = "PictureIncrease";

    private static final String PICTURE_DAMAGED_TEST = "PictureDamaged";

    private static final String VIDEO_PLAY = "VideoPlay";

    private static final String EMPTY_STRING = "";

    private static final int DEFAULT_CAPACITY = 10;

    private static final int INTERACTION_SUFFIX = 12;

    private static final int DEFAULT_ADD_ROOT_SIZE = 1;

    private static final int INIT_CAPACITY = 16;

    private static final double ROUNDING = 0.5;

    private static final String PREF_FINGER_TOUCH = "finger_touch";

    private static final String PREF_FRONT_CAMERA = "front_camera";

    private static final String BLUETOOTH_TEST = "bluetooth";

    private static final String GRAVITY_TEST = "gravity";

    private static final String LIGHT_TEST = "light";

    private static final String GYROSCOPE_TEST = "gyroscope";

    private static final String PROXIMITY_TEST = "proximity";

    private static final String COMPASS_TEST = "compass";

    private static final String CHARGING_TEST = "charging";

    private static final String BATTERY_TEST = "battery";

    private static final String BLUETOOTH = "bt";

    private static final String GPS = "gps";

    private static final String NO_SERVER = "no_server";

    private static final String URL_TYPE = "url_type";

    private static final String PREF_GPS_CHECK = "gps";

    private static final String RUNNING_TEST_WAKE = "DiagnosisTest:RunningTest_wake";

    private static final String TYPE_STRING = "string";

    private static final String ONE_AND_THREE = "33";

    private static final String TWO_AND_THREE = "67";

    private static final String FINISH = "100";

    /**
     * the progress of list
     */
    private static final int PROGRESS_TWO = 2;

    private static final int PROGRESS_THREE = 3;

    private int mTotalLength;

    private List<String> mDetectInterItems = new ArrayList<>(5);

    private DiagnosisTestPresenter mDiagnosisTestPresenter;

    private PowerManager.WakeLock mWakeLock = null;


    /**
     * A null array gives an empty list and a non-empty array gives a resizable copy. An empty
     * array gives the fixed-size Arrays.asList view, which has nothing to remove.
     */
    protected List<String> getRemoteDetectionTasks(String[] remoteDetectTasks) {
        if (Objects.isNull(remoteDetectTasks)) {
            return new ArrayList<>(0);
        }
        if (remoteDetectTasks.length == 0) {
            return Arrays.asList(remoteDetectTasks);
        } else {
            return new ArrayList<>(Arrays.asList(remoteDetectTasks));
        }
    }

    /**
     * Forwards each number from the rolling view to the progress indicator.
     */
    private RollingView.OnNumberChangedListener mAnimatorUpdateListener =
            numProgress -> mProgressIndicator.setProgress(numProgress);

    /**
     * Root state added to the detection list
     */
    private void addRootCheck() {
        // Copies into a new ArrayList so the add works whatever list type mDetectItems held.
        // ROOT_STATUS is added after mTotalLength is taken, so it is not counted in progress.
        mDetectItems = new ArrayList<>(mDetectItems);
        if (!mDetectItems.contains(ROOT_STATUS)) {
            mDetectItems.add(ROOT_STATUS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String urlGetFromServer = "";
            try {
                // Holds "" if reading the extra throws. A "no_server" value shows the no-server
                // view and skips all test setup.
                urlGetFromServer = intent.getStringExtra(URL_TYPE);
            } catch (BadParcelableException e) {
                Log.i(TAG, "The BadParcelable is Illegal");
            }
            if (NO_SERVER.equals(urlGetFromServer)) {
                showNoServerView();
                return;
            }
        }
        // Order matters: initDiaTest builds mDetectItems, addRootCheck extends it, and
        // initPresenter hands both lists to the presenter.
        if (isDiaSupport()) {
            getWakeLocks();
            initDiaTest(mFieldDiagnoses);
            addRootCheck();
            initPresenter();
        }
    }

    private void initPresenter() {
        Log.i(TAG, "initPresenter:" + mDetectItems);
        mDiagnosisTestPresenter = new DiagnosisTestPresenter(this, mDetectItems, mDetectInterItems);
        mDiagnosisTestPresenter.attachDetectUi(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Start time comes from the launching intent, defaulting to 0 when the extra is
            // absent.
            mDiagnosisTestPresenter.setStartTime(intent.getLongExtra("ddt_test_start_time", 0));
        }
        setStateAndUpdate();
        // The engine callback may run off the main thread, so starting the test is posted to the
        // UI thread.
        mDiagnosisTestPresenter.initEngine(() -> runOnUiThread(() -> startDiagnosisTest()));
    }

    protected boolean isDiaSupport() {
        // A null or empty request sends message 5 and stops setup. Otherwise mFieldDiagnoses is
        // narrowed to items in R.array.remote_detect_item and true is returned, even if none
        // remain.
        if (mFieldDiagnoses == null || mFieldDiagnoses.length <= 0) {
            mHandler.sendEmptyMessage(5);
            return false;
        }
        String[] supportDetectItems = mContext.getResources().getStringArray(R.array.remote_detect_item);
        List<String> diagnosisItemsList = new ArrayList<>(DEFAULT_CAPACITY);
        List<String> supportItemsList = new ArrayList<>(DEFAULT_CAPACITY);
        for (String item : mFieldDiagnoses) {
            if (!Arrays.asList(supportDetectItems).contains(item)) {
                diagnosisItemsList.add(item);
            } else {
                supportItemsList.add(item);
            }
        }
        mFieldDiagnoses = supportItemsList.toArray(new String[supportItemsList.size()]);
        return true;
    }

    private void initDiaTest(String[] detectArray) {
        ParametersUtils.initLogFileDir(this);
        mDetectItems = getRemoteDetectionTasks(mFieldDiagnoses);
        // Total is taken before filtering, so interactive items count toward progress.
        mTotalLength = mDetectItems.size();
        filterTestItem(mDetectItems.iterator());
        mRoundProcess.setOnNumberChangedListener(mAnimatorUpdateListener);
        initProgress();

        // Original Wi-Fi state is recorded only when a wifi test is requested.
        mIsContainWifi = mDetectItems.contains("wifi");
        if (mIsContainWifi) {
            mIsOriginalState = SystemOriginalState.getWifiState(mContext);
        }
        saveMobileSetting();
    }

    /**
     * Moves each item ending in "_interaction", plus the gallery, picture and video items, out of
     * the iterated list into mDetectInterItems. Removal goes through the iterator to avoid
     * concurrent modification. Null entries are logged and left in the list.
     */
    private void filterTestItem(Iterator<String> iterator) {
        while (iterator.hasNext()) {
            String itemName = iterator.next();
            if (itemName == null) {
                Log.e(TAG, "itemName is null");
                continue;
            }
            if (itemName.endsWith(INTERACTION_FLAG)) {
                mDetectInterItems.add(itemName);
                iterator.remove();
            }
            if (itemName.equals(PICTURE_LOCATION)
                    || itemName.equals("GalleryDelete")) {
                mDetectInterItems.add(itemName);
                iterator.remove();
            }
            if (itemName.equals(PICTURE_DAMAGED_TEST)) {
                mDetectInterItems.add(itemName);
                iterator.remove();
            }
            if (itemName.equals(VIDEO_PLAY)) {
                mDetectInterItems.add(itemName);
                iterator.remove();
            }
            if (itemName.equals(PICTURE_INCREASE)) {
                mDetectInterItems.add(itemName);
                iterator.remove();
            }
        }
    }

    private void startDiagnosisTest() {
        // Interactive items run first; once they finish, onInteractDetectFinished starts the
        // automatic pass. With none, the automatic pass starts at once.
        if (!NullUtil.isNull(mDetectInterItems)) {
            mDiagnosisTestPresenter.startDetections(mDetectInterItems, false);
        } else {
            startAutoDetection();
        }
    }

    private void startAutoDetection() {
        mDiagnosisTestPresenter.initialize();
    }

    @Override
    protected void onDetectDoing() {
        showRoundProcessView();
        startAnimation();
    }

    public void setDetectProgress(String detectName) {
        // The position offsets an item's index by the interactive count, since those ran first.
        // With 2 interactive items, the automatic item at index 1 gives 3.
        int startValue = mDetectItems.indexOf(detectName) + mDetectInterItems.size();
        calDetectionProgress(startValue, mTotalLength, mHandler);
    }

    /**
     * Detection progress
     *
     * @param startValue the start detect
     * @param totalValue the all detect
     * @param handler    handler callback
     */
    public static void calDetectionProgress(int startValue, int totalValue, Handler handler) {
        String strWidth;
        String defaultWidth = "100";
        if (totalValue == 1) {
            strWidth = defaultWidth; // only one test item
        } else if (startValue + 1 < totalValue) {
            // Splits the run into thirds, rounding to the nearest integer. For totalValue 6, floor
            // is floor(2 + 0.5) = 2: step 2 posts "33", step 4 posts "67", steps 6 and above post
            // "100", and other steps post nothing.
            double floor = Math.floor(totalValue / (float) PROGRESS_THREE + ROUNDING);
            if (startValue + 1 == floor) {
                strWidth = ONE_AND_THREE;
            } else if ((double) (startValue + 1) == floor * PROGRESS_TWO) {
                strWidth = TWO_AND_THREE;
            } else {
                Log.w(TAG, "calDetectionProgress do nothing");
                strWidth = EMPTY_STRING;
            }
        } else {
            strWidth = defaultWidth;
        }
        if (!EMPTY_STRING.equals(strWidth) && handler != null) {
            // Message code 8 carries the percentage string to the handler.
            Message rollingMsg = handler.obtainMessage(8, strWidth);
            handler.sendMessage(rollingMsg);
        }
    }

    private void saveMobileSetting() {
        // Stores the global mobile_data setting, with -1 if the setting does not exist.
        mMobileState = Settings.Global.getInt(getContentResolver(), "mobile_data", -1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the dialog and cancels any repair task. false is returned without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            if (Objects.nonNull(mRepairUtils)) {
                mRepairUtils.cancelTask();
            }
        }
        return false;
    }

    @Override
    public void onInteractDetectFinished() {
        startAutoDetection();
    }

    @Override
    public void onDetectFinished(int currentState) {
        stopAnimation();
        // Message 1 is sent 200 ms after the animation stops.
        mHandler.sendEmptyMessageDelayed(1, 200);
    }

    @Override
    public void updateDetectProcess(String detectName) {
        if (isUserQuit()) {
            return;
        }

        // getDetectType always returns 1 here, so progress is updated for every reported item
        // unless the user has quit.
        if (getDetectType() == 1) {
            setDetectProgress(detectName);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reacquires on return to the foreground, since onStop released the lock.
        if (mWakeLock == null || !mWakeLock.isHeld()) {
            getWakeLocks();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseWakeLocks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWakeLocks();
        if (mDiagnosisTestPresenter != null) {
            mDiagnosisTestPresenter.release();
        }
        DiagnosisSdkManager.getInstance().cancelAllTasks();
    }

    private void getWakeLocks() {
        Object powerObj = mContext.getSystemService(Context.POWER_SERVICE);
        if (powerObj instanceof PowerManager) {
            PowerManager powerManager = (PowerManager) powerObj;
            // FULL_WAKE_LOCK keeps the screen and keyboard lit, and ACQUIRE_CAUSES_WAKEUP turns
            // the screen on when the lock is acquired.
            mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, RUNNING_TEST_WAKE);
            if (Objects.nonNull(mWakeLock)) {
                mWakeLock.acquire();
            }
        } else {
            Log.e(TAG, "wakelock error!");
        }
    }

    private void releaseWakeLocks() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            // Nulling the field lets onStart create a fresh lock.
            mWakeLock = null;
        }
    }

    @Override
    public void putTitle(String key, String value) {
        // value names a string resource in this package; if no such name exists, getIdentifier
        // returns 0 and getString throws Resources.NotFoundException. The resolved text is stored
        // under key before updateProcess uses it.
        int id = getResources().getIdentifier(value, TYPE_STRING, getPackageName());
        mCheckStrings.put(key, getResources().getString(id));
        updateProcess(key);
    }

    @Override
    protected int getDetectType() {
        return 1;
    }
}
