/*
 * Remote call on the service proxy that returns nothing, run by AidlExecutor.execute.
 */
package service.dispatch;

import aidl.AiLifeOpenService;

import android.os.RemoteException;

public interface AidlAction {
    void apply(AiLifeOpenService aiLifeOpenService) throws RemoteException;
}
