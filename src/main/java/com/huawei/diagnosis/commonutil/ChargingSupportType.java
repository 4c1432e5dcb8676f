/*
 * Decides whether the running device is listed for charging MMI detection, using a JSON config
 * that is refreshed from a server in the background. isSupportChargingMmiDetect queues
 * getChargeMmiConfig on the thread pool. It then reads ChargeMMiConfig.json at once, from the
 * downloaded temp folder or, when that file is absent, from the app assets, and matches the phone
 * type against the SUPPORT_PRODUCTS list by prefix. A successful request saves a zip, which
 * mActionCallback then unpacks into the temp folder, so later reads see the new list.
 * mSupportProducts is the state shared by parsing, matching and hasSupportProduct.
 */
package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.huawei.diagnosis.common.ZipUtils;
import com.huawei.diagnosis.commonutil.connection.HttpCallBack;
import com.huawei.diagnosis.commonutil.connection.HttpsNetworkConnector;
import com.huawei.diagnosis.commonutil.connection.NetError;
import com.huawei.diagnosis.commonutil.connection.callback.ActionCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * deal with chargeMmiConfig to get supported products
 *
 */
public class ChargingSupportType {
    private static final String FILE_ID = "ChargeMMiConfig";
    private static final String DEFAULT_REQUEST_VER = "1";
    private static final String LAST_VER = "no_encrypt_last_version";
    /**
     * Root of all config files: the zip is saved directly here, its contents are unpacked into the
     * temp/ subfolder, and getInputStream reads the JSON from there.
     */
    private static final String DEFAULT_CHARGE_MMI_CONFIG_DIR = CommonUtils.getAppDataDir(
        ApplicationUtils.getApplication()) + "/ChargeMMiConfig";
    private static final String FILE_NAME_CHARGE_MMI_CONFIG = "ChargeMMiConfig.json";
    private static final String ZIP_FILE_NAME_CHARGE_MMI_CONFIG = "ChargeMMiConfig.zip";

    private static final String METHOD_CHARGE_MMI_CONFIG =
        "/idap/getLatestVersionChargeMMiConfig";
    private static final String SHARED_PREFERENCES_NAME = "ChargeMMiConfig";
    private static final String FILE_PATH_TEMP = "temp/";

    private static final String CHARGING_CONFIGURE_TREE_TAG = "Charger";
    private static final String TAG = "ChargingSupportType";

    private static final String SUPPORT = "SUPPORT_PRODUCTS";
    private static final int DEFAULT_SIZE = 3;

    private static final char EQUAL = '=';
    private static final char AND = '&';

    /**
     * Lazily created by getInstance, which is synchronized so that concurrent first calls get the
     * same object.
     */
    private static ChargingSupportType sChargingSupportType;
    /**
     * Product name prefixes from the last successful parse; stays null until a config has been
     * parsed.
     */
    private String[] mSupportProducts;
    /**
     * Replaced on each update request and used by dealWithParam for signing, so it must be
     * assigned before that call.
     */
    private FileDownloadUtils mFileDownloadUtils;
    /**
     * Written from the HTTP success callback and read afterwards to report the outcome of the
     * request.
     */
    private boolean mIsUpdateConfigSucc = false;

    /**
     * singleton
     */
    private ChargingSupportType() {

    }

    public static synchronized ChargingSupportType getInstance() {
        if (sChargingSupportType == null) {
            sChargingSupportType = new ChargingSupportType();
        }
        return sChargingSupportType;
    }

    /**
     * Runs after each update attempt; the downloaded zip is unpacked only on success, so a failed
     * request leaves the previously unpacked JSON in place.
     */
    private ActionCallback mActionCallback = new ActionCallback() {
        @Override
        public void onResult(boolean isSucceed) {
            Log.i(TAG, "chargeMmiConfig isSucceed= " + isSucceed);
            if (isSucceed) {
                decompressFile();
            }
        }
    };

