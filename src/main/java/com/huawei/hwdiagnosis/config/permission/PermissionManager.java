/*
 * Works out which configured permissions a diagnosis task still lacks, and passes permission
 * requests on to PermissionsUtil. A single shared instance loads the permission configuration
 * through ConfigManager the first time getDeniedPermissions needs it. It then picks the first
 * configuration entry that matches the task and checks each listed permission against what the app
 * has been granted.
 */
package com.huawei.hwdiagnosis.config.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.content.PermissionChecker;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.config.ConfigManager;
import com.huawei.hwdiagnosis.config.DiagnosisBaseEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 权限的管理类。
 */
public class PermissionManager {
    private static final String TAG = "PermissionManager";

    private static final int LIST_SIZE = 8;

    /**
     * 分类中的危险权限。
     */
    public static final String TYPE_DANGEROUS = "dangerous";

    /**
     * 获取已安装应用的权限，只有其保护级别为危险权限时才需要检查。
     */
    private static final String PERMISSION_GET_INSTALL_APPS = "com.android.permission.GET_INSTALLED_APPS";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile PermissionManager sInstance = null;

    /**
     * 权限配置文件的实体。
     */
    private List<PermissionConfigEntity> mPermissionList;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        if (sInstance == null) {
            synchronized (PermissionManager.class) {
                if (sInstance == null) {
                    sInstance = new PermissionManager();
                }
            }
        }
        return sInstance;
    }

    private void init(Context context) {
        mPermissionList = new ConfigManager(context.getApplicationContext()).getPermissionConfig();
    }

    /**
     * Returns the first matching entry in file order, or null when none matches; a later entry for
     * the same task is never used.
     */
    private PermissionConfigEntity getPermissionsOfTask(DiagnosisBaseEntity task) {
        for (PermissionConfigEntity permissionConfigEntity : mPermissionList) {
            if (permissionConfigEntity.isMatched(task)) {
                return permissionConfigEntity;
            }
        }

        return null;
    }

    /**
     * 根据任务获取未授予的权限。
     *
     * @param context 上下文环境。
     * @param task 当前任务。
     * @param dangerousOnly 是否只返回危险权限。
     * @return 未授予的权限列表。
     */
    public List<String> getDeniedPermissions(Context context, DiagnosisBaseEntity task, boolean dangerousOnly) {
        List<String> permissionList = new ArrayList<>(LIST_SIZE);
        if (context == null || task == null) {
            LogUtil.error(TAG, "context or task is null");
            return Collections.emptyList();
        }
        // The configuration is loaded on the first call and reused after that, so the context of
        // that first call is the one it is loaded with.
        if (mPermissionList == null) {
            init(context);
        }
        PermissionConfigEntity configEntity = getPermissionsOfTask(task);
        // The early returns give an immutable empty list, whereas the normal path returns a new
        // ArrayList holding only the permissions not granted.
        if (configEntity == null) {
            return Collections.emptyList();
        }

        List<String> configuredPermission;
        if (dangerousOnly) {
            configuredPermission = configEntity.getDangerousPermissions();
        } else {
            configuredPermission = configEntity.getAllPermissions();
        }

        for (String permission : configuredPermission) {
            // The installed-apps permission is checked only when the platform declares it with
            // dangerous protection. When it is undefined or has another level, it is left out of
            // the result.
            if (PERMISSION_GET_INSTALL_APPS.equals(permission) && !isPermissionEnable(context)) {
                // 该权限不是危险权限时跳过
                LogUtil.debug(TAG, "permission not enable.");
                continue;
            }

            // 权限没有开启
            if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                LogUtil.warn(TAG, "permission not granted: " + permission);
                permissionList.add(permission);
            }
        }
        return permissionList;
    }

    /**
     * getPermissionInfo throws NameNotFoundException when no such permission is defined on the
     * device; that is logged and treated as not enabled.
     */
    private boolean isPermissionEnable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(PERMISSION_GET_INSTALL_APPS, 0);
            return permissionInfo != null && permissionInfo.getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "isPermissionEnable: get info error.");
        }

        return false;
    }

    /**
     * 请求权限。
     *
     * @param context 上下文。
     * @param permissions 请求的权限。
     * @param reason 请求的原因。
     * @param requestCallback 请求的结果。
     * @param retryTimes 请求失败的重试次数。
     */
    public void requestPermissions(Context context, String[] permissions, String reason,
            PermissionsUtil.RequestCallback requestCallback, int retryTimes) {
        // Invalid input reports failure through the callback at once, without starting a request.
        if (context == null || permissions == null || permissions.length <= 0) {
            requestCallback.onResult(false);
            return;
        }

        PermissionsUtil.getInstance().checkSelfPermissions(context, permissions, reason, requestCallback, retryTimes);
    }
}
