/*
 * Runs lambdas against the AiLifeOpenService proxy held by the AiLifeClient singleton, fetching
 * the proxy again on each call so a reconnect or disconnect applies to the very next call. Both
 * methods share the same null-proxy check and log a RemoteException under the same message.
 */
package service.dispatch;

import aidl.AiLifeOpenService;
import client.AiLifeClient;

import android.os.RemoteException;

public class AidlExecutor {
    public static final String TAG = "IIl";

    /**
     * Returns fallback when no proxy is connected or the call throws RemoteException. Other
     * exceptions reach the caller.
     */
    public static <T> T executeWithResult(AidlCall<T> aidlCall, T fallback) {
        AiLifeOpenService serviceProxy = AiLifeClient.getInstance().getServiceProxy();
        if (serviceProxy == null) {
            return fallback;
        }
        try {
            return aidlCall.apply(serviceProxy);
        } catch (RemoteException unused) {
            LogUtil2.error(true, TAG, "executeAidlFunction, RemoteException");
            return fallback;
        }
    }

    /**
     * Void counterpart of executeWithResult: nothing tells the caller whether the action actually
     * ran.
     */
    public static void execute(AidlAction aidlAction) {
        AiLifeOpenService serviceProxy = AiLifeClient.getInstance().getServiceProxy();
        if (serviceProxy == null) {
            return;
        }
        try {
            aidlAction.apply(serviceProxy);
        } catch (RemoteException unused) {
            LogUtil2.error(true, TAG, "executeAidlFunction, RemoteException");
        }
    }
}
