/*
 * Checks that ability and device calls fail when the service named by
 * DefInterfaceProvider.DEF_SERVICE_NAME is unavailable. It also checks that string ids declared in
 * this package resolve to the same texts as the app's own resources.
 */
package com.huawei.harmonyos.interwork.abilitykit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.huawei.harmonyos.interwork.base.ability.IInitCallBack;
import com.huawei.harmonyos.interwork.base.bundle.ElementName;
import com.huawei.harmonyos.interwork.base.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class AbilityManagerTest {
    private static final String CROSS_ACTIVITY = "com.huawei.diagnosis.activity.CrossActivity";

    /**
     * Both callbacks fail the test, so initDistributedEnvironment must throw before reporting any
     * result.
     */
    private final IInitCallBack mInitCallBack = new IInitCallBack() {
        @Override
        public void onInitSuccess(String udid) {
            throw new AssertionError("no service, no result");
        }

        @Override
        public void onInitFailure(String udid, int errorCode) {
            throw new AssertionError("no service, no result");
        }
    };

    @Test
    public void failsWithoutTheDefKitService() {
        // Marks the service unavailable in Robolectric's ServiceManager for every call below.
        ShadowServiceManager.setServiceAvailability(DefInterfaceProvider.DEF_SERVICE_NAME, false);
        Intent intent = new Intent();
        // Without an element the intent fails with IllegalArgumentException even though the
        // service is also missing, so the element is checked before the service.
        assertThrows(IllegalArgumentException.class, () -> AbilityManager.startAbility(intent));
        intent.setElement(new ElementName("peer-1", "com.huawei.hwdiagnosisui", CROSS_ACTIVITY));
        assertThrows(IllegalStateException.class, () -> AbilityManager.startAbility(intent));
        assertThrows(IllegalStateException.class,
            () -> DeviceManager.initDistributedEnvironment("peer-1", mInitCallBack));
    }

    @Test
    public void handWrittenStringIdsReachTheirTexts() {
        Application app = RuntimeEnvironment.getApplication();
        // R here is this package's resources; app_name must equal the diagnosis UI's text, and the
        // other two ids have fixed English texts.
        assertEquals(app.getString(com.huawei.hwdiagnosisui.R.string.app_name), app.getString(R.string.app_name));
        assertEquals("The service is not available.", app.getString(R.string.service_error));
        assertEquals("The page was not found on the other device.",
            app.getString(com.huawei.hwdiagnosis.distributedcomm.R.string.remote_query_failed));
    }
}
