/*
 * Configures the shared policy controller for the open-source notice. It loads a fixed asset name,
 * hides the whole title row, and maps two tappable item indexes to scroll targets regardless of
 * region.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui.policy;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class OpenSourceControl extends PolicyContorl {

    private static final String TAG = "OpenSourceControl";
    private static final String OPEN_SOURCE_FILE = "opensource.xml";

    private static final int INDEX_SUPPORT_LIBRARY = 5;
    private static final int INDEX_JETPAK = 6;

    private static final int POSTION_SUPPORT_LIBRARY = 8;
    private static final int POSITION_JEPAK = 197;

    private static final int POSITION_CONTACT_US = -1;

    public OpenSourceControl(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getPrivacyFile() {
        // Returned as a bare name for every region, whereas the base class resolves a
        // region-specific path through HtmlUtils.
        return OPEN_SOURCE_FILE;
    }

    @Override
    public void setTitleView(PrivacyPolicyAdapter.PrivatePolicyTitleViewHolder holder) {
        holder.mTitleImageView.setVisibility(View.GONE);
        holder.mtitleDateView.setVisibility(View.GONE);
        holder.mTitleView.setVisibility(View.GONE);
    }

    @Override
    protected Map<Integer, Integer> getGlobalJumpIndexMap() {
        // Replaces the base class's region-dependent map: tapping item 5 scrolls to position 8 and
        // item 6 to position 197, in global and non-global builds alike.
        return new HashMap<Integer, Integer>() {
            {
                put(INDEX_SUPPORT_LIBRARY, POSTION_SUPPORT_LIBRARY);
                put(INDEX_JETPAK, POSITION_JEPAK);
            }
        };
    }

    /**
     * contact us position
     *
     * @return position
     */
    @Override
    protected int getContactUrlPosition() {
        return POSITION_CONTACT_US;
    }
}
