/*
 * Client wrapper that binds to a service in another package and forwards remote-service requests
 * to it. bindSpeService or bindSpeServiceAsUser start the binding with an Intent naming the
 * service action and target package. When the system calls back, the connection stores the
 * ISpeService proxy in speService and tells the optional listener; a disconnect clears it and
 * tells the listener again. The forwarding methods do nothing until speService is set, and they
 * log a RemoteException instead of throwing it, so callers are told of neither case. The package
 * defaults to PACKAGE_NAME and is read at each bind.
 */
package com.huawei.hwddmp.sdk.spe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

import com.huawei.android.content.ContextEx;
import com.huawei.hwddmp.service.IBinderCallback;
import com.huawei.hwddmp.service.ISpeService;

public class SpeManager {
    private static final String PACKAGE_NAME = "com.huawei.nearby";
    private static final String SERVICE_NAME = "com.huawei.hwddmp.service.ServiceProcessEngineService";
    private static final String TAG = "SPE-SpeManager";
    private Context context;
    /**
     * Shared by bind and unbind, since unbindService must be given the same ServiceConnection
     * object that was passed when binding.
     */
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            SpeManager.this.speService = ISpeService.Stub.asInterface(service);
            if (SpeManager.this.connectionListener != null) {
                SpeManager.this.connectionListener.onServiceConnected();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            SpeManager.this.speService = null;
            if (SpeManager.this.connectionListener != null) {
                SpeManager.this.connectionListener.onServiceDisconnected();
            }
        }
    };
    private ServiceConnectionListener connectionListener;
    private String packageName;
    /**
     * Written only from the connection callbacks; null before the first connection and after a
     * disconnect.
     */
    private ISpeService speService;

    public interface ServiceConnectionListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    public SpeManager(Context context, ServiceConnectionListener connectionListener) {
        this.context = context;
        this.connectionListener = connectionListener;
        this.packageName = PACKAGE_NAME;
    }

    /**
     * Read only by later bind and unbind calls; a binding already made is not changed.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void bindSpeService() {
        Log.e(TAG, "call bindSpeService,context=" + this.context + ",package=" + this.packageName);
        Context ctx = this.context;
        // With a null context or package nothing is bound and nothing reports it, and the result
        // of bindService is not checked either.
        if (ctx != null && this.packageName != null) {
            Intent intent = new Intent(SERVICE_NAME);
            intent.setPackage(this.packageName);
            // Flag 1 is Context.BIND_AUTO_CREATE, so the target service is created if it is not
            // already running.
            ctx.bindService(intent, this.connection, 1);
        }
    }

    public boolean bindSpeServiceAsUser(UserHandle handle) {
        Log.e(TAG, "call bindSpeService, context=" + this.context + ", package=" + this.packageName);
        // Unlike bindSpeService, bad input here is reported to the caller through a false return.
        if (this.context == null || this.packageName == null || handle == null) {
            Log.e(TAG, "invalid input");
            return false;
        }
        Intent intent = new Intent(SERVICE_NAME);
        intent.setPackage(this.packageName);
        // The result says whether the bind request for that user was accepted, not that the
        // connection is up; speService is set only later, in onServiceConnected.
        return ContextEx.bindServiceAsUser(this.context, intent, this.connection, 1, handle);
    }

    public void unbindSpeService() {
        Context ctx = this.context;
        if (ctx != null && this.packageName != null) {
            new Intent(SERVICE_NAME).setPackage(this.packageName);
            ctx.unbindService(this.connection);
        }
    }

    public void bindRemoteService(String deviceId, String serviceName, IBinderCallback callback) {
        // Reading the field once keeps the null check and the call on the same reference even if a
        // disconnect clears the field in between.
        ISpeService service = this.speService;
        if (service != null) {
            try {
                service.bindRemoteService(deviceId, serviceName, callback);
            } catch (RemoteException e) {
                Log.e(TAG, "bindRemoteService err " + e.getMessage());
            }
        }
    }

    public void unbindServiceFromLocal(String serviceName) {
        ISpeService service = this.speService;
        if (service != null) {
            try {
                service.unbindServiceFromLocal(serviceName);
            } catch (RemoteException e) {
                Log.e(TAG, "bindRemoteService err " + e.getMessage());
            }
        }
    }

    public void bindRemotePackageService(String deviceId, String peerPkgName, String serviceName, IBinderCallback callback) {
        ISpeService service = this.speService;
        if (service != null) {
            try {
                service.bindRemotePackageService(deviceId, peerPkgName, serviceName, callback);
            } catch (RemoteException e) {
                Log.e(TAG, "bindRemoteService err " + e.getMessage());
            }
        }
    }

    public void unbindRemoteService(String deviceId, String serviceName, String connectionId) {
        ISpeService service = this.speService;
        if (service != null) {
            try {
                service.unbindRemoteService(deviceId, serviceName, connectionId);
            } catch (RemoteException e) {
                Log.e(TAG, "unbindRemoteService err " + e.getMessage());
            }
        }
    }
}
