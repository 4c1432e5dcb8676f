/*
 * Remote call on the service proxy whose result AidlExecutor.executeWithResult returns.
 */
package service.dispatch;

import aidl.AiLifeOpenService;

import android.os.RemoteException;

public interface AidlCall<R> {
    R apply(AiLifeOpenService aiLifeOpenService) throws RemoteException;
}
