/*
 * Shows the privacy-terms dialog and records consent in a preference file. Two kinds of entries
 * are kept there: KEY_PRIVACY_NAME holds the recorded terms version, and an entry keyed by that
 * version holds "true" once accepted. showPrivacyTermDialog builds the dialog only when isShow
 * finds no accepted version, and its agree button calls acceptPrivacy. disagree blanks the
 * acceptance flag, so the dialog appears again on the next call.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui.policy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.plugin.diagnosisui.remotediagnosis.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.ui.DialogNativeAdapter;
import com.huawei.plugin.diagnosisui.remotediagnosis.ui.TextLinkMovementMethod;

/**
 * 隐私条款管理器
 *
 */
public class PrivacyManager {
    /**
     * Both actions serve as href targets in the footer links, and the clicked value is passed to
     * onPrivacyLinkClick.
     */
    public static final String ACTION_USER_STATEMENT = "com.huawei.hwdiagnosis.USER_STATEMENT";
    public static final String ACTION_HW_PRIVACY = "com.huawei.hwdiagnosis.PRIVACY";
    private static final String PREF_NAME = "privacy_version.xml";
    private static final String KEY_PRIVACY_NAME = "privacy_version";
    private static final String DEFAULT_VERSION = "20210622";
    private static final String EMPTY_STR = "";
    private static final String POLICY_PREFIX_START = "<a href=\"";
    private static final String POLICY_PREFIX_END = "\">";
    private static final String POLICY_SUFFIX = "</a>";
    private static final String TRUE = "true";
    /**
     * A stored version equal to this is treated the same as a missing one.
     */
    private static final String ERROR_VALUE = "fault_string";

    // 获取是否需要显示隐私页（未记录版本或该版本未同意时需要显示）
    private static boolean isShow(Context context) {
        // The dialog is needed when no version is recorded, or when the recorded version's flag
        // holds anything but "true".
        String version = Utils.getPreferenceStringValue(context, PREF_NAME, KEY_PRIVACY_NAME);
        if (TextUtils.isEmpty(version) || ERROR_VALUE.equals(version)) {
            return true;
        }
        String value = Utils.getPreferenceStringValue(context, PREF_NAME, version);
        return !TRUE.equals(value);
    }

    // 取消隐私协议
    public static void disagree(Context context) {
        String version = Utils.getPreferenceStringValue(context, PREF_NAME, KEY_PRIVACY_NAME);
        if (TextUtils.isEmpty(version) || ERROR_VALUE.equals(version)) {
            // With no recorded version, both the version key and the default version's flag are
            // blanked.
            Utils.setPreferenceStringValue(context, PREF_NAME, KEY_PRIVACY_NAME, EMPTY_STR);
            Utils.setPreferenceStringValue(context, PREF_NAME, DEFAULT_VERSION, EMPTY_STR);
        } else {
            // Only the flag is cleared; the recorded version stays, so a later accept marks that
            // same version again.
            Utils.setPreferenceStringValue(context, PREF_NAME, version, EMPTY_STR);
        }
    }

    // 同意隐私条款
    private static void acceptPrivacy(Context context, String version) {
        String saveVersion = Utils.getPreferenceStringValue(context, PREF_NAME, KEY_PRIVACY_NAME);
        if (TextUtils.isEmpty(saveVersion) || ERROR_VALUE.equals(saveVersion)) {
            Utils.setPreferenceStringValue(context, PREF_NAME, KEY_PRIVACY_NAME, version);
            // Boolean.TRUE.toString() is "true", matching the TRUE check in isShow.
            Utils.setPreferenceStringValue(context, PREF_NAME, version, Boolean.TRUE.toString());
        } else {
            // A version already on record takes precedence over the version argument.
            Utils.setPreferenceStringValue(context, PREF_NAME, saveVersion, Boolean.TRUE.toString());
        }
    }

    /**
     * 展示隐私条款对话框
     */
    public static void showPrivacyTermDialog(Context context, PrivacyDialogButtonClickListener listener) {
        // A null context or already accepted terms shows nothing and calls no listener method.
        if (context == null || !isShow(context)) {
            return;
        }
        Resources resources = context.getResources();
        View privacyView = LayoutInflater.from(context).inflate(R.layout.privacy_dialog, null, false);
        ListView listView = privacyView.findViewById(R.id.content_accept_list);
        String[] title = resources.getStringArray(R.array.privacy_permissions);
        String[] content = resources.getStringArray(R.array.privacy_permission_descs);
        listView.setAdapter(new DialogNativeAdapter(context, title, content));

        TextView privacyTxt = privacyView.findViewById(R.id.privacy);
        // The two action strings are wrapped in anchor markup and passed, with the closing tags,
        // as four format arguments to the footer string.
        String source = resources.getString(R.string.privacy_footer,
            POLICY_PREFIX_START + ACTION_USER_STATEMENT + POLICY_PREFIX_END, POLICY_SUFFIX,
            POLICY_PREFIX_START + ACTION_HW_PRIVACY + POLICY_PREFIX_END, POLICY_SUFFIX);
        privacyTxt.setText(source);
        // Link clicks are forwarded as the href value and ignored when listener is null.
        TextLinkMovementMethod.makeTextClickable(context, privacyTxt, R.style.remoteVerifyText, (widget, url) -> {
            if (listener != null) {
                listener.onPrivacyLinkClick(url);
            }
        });

        // The dialog is not cancelable, so the user has to pick one of the two buttons to close
        // it.
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false).setView(privacyView)
            .setNegativeButton(R.string.rd_common_cancel, (dialogInterface, i) -> {
                if (listener != null) {
                    listener.onNegativeClick(dialogInterface);
                }
            }).setPositiveButton(R.string.rd_common_agree, (dialogInterface, i) -> {
                if (listener != null) {
                    listener.onPositiveClick(dialogInterface);
                }
                // Consent is stored after the listener returns, under DEFAULT_VERSION unless a
                // version is already recorded.
                acceptPrivacy(context, DEFAULT_VERSION);
            }).create();
        dialog.show();
    }

    /**
     * 隐私条款对话框按钮点击事件
     */
    public interface PrivacyDialogButtonClickListener {
        /**
         * 接收按钮点击事件
         *
         * @param dialogInterface dialog
         */
        void onPositiveClick(DialogInterface dialogInterface);

        /**
         * 取消按钮点击事件
         *
         * @param dialogInterface dialog
         */
        void onNegativeClick(DialogInterface dialogInterface);

        /**
         * 隐私条款点击事件
         *
         * @param url 被点击的链接
         */
        void onPrivacyLinkClick(String url);
    }
}
