/*
 * Decides whether a config item, identified by a key, is due for a refresh. It compares the time
 * stored for that key with the current time against an update cycle in hours. The stored times
 * live in a private SharedPreferences file named at construction. Callers ask isTimeToUpdate and
 * later store the new time with recordUpdateTime.
 */
package com.huawei.diagnosis.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.diagnosis.common.DateUtil;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.config.AssociateEntity;
import com.huawei.hwdiagnosis.config.ConfigManager;
import com.huawei.hwdiagnosis.config.DiagnosisEntity;

/**
 * Description: FrequencyManager
 */
public class FrequencyManager {
    private static final String TAG = FrequencyManager.class.getSimpleName();
    private static final int DEFAULT_UPDATE_FREQUENCY = 168;
    private Context mContext;
    private String mConfigFileName;

    /**
     * FrequencyManager
     *
     * @param context        context
     * @param configFileName config File Name
     */
    public FrequencyManager(Context context, String configFileName) {
        this.mContext = context;
        this.mConfigFileName = configFileName;
    }

    /**
     * Picks the first positive cycle in order: the diagnosis entry, then the associate header
     * entry, then the default. For example, a diagnosis cycle of 0 with an associate cycle of 24
     * gives 24, and neither set gives 168. A new ConfigManager is built on every call.
     */
    private int getUpdateFrequency() {
        ConfigManager configManager = new ConfigManager(mContext);
        DiagnosisEntity diagnosisEntity = configManager.getDiagnosisInfo();
        AssociateEntity associateEntity = configManager.getAssociateHeadInfo();
        if (diagnosisEntity != null && diagnosisEntity.getUpdateCycle() > 0) {
            return diagnosisEntity.getUpdateCycle();
        } else if (associateEntity != null && associateEntity.getUpdateCycle() > 0) {
            return associateEntity.getUpdateCycle();
        } else {
            return DEFAULT_UPDATE_FREQUENCY;
        }
    }

    /**
     * Returns null both when there is no context and when the key was never recorded;
     * isTimeToUpdate treats either as a first update.
     */
    private String getLastUpdateTime(String configFileKey) {
        SharedPreferences sp;
        if (mContext != null) {
            sp = mContext.getSharedPreferences(mConfigFileName, Context.MODE_PRIVATE);
            String strTime = sp.getString(configFileKey, null);
            return strTime;
        } else {
            return null;
        }
    }

    /**
     * isTimeToUpdate
     *
     * @param configFileKey configFileKey
     * @return boolean
     */
    public boolean isTimeToUpdate(String configFileKey) {
        // A null key never triggers an update.
        if (configFileKey == null) {
            return false;
        }
        String lastUpdateTime = getLastUpdateTime(configFileKey);
        String currentTime = DateUtil.getCurrentDateString();
        if (lastUpdateTime == null) {
            LogUtil.info(TAG, configFileKey + ": first update");
            return true;
        }
        // The stored string is compared as-is with DateUtil.getCurrentDateString(), so values
        // passed to recordUpdateTime should use that same date format.
        if (DateUtil.isAfterCertainHours(lastUpdateTime, currentTime, getUpdateFrequency())) {
            LogUtil.info(TAG, configFileKey + ": later update");
            return true;
        } else {
            LogUtil.info(TAG, configFileKey + ": frequency limit");
            return false;
        }
    }

    /**
     * recordUpdateTime
     *
     * @param configFileKey configFileKey
     * @param updateTime    updateTime
     */
    public void recordUpdateTime(String configFileKey, String updateTime) {
        // With a null context nothing is written, so isTimeToUpdate keeps reporting a first
        // update. apply() writes to disk asynchronously.
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences(mConfigFileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(configFileKey, updateTime);
            editor.apply();
        }
    }
}
