/*
 * Stand-in for EMUI's hidden AIDL interface android.emcom.IOnehopCallback: the events that the
 * one-hop service reports to a registered module. Stub is the local Binder that a module hands in.
 */
package android.emcom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

/**
 * One-hop events for a registered module.
 */
public interface IOnehopCallback extends IInterface {
    void onOnehopDataReceived(String deviceId, int type, byte[] data, int length, String reservedInfo);

    String onOnehopCommonCallback(String extra);

    void onOnehopSendStateUpdated(String extra);

    void onOnehopDeviceListChanged(List<OnehopDeviceInfo> deviceList);

    void onOnehopDeviceConnectStateChanged(String extra);

    /**
     * Local binder for a callback.
     */
    abstract class Stub extends Binder implements IOnehopCallback {
        /**
         * Unlike a generated AIDL Stub, no constructor attaches a descriptor and no onTransact:
         * remote calls never arrive.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
