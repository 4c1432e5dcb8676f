/*
 * Provides one shared bridge to a log-collection system service, which is looked up by name when
 * the instance is built. It opens and closes a debug switch, captures and uploads logs, cancels
 * uploads and reads log attributes. Capture and upload progress arrive on two binder stubs and are
 * relayed to one LogCollectionCallBack, set by the latest collectLog or uploadLog call. composeLog
 * instead starts a service component with an intent for the owner user, calling startServiceAsUser
 * by reflection. Methods that return an int give NULL_ERROR (-100) when the service is missing or
 * the remote call fails.
 */
package com.huawei.diagnosis.logcollection;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.ICaptureLogCallback;
import android.os.IHiview;
import android.os.IUploadLogCallback;
import android.os.RemoteException;
import android.os.UserHandle;

import com.huawei.android.os.ServiceManagerEx;
import com.huawei.diagnosis.common.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogService {
    private static final String CLASS_NAME_USER_HANDLE = "android.os.UserHandle";
    private static final String CLASS_NAME_CONTEXT = "android.content.Context";
    private static final String METHOD_START_SERVICE_AS_USER = "startServiceAsUser";
    private static final String FILED_NAME_OWNER = "OWNER";
    private static final long EMPTY_TIME = 0L;
    private static final Logger logger = Logger.getLogger(LogService.class.getSimpleName());
    //get service related information.
    private static final String STRING_HIVIEW = "hiview";
    private static final int REMOTE_TYPE = 1;
    /**
     * Created on the first getInstance call; the Context from that first call is kept, and
     * contexts passed later are ignored.
     */
    private static LogService sLogService = null;
    /**
     * Null when no service with the STRING_HIVIEW name was registered at construction; every
     * remote method checks for that and returns its default.
     */
    private IHiview mLogCollectManager;
    private Context mContext;
    /**
     * Shared by capture and upload, so starting one replaces the listener of the other.
     */
    private LogCollectionCallBack mCallBack;

    /**
     * Relays capture progress and completion; events are dropped while no callback has been set.
     */
    private ICaptureLogCallback mCaptureLogCallback = new ICaptureLogCallback.Stub() {
        @Override
        public void OnProgress(int progress) {
            if (mCallBack != null) {
                mCallBack.onCaptureProgress(progress);
            }
        }

        @Override
        public void OnComplete(String path, String taskId, int resultCode) {
            if (mCallBack != null) {
                mCallBack.onCaptureComplete(path, taskId, resultCode);
            }
        }
    };

    /**
     * Relays upload progress and the final status, in the same way as the capture stub.
     */
    private IUploadLogCallback mUploadLogCallback = new IUploadLogCallback.Stub() {
        @Override
        public void OnProgress(int progress) {
            if (mCallBack != null) {
                mCallBack.onUploadProgress(progress);
            }
        }

        @Override
        public void OnComplete(boolean status) {
            if (mCallBack != null) {
                mCallBack.onUploadComplete(status);
            }
        }
    };

    private LogService(Context context) {
        mContext = context;
        // The lookup runs once; if the service is absent here, it is not retried later in this
        // instance.
        mLogCollectManager = IHiview.Stub.asInterface(ServiceManagerEx.checkService(STRING_HIVIEW));
    }

    public static LogService getInstance(Context context) {
        synchronized (LogService.class) {
            // The class lock ensures that concurrent first calls build only one instance.
            if (sLogService == null) {
                sLogService = new LogService(context);
            }
            return sLogService;
        }
    }

    public int openLogSwitch(String label) {
        int ret = LogCollectionParams.NULL_ERROR;
        if (mLogCollectManager != null) {
            try {
                ret = mLogCollectManager.PostRemoteDebugCmd(label);
            } catch (RemoteException e) {
                logger.log(Level.WARNING, "remote call failed for postRemoteDebugCmd.");
            }
        }
        return ret;
    }

    public int collectLog(LogCollectionCallBack callBack) {
        int ret = LogCollectionParams.NULL_ERROR;
        if (mLogCollectManager != null) {
            try {
                // Set before the remote call so that early progress is delivered; it stays set
                // even if the call throws.
                mCallBack = callBack;
                ret = mLogCollectManager.CaptureRemoteDebugLog(mCaptureLogCallback);
            } catch (RemoteException e) {
                logger.log(Level.WARNING, "remote call failed for captureRemoteDebugLog.");
            }
        }
        return ret;
    }

    /**
     * Sends metric id 401, the path and a 32 * 1024 * 1024 = 33554432 byte size limit to an
     * explicit component. The service is started for the owner user through reflection. Every
     * failure is logged and swallowed, and the caller gets no result.
     */
    public void composeLog(String path) {
        try {
            Intent intent = new Intent(LogCollectionParams.CAPTRURE_LOG_INTENT);
            intent.putExtra(LogCollectionParams.METRIC_ID, LogCollectionParams.METRICID_ONE);
            intent.putExtra(LogCollectionParams.FILE_PATH, path);
            intent.putExtra(LogCollectionParams.MAX_FILE_SIZE_BYTES, LogCollectionParams.MAX_FILE_SIZE);
            intent.setComponent(new ComponentName(LogCollectionParams.HIVIEW_NAME, LogCollectionParams.LOG_COLLECT_SERVICE));
            // Looks up startServiceAsUser(Intent, UserHandle) by reflection and invokes it on
            // mContext with the handle from getOwner.
            Class.forName(CLASS_NAME_CONTEXT).getMethod(METHOD_START_SERVICE_AS_USER, Intent.class,
                    UserHandle.class).invoke(mContext, intent, getOwner());
        } catch (ActivityNotFoundException e) {
            logger.log(Level.WARNING, "Activity not found");
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            logger.log(Level.WARNING, "IllegalArgument exception");
        } catch (ClassNotFoundException e) {
            logger.log(Level.WARNING, "className not found.");
        } catch (SecurityException | NoSuchMethodException e) {
            logger.log(Level.WARNING, "Security error or no such method.");
        }

    }

    public int uploadLog(String path, int type, LogCollectionCallBack callBack) {
        int ret = LogCollectionParams.NULL_ERROR;
        if (mLogCollectManager != null) {
            try {
                mCallBack = callBack;
                // REMOTE_TYPE (1) is fixed here, while the caller's type is passed through
                // unchanged.
                ret = mLogCollectManager.UploadLogFile(path, REMOTE_TYPE, type, mUploadLogCallback);
            } catch (RemoteException e) {
                logger.log(Level.WARNING, "remote call failed for uploadLogFile.");
            }
        }
        return ret;
    }

    public int closeLogSwitch(int remoteType) {
        int ret = LogCollectionParams.NULL_ERROR;
        if (mLogCollectManager != null) {
            try {
                // The caller chooses remoteType here, unlike uploadLog, which always sends
                // REMOTE_TYPE.
                ret = mLogCollectManager.CloseRemoteDebug(remoteType);
            } catch (RemoteException e) {
                logger.log(Level.WARNING, "remote call failed for closeRemoteDebug.");
            }
        }
        return ret;
    }

    public int cancelUploadLog() {
        int ret = LogCollectionParams.NULL_ERROR;
        if (mLogCollectManager != null) {
            try {
                ret = mLogCollectManager.CancelRdebugProcess();
            } catch (RemoteException e) {
                logger.log(Level.WARNING, "remote call failed for cancelRdebugProcess.");
            }
        }
        return ret;
    }

    /**
     * Type 1 asks the service for GetValueByType(1), and type 2 for the maximum log file size. Any
     * other type, a missing service or a failed call returns 0 (EMPTY_TIME).
     */
    public long getLogAttributes(int type) {
        long ret = EMPTY_TIME;
        if (mLogCollectManager != null) {
            try {
                if (type == LogCollectionParams.LOG_ATTR_REMAIN_TIME) {
                    ret = mLogCollectManager.GetValueByType(type);
                } else if (type == LogCollectionParams.LOG_ATTR_MAX_SIZE) {
                    ret = mLogCollectManager.GetMaxSizeOfLogFile();
                } else {
                    logger.log(Level.INFO, "no Attributes.");
                }
            } catch (RemoteException e) {
                logger.log(Level.WARNING, "remote call failed for getLogAttributes.");
            }
        }
        return ret;
    }

    /**
     * Reads the static OWNER field of UserHandle by reflection; get(null) works because the field
     * is static. On any failure it returns null, and composeLog passes that on to
     * startServiceAsUser.
     */
    private static UserHandle getOwner() {
        UserHandle owner = null;
        try {
            Field field = Class.forName(CLASS_NAME_USER_HANDLE).getDeclaredField(FILED_NAME_OWNER);
            if (field != null) {
                owner = Utils.safeTypeConvert(field.get(null), UserHandle.class);
            }
        } catch (IllegalAccessException e) {
            logger.log(Level.WARNING, "occur illegal access error.");
        } catch (SecurityException | NoSuchFieldException e) {
            logger.log(Level.WARNING, "Security error or no such method.");
        } catch (ClassNotFoundException e) {
            logger.log(Level.WARNING, "className not found.");
        }
        return owner;
    }
}
