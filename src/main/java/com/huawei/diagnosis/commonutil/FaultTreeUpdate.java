/*
 * Downloads a zipped fault-tree file from a server and unpacks it under the app data directory.
 * getFaultTree reads the last stored version from the "feedback" preferences and runs
 * getFaultTreeToRenew on a pool thread. That method builds a signed, URL-encoded POST body and
 * tries the request up to three times until httpCallBack.succ reports a reply, then passes
 * mIsFaultTreeDownSucc to the callback. succ hands the reply to FileDownloadUtils, which stores
 * the new version and writes FaultTree.zip. updateFaultTree chains a fetch with
 * unzipFaultTreeFile, and every call shares the singleton's flags and counter.
 */
package com.huawei.diagnosis.commonutil;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.huawei.diagnosis.common.ZipUtils;
import com.huawei.diagnosis.commonutil.connection.HttpCallBack;
import com.huawei.diagnosis.commonutil.connection.HttpsNetworkConnector;
import com.huawei.diagnosis.commonutil.connection.NetError;
import com.huawei.diagnosis.commonutil.connection.callback.ActionCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 新版完整度诊断故障树文件更新类
 */
@TargetApi(9)
public class FaultTreeUpdate {
    private static final String TAG = "FaultTreeUpdate";

    /**
     * 文件名
     */
    private static final String FILE_NAME = "FaultTree.zip";
    /**
     * Equal to FILE_NAME, so unzipFaultTreeFile looks for exactly the file the download wrote.
     */
    private static final String RAR_FILE_NAME = "FaultTree.zip";

    /**
     * 最大连接失败次数
     */
    private static final int MAX_CONNECT_TRIAL_TIMES = 3;

    /**
     * Preferences key for the last downloaded version. FileDownloadUtils.saveVersion writes the
     * same key, so the next request sends the version just received.
     */
    private static final String NO_ENCRYPT_LAST_VERSION = "no_encrypt_last_version";

    /**
     * 默认list初始长度
     */
    private static final int DEFAULT_LIST_SIZE = 10;

    /**默认版本号*/
    private static final String DEFAULT_REQUEST_VER = "1";

    /**
     *无加密getServerlatestConfigVersion下载最新版本方法HTTP请求地址路径/idap/getLatestVersionNoEncrypt
     */
    private static final String NO_ENCRYPT_METHOD = "/idap/getLatestVersionNoEncrypt";

    /**“=”*/
    private static final char EQUAL = '=';

    /**“&”*/
    private static final char AND = '&';

    /**
     * Evaluated once at class load from the application object. DEFAULT_TREE_FILE_DIR resolves to
     * the same folder, so the download target and the unzip source are one place.
     */
    private static final String DEFAULT_FAULT_TREE_DIR =
            CommonUtils.getAppDataDir(ApplicationUtils.getApplication())
                    + "/faulttree";

    private static final String DEFAULT_TREE_FILE_DIR =
            CommonUtils.getAppDataDir(ApplicationUtils.getApplication())
                    + "/faulttree";

    private static final String SEPARATOR = File.separator;

    /**
     * Subfolder of the fault-tree folder that receives the unpacked files; its presence is taken
     * to mean the tree is already unpacked.
     */
    private static final String DECRYPT_TEMP_FILE_PATH = "temp/";

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile FaultTreeUpdate sFaultTreeUpdate;

    private static final Object LOCK = new Object();

    private String mFileId = "HwDetectRepair_Data";

    private String mNoEncryptFileId = "faultTree";

    /**
     * Holds "0" until getFaultTree replaces it with the stored version, or with "1" when none is
     * stored.
     */
    private String mVer = "0";

    private SharedPreferences mShare;

    private Context mContext;

    /**
     * Incremented once per request attempt; httpCallBack.fail compares it with
     * MAX_CONNECT_TRIAL_TIMES.
     */
    private int mRequestCount = 0;

    /**
     * Set by httpCallBack.succ and checked by the retry loop, which stops trying once it is true.
     */
    private boolean mIsHttpRequestResponded = false;

    private boolean mIsFaultTreeDownSucc = false;

    private boolean mIsFaultTreeUpdated = false;

    private FileDownloadUtils mFileDownloadUtils;

    private ActionCallback mCallback;

    private HttpsNetworkConnector mHttpsNetworkConnector;

