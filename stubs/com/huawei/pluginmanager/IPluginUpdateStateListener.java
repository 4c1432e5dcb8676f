package com.huawei.pluginmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the host's plug-in framework: the listener of an install or uninstall task. The
 * framework runs in-process here, so the Stub is a plain local Binder.
 */
public interface IPluginUpdateStateListener extends IInterface {
    void onProgress(int taskId, int percent) throws RemoteException;

    void onStatus(int taskId, int status, String message) throws RemoteException;

    /**
     * Local binder of the listener.
     */
    abstract class Stub extends Binder implements IPluginUpdateStateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
