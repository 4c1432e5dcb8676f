package com.huawei.hwdiagnosis.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.diagnosis.common.StringUtil;
import com.huawei.diagnosis.oal.comm.PlatformInfo;
import com.huawei.hwdiagnosis.config.associate.AssociateParser;
import com.huawei.hwdiagnosis.config.countryserver.CountryServerParser;
import com.huawei.hwdiagnosis.config.diagnosis.DiagnosisParser;
import com.huawei.hwdiagnosis.config.permission.PermissionConfigEntity;
import com.huawei.hwdiagnosis.config.permission.PermissionParser;
import com.huawei.hwdiagnosis.config.smartnotify.NotifyParser;
import com.huawei.hwdiagnosis.config.trustlist.TrustListParser;

import java.util.List;
import java.util.Map;

/**
 * Builds a new parser on every call and keeps no parsed results between calls.
 */
public class ConfigManager {
    private static final String TABLET_TYPE = "tablet";

    private Context mContext;
    private String mFilePath;

    /**
     * file path
     * @param context context
     */
    public ConfigManager(Context context) {
        mContext = context;
        // Resolved once; stays null when no context is given.
        mFilePath = getLocalPath();
    }

    /**
     * notify list
     * @param checkType add or delete；
     * @param filterString filter key
     * @return List object.
     */
    public List<NotifyEntity> getNotifyList(int checkType, String filterString) {
        NotifyParser notifyParser = new NotifyParser(mContext, getConfigPath(ConfigParams.CONFIG_FILE_ID_NOTIFY_FAULT_TREE));
        return notifyParser.parserNotify(checkType, filterString);
    }

    /**
     * getNotifyConfigVersion
     * @param localType present type
     * @return NotifyEntity
     */
    public NotifyEntity getNotifyConfigVersion(int localType) {
        NotifyParser notifyParser = new NotifyParser(mContext, getConfigPath(ConfigParams.CONFIG_FILE_ID_NOTIFY_FAULT_TREE));
        return notifyParser.parserNotifyVersion(localType);
    }

    /**
     * get notification trigger data.
     * @param localType present type
     * @param id data
     * @return NotifyEntity.
     */
    public NotifyEntity getNotifyTriggerInfo(int localType, String id) {
        NotifyParser notifyParser = new NotifyParser(mContext, getConfigPath(ConfigParams.CONFIG_FILE_ID_NOTIFY_FAULT_TREE));
        return notifyParser.parserNotifyTrigger(localType, id);
    }

    /**
     * getDiagnosisList
     * @param deviceType device type
     * @param diagnosisType Local detection or diagnosis；
     * @return DiagnosisBaseEntity List
     */
    public List<DiagnosisBaseEntity> getDiagnosisList(String deviceType, String diagnosisType) {
        DiagnosisParser diagnosisParser = new DiagnosisParser(mContext, getConfigPath(ConfigParams.CONFIG_FILE_ID_NOTIFY_FAULT_TREE));
        return diagnosisParser.parserDiagnosis(deviceType, diagnosisType);
    }

    /**
     * getDiagnosisInfo
     * @return DiagnosisEntity
     */
    public DiagnosisEntity getDiagnosisInfo() {
        DiagnosisParser diagnosisParser = new DiagnosisParser(mContext, getConfigPath(ConfigParams.CONFIG_FILE_ID_NOTIFY_FAULT_TREE));
        return diagnosisParser.parserDiagnosisInfo();
    }

    /**
     * getAssociateList
     * @return List Object.
     */
    public List<DiagnosisBaseEntity> getAssociateList() {
        AssociateParser associateParser = new AssociateParser(mContext, getConfigPath(ConfigParams.CONFIG_FILE_ID_NOTIFY_FAULT_TREE));
        return associateParser.parserAssociateContent();
    }

    /**
     * getAssociateHeadInfo
     * @return AssociateEntity
     */
    public AssociateEntity getAssociateHeadInfo() {
        AssociateParser associateParser = new AssociateParser(mContext, getConfigPath(ConfigParams.CONFIG_FILE_ID_NOTIFY_FAULT_TREE));
        return associateParser.parserAssociateHead();
    }

    /**
     * getCountryServerList
     * @param countryServerName local code name
     * @param deviceType device type used when no name is given
     * @return List
     */
    public List<CountryServerEntity> getCountryServerList(String countryServerName, String deviceType) {
        // A null or empty name falls back to the default file for the device type. For example,
        // "tablet" gives the tablet country server file.
        if (StringUtil.isEmptyString(countryServerName)){
            countryServerName = getCountryServerName(deviceType);
        }
        // Unlike the other readers, this one uses the app's files directory rather than a path
        // stored in preferences.
        CountryServerParser localeParser = new CountryServerParser(mContext, mFilePath);
        return localeParser.parserCountryServer(countryServerName);
    }

    /**
     * get permission Config
     *
     * @return List Object.
     */
    public List<PermissionConfigEntity> getPermissionConfig() {
        PermissionParser permissionParser = new PermissionParser(mContext, getConfigPath(ConfigParams.CONFIG_FILE_ID_NOTIFY_FAULT_TREE));
        return permissionParser.parserPermissionConfig();
    }

    /**
     * getAuthorizedSignatures
     * @return Map object
     */
    public Map<String, String> getAuthorizedSignatures() {
        TrustListParser trustListParser =
            new TrustListParser(mContext, getConfigPath(ConfigParams.CONFIG_FILE_ID_NOTIFY_FAULT_TREE));
        return trustListParser.parserTrustListConfig();
    }

    /**
     * getLocalPath
     * @return path.
     */
    private String getLocalPath() {
        return mContext != null ? mContext.getFilesDir().toString() : null;
    }

    /**
     * getConfigPath
     *
     * @param configType NotifyFile Type
     * @return Config Path.
     */
    private String getConfigPath(String configType) {
        // Without a context there is no preference store, so callers get an empty path.
        if (mContext == null) {
            return "";
        }
        // Get information on the local path
        SharedPreferences sp = mContext.getSharedPreferences(ConfigParams.CONFIG_UPDATE_PATH_FILE_NAME,
            Context.MODE_PRIVATE);
        // Falls back to an empty path when no entry has been stored under this id.
        return sp == null ? "" : sp.getString(configType, "");
    }

    /**
     * getCountryServerName for phone and tablet.
     * @param deviceType device type
     * @return name.
     */
    private String getCountryServerName(String deviceType) {
        // Resolution order is the given type, then the local platform's type, then the default
        // file if both are empty.
        if (StringUtil.isEmptyString(deviceType)) {
            deviceType = PlatformInfo.getDeviceType();
        }
        if (StringUtil.isEmptyString(deviceType)) {
            return ConfigParams.COUNTRY_SERVER_NAME;
        }

        // The match is exact and case-sensitive. Any other type gets the default file.
        if (TABLET_TYPE.equals(deviceType)) {
            return ConfigParams.TABLET_COUNTRY_SERVER_NAME;
        }
        return ConfigParams.COUNTRY_SERVER_NAME;
    }
}
