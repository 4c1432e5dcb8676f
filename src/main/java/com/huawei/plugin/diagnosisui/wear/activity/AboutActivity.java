package com.huawei.plugin.diagnosisui.wear.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.diagnosis.commonutil.BaseActivity;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.ui.TextLinkMovementMethod;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.AppPackageUtils;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.ExitReceiverManager;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

import huawei.android.widget.HwToolbar;

import java.util.Locale;

/**
 * About Activity page
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AboutActivity";

    private static final String VERSION = "V";

    /**
     * The start prefix, an action and the end prefix make an opening tag such as <a
     * href="com.huawei.hwdiagnosis.OPEN_SOURCE">, and POLICY_SUFFIX closes it. The click handler
     * then uses the href text directly as an Intent action.
     */
    private static final String POLICY_PREFIX_START = "<a href=\"";

    private static final String POLICY_PREFIX_END = "\">";

    private static final String POLICY_SUFFIX = "</a>";

    /**
     * These three actions are only used as href targets, so each link resolves to an activity
     * inside this app's own package.
     */
    private static final String ACTION_USER_STATEMENT = "com.huawei.hwdiagnosis.USER_STATEMENT";

    private static final String ACTION_HW_PRIVACY = "com.huawei.hwdiagnosis.PRIVACY";

    private static final String ACTION_OPEN_SOURCE = "com.huawei.hwdiagnosis.OPEN_SOURCE";

    /**
     * These base sizes go to ViewUtils.updateTextScale: one for the title, one for the version
     * line and one for all three footer texts.
     */
    private static final int TITLE_TXT_FONT_SIZE = 16;

    private static final int HINT_TXT_FONT_SIZE = 14;

    private static final int BOTTOM_TXT_FONT_SIZE = 12;

    private static final int YEAR_START = 2020;

    private static final int YEAR_END = 2021;

    private HwColumnLinearLayout mTxtLayout;

    private ExitReceiverManager mExitReceiverManager;

    private Button mStopServiceBtn;

    /**
     * Both buttons of the stop-service dialog share this listener. Positive sends the exit action
     * locally, dismisses the dialog and finishes this page. Negative only dismisses. Any other
     * button value is just logged.
     */
    private DialogInterface.OnClickListener dialogBtnClickListener = (dialog, which) -> {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent("com.huawei.hwdiagnosis.ACTION_EXIT");
            LocalBroadcastManager.getInstance(AboutActivity.this).sendBroadcast(intent);
            dialog.dismiss();
            finish();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
        } else {
            Log.i(TAG, "other btn");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        // The exit receiver is registered after the views are built, and onDestroy unregisters it,
        // so each register call has one matching unregister.
        mExitReceiverManager = new ExitReceiverManager(this);
        mExitReceiverManager.register();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.stop_service) {
            showDialog();
        } else {
            Log.i(TAG, "other button");
        }
    }

    /**
     * The positive button is tinted after show(), because AlertDialog.getButton only returns the
     * button once the dialog has been shown.
     */
    private void showDialog() {
        AlertDialog dialog =
                new AlertDialog.Builder(AboutActivity.this)
                        .setMessage(R.string.about_stop_service_diaglog)
                        .setNegativeButton(R.string.rd_common_cancel, dialogBtnClickListener)
                        .setPositiveButton(R.string.disable, dialogBtnClickListener)
                        .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.color_error, null));
    }

    private void initView() {
        initActionBar();
        TextView cardOne = findViewById(R.id.app_name);
        ViewUtils.updateTextScale(this, cardOne, TITLE_TXT_FONT_SIZE);
        TextView version = findViewById(R.id.version);
        ViewUtils.updateTextScale(this, version, HINT_TXT_FONT_SIZE);
        // The version resource is a format string filled with the package's version name.
        // Locale.ENGLISH keeps the formatting of any digits the same in every device locale.
        version.setText(
                String.format(
                        Locale.ENGLISH,
                        getResources().getString(R.string.version),
                        AppPackageUtils.packageVersionName(this)));
        mStopServiceBtn = findViewById(R.id.stop_service);
        mStopServiceBtn.setOnClickListener(this);
        TextView clickTxt = findViewById(R.id.open_source_btn);
        // The licence string takes two arguments, an opening anchor and a closing tag, so the text
        // between them becomes the link.
        clickTxt.setText(
                getResources()
                        .getString(
                                R.string.open_source_licesen,
                                POLICY_PREFIX_START + ACTION_OPEN_SOURCE + POLICY_PREFIX_END,
                                POLICY_SUFFIX));
        // The url given to the handler is the anchor's href. new Intent(url) treats it as an
        // action, and setPackage keeps the lookup inside this app.
        TextLinkMovementMethod.makeTextClickable(
                this,
                clickTxt,
                R.style.remoteVerifyText,
                (view, url) -> {
                    Intent intent = new Intent(url);
                    intent.setPackage(getPackageName());
                    startSecurityActivity(intent);
                });
        ViewUtils.updateTextScale(this, clickTxt, BOTTOM_TXT_FONT_SIZE);

        TextView clickTxt1 = findViewById(R.id.privacy_and_statement);
        // There are four arguments, forming two anchor pairs: the user statement first, then the
        // privacy statement.
        clickTxt1.setText(
                getResources()
                        .getString(
                                R.string.user_agreement_and_privacy,
                                POLICY_PREFIX_START + ACTION_USER_STATEMENT + POLICY_PREFIX_END,
                                POLICY_SUFFIX,
                                POLICY_PREFIX_START + ACTION_HW_PRIVACY + POLICY_PREFIX_END,
                                POLICY_SUFFIX));
        TextLinkMovementMethod.makeTextClickable(
                this,
                clickTxt1,
                R.style.remoteVerifyText,
                (view, url) -> {
                    Intent intent = new Intent(url);
                    intent.setPackage(getPackageName());
                    startSecurityActivity(intent);
                });
        ViewUtils.updateTextScale(this, clickTxt1, BOTTOM_TXT_FONT_SIZE);

        TextView clickTxt2 = findViewById(R.id.copyright);
        clickTxt2.setText(
                String.format(
                        Locale.ENGLISH,
                        getResources().getString(R.string.copyright),
                        YEAR_START,
                        YEAR_END,
                        getResources().getString(R.string.manufacture_full)));
        ViewUtils.updateTextScale(this, clickTxt2, BOTTOM_TXT_FONT_SIZE);
        ViewUtils.setFourSixDivisionHeight(this, findViewById(R.id.layout_top), true);
        mTxtLayout = findViewById(R.id.layout_txt);
        // setColumn reads mStopServiceBtn and mTxtLayout, so it must run only after both have been
        // assigned above.
        setColumn();
    }

    /**
     * Display metrics are refreshed first, then widths are set on the stop button, the text layout
     * and the bottom layout. onConfigurationChanged runs this again so the widths follow size
     * changes.
     */
    private void setColumn() {
        ColumnUtil.getDisplayMetrics(this);
        ColumnUtil.setSingleButtonWidth(mStopServiceBtn, false);
        ColumnUtil.setHwColumnTextViewLayout(this, mTxtLayout);
        ColumnUtil.setHwColumnLinearLayout(findViewById(R.id.layout_bottom), true);
    }

    /**
     * If no activity matches the action, the error is only logged and the tap does nothing.
     */
    private void startSecurityActivity(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException");
        }
    }

    private void initActionBar() {
        HwToolbar toolbar = findViewById(R.id.hw_toolbar);
        setActionBar(toolbar);
        ViewUtils.initActionBar(getActionBar(), R.string.about);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * This always returns true, so every menu item counts as handled. Home acts as back, and other
     * items are only logged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else {
            Log.i(TAG, "default");
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExitReceiverManager.unregister();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setColumn();
    }
}
