/*
 * Gives a third-party app entry points for homes shared with it. Two methods open the companion
 * app with a VIEW deep link and return an int status at once; five methods forward a request to a
 * bound service and report through a callback or listener. Before that, each path rejects missing
 * input and requires isServiceVersionAtLeast(9) on the shared AiLifeClient singleton, and the
 * deep-link path first checks that the companion package is installed. Service calls pack their
 * arguments into a Bundle, hand a lambda to AidlExecutor.execute, and get the outcome in a
 * CommCallback.Stub whose onResult treats errorCode 0 as success. List results are parsed from the
 * JSON data string with JsonUtil2, and the only state kept is the lazily created shared instance.
 */
package com.huawei.ailife.service.kit.manager;

import client.AiLifeClient;

import aidl.commcallback.CommCallback;

import service.dispatch.AidlExecutor;
import service.dispatch.JsonUtil2;
import service.dispatch.LogUtil2;
import service.dispatch.PackageUtil;
import service.dispatch.RoomMemberSelector;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.ailife.service.kit.callback.AuthHomesListener;
import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.model.HomeInfo;
import com.huawei.ailife.service.kit.model.SceneInfo;
import com.huawei.ailife.service.kit.model.ThirdInfo;

import java.util.List;

/**
 * 第三方能力调用类
 */
public class ThirdOpenManager {
    /**
     * Simple class name used as the log tag in every LogUtil2 call here, including the ones made
     * later inside each onResult.
     */
    static final String TAG = ThirdOpenManager.class.getSimpleName();

    /**
     * Deep links are built as DEEP_LINK_COMMON_PREFIX, then this prefix, then an action value; the
     * common prefix already ends in '?', so the action becomes the first query parameter.
     */
    private static final String DEEP_LINK_ACTION_PREFIX = "action=";

    private static final String DEEP_LINK_COMMON_PREFIX = "hilink://smarthome.vendor.example?";

    /**
     * 授权注册action
     */
    private static final String DEEP_LINK_ACTION_REGISTER = "register";

    /**
     * 授权action
     */
    private static final String DEEP_LINK_ACTION_AUTH = "auth";

    /**
     * Lazily created shared instance; volatile so that a thread seeing it non-null in the unlocked
     * check of getInstance also sees a fully constructed object.
     */
    private static volatile ThirdOpenManager sInstance;

    /**
     * Private monitor guarding creation of sInstance, so outside code cannot hold or contend on
     * this lock.
     */
    private static final Object LOCK = new Object();

