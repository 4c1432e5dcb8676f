package com.huawei.harmonyos.interwork.abilitykit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.huawei.defkit.service.DefKitService;
import com.huawei.defkit.service.IDefInterface;
import com.huawei.harmonyos.interwork.DeviceInfo;
import com.huawei.harmonyos.interwork.ErrorCode;
import com.huawei.harmonyos.interwork.base.ability.IInitCallBack;
import com.huawei.harmonyos.interwork.base.bundle.ElementName;
import com.huawei.harmonyos.interwork.base.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbilityManagerTest {
    private static final String CROSS_ACTIVITY = "com.huawei.diagnosis.activity.CrossActivity";

    private final List<String> mResults = new ArrayList<>();

    private final IInitCallBack mInitCallBack = new IInitCallBack() {
        @Override
        public void onInitSuccess(String udid) {
            mResults.add("ok " + udid);
        }

        @Override
        public void onInitFailure(String udid, int errorCode) {
            mResults.add("failed " + udid + " " + errorCode);
        }
    };

    @Test
    public void opensThePeerPageOnAKnownDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowServiceManager.addBinderService(DefInterfaceProvider.DEF_SERVICE_NAME, IDefInterface.class,
            new DefKitService(app, List.of(new DeviceInfo("peer-1"))));

        DeviceManager.initDistributedEnvironment("peer-1", mInitCallBack);
        DeviceManager.initDistributedEnvironment("stranger", mInitCallBack);
        assertEquals(List.of("ok peer-1", "failed stranger " + ErrorCode.PARAM_DEVICE_ID_ERR), mResults);

        Intent intent = new Intent();
        intent.setElement(new ElementName("peer-1", app.getPackageName(), CROSS_ACTIVITY));
        intent.setParam("session_name", "diagnosis");
        assertEquals(ErrorCode.ABILITY_START_SUCCESS, AbilityManager.startAbility(intent));
        android.content.Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CROSS_ACTIVITY, started.getComponent().getClassName());
        assertEquals("diagnosis", started.getStringExtra("session_name"));

        intent.setElement(new ElementName("stranger", app.getPackageName(), CROSS_ACTIVITY));
        assertEquals(ErrorCode.PARAM_DEVICE_ID_ERR, AbilityManager.startAbility(intent));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failsWithoutTheDefKitService() {
        ShadowServiceManager.setServiceAvailability(DefInterfaceProvider.DEF_SERVICE_NAME, false);
        Intent intent = new Intent();
        assertThrows(IllegalArgumentException.class, () -> AbilityManager.startAbility(intent));
        intent.setElement(new ElementName("peer-1", "com.huawei.hwdiagnosisui", CROSS_ACTIVITY));
        assertThrows(IllegalStateException.class, () -> AbilityManager.startAbility(intent));
        assertThrows(IllegalStateException.class,
            () -> DeviceManager.initDistributedEnvironment("peer-1", mInitCallBack));
    }

    @Test
    public void handWrittenStringIdsReachTheirTexts() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(com.huawei.hwdiagnosisui.R.string.app_name), app.getString(R.string.app_name));
        assertEquals("The service is not available.", app.getString(R.string.service_error));
        assertEquals("The page was not found on the other device.",
            app.getString(com.huawei.hwdiagnosis.distributedcomm.R.string.remote_query_failed));
    }
}
