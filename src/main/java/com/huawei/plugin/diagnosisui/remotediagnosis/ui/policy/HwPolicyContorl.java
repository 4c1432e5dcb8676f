/*
 * Supplies the Huawei privacy-policy specifics to the PolicyContorl base: which policy asset to
 * load, how to fill the title row, and the position of the contact link. It relies on the base
 * class's mContext for both the asset lookup and the localized strings.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui.policy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.diagnosis.commonutil.CountryUtils;
import com.huawei.plugin.diagnosisui.remotediagnosis.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.HtmlUtils;

/**
 * privacy policy for huawei
 *
 */
public class HwPolicyContorl extends PolicyContorl {

    /**
     * Returned by getContactUrlPosition, where the base class asks for the contact link's
     * position.
     */
    private static final int POSITION_CONTACT_US = 49;
    private static final String TAG = "HwPolicyContorl";
    private static final String EMPTY_STRING = "";
    private static final String PRIVATE_POLICY_XML = "privacy_policy_hwdiagnosis.xml";
    private static final String PRIVATE_GLOBAL_POLICY_XML = "privacy_global_policy.xml";

    public HwPolicyContorl(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getPrivacyFile() {
        // Global builds load the global policy asset and all others load the regular one. Both
        // paths go through HtmlUtils with false as the third argument.
        if (!CountryUtils.isGlobal()) {
            return HtmlUtils.getAssetPath(mContext, PRIVATE_POLICY_XML, false);
        } else {
            return HtmlUtils.getAssetPath(mContext, PRIVATE_GLOBAL_POLICY_XML, false);
        }
    }

    /**
     * Sets the localized title and the date on the PrivatePolicyTitleViewHolder
     *
     * @param viewHolder title view holder
     */
    @Override
    public void setTitleView(PrivacyPolicyAdapter.PrivatePolicyTitleViewHolder viewHolder) {
        // The title is resolved through matchLocaleString against the current resource
        // configuration, and setDateString then fills the date view.
        String titleContent = matchLocaleString(R.string.privacy_header_str,
                mContext.getResources().getConfiguration());
        viewHolder.mTitleView.setText(titleContent);
        setDateString(viewHolder.mtitleDateView);
    }

    @Override
    protected int getContactUrlPosition() {
        return POSITION_CONTACT_US;
    }
}
