package com.huawei.pluginmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stand-in for the host's plug-in framework: the callback of a detail query (version and size of
 * catalogue plug-ins). The framework runs in-process here, so the Stub is a plain local Binder.
 */
public interface IPluginQueryDetailCallback extends IInterface {
    void onResult(int taskId, List<CloudPluginDetailInfo> plugins) throws RemoteException;

    void onStatus(int taskId, int status, String message) throws RemoteException;

    /**
     * Local binder of the callback.
     */
    abstract class Stub extends Binder implements IPluginQueryDetailCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
