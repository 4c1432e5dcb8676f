/*
 * Turns a list of self-detection results into a SIM advice dialog. checkItem picks a result whose
 * fault description id is in a fixed set and maps that id to a dialog type. The show methods then
 * build an AlertDialog whose text comes from FaultMap resources; its buttons either post a finish
 * message to the handler, broadcast a reboot, open the activity named in the result's JSON handle
 * action, or open HowToUnlockSimActivity. One shared instance holds the context, handler, current
 * dialog, result, fault id and dialog type, so updateDialog can rebuild the same dialog later.
 * getInstance supplies the context and handler before use, and onDestroy clears them.
 */
package com.huawei.plugin.diagnosisui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.activity.HowToUnlockSimActivity;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * sim card check advise utils
 *
 *
 */
public class CheckSimUtils {
    /**
     * the magic number of four
     */
    private static final int PASS_NUM_FOUR = 4;
    /**
     * the magic number of eight
     */
    private static final int PASS_NUM_EIGHT = 8;
    private static final String TAG = "CheckSimUtils";
    private static final String TASK_ID_SIM = "sim";
    /**
     * Repair ids are compared with SelfDetectResult.getFaultDescriptionId(); getResult lists these
     * same seven ids as the set checkItem reacts to.
     */
    private static final String REPAIR_ID_SIM_ABSENT = "804001002";
    private static final String REPAIR_ID_SIM_DISABLED = "804001004";
    private static final String REPAIR_ID_SIM_1_DISABLED = "804001018";
    private static final String REPAIR_ID_SIM_2_DISABLED = "804001024";
    private static final String REPAIR_ID_SIM_1_LOCKED = "804001020";
    private static final String REPAIR_ID_SIM_2_LOCKED = "804001026";
    private static final String REPAIR_ID_AIR_MODE = "804001001";
    private static final String PIN = "PIN";
    private static final int LIST_SIZE = 10;
    /**
     * Dialog types are stored in mType so reCreateDialog knows which show method to call again;
     * INVALID_ID is both the "no type" value in checkItem and the "no resource" value returned by
     * FaultMap.
     */
    private static final int TYPE_NO_SIM = 0;
    private static final int TYPE_SIM_DISABLED = 1;
    private static final int TYPE_SIM_NOT_READY = 2;
    private static final int TYPE_SIM_LOCK = 3;
    private static final int TYPE_AIR_MODE = 4;
    private static final int INVALID_ID = -1;
    private static final int SIM_1 = 1;
    private static final int SIM_2 = 2;
    /**
     * Sent to the caller's handler when the user confirms the no-SIM or unlock dialog.
     */
    private static final int MSG_NOTIFY_FINISH_ACTIVITY = 1001;
    /**
     * Single shared instance; getInstance replaces its context and handler on every call but keeps
     * the dialog and result state.
     */
    private static CheckSimUtils sCheckSimUtils;
    private Context mContext;
    private AlertDialog mDialog;
    private String mCurrentId;
    private Handler mHandler;
    private SelfDetectResult mSelfDetectResult;
    private int mType;

