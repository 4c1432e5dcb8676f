/*
 * Shared base activity for screens shown over the lock screen; their action bar up button finishes
 * them, and subclasses call initActionBar to show that button.
 */
package com.huawei.plugin.diagnosisui.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import com.huawei.diagnosis.commonutil.BaseActivity;
import com.huawei.diagnosis.commonutil.Log;

/**
 * Base of the lock detection screens (start, available WLAN, WLAN connection). They run while the
 * phone is locked, so they show over the lock screen, and each has an action bar whose up button
 * closes the screen.
 */
public class LockDetectionBaseActivity extends BaseActivity {
    private static final String TAG = "LockDetectionBaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so that every subclass window can appear while the device is locked.
        setShowWhenLocked(true);
    }

    /**
     * Shows the up button and the screen title in the action bar.
     */
    protected void initActionBar() {
        ActionBar actionBar = getActionBar();
        // Without an action bar there is nothing to set up, so the method only logs.
        if (actionBar == null) {
            Log.e(TAG, "actionBar is null");
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getTitle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up button's item id; finish closes the screen instead of
        // navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
