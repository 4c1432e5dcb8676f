package com.huawei.hwdiagnosis.connection.webconnect;

import android.content.Context;

import com.huawei.diagnosis.common.StringUtil;
import com.huawei.diagnosis.oal.android.NetworkUtils;
import com.huawei.diagnosis.oal.comm.PlatformInfo;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.framework.network.grs.IQueryUrlCallBack;
import com.huawei.hwdiagnosis.config.ConfigManager;
import com.huawei.hwdiagnosis.config.CountryServerEntity;
import com.huawei.hwdiagnosis.connection.utils.CountryUtils;

import java.util.List;

/**
 * Resolves the country-specific server base URL through GRS, falling back to the locally
 * configured country server list.
 */
public class GrsConnector {
    private static final String GRS_COUNTRY_SERVER_NAME = "com.huawei.hwdetectrepair";

    private static final String GRS_REG_APP_NAME = "Hwdetectrepair";

    /**
     * Scene flag of the smart-notify records in the country server list; the config server serves
     * the smart-notify configuration.
     */
    private static final int SCENE_FLAG_SMART_NOTIFY = 3;

    /**
     * Reported to the callback when neither GRS nor the local list gives a config server address.
     */
    private static final int ERROR_NO_URL = -1;

    private Context mContext;

    private ConfigManager mConfigManager;

    public GrsConnector(Context context) {
        mContext = context;
        mConfigManager = new ConfigManager(mContext);
    }

    /**
     * get country server url
     *
     * @param countryCode country code
     * @return country server url
     */
    public String getCountryServerUrl(String grsServerName, String countryCode, int sceneFlag) {
        // An empty country code is resolved from the device and the configured list. GRS is tried
        // first; an empty GRS result, including the offline case, falls back to the local list
        // with the same key.
        List<CountryServerEntity> datas = null;
        if (mConfigManager != null) {
            datas = mConfigManager.getCountryServerList(null, grsServerName);
        }

        String countryCodeFromDevice = countryCode;
        if (StringUtil.isEmptyString(countryCodeFromDevice)) {
            countryCodeFromDevice = CountryUtils.getLocalCountry(mContext, datas, sceneFlag);
        }
        String key = CountryUtils.getLocalKey(countryCodeFromDevice, sceneFlag, datas);
        String url = getGrsUrl(countryCodeFromDevice, GRS_COUNTRY_SERVER_NAME, key);
        if (StringUtil.isEmptyString(url)) {
            url = CountryUtils.getLocalUrl(countryCodeFromDevice, key, datas);
        }
        return url;
    }

    /**
     * get country server url
     *
     * @return country server url
     */
    public String getCountryServerUrl(int sceneFlag) {
        // Null server name and country code mean both come from configuration and the device.
        return getCountryServerUrl(null, null, sceneFlag);
    }

    /**
     * get config server url
     *
     * @return config server url, "" when none is known
     */
    public String getConfigServerUrl() {
        return getCountryServerUrl(SCENE_FLAG_SMART_NOTIFY);
    }

    /**
     * get config server url through a callback
     *
     * @param callBack receives the url, or an error code when no url is known
     */
    public void getConfigServerUrl(IQueryUrlCallBack callBack) {
        String url = getConfigServerUrl();
        if (StringUtil.isEmptyString(url)) {
            callBack.onCallBackFail(ERROR_NO_URL);
            return;
        }
        callBack.onCallBackSuccess(url);
    }

    private String getGrsUrl(String countryCode, String serviceName, String key) {
        // Offline, the GRS lookup is skipped and "" makes the caller use the local list.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            return "";
        }
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAppName(GRS_REG_APP_NAME);
        grsBaseInfo.setSerCountry(countryCode);
        grsBaseInfo.setVersionName(PlatformInfo.getPackageName());
        GrsClient grsClient = new GrsClient(mContext, grsBaseInfo);
        // Synchronous lookup on the calling thread.
        String urlStr = grsClient.synGetGrsUrl(serviceName, key);
        return CountryUtils.getUrlLog(urlStr, true);
    }
}
