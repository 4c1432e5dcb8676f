/*
 * Process-wide singleton that sends numeric command codes, each with a Bundle, to the connected
 * AiLifeOpenService by calling queryStatus through AidlExecutor. Every send funnels into
 * sendCommand, which swaps a null bundle for an empty one and returns the service's int reply.
 */
package service.client;

import service.dispatch.AidlExecutor;

import android.content.ComponentName;
import android.os.Bundle;

public class ServiceClient {
    public static final String TAG = "III";

    public static final Object lock = new Object();

    public static volatile ServiceClient instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check under the lock stops two racing threads from each creating
     * one.
     */
    public static ServiceClient getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ServiceClient();
                }
            }
        }
        return instance;
    }

    public void sendBundleCode2(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        sendCommand(2, bundle);
    }

    public final int sendCodeWithEmptyBundle(int code) {
        return sendCommand(code, new Bundle());
    }

    public final int sendCommand(int code, Bundle bundle) {
        Bundle bundleToSend = bundle != null ? bundle : new Bundle();
        // Falls back to -1 when the service is not connected or the call fails
        return AidlExecutor.executeWithResult(aiLifeOpenService -> aiLifeOpenService.queryStatus(code, bundleToSend), -1);
    }

    public int sendComponentRequest(ComponentName componentName) {
        if (componentName == null) {
            return -1;
        }
        return sendCodeWithEmptyBundle(3);
    }

    public void sendBundleCode1(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        sendCommand(1, bundle);
    }

    public int sendCode0() {
        return sendCodeWithEmptyBundle(0);
    }

    /**
     * Unlike the code 1 and code 2 senders, a null bundle is not dropped here but is sent as an
     * empty one.
     */
    public int sendBundleCode4(Bundle bundle) {
        return sendCommand(4, bundle);
    }
}
