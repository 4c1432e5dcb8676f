/*
 * Drives a permission request end to end. PermissionManager asks through the engine, which starts
 * PermissionRequestActivity; the test builds that activity from the started intent, answers its
 * runtime request and reads the boolean delivered to the callback. The engine must be served for
 * the app package before each test. The started-activity queue is cleared each round, so the
 * second request finds its own intent.
 */
package com.huawei.hwdiagnosis.config.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.diagnosis.service.DetectRepairServiceHost;
import com.huawei.plugin.devicedetection.PermissionRequestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilTest {
    private static final String CONNECT = "android.permission.BLUETOOTH_CONNECT";

    private final Application mApp = (Application) BaseApplication.getAppContext();

    /**
     * Each request's callback puts its boolean here. A blocking queue lets the test wait for a
     * result that arrives asynchronously.
     */
    private final BlockingQueue<Boolean> mResults = new LinkedBlockingQueue<>();

    @Before
    public void serveEngine() {
        DetectRepairServiceHost.serve(mApp.getPackageName());
    }

    @Test
    public void requestAsksTheUserThroughTheEngine() throws Exception {
        // the user refuses, then allows
        assertEquals(Boolean.FALSE, requestAndAnswer(PackageManager.PERMISSION_DENIED));
        assertEquals(Boolean.TRUE, requestAndAnswer(PackageManager.PERMISSION_GRANTED));
    }

    private Boolean requestAndAnswer(int answer) throws Exception {
        PermissionManager.getInstance().requestPermissions(mApp, new String[] {CONNECT}, "5", mResults::add, 1);
        // The activity is started asynchronously, so the test polls with a bound of 10 until an
        // intent is queued.
        assertTrue(DetectRepairServiceHost.await(10, () -> shadowOf(mApp).peekNextStartedActivity() != null));
        Intent screen = shadowOf(mApp).getNextStartedActivity();
        // setup runs the activity through create, start and resume, after which its last requested
        // permission is available from the shadow.
        Activity activity = Robolectric.buildActivity(PermissionRequestActivity.class, screen).setup().get();
        // Clearing keeps a leftover intent from being taken by the next round.
        shadowOf(mApp).clearNextStartedActivities();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(CONNECT, request.requestedPermissions[0]);

        // The grant is recorded in the shadow before the result is delivered, so any check of the
        // permission while the result is handled sees it granted.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(mApp).grantPermissions(CONNECT);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {answer});
        // Waits until the callback has added its boolean. take then removes it, leaving the queue
        // empty for the next round.
        assertTrue(DetectRepairServiceHost.await(10, () -> !mResults.isEmpty()));
        return mResults.take();
    }
}