    /**
     * 跳转到智慧生活app 引导授权家庭
     *
     * @param context 上下文
     * @return int 结果
     */
    public int authAiLifeHomes(Context context) {
        // Fails fast with -11 before the version check when the target package is absent, so no
        // intent is built in that case.
        if (!PackageUtil.isPackageInstalled(context, "com.huawei.smarthome")) {
            return -11;
        }
        // Returns -5 when isServiceVersionAtLeast(9) is false. The callback methods below use the
        // same check but report -1 instead.
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(9)) {
            return -5;
        }
        // For a caller package com.example.app the URI becomes the common prefix followed by
        // action=auth&third_id=com.example.app; the caller's own package name is what identifies
        // it to the opened screen.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        StringBuilder uriStringBuilder = new StringBuilder(DEEP_LINK_COMMON_PREFIX);
        uriStringBuilder.append(DEEP_LINK_ACTION_PREFIX);
        uriStringBuilder.append(DEEP_LINK_ACTION_AUTH);
        uriStringBuilder.append("&third_id=");
        uriStringBuilder.append(context.getPackageName());
        intent.setData(Uri.parse(uriStringBuilder.toString()));
        // The result is whatever safeStartActivity gives: 0 once an activity accepted the intent,
        // -1 otherwise.
        return safeStartActivity(context, intent);
    }

    /**
     * 注册智慧生活
     *
     * @param context 上下文
     * @return int 结果
     */
    public int registerAiLifeHome(Context context) {
        // Same install and version gates as authAiLifeHomes, in the same order, so both methods
        // return identical codes for those cases.
        if (!PackageUtil.isPackageInstalled(context, "com.huawei.smarthome")) {
            return -11;
        }
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(9)) {
            return -5;
        }
        // Unlike the auth link, no third_id is appended: the URI is only the common prefix plus
        // action=register.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        StringBuilder uriStringBuilder = new StringBuilder(DEEP_LINK_COMMON_PREFIX);
        uriStringBuilder.append(DEEP_LINK_ACTION_PREFIX);
        uriStringBuilder.append(DEEP_LINK_ACTION_REGISTER);
        intent.setData(Uri.parse(uriStringBuilder.toString()));
        return safeStartActivity(context, intent);
    }

    /**
     * 获取ThirdOpenManager单实例
     *
     * @return ThirdOpenManager
     */
    public static ThirdOpenManager getInstance() {
        // Double-checked locking: the outer null check skips LOCK once the instance exists, and
        // the inner one stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ThirdOpenManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Turns a start attempt into a status: -1 for a null argument or when no activity handles the
     * intent, 0 after startActivity returns. Only ActivityNotFoundException is caught; any other
     * exception from startActivity reaches the caller.
     */
    private int safeStartActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            LogUtil2.warn(true, TAG, "safeStartActivity param null!");
            return -1;
        }
        try {
            context.startActivity(intent);
            return 0;
        } catch (ActivityNotFoundException ex) {
            LogUtil2.error(true, TAG, " activity not found!");
            return -1;
        }
    }

    /**
     * 授权的家庭也分享给三方
     *
     * @param thirdInfo 三方信息
     * @param homeInfo  三方家庭对象
     * @param callback  授权回调
     */
    public void authHomes(ThirdInfo thirdInfo, HomeInfo homeInfo, DataCallback<List<HomeInfo>> callback) {
        LogUtil2.info(true, TAG, "authHomes start");
        // A null callback cannot be told anything, so the call only logs and returns; every
        // callback-based method here does this before validating its other input.
        if (callback == null) {
            LogUtil2.warn(true, TAG, "authHomes callback is null");
            return;
        }
        // Input checks run before the version check, so a null argument reports -4 even against an
        // older service.
        if (thirdInfo == null) {
            callback.onFailure(-4, "thirdInfo is null");
            return;
        }
        if (homeInfo == null) {
            callback.onFailure(-4, "homeInfo is null");
            return;
        }
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(9)) {
            callback.onFailure(-1, "version is not match");
            return;
        }
        Bundle param = new Bundle();
        param.putString("third_id", thirdInfo.getAppId());
        param.putString("home_id", homeInfo.getHomeId());
        // The home's thirdIds travel as one JSON string, while third_id comes from the ThirdInfo
        // app id and home_id from the HomeInfo.
        param.putString("thirdIds", JsonUtil2.serialize(homeInfo.getThirdIds()));
        AidlExecutor.execute(service ->
            service.authHomes(param, new CommCallback.Stub() {
                @Override
                public void onResult(String requestId, int errorCode, String msg, String data)
                    throws RemoteException {
                    LogUtil2.info(true, TAG, "authHomes onResult errorCode = ", errorCode, " msg = ", msg);
                    // Any nonzero errorCode goes straight to onFailure with the service's own code
                    // and message; only 0 leads to parsing data.
                    if (errorCode != 0) {
                        callback.onFailure(errorCode, msg);
                    } else {
                        List<HomeInfo> resultList = JsonUtil2.parseArray(data, HomeInfo.class);
                        // When parseArray returns null, RoomMemberSelector.emptyList() is used
                        // instead, so the size log and onSuccess never receive null.
                        if (resultList == null) {
                            resultList = RoomMemberSelector.emptyList();
                        }
                        LogUtil2.info(true, TAG, "authHomes onResult size = ", resultList.size());
                        callback.onSuccess(resultList);
                    }
                }
            })
        );
    }

    /**
     * 执行已授权家庭的场景
     *
     * @param sceneInfo 场景信息
     * @param callback  回调
     */
    public void executeAuthHomeScene(SceneInfo sceneInfo, DataCallback<String> callback) {
        LogUtil2.info(true, TAG, "executeAuthHomeScene start");
        if (callback == null) {
            LogUtil2.warn(true, TAG, "executeAuthHomeScene callback is null");
            return;
        }
        if (sceneInfo == null) {
            callback.onFailure(-4, "sceneInfo is null");
            return;
        }
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(9)) {
            callback.onFailure(-1, "version is not match");
            return;
        }
        Bundle param = new Bundle();
        // Only the scenario id is sent; no other SceneInfo field reaches the service.
        param.putString("scene_id", sceneInfo.getScenarioId());
        // The outcome reaches the callback only through onResult; this method itself returns
        // nothing and reports nothing after handing the lambda to AidlExecutor.
        AidlExecutor.execute(service -> service.executeAuthHomeScene(param, new CommCallback.Stub() {
            @Override
            public void onResult(String requestId, int errorCode, String msg, String data)
                throws RemoteException {
                LogUtil2.info(true, TAG, "executeAuthHomeScene onResult errorCode = ", errorCode,
                    " msg = ", msg);
                if (errorCode != 0) {
                    callback.onFailure(errorCode, msg);
                } else {
                    // On success the callback receives msg, not data; the data argument is not
                    // read in this method.
                    callback.onSuccess(msg);
                }
            }
        }));
    }

    /**
     * 已授权的家庭的场景
     *
     * @param homeId   三方家庭id
     * @param callback 回调
     */
    public void getAuthHomeScenes(String homeId, DataCallback<List<SceneInfo>> callback) {
        LogUtil2.info(true, TAG, "getAuthHomeScenes start");
        if (callback == null) {
            LogUtil2.warn(true, TAG, "getAuthHomeScenes callback is null");
            return;
        }
        // TextUtils.isEmpty is true for both a null and a zero-length id, so either reports -4
        // here.
        if (TextUtils.isEmpty(homeId)) {
            callback.onFailure(-4, "homeId is empty");
            return;
        }
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(9)) {
            callback.onFailure(-1, "version is not match");
            return;
        }
        Bundle param = new Bundle();
        param.putString("home_id", homeId);
        AidlExecutor.execute(service ->
            service.getAuthHomeScenes(param, new CommCallback.Stub() {
                @Override
                public void onResult(String requestId, int errorCode, String msg, String data) throws RemoteException {
                    LogUtil2.info(true, TAG, "getAuthHomeScenes onResult errorCode = ", errorCode, " msg = ", msg);
                    if (errorCode != 0) {
                        callback.onFailure(errorCode, msg);
                    } else {
                        // Same parse-and-fallback rule as authHomes, here producing SceneInfo
                        // objects.
                        List<SceneInfo> resultList = JsonUtil2.parseArray(data, SceneInfo.class);
                        if (resultList == null) {
                            resultList = RoomMemberSelector.emptyList();
                        }
                        LogUtil2.info(true, TAG, "getAuthHomeScenes onResult size = ", resultList.size());
                        callback.onSuccess(resultList);
                    }
                }
            })
        );
    }

    /**
     * 查询第三方已经授权过的家庭
     *
     * @param thirdId  三方id
     * @param callback 回调
     */
    public void getAuthHomes(String thirdId, DataCallback<List<HomeInfo>> callback) {
        LogUtil2.info(true, TAG, "getAuthHomes start");
        if (callback == null) {
            LogUtil2.warn(true, TAG, "getAuthHomes callback is null");
            return;
        }
        if (TextUtils.isEmpty(thirdId)) {
            callback.onFailure(-4, "thirdId is empty");
            return;
        }
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(9)) {
            callback.onFailure(-1, "version is not match");
            return;
        }
        Bundle param = new Bundle();
        param.putString("third_id", thirdId);
        AidlExecutor.execute(service ->
            service.getAuthHomes(param, new CommCallback.Stub() {
                @Override
                public void onResult(String requestId, int errorCode, String msg, String data) throws RemoteException {
                    LogUtil2.info(true, TAG, "getAuthHomes onResult errorCode = ", errorCode, " msg = ", msg);
                    if (errorCode != 0) {
                        callback.onFailure(errorCode, msg);
                    } else {
                        // Parsed as in authHomes, so a successful reply whose data parses to null
                        // still ends in onSuccess with the RoomMemberSelector.emptyList() result.
                        List<HomeInfo> resultList = JsonUtil2.parseArray(data, HomeInfo.class);
                        if (resultList == null) {
                            resultList = RoomMemberSelector.emptyList();
                        }
                        LogUtil2.info(true, TAG, "getAuthHomes onResult size = ", resultList.size());
                        callback.onSuccess(resultList);
                    }
                }
            })
        );
    }

    /**
     * 第三方获取自己的授权家庭的实时变化
     *
     * @param listener 监听
     */
    public void subscribeAuthHomesEvent(AuthHomesListener listener) {
        LogUtil2.info(true, TAG, "subscribeAuthHomesEvent start");
        if (listener == null) {
            LogUtil2.warn(true, TAG, "subscribeAuthHomesEvent listener is null");
            return;
        }
        // With no callback to report to, a version mismatch is only logged; the listener is never
        // called, so the caller gets no signal.
        if (!AiLifeClient.getInstance().isServiceVersionAtLeast(9)) {
            LogUtil2.info(true, TAG, "subscribeAuthHomesEvent version is not match");
            return;
        }
        AidlExecutor.execute(service ->
            service.subscribeAuthHomesEvent(null, new CommCallback.Stub() {
                @Override
                public void onResult(String requestId, int errorCode, String msg, String data)
                    throws RemoteException {
                    LogUtil2.info(true, TAG, "subscribeAuthHomesEvent onResult errorCode = ", errorCode, " msg = ", msg);
                    // Nonzero error codes are dropped after the log line, so the listener hears
                    // only about successful results.
                    if (errorCode != 0) {
                        return;
                    }
                    List<HomeInfo> resultList = JsonUtil2.parseArray(data, HomeInfo.class);
                    if (resultList == null) {
                        resultList = RoomMemberSelector.emptyList();
                    }
                    LogUtil2.info(true, TAG, "subscribeAuthHomesEvent onResult size = ", resultList.size());
                    // Each successful onResult hands its whole parsed list to the listener, one
                    // listener call per result.
                    listener.onAuthHomesChanged(resultList);
                }
            })
        );
    }
}
