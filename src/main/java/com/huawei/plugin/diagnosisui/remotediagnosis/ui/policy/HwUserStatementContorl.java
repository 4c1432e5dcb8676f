/*
 * Specializes the shared policy controller for a user statement page. The base constructor loads
 * the asset that getPrivacyFile picks by region. The title row shows the user-statement string,
 * the update date and an agreement icon.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui.policy;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.diagnosis.commonutil.CountryUtils;
import com.huawei.plugin.diagnosisui.remotediagnosis.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.HtmlUtils;

/**
 * huawei statment privacy policy
 *
 */
public class HwUserStatementContorl extends PolicyContorl {
    private static final String EMPTY_STRING = "";

    private static final String TAG = "HwPolicyContorl";

    private static final String PRIVATE_POLICY_XML = "privacy_policy_user_statement.xml";
    private static final String PRIVATE_GLOBAL_POLICY_XML = "privacy_global_policy.xml";

    /**
     * constructor
     *
     * @param context context
     */
    public HwUserStatementContorl(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getPrivacyFile() {
        // Runs from the base constructor before this subclass's own setup, so it uses only static
        // constants and mContext, which the base assigns first.
        return !CountryUtils.isGlobal()
            ? HtmlUtils.getAssetPath(mContext, PRIVATE_POLICY_XML, false)
            : HtmlUtils.getAssetPath(mContext, PRIVATE_GLOBAL_POLICY_XML, false);
    }

    @Override
    public void setTitleView(PrivacyPolicyAdapter.PrivatePolicyTitleViewHolder holder) {
        holder.mTitleView.setText(R.string.user_statement);
        setDateString(holder.mtitleDateView);
        holder.mTitleImageView.setImageResource(R.drawable.ic_user_agreement);
    }

    /**
     * Used by the base class only in non-global builds when the contact-us link is tapped;
     * moveToPosition scrolls the list to this adapter position.
     */
    @Override
    protected int getContactUrlPosition() {
        Log.i(TAG, "getContactUrlPosition 52");
        return 52;
    }
}
