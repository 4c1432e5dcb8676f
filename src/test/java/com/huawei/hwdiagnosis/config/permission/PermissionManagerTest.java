/*
 * Looks up a task's configuration record through ConfigManagerHelper, as the engine would, then
 * asks PermissionManager which of the permissions the record declares are not granted. Granting
 * through the Robolectric application shadow changes the answer. The same plugin under another
 * scene yields an empty list. Grants made here stay in the shadow application until Robolectric
 * resets it after the test.
 */
package com.huawei.hwdiagnosis.config.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.hwdiagnosis.config.ConfigDeviceInfo;
import com.huawei.hwdiagnosis.config.ConfigManagerHelper;
import com.huawei.hwdiagnosis.config.DiagnosisBaseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    private static final String CONNECT = "android.permission.BLUETOOTH_CONNECT";

    private static final String ADVERTISE = "android.permission.BLUETOOTH_ADVERTISE";

    private final Application mApp = (Application) BaseApplication.getAppContext();

    @Test
    public void deniedPermissionsOfATaskComeFromItsConfig() {
        // the task record as the engine looks it up for a command
        DiagnosisBaseEntity task = new ConfigManagerHelper(mApp).getTargetDiagnosisEntity(
                new ConfigDeviceInfo("phone", 1, "foundation"), Collections.singletonList("connector_wear"))
                .get("connector_wear");
        PermissionManager manager = PermissionManager.getInstance();
        // Nothing is granted yet, so both Bluetooth permissions come back, CONNECT before
        // ADVERTISE. The boolean argument differs between this call and the next.
        assertEquals(Arrays.asList(CONNECT, ADVERTISE), manager.getDeniedPermissions(mApp, task, true));

        // INTERNET is granted too, but it is not one of the task's permissions, so it does not
        // change the result; only ADVERTISE stays denied.
        shadowOf(mApp).grantPermissions(CONNECT, "android.permission.INTERNET");
        assertEquals(Collections.singletonList(ADVERTISE), manager.getDeniedPermissions(mApp, task, false));

        DiagnosisBaseEntity other = new ConfigManagerHelper(mApp).getTargetDiagnosisEntity(
                new ConfigDeviceInfo("phone", 1, "startMainPage"), Collections.singletonList("connector_wear"))
                .get("connector_wear");
        // The same plugin under the startMainPage scene reports nothing denied, even though
        // ADVERTISE is still ungranted.
        assertEquals(Collections.emptyList(), manager.getDeniedPermissions(mApp, other, false));
    }
}