    private CheckSimUtils(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * dismiss alert dialog
     */
    public void dismissDialog() {
        // Only dismisses; mDialog keeps its reference, so updateDialog and showDialog can still
        // reach it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * show dialog
     */
    public void showDialog() {
        if (mDialog == null) {
            return;
        }
        // The dialog is shown only for an Activity context that is not finishing; with any other
        // context it is built but stays hidden.
        if (mContext instanceof Activity && (!((Activity) mContext).isFinishing())) {
            mDialog.show();
        }

    }

    /**
     * Dismisses the dialog and releases the context, dialog and handler
     */
    public void onDestroy() {
        // Dismiss runs before the fields are cleared, because dismissDialog needs mDialog;
        // afterwards checkItem returns false until getInstance supplies a new context and handler.
        dismissDialog();
        mContext = null;
        mDialog = null;
        mHandler = null;
    }

    /**
     * get instance
     *
     * @param context context
     * @param handler handler
     * @return instance
     */
    public static synchronized CheckSimUtils getInstance(Context context, Handler handler) {
        if (sCheckSimUtils == null) {
            sCheckSimUtils = new CheckSimUtils(context, handler);
        } else {
            sCheckSimUtils.mContext = context;
            sCheckSimUtils.mHandler = handler;
        }
        return sCheckSimUtils;
    }

    /**
     * Returns true when checking may go on: context and handler are set, the list has entries and
     * no dialog is already showing. A showing dialog therefore blocks a second check.
     */
    private boolean isResultListEmpty(List<SelfDetectResult> resultList) {
        if (mContext == null || mHandler == null || resultList.isEmpty()) {
            Log.e(TAG, "checkItem: mContext mHandler or resultList is null !");
            return false;
        }
        if (mDialog != null && mDialog.isShowing()) {
            Log.i(TAG, "checkItem: mContext isShowing !");
            return false;
        }
        return true;
    }

    /**
     * Returns true only for a null result; otherwise it stores the id in mCurrentId and returns
     * false, so checkItem, which passes a non-null result, always gets false here.
     */
    private boolean getCurrentId(SelfDetectResult result) {
        if (result != null) {
            mCurrentId = result.getFaultDescriptionId();
            Log.i(TAG, "checkItem: mCurrentId : " + mCurrentId);
        } else {
            Log.i(TAG, "checkItem: result is not match ! return true !");
            return true;
        }
        return false;
    }

    /**
     * check item
     *
     * @param resultList resultList
     * @param taskId     taskId
     * @return success : true, fail : false
     */
    public boolean checkItem(List<SelfDetectResult> resultList, String taskId) {
        // getResult runs before the guard, but mSelfDetectResult is updated only when checking
        // goes on.
        SelfDetectResult result = getResult(resultList);
        // The check stops when the guard fails or no result carries a watched id.
        if (!isResultListEmpty(resultList) || result == null) {
            Log.e(TAG, "result is null");
            return false;
        }
        mSelfDetectResult = result;
        boolean isChecked = getCurrentId(mSelfDetectResult);
        int type = INVALID_ID;
        // mCurrentId is non-null here because getResult only matches ids from a list of non-null
        // strings. For example, "804001020" selects TYPE_SIM_LOCK.
        switch (mCurrentId) {
            case REPAIR_ID_SIM_ABSENT:
                type = TYPE_NO_SIM;
                break;
            case REPAIR_ID_SIM_DISABLED:
            case REPAIR_ID_SIM_1_DISABLED:
            case REPAIR_ID_SIM_2_DISABLED:
                type = TYPE_SIM_DISABLED;
                break;
            case REPAIR_ID_SIM_1_LOCKED:
            case REPAIR_ID_SIM_2_LOCKED:
                type = TYPE_SIM_LOCK;
                break;
            case REPAIR_ID_AIR_MODE:
                type = TYPE_AIR_MODE;
                break;
            // Only ids outside the watched set reach this case; it marks the check as passed
            // without choosing a dialog.
            default:
                isChecked = true;
                Log.i(TAG, "checkItem: check sim is ok !");
                break;
        }
        // The chosen type alone decides which dialog is built; each show method records its type
        // in mType itself.
        switch (type) {
            case TYPE_NO_SIM:
                showNoSimDialog();
                break;
            case TYPE_SIM_DISABLED:
                showSimDisabledDialog();
                break;
            case TYPE_SIM_LOCK:
                showSimUnlockDialog();
                break;
            case TYPE_AIR_MODE:
                showAirPlaneDialog();
                break;
            default:
                break;
        }
        // false means a fault dialog was chosen; true means no fault from the watched set applied.
        return isChecked;
    }

    /**
     * The list is rebuilt on each call and handed to comparisonId as the set of ids to look for.
     */
    private SelfDetectResult getResult(List<SelfDetectResult> resultList) {
        List<String> modemList = new ArrayList<>(LIST_SIZE);
        modemList.add(REPAIR_ID_AIR_MODE);
        modemList.add(REPAIR_ID_SIM_ABSENT);
        modemList.add(REPAIR_ID_SIM_DISABLED);
        modemList.add(REPAIR_ID_SIM_1_DISABLED);
        modemList.add(REPAIR_ID_SIM_2_DISABLED);
        modemList.add(REPAIR_ID_SIM_1_LOCKED);
        modemList.add(REPAIR_ID_SIM_2_LOCKED);
        return comparisonId(resultList, modemList);
    }

    /**
     * comparison ResultId to ListId
     *
     * @param resultList results
     * @param idList     ids
     * @return SelfDetectResult
     */
    private SelfDetectResult comparisonId(List<SelfDetectResult> resultList, List<String> idList) {
        if (resultList == null) {
            return null;
        }
        SelfDetectResult compareResult = null;
        // Every entry is checked and later matches overwrite earlier ones, so the last match wins:
        // for [absent, air mode] the air-mode result is returned.
        for (SelfDetectResult result : resultList) {
            if (idList.contains(result.getFaultDescriptionId())) {
                compareResult = result;
            }
        }

        return compareResult;
    }

    /**
     * The handle action is JSON; both "package" and "activity" must be non-empty to build an
     * explicit component intent, otherwise nothing is started.
     */
    private void gotoSettings(SelfDetectResult result) {
        if (result.getHandleAction() != null) {
            String action = result.getHandleAction();
            Log.i(TAG, "gotoSettings: action : " + action);
            Map<String, String> map = JsonUtil.parseJson(action);
            String packageName = map.get(AppConstant.KEY_PACKAGE);
            String activityName = map.get(AppConstant.KEY_ACTIVITY);
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(activityName)) {
                try {
                    Intent intent = new Intent();
                    intent.setClassName(packageName, activityName);
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "activity not found");
                }
            }
        } else {
            Log.i(TAG, "gotoSettings: HandlerAction is null !");
        }
    }

