/*
 * Decides whether a user-experience prompt should be shown after a diagnosis and keeps that result
 * in a process-wide singleton. Callers pass in detected faults with setDetectFaults, then call
 * startDetection, then read getDetectResult. The result is true only when fault code 800000000
 * passes the whitelist, the secure setting user_experience_involved is neither 1 nor absent, and
 * at least one stored fault id is in the communications list.
 */
package com.huawei.plugin.diagnosisui.utils;

import android.content.Context;
import android.provider.Settings;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.plugin.diagnosisui.ui.adapter.CheckResultItem;
import com.huawei.plugin.diagnosisui.whitelist.SelfDetectFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * UserExperienceUtils
 */
public class UserExperienceUtils {
    private static final String TAG = "UserExperienceUtils";

    private static final String FAULT_OF_USER_EXPERIENCE = "800000000";

    /**
     * Known communication fault description ids; a detected fault matches only when its id equals
     * one of these strings exactly.
     */
    private static final String[] FAULT_ID_OF_COMMUNICATIONS = {
        "804001003", "804001013", "804001014",
        "804002006", "804002007", "804002008", "804002010", "804002011", "804002012", "804002013", "804002014",
        "804002016", "804002017", "804002020", "804002021", "804002025", "804002026",
        "804003007", "804003008", "804003010", "804003011", "804003012", "804003013", "804003014", "804003015",
        "804003016", "804003020", "804003024", "804003027", "804003028", "804003029",
        "804004004", "804004005", "804004006", "804004007", "804004008",
        "804005002", "804005003"
    };

    private static final String USER_EXPERIENCE_SWITCH_NAME = "user_experience_involved";

    private static final int USER_EXPERIENCE_NOT_EXIST = -1;

    private static final int USER_EXPERIENCE_AGREE = 1;

    private static final int DETECT_FAULT_DEFAULT_SIZE = 10;

    private static volatile UserExperienceUtils sUserExperienceUtils;

    private Context mContext;

    private boolean mIsDetectSuccess = false;

    /**
     * Faults build up here over repeated setDetectFaults calls; nothing in this class clears them.
     */
    private List<CheckResultItem> mDetectFaults = new ArrayList<>(DETECT_FAULT_DEFAULT_SIZE);

    private UserExperienceUtils(Context context) {
        mContext = context;
    }

    public void startDetection() {
        // Faults must be set before this call, because it reads the stored list at this moment.
        mIsDetectSuccess = isShowUserExperience();
        Log.d(TAG, "user experience detectResult:" + mIsDetectSuccess);
    }

    /**
     * Double-checked locking on the volatile field creates a single instance; a context passed on
     * any later call is ignored.
     */
    public static UserExperienceUtils getInstance(Context context) {
        if (sUserExperienceUtils == null) {
            synchronized (UserExperienceUtils.class) {
                if (sUserExperienceUtils == null) {
                    sUserExperienceUtils = new UserExperienceUtils(context);
                }
            }
        }
        return sUserExperienceUtils;
    }

    private boolean whiteListFilter() {
        return SelfDetectFilter.getInstance(mContext).deviceType(true).
            isInWhitelist(FAULT_OF_USER_EXPERIENCE);
    }

    private boolean hasAssociation() {
        return isAssociationInUserExperience(mDetectFaults);
    }

    private boolean isUserExperienceSwitchOnOrNotExist() {
        int settingValue = Settings.Secure.getInt(
            mContext.getContentResolver(), USER_EXPERIENCE_SWITCH_NAME, USER_EXPERIENCE_NOT_EXIST);

        // An absent setting reads as -1, so both "agreed" and "never set" return true; any other
        // value, such as 0, returns false.
        return settingValue == USER_EXPERIENCE_AGREE || settingValue == USER_EXPERIENCE_NOT_EXIST;
    }

    private boolean isShowUserExperience() {
        boolean result = false;
        // Returns false early when the whitelist rejects the fault code or the switch is on or
        // unset. Example: whitelisted, setting 0 and a stored fault with id 804002006 give true.
        if (!whiteListFilter() || isUserExperienceSwitchOnOrNotExist()) {
            return false;
        }
        result = hasAssociation();
        return result;
    }

    /**
     * A null list throws on iteration, and an empty list returns false.
     */
    public boolean isAssociationInUserExperience(List<CheckResultItem> detectFaults) {
        List<String> knowFaultIdList = new ArrayList<>(Arrays.asList(FAULT_ID_OF_COMMUNICATIONS));
        for (CheckResultItem item : detectFaults) {
            if (knowFaultIdList.contains(item.getFaultDescriptionId())) {
                return true;
            }
        }
        return false;
    }

    public boolean getDetectResult() {
        return mIsDetectSuccess;
    }

    public void setDetectFaults(List<CheckResultItem> detectFaults) {
        mDetectFaults.addAll(detectFaults);
    }
}
