/*
 * Shows the outcome of a self-detection run. It reads a filtered list of SelfDetectResult and a
 * detect class string from the launching intent's extras, sets the action bar title from that
 * class, and places either a no-fault fragment or a fault-display fragment into the result
 * container. All extras are passed on as fragment arguments. The toolbar must be installed as
 * action bar before the title is set, since the title goes through getActionBar.
 */
package com.huawei.plugin.diagnosisui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.huawei.diagnosis.commonutil.BaseActivity;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;
import com.huawei.plugin.diagnosisui.ui.fragment.FaultDisplayFragment;
import com.huawei.plugin.diagnosisui.ui.fragment.NoFaultFragment;
import com.huawei.plugin.diagnosisui.utils.BundleSafetyGetUtil;
import com.huawei.plugin.diagnosisui.utils.TitleUtils;

import huawei.android.widget.HwToolbar;

import java.util.List;

public class DetectResultActivity extends BaseActivity {
    private static final String TAG = "DetectResultActivity";
    private static final String KEY_RESULT_LIST = "resultList";
    private String mDetectClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsSuitBorder = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_result);
        /*set toolbar */
        HwToolbar toolbar = findViewById(R.id.hw_toolbar);
        setActionBar(toolbar);
        ViewUtils.setHwToolbarMarginStart(this, toolbar);
        Intent intent = getIntent();
        if (intent == null) {
            Log.e(TAG, "intent is null");
            // Without an intent the layout and toolbar stay up, but no title is set and no
            // fragment is added.
            return;
        }
        Bundle extras = intent.getExtras();
        List<SelfDetectResult> resultList = BundleSafetyGetUtil.getFilterList(extras, KEY_RESULT_LIST,
                SelfDetectResult.class);
        mDetectClass = BundleSafetyGetUtil.getString(extras, "detectClass");
        setActionTitle();
        showFragment(resultList, extras);
    }

    private void showFragment(List<SelfDetectResult> resultList, Bundle extras) {
        FragmentManager fragmentManager = getFragmentManager();
        // A fragment is added only when none exists, so a fragment restored by the FragmentManager
        // after recreation is not stacked with a second one.
        if (fragmentManager.getFragments().isEmpty()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment fragment;
            // A null or empty list shows the no-fault view; a list with even one result shows the
            // fault view.
            if (resultList == null || resultList.isEmpty()) {
                fragment = new NoFaultFragment();
            } else {
                fragment = new FaultDisplayFragment();
            }
            // The whole extras bundle is handed over, not just the result list.
            fragment.setArguments(extras);
            ft.add(R.id.result_fragment, fragment, TAG);
            ft.commit();
        }
    }

    private void setActionTitle() {
        if (TitleUtils.isCustomTitle(mDetectClass)) {
            ViewUtils.initActionBar(getActionBar(), TitleUtils.getTitleResId(this, mDetectClass));
        } else {
            ViewUtils.initActionBar(getActionBar(), R.string.self_detect_title_result);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                Log.i(TAG, "unknown item.getItemId :" + item);
                break;
        }
        // Returns true for every item, unknown ids included, so the event is always consumed here.
        return true;
    }
}