    /**
     * On malformed JSON the error is logged and mSupportProducts keeps whatever list it held
     * before.
     */
    private void parseChargeMmiConfig(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String supportProducts = jsonObject.optString(SUPPORT);
            mSupportProducts = supportProducts.split(",");
        } catch (JSONException e) {
            Log.e(TAG, "JSONException ERROR");
        }
    }

    /**
     * Checks whether the current product supports charging MMI detection.
     * Also starts a background update of the config.
     *
     * @param context
     *            context
     * @return true if the product is in the supported list
     */
    public boolean isSupportChargingMmiDetect(Context context) {
        // Devices whose getEmuiSdkInt value is below the Lollipop constant are rejected without
        // starting an update.
        if (Utils.getEmuiSdkInt() < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        // The update runs on a pool thread and is not awaited, so the read below uses whichever
        // file exists at this moment.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                getChargeMmiConfig(context, mActionCallback);
            }
        });
        // try-with-resources closes the stream; an IOException, such as a missing asset, makes the
        // answer false.
        try (InputStream is = getInputStream(FILE_NAME_CHARGE_MMI_CONFIG)) {
            String json = new String(FileUtil.toByteArray(is));
            Log.d(TAG, " json" + json);
            parseChargeMmiConfig(json);
        } catch (IOException e) {
            Log.e(TAG, "Exception");
            return false;
        }
        final String currentName = Utils.getPhoneType();
        if (currentName == null) {
            Log.e(TAG, "PHONE TYPE IS NULL");
            return false;
        }
        Log.d(TAG, "mSupportProducts=" + mSupportProducts + " currentName=" + currentName);
        if (NullUtil.isNull(mSupportProducts)) {
            Log.e(TAG, "mSupportProducts is null");
            return false;
        }
        // Case-insensitive prefix match: phone type "abc-l29" matches entry "ABC" because
        // "ABC-L29" starts with "ABC"; the first match returns true.
        for (String supportProduct : mSupportProducts) {
            if (currentName.toUpperCase(Locale.ENGLISH).startsWith(supportProduct.toUpperCase(Locale.ENGLISH))) {
                Log.d(TAG, "isChargeMMI supported");
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the supported products list is loaded
     *
     * @return boolean
     */
    public boolean hasSupportProduct() {
        // Reports only whether a list has been parsed so far, not whether this device is in it.
        if (NullUtil.isNull(mSupportProducts)) {
            return false;
        }
        return true;
    }

    /**
     * Returns early without calling the callback when context or callback is null; otherwise the
     * callback gets false on an encoding failure and the update flag in the other handled cases.
     */
    private void getChargeMmiConfig(Context context, ActionCallback callback) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return;
        }

        if (callback == null) {
            Log.e(TAG, "callback is null");
            return;
        }

        mFileDownloadUtils = new FileDownloadUtils();
        // The stored last version, or "1" when none is saved, is sent as ver.
        String lastVer = getChargeMmiConfigVer();
        Map<String, String> param = new HashMap<>(DEFAULT_SIZE);
        param.put("appID", "APP_ID_PLACEHOLDER");
        param.put("fileId", FILE_ID);
        param.put("ver", lastVer);
        StringBuilder params = new StringBuilder(DEFAULT_SIZE);
        try {
            dealWithParam(param, params);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "unspported encoding");
            callback.onResult(false);
            return;
        }

        // Reset before each request so that a success from an earlier call is not reported for
        // this one.
        mIsUpdateConfigSucc = false;
        try {
            new HttpsNetworkConnector(context).syncFaultTree(METHOD_CHARGE_MMI_CONFIG, "POST",
                params.toString(), new HttpCallBack() {
                    @Override
                    public void succ(String response) {
                        // Stores the config named by the response as the zip in the config
                        // directory; the flag set next is what the callback reports.
                        mFileDownloadUtils.getLastConfigFile(response, FILE_ID, DEFAULT_CHARGE_MMI_CONFIG_DIR,
                            ZIP_FILE_NAME_CHARGE_MMI_CONFIG);
                        mIsUpdateConfigSucc = true;
                    }

                    @Override
                    public void fail(NetError error) {
                        Log.e(TAG, "Update faultTree fail");
                    }
                });
        } catch (SocketTimeoutException ex) {
            Log.w(TAG, "SocketTimeoutException");
        }
        // A timeout or a fail response leaves the flag false, so nothing is unpacked.
        callback.onResult(mIsUpdateConfigSucc);
    }

    /**
     * Prefers the unpacked server copy under temp/ and falls back to the asset of the same name
     * bundled with the app; the caller must close the returned stream.
     */
    private InputStream getInputStream(String fileName) throws IOException {
        File decompressFile = new File(
            DEFAULT_CHARGE_MMI_CONFIG_DIR + File.separator + FILE_PATH_TEMP + fileName);
        InputStream inputStream;
        if (decompressFile.exists()) {
            inputStream = new FileInputStream(decompressFile);
            Log.i(TAG, "use file from server");
        } else {
            inputStream = ApplicationUtils.getApplication().getAssets().open(fileName);
            Log.i(TAG, "use file from assets");
        }
        return inputStream;
    }

    private void decompressFile() {
        String path = DEFAULT_CHARGE_MMI_CONFIG_DIR + File.separator + ZIP_FILE_NAME_CHARGE_MMI_CONFIG;
        String newDir = DEFAULT_CHARGE_MMI_CONFIG_DIR + File.separator + FILE_PATH_TEMP;
        // Extracts the downloaded zip into temp/, where getInputStream looks for the JSON on later
        // calls.
        ZipUtils.upZipFile(new File(path), newDir);
    }

    private String getChargeMmiConfigVer() {
        // Stays empty only when getSharedPreferences returns null; otherwise a missing key yields
        // "1".
        String lastVer = "";
        SharedPreferences sp = ApplicationUtils.getApplication()
            .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            lastVer = sp.getString(LAST_VER, DEFAULT_REQUEST_VER);
        }
        return lastVer;
    }

    /**
     * Builds "<encoded params>&signature=<sig>&appID=...&timestamp=<millis>".
     */
    private void dealWithParam(Map<String, String> param, StringBuilder params) throws UnsupportedEncodingException {
        // The signature covers the formatted params together with stamp, and the same stamp is
        // appended as timestamp, so both must come from this single currentTimeMillis read.
        String noSignParam = mFileDownloadUtils.fomatForSignature(param);
        long stamp = System.currentTimeMillis();
        Optional<String> optional = mFileDownloadUtils.getSignature(METHOD_CHARGE_MMI_CONFIG, noSignParam,
            stamp);
        // When no signature is produced, StringBuilder.append writes the literal text null in its
        // place.
        String sig = optional.orElse(null);
        params.append(mFileDownloadUtils.params2URLWithEncode(param));
        params.append(AND);
        params.append("signature");
        params.append(EQUAL);
        params.append(sig);
        params.append(AND);
        params.append("appID");
        params.append(EQUAL);
        params.append("APP_ID_PLACEHOLDER");
        params.append(AND);
        params.append("timestamp");
        params.append(EQUAL);
        params.append(stamp);
    }
}