    private FaultTreeUpdate(Context context) {
        mContext = context;
        mHttpsNetworkConnector = new HttpsNetworkConnector(mContext);
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static FaultTreeUpdate getInstance(@NonNull Context context) {
        if (null == sFaultTreeUpdate) {
            synchronized (LOCK) {
                if (null == sFaultTreeUpdate) {
                    sFaultTreeUpdate = new FaultTreeUpdate(context);
                }
            }
        }
        return sFaultTreeUpdate;
    }

    /**
     * 获取云端的faultTree文件
     *
     * @param actionCallback 回调
     */
    public void getFaultTree(@NonNull ActionCallback actionCallback) {
        // Same preferences file name that httpCallBack passes to FileDownloadUtils, so the version
        // saved there is the one read here.
        mShare = mContext.getSharedPreferences("feedback", Context.MODE_PRIVATE);
        mCallback = actionCallback;
        if (null != mShare) {
            mVer = mShare.getString(NO_ENCRYPT_LAST_VERSION,
                    DEFAULT_REQUEST_VER);
        }
        // Runs on a pool thread because getFaultTreeToRenew makes blocking requests.
        ThreadPoolManager.getInstance().execute(() ->
                getFaultTreeToRenew(mNoEncryptFileId, mVer, mCallback));
    }

    /**
     * 更新故障树文件
     */
    public void updateFaultTree() {
        // The success flag is ignored: unzipping is attempted either way and does nothing when no
        // zip file exists.
        FaultTreeUpdate.getInstance(mContext).getFaultTree(success -> {
            unzipFaultTreeFile();
            mIsFaultTreeUpdated = true;
        });
    }

    /**
     * 查看故障树是否更新完毕
     *
     * @return 结果
     */
    public boolean isFaultTreeUpdated() {
        return mIsFaultTreeUpdated;
    }

    /**
     * 查看故障树是否下载成功
     *
     * @return 结果
     */
    public boolean isFaultTreeDownSucc() {
        return mIsFaultTreeDownSucc;
    }

    private HttpCallBack httpCallBack = new HttpCallBack() {
        @Override
        public void succ(String response) {
            // FILE_NAME matches the fault-tree name in FileDownloadUtils, so the old fault-tree
            // folder is deleted before the new zip is written.
            mFileDownloadUtils.getLastConfigFile(response, "feedback", DEFAULT_FAULT_TREE_DIR,
                    FILE_NAME);
            mIsHttpRequestResponded = true;
            // Set on any reply, including one saying the file is already latest, so it means a
            // reply arrived rather than that a file was written.
            mIsFaultTreeDownSucc = true;
        }

        @Override
        public void fail(NetError error) {
            Log.e(TAG, "Update faultTree fail");
            // When the attempt that failed is the third one counted, a whole new fetch-and-unzip
            // cycle is started.
            if (mRequestCount == MAX_CONNECT_TRIAL_TIMES) {
                updateFaultTree();
            }
        }
    };

    private void getFaultTreeToRenew(String fileId, String ver, ActionCallback callback) {
        if (mFileId == null || mVer == null) {
            Log.e(TAG, "fileid or ver is null");
            return;
        }
        // Holds appID, fileId and ver; the same map feeds both the signed string and the request
        // body.
        Map<String, String> params = new HashMap<>(DEFAULT_LIST_SIZE);
        params.put("appID", "APP_ID_PLACEHOLDER");
        params.put("fileId", fileId);
        params.put("ver", ver);

        mFileDownloadUtils = new FileDownloadUtils();
        String sb;
        String payLoad = null;
        try {
            sb = mFileDownloadUtils.fomatForSignature(params);
            // One timestamp goes into both the signature and the body, so the server can recompute
            // the signature.
            long timestamp = System.currentTimeMillis();
            Optional<String> opt = mFileDownloadUtils.getSignature(NO_ENCRYPT_METHOD, sb,
                    timestamp);
            String signature = opt.orElse(null);
            String pay_load = mFileDownloadUtils.params2URLWithEncode(params);
            pay_load = pay_load.concat(AND + "signature" + EQUAL
                    + signature + AND + "appID" + EQUAL + "APP_ID_PLACEHOLDER"
                    + AND + "timestamp" + EQUAL + timestamp);
            payLoad = pay_load;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "unspported encoding");
        }
        int tmp = 0;
        // Cleared so that the callback reports only what happens in this run.
        mIsFaultTreeDownSucc = false;
        // Example: if no attempt gets a reply, tmp goes 0, 1, 2, 3 and the loop ends after three
        // requests; a reply on the first attempt stops it after one.
        while (tmp < MAX_CONNECT_TRIAL_TIMES && !mIsHttpRequestResponded) {
            try {
                mRequestCount++;
                mHttpsNetworkConnector.syncFaultTree(NO_ENCRYPT_METHOD, "POST",
                        payLoad, httpCallBack);
            } catch (SocketTimeoutException e) {
                Log.e(TAG, "SocketTimeoutException");
            }
            tmp++;
        }
        if (callback != null) {
            callback.onResult(mIsFaultTreeDownSucc);
        }
    }

    /**
     * function clear original files.
     */
    public static void deleteOriginFile() {
        // Removing the whole folder also removes temp/, which lets the next unzipFaultTreeFile
        // unpack again.
        File faultTreeDir = new File(DEFAULT_FAULT_TREE_DIR);
        if (faultTreeDir.exists()) {
            FileUtils.deleteDirOrFile(faultTreeDir);
        }
    }

    /**
     * function decompress fault tree.
     */
    public void unzipFaultTreeFile() {

        // decompress fault tree file.
        String tempFilePath = DEFAULT_TREE_FILE_DIR + SEPARATOR + DECRYPT_TEMP_FILE_PATH;
        File tempFile = new File(tempFilePath);

        // if folder "temp" exists, then print log.
        // when fault file is updated, the whole fault tree folder,
        // including folder "temp", is deleted first.
        if (tempFile.exists()) {
            Log.i(TAG, "already had fault file.");
            return;
        }

        String path = DEFAULT_TREE_FILE_DIR + SEPARATOR + RAR_FILE_NAME;
        File file = new File(path);

        // if zip file exists, decompression.
        if (file.exists()) {
            // Nothing happens when no zip has been downloaded.
            decompressFile(RAR_FILE_NAME);
        }
    }

    /**
     * decompress zip file into folder "temp".
     *
     * @param fileName 文件名
     */
    private void decompressFile(String fileName) {
        String fileSrcPath = DEFAULT_TREE_FILE_DIR + SEPARATOR + fileName;
        String tempFilePath = DEFAULT_TREE_FILE_DIR + SEPARATOR + DECRYPT_TEMP_FILE_PATH;
        // ZipUtils extracts the downloaded zip into the temp/ subfolder.
        ZipUtils.upZipFile(new File(fileSrcPath), tempFilePath);
    }
}
