/*
 * Collects a verify code, broadcasts it within the app and waits for the flow to either open the
 * diagnosis screen or reopen this one. mIsVerifying ties the steps together: it is set when a code
 * is sent, and it makes onNewIntent show the error and onStop finish the screen.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.diagnosis.commonutil.BaseActivity;
import com.huawei.diagnosis.commonutil.LockDetection;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.hwdiagnosisui.R;

/**
 * Verify code screen of remote diagnosis. The user types the code a service agent gave; the code
 * goes out as the remote diagnosis start broadcast, whose receiver caps the starts with a code per
 * day and starts RemoteStartService, which asks the server for the agent's task under that code.
 * The service opens the remote diagnosis screen for a known code; for a refused one it opens this
 * screen again (action com.huawei.hwdetectrepair.INPUT_VERFIY), which then tells the user the code
 * was wrong.
 */
public class InputVerifyActivity extends BaseActivity {
    private static final String TAG = "InputVerifyActivity";

    private static final String ACTION_REMOTE_DIAGNOSIS_START = "com.huawei.hwdetectrepair.REMOTE_DIAGNOSIS_START";

    /**
     * Start type under which the service reopens this screen when the code is refused
     */
    private static final int ACTIVITY_TYPE = 2;

    private EditText mCodeView;

    private TextView mErrorView;

    private Button mNextButton;

    /**
     * True from sending a code until the service answers
     */
    private boolean mIsVerifying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reached from the lock detection flow while the phone is locked.
        setShowWhenLocked(LockDetection.getIsLockDetection());
        setContentView(R.layout.activity_input_verify);
        mCodeView = findViewById(R.id.verify_code_edit);
        mErrorView = findViewById(R.id.verify_code_error);
        mNextButton = findViewById(R.id.verify_next);
        // Disabled until the watcher sees non-blank text, so an empty code can't be sent.
        mNextButton.setEnabled(false);
        mCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a code of only spaces count as empty.
                mNextButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        mNextButton.setOnClickListener(view -> verifyCode());
    }

    private void verifyCode() {
        // Trimmed the same way as in the watcher, so spaces around the code are never sent.
        String code = mCodeView.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Set before sending, so a reopen or stop that arrives later is read as the answer to this
        // code.
        mIsVerifying = true;
        mErrorView.setVisibility(View.GONE);
        Intent intent = new Intent(ACTION_REMOTE_DIAGNOSIS_START);
        // Limits the broadcast to this app's own receivers.
        intent.setPackage(getPackageName());
        // The receiver reads start_type and verify_code; ACTIVITY_TYPE marks the start under which
        // a refused code reopens this screen.
        intent.putExtra("start_type", ACTIVITY_TYPE);
        intent.putExtra("verify_code", code);
        sendBroadcast(intent);
    }

    /**
     * The service opened this screen again: the code sent was refused.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the reopening intent rather than the first
        // one.
        setIntent(intent);
        // A reopen with no code pending, such as a second launch, shows no error.
        if (mIsVerifying) {
            Log.i(TAG, "verify code refused");
            mIsVerifying = false;
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A known code opens the remote diagnosis screen over this one, which is then done.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Only a stop while verifying finishes the screen; a stop with no code pending leaves it
        // in the back stack.
        if (mIsVerifying) {
            finish();
        }
    }
}
