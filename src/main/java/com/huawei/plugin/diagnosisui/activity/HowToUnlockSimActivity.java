/*
 * Displays a text passed in by the launching intent under the "PIN" extra, below an action bar
 * whose up button closes the screen. onCreate sets the layout before the action bar and view
 * setup, because both read from the inflated window.
 */
package com.huawei.plugin.diagnosisui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.huawei.diagnosis.commonutil.BaseActivity;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.hwdiagnosisui.R;

public class HowToUnlockSimActivity extends BaseActivity {
    /**
     * Extra key read by initView; the launching intent must put its text under this exact name.
     */
    private static final String PIN = "PIN";

    private static final String TAG = "HowToUnlockSimActivity";

    private TextView mContentTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_sim);
        initActionBar();
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // With no intent, the layout's default content stays as it is.
        if (intent == null) {
            Log.i(TAG, "intent is null");
            return;
        }
        try {
            // 取出intent里的"PIN"值
            String pin = intent.getStringExtra(PIN);
            // getStringExtra also returns null when the key is absent, and then the text view
            // keeps its layout text.
            if (pin != null) {
                mContentTextView = (TextView) findViewById(R.id.tv_content);
                mContentTextView.setText(pin);
            }
        } catch (BadParcelableException e) {
            Log.e(TAG, "BadParcelableException");
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "not found text");
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();

        if (actionBar == null) {
            Log.e(TAG, "mActionBar is null");
            return;
        } else {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getTitle());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                Log.i(TAG, "enter defalut message id is:" + item.getItemId());
                break;
        }
        // Returning true for every item, unknown ids included, marks each event as consumed.
        return true;
    }
}