    /**
     * get package name to jump App
     *
     * @param result result
     * @return package name
     */
    private String getPackageName(SelfDetectResult result) {
        // Returns "" when the result has no handle action; if the action lacks the "package" key,
        // the map lookup decides the value.
        String packageName = "";
        if (result.getHandleAction() != null) {
            String action = result.getHandleAction();
            Map<String, String> map = JsonUtil.parseJson(action);
            packageName = map.get(AppConstant.KEY_PACKAGE);
        }
        return packageName;
    }

    private void showSimNotReadyDialog() {
        // mType is set first so a later reCreateDialog rebuilds this same dialog.
        mType = TYPE_SIM_NOT_READY;
        if (mContext == null || mSelfDetectResult == null) {
            Log.e(TAG, "mContext mSelfDetectResult is null");
        }
        // Any earlier dialog is dismissed before mDialog is replaced, so only one dialog stays
        // referenced.
        dismissDialog();
        mDialog = new AlertDialog.Builder(mContext).setMessage(getCommaString(mSelfDetectResult))
                .setNeutralButton(R.string.self_pre_sim_check_btn_reboot, (dialog, which) -> {
                    dismissDialog();
                    reBoot();
                }).create();

        // The key listener keeps the Back key from closing the dialog, so only its button ends it.
        setDialogKeyListener(mDialog);
        showDialog();
    }

    private void setDialogKeyListener(AlertDialog dialog) {
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only Back is consumed; every other key returns false and is handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * The reboot request goes out as a broadcast that only receivers holding the REBOOT permission
     * can get.
     */
    private void reBoot() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.REBOOT");
        intent.putExtra("nowait", 1);
        intent.putExtra("interval", 1);
        intent.putExtra("window", 0);
        mContext.sendBroadcast(intent, "android.permission.REBOOT");
    }

