package com.huawei.hwddmp.sessionservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SessionServiceTest {
    /**
     * No machine here has the native soft-bus library: each call reports failure as the code does
     * when the library could not be linked.
     */
    @Test
    public void reportsTheMissingNativeLibrary() {
        ISessionListener listener = new ISessionListener() {
            @Override
            public int onSessionOpened(Session session) {
                return 0;
            }

            @Override
            public void onSessionClosed(Session session) {
            }

            @Override
            public void onMessageReceived(Session session, byte[] data) {
            }

            @Override
            public void onBytesReceived(Session session, byte[] data) {
            }

            @Override
            public boolean onDataAvailable(Session session, int serviceId) {
                return false;
            }
        };
        assertEquals(-1, SessionService.createSessionServer("com.huawei.hwdiagnosisui",
            "com.huawei.hwdiagnosisui.diagnosis", listener));
        assertNull(SessionService.openSession("com.huawei.hwdiagnosisui.diagnosis",
            "com.huawei.hwdiagnosisui.diagnosis", "peer-1", "", 1));

        Session session = new SessionNative(1L);
        byte[] message = "ping".getBytes(StandardCharsets.UTF_8);
        assertEquals(-1, session.sendMessage(message));
        assertEquals(-1, session.sendBytes(message));
    }
}
