/*
 * Runs a scheduled configuration update as an Android JobService. onCreate registers a network
 * callback that keeps mIsNetwork current and starts a HandlerThread. onStartJob stores the job
 * parameters and posts MSG_UPDATE_CONFIG to that thread. The handler checks the network flag, asks
 * GrsConnector for the server base URL, then builds a RequestEntity and has ConfigUpdate sync the
 * config file under the app's files directory. The GRS failure, no-network and sync-complete paths
 * each call jobFinished without asking for a reschedule.
 */
package com.huawei.hwdiagnosis.connection.webconnect;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.diagnosis.oal.comm.DeviceInfo;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hms.framework.network.grs.IQueryUrlCallBack;

/**
 * 配置升级服务类，用于定时处理配置自动更新
 *
 */
public class ConfigUpdateJobService extends JobService {
    private static final String TAG = "ConfigUpdateJobService";

    /**
     * The only message what-value ServiceHandler acts on; any other value is logged and ignored.
     */
    private static final int MSG_UPDATE_CONFIG = 0;

    // 子线程
    private HandlerThread mHandlerThread = null;

    // 子线程的消息处理
    private Handler mHandler = null;

    // 上下文
    private Context mContext = null;

    // job参数
    private JobParameters mJobParameters = null;

    /**
     * Written by the network callback and read on the handler thread. It stays false until
     * onAvailable fires, so a job that starts before the first callback is finished without
     * updating.
     */
    private boolean mIsNetwork = false;

    private ConnectivityManager mConnectivityManager = null;

    /**
     * Kept in a field so onDestroy can unregister the same callback instance that was registered.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // mContext has to be set first, because isNetworkConnected logs and returns early when the
        // context is null.
        isNetworkConnected();
        initThread();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtil.debug(TAG, "onStartJob");
        mJobParameters = params;
        // mHandler was created by initThread in onCreate, so here the update is queued onto the
        // worker looper rather than the main thread.
        Message msg = mHandler.obtainMessage(MSG_UPDATE_CONFIG);
        mHandler.sendMessage(msg);
        // Returning true tells the system that work goes on asynchronously, so the job stays
        // active until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtil.debug(TAG, "onStopJob");
        // Returning false means a job that the system stops is not rescheduled.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "onDestroy");
        // Unregisters the callback so the ConnectivityManager no longer holds a reference to this
        // service after it is destroyed.
        if (mConnectivityManager != null && mNetworkCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }
        if (mHandler != null) {
            // Stops the worker looper and drops any still-queued update message; mHandler is
            // cleared so the null check above makes a second call do nothing.
            mHandlerThread.quit();
            mHandler.getLooper().quit();
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void initThread() {
        // 创建单独的HandlerThread，以便于下载配置从主线程分离
        if (mHandlerThread == null) {
            // The thread is named after the class, which makes it identifiable in thread dumps.
            mHandlerThread = new HandlerThread(getClass().getSimpleName());
            mHandlerThread.start();
            // ServiceHandler is bound to the worker thread's looper, so handleMessage and the GRS
            // request it starts run off the main thread.
            mHandler = new ServiceHandler(mHandlerThread.getLooper());
        }
    }

    /**
     * 更新配置
     */
    private void updateConfig() {
        GrsConnector grsConnector = new GrsConnector(mContext);
        // The URL lookup is asynchronous. Success continues in callBackSuccessMethod; failure ends
        // the job here.
        grsConnector.getConfigServerUrl(new IQueryUrlCallBack() {

            @Override
            public void onCallBackSuccess(String url) {
                callBackSuccessMethod(url);
            }

            @Override
            public void onCallBackFail(int errorCode) {
                LogUtil.error(TAG, "GRS call error: " + errorCode);
                if (mJobParameters != null) {
                    // false asks the scheduler not to retry this run.
                    jobFinished(mJobParameters, false);
                }
            }
        });
    }

    private void callBackSuccessMethod(String url) {
        // An empty or null URL builds no request.
        if (!TextUtils.isEmpty(url)) {
            // RequestEntity concatenates the GRS base URL with the update method path and marks
            // the request as POST.
            RequestEntity requestEntity = new RequestEntity(url, ConfigUpdateParams.METHOD_CONFIG_UPDATE, "POST");

            // 采用配置规则，添加不同的规则版本
            requestEntity.setConfigRules(DeviceInfo.getInstance(mContext));
            // The target directory is the app files directory plus "/configupdate", and the
            // downloaded file is named NotifyConfig.zip.
            ConfigUpdate configUpdate = new ConfigUpdate(mContext, mContext.getFilesDir()
                    + ConfigUpdateParams.CONFIG_FILES_PATH, ConfigUpdateParams.CONFIG_FILE_NAME, requestEntity);
            // The lambda runs when the sync reports completion and is what releases the job.
            configUpdate.syncConfig(ConfigUpdateParams.CONFIG_FILE_ID, true, () -> {
                if (mJobParameters != null) {
                    jobFinished(mJobParameters, false);
                }
            });
        }
    }

    /**
     * 网络监听
     */
    private void isNetworkConnected() {
        if (mContext == null) {
            LogUtil.error(TAG, "isNetworkConnected: The context is null.");
            return;
        }
        Object systemService = mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (systemService instanceof ConnectivityManager) {
            ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // A builder with no capabilities added, so the callback hears about any network the
            // system reports.
            NetworkRequest request = builder.build();
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    mIsNetwork = true;
                }

                @Override
                public void onLost(Network network) {
                    mIsNetwork = false;
                }
            };
            // The network callback can arrive on another thread at any time after registration.
            connectivityManager.registerNetworkCallback(request, mNetworkCallback);
            mConnectivityManager = connectivityManager;
        } else {
            LogUtil.error(TAG, "The instance is not correct.");
        }
    }

    /**
     * 消息工作类，配置升级的消息
     */
    private class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.debug(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                case MSG_UPDATE_CONFIG:
                    // Both a context and a reported available network are required. Otherwise the
                    // job is finished at once.
                    if (mContext != null && mIsNetwork) {
                        updateConfig();
                    } else {
                        LogUtil.error(TAG, "no network available");
                        if (mJobParameters != null) {
                            jobFinished(mJobParameters, false);
                        }
                    }

                    break;
                default:
                    LogUtil.warn(TAG, "message invalid");
                    break;
            }
        }
    }
}