    private void sendEmptyMessage(int messageId) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(messageId);
        }
    }

    /**
     * Builds the dialog text by formatting the fault string with the advice string. Both ids must
     * be non-null and the fault id must map to a resource, otherwise "" is returned.
     */
    private String getCommaString(SelfDetectResult result) {
        String adviceDescription = "";
        String metaDescription;
        if (result == null) {
            return adviceDescription;
        }
        if (result.getFaultDescriptionId() != null && result.getSuggestionId() != null) {
            int metaId = FaultMap.getFaultRes(result.getFaultDescriptionId());
            int adviceDescriptionId = FaultMap.getAdviceRes(result.getSuggestionId());
            if (metaId == INVALID_ID) {
                return "";
            }
            // If the suggestion has no resource, adviceDescription stays "" and is still passed to
            // the format call.
            if (adviceDescriptionId != INVALID_ID) {
                adviceDescription = mContext.getResources().getString(adviceDescriptionId);
                // For either lock id, the lock text replaces whatever advice the suggestion id
                // gave.
                if (REPAIR_ID_SIM_1_LOCKED.equals(mCurrentId)
                        || REPAIR_ID_SIM_2_LOCKED.equals(mCurrentId)) {
                    adviceDescription = mContext.getResources().
                            getString(R.string.self_pre_sim_check_content_lock);
                }
            }
            // SIM 1 ids format with (1, advice), SIM 2 ids with (2, advice) and every other id
            // with (advice) alone; e.g. id 804001018 gives format(faultText, 1, advice).
            if (REPAIR_ID_SIM_1_DISABLED.equals(mCurrentId)
                    || REPAIR_ID_SIM_1_LOCKED.equals(mCurrentId)) {
                metaDescription = String.format(Locale.ENGLISH,
                        mContext.getResources().getString(metaId), SIM_1, adviceDescription);
            } else if (!REPAIR_ID_SIM_2_DISABLED.equals(mCurrentId) &&
                    !REPAIR_ID_SIM_2_LOCKED.equals(mCurrentId)) {
                metaDescription = String.format(Locale.ENGLISH,
                        mContext.getResources().getString(metaId), adviceDescription);
            } else {
                metaDescription = String.format(Locale.ENGLISH,
                        mContext.getResources().getString(metaId), SIM_2, adviceDescription);
            }
        } else {
            return "";
        }
        return metaDescription;
    }

    private String getStringById(int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * updateDialog
     */
    public void updateDialog() {
        // Runs only while a dialog is visible; a hidden or missing dialog is left as it is.
        if (mDialog != null && mDialog.isShowing()) {
            reCreateDialog();
            Log.i(TAG, "configuration changed, start update dialog size.");
        }
    }

    private void reCreateDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // The show method picked by mType creates a fresh dialog with the current context and
            // resources in place of the dismissed one.
            switch (mType) {
                case TYPE_NO_SIM:
                    showNoSimDialog();
                    break;
                case TYPE_SIM_DISABLED:
                    showSimDisabledDialog();
                    break;
                case TYPE_SIM_NOT_READY:
                    showSimNotReadyDialog();
                    break;
                case TYPE_SIM_LOCK:
                    showSimUnlockDialog();
                    break;
                case TYPE_AIR_MODE:
                    showAirPlaneDialog();
                    break;
                default:
                    Log.e(TAG, "invalid type");
                    break;
            }
        }
    }

    private void showAirPlaneDialog() {

    }

    private void showNoSimDialog() {
        mType = TYPE_NO_SIM;
        if (mContext == null || mSelfDetectResult == null) {
            Log.e(TAG, "mContext or mSelfDetectResult is null");
        }
        dismissDialog();
        mDialog = new AlertDialog.Builder(mContext).setMessage(getCommaString(mSelfDetectResult))
                .setNeutralButton(R.string.self_pre_sim_check_btn_ok, (dialog, which) -> {
                    sendEmptyMessage(MSG_NOTIFY_FINISH_ACTIVITY);
                    dismissDialog();
                }).create();

        setDialogKeyListener(mDialog);
        showDialog();
    }

    private void showSimDisabledDialog() {

    }

    /**
     * Unlike the other dialogs, this one uses a custom layout with a link button and a content
     * text view instead of setMessage.
     */
    private void showSimUnlockDialog() {
        mType = TYPE_SIM_LOCK;
        if (mContext == null || mSelfDetectResult == null) {
            Log.e(TAG, "mContext or mSelfDetectResult is null");
        } else {
            dismissDialog();
            View sim = LayoutInflater.from(mContext).
                    inflate(R.layout.dialog_sim_check_link, null, false);
            TextView button = sim.findViewById(R.id.link_btn);
            button.setText(R.string.self_pre_sim_check_btn_how);
            // The lambda reads mSelfDetectResult when clicked, so a later checkItem changes which
            // result it uses.
            button.setOnClickListener(v -> howToUnlockSim(mSelfDetectResult));

            TextView textView = sim.findViewById(R.id.content_text);
            textView.setText(getCommaString(mSelfDetectResult));
            mDialog = new AlertDialog.Builder(mContext).setNeutralButton(
                    R.string.self_pre_sim_check_btn_unlock, (dialog, which) -> {
                        dismissDialog();
                        sendEmptyMessage(MSG_NOTIFY_FINISH_ACTIVITY);
                        gotoSettings(mSelfDetectResult);
                    }).setView(sim).create();
            setDialogKeyListener(mDialog);
            showDialog();
        }
    }

    /**
     * Acts only for a non-empty suggestion id; adviseDes is used as a format string with the
     * arguments 1, 4 and 8, and the formatted text travels in the "PIN" extra.
     */
    private void howToUnlockSim(SelfDetectResult result) {
        String suggestionId = result.getSuggestionId();
        if (suggestionId != null && !"".equals(suggestionId)) {
            try {
                Intent intent = new Intent(mContext, HowToUnlockSimActivity.class);
                String adviseDes = result.getAdviseDes();
                String text = String.format(Locale.ENGLISH, adviseDes,
                        SIM_1, PASS_NUM_FOUR, PASS_NUM_EIGHT);
                intent.putExtra(PIN, text);
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "activity not found");
            }
        }
    }
}
