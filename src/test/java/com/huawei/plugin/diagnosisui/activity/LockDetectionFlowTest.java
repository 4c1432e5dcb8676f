/*
 * Tests of the lock detection flow through its WLAN screens, driven by the emulated WifiManager
 * and by broadcasts of its states. The first test runs the whole path. The engine task opens the
 * start screen, which opens the WLAN list, which opens the join screen, which opens the verify
 * code screen. Each screen's intent is taken from the previous activity's started queue. The other
 * tests start partway through the flow: the list opening with WLAN off, and a CONNECTED broadcast
 * that arrives while the phone is on another network.
 */
package com.huawei.plugin.diagnosisui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.diagnosis.commonutil.LockDetection;
import com.huawei.hwdiagnosisui.R;
import com.huawei.plugin.diagnosisui.EngineTasks;
import com.huawei.plugin.diagnosisui.remotediagnosis.ui.InputVerifyActivity;

import huawei.android.widget.ShowPasswordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.List;

/**
 * Lock detection, started as LockDetectionEntryTask starts it: the start screen, the list of the
 * service WLANs, joining one, and the verify code screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class LockDetectionFlowTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void lockDetectionGoesFromStartThroughTheServiceWlanToTheVerifyCode() throws Exception {
        WifiManager wifiManager = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
        ShadowWifiManager shadowWifi = shadowOf(wifiManager);
        wifiManager.setWifiEnabled(true);
        // Two scan results are offered. Only the second is expected on the list.
        shadowWifi.setScanResults(List.of(
            ShadowScanResult.newInstance("HomeNet", "00:00:00:00:00:01", "[WPA2-PSK]", -40, 2412),
            ShadowScanResult.newInstance("HuaweiService", "00:00:00:00:00:02", "[WPA2-PSK]", -50, 2437)));

        // Asserts that the task reports success and that it launched LockDetectionActivity, then
        // returns that launch intent.
        Intent start = EngineTasks.startMainPage("lockdetection", LockDetectionActivity.class);
        // The WLAN broadcasts come from the system, which holds the permission the receivers ask of
        // their senders.
        shadowOf(mApp).grantPermissions("com.huawei.hwdetectrepair.ACTIVITY_ACCESS");
        LockDetectionActivity lock = Robolectric.buildActivity(LockDetectionActivity.class, start).setup().get();
        lock.findViewById(R.id.id_start).performClick();
        Intent wlanIntent = shadowOf(lock).getNextStartedActivity();
        assertEquals(AvailableWlanActivity.class.getName(), wlanIntent.getComponent().getClassName());
        // The start screen finishes itself as it opens the list, so Back does not return to it.
        assertTrue(lock.isFinishing());

        // Only the service network of the scan is listed.
        AvailableWlanActivity wlanList = Robolectric.buildActivity(AvailableWlanActivity.class, wlanIntent).setup().get();
        // The list is filled only when this broadcast reaches its receiver. The idle lets that
        // receiver run.
        mApp.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = wlanList.findViewById(R.id.available_wlan_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent connectIntent = shadowOf(wlanList).getNextStartedActivity();
        assertEquals(WlanConnectionActivity.class.getName(), connectIntent.getComponent().getClassName());
        // The chosen scan result travels to the join screen as the parcelable extra "wlan_name".
        assertEquals("HuaweiService", ((ScanResult) connectIntent.getParcelableExtra("wlan_name")).SSID);

        // The connect button waits for a password of 8 characters, then joins the network.
        WlanConnectionActivity connect =
            Robolectric.buildActivity(WlanConnectionActivity.class, connectIntent).setup().get();
        ShowPasswordEditText password = connect.findViewById(R.id.pwd_et);
        // With 7 characters the button stays disabled. The 8-character text below is enough for
        // the click to join the network.
        password.setText("1234567");
        assertFalse(connect.findViewById(R.id.button_connection).isEnabled());
        password.setText("12345678");
        connect.findViewById(R.id.button_connection).performClick();
        // No networks were configured before, so the first configured network is the one the click
        // added.
        WifiConfiguration joined = wifiManager.getConfiguredNetworks().get(0);
        // WifiConfiguration keeps an SSID in quotes, so the expected value carries the quote
        // marks.
        assertEquals("\"HuaweiService\"", joined.SSID);
        // The network enabled last must be the one just added.
        assertEquals(joined.networkId, (int) shadowWifi.getLastEnabledNetwork().first);

        Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Type 1 is the platform's TYPE_WIFI. The network is reported as available and CONNECTED,
        // which is what makes the join screen move on to the verify code screen.
        connected.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
        mApp.sendBroadcast(connected);
        shadowOf(Looper.getMainLooper()).idle();
        Intent verify = shadowOf(connect).getNextStartedActivity();
        assertEquals(InputVerifyActivity.class.getName(), verify.getComponent().getClassName());
        // Reaching the verify code screen through this flow leaves the LockDetection flag set.
        assertTrue(LockDetection.getIsLockDetection());
        assertTrue(connect.isFinishing());
    }

    @Test
    public void serviceWlanIsListedAfterTheSwitchTurnsWlanOn() {
        WifiManager wifiManager = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
        // WLAN starts off, so the list must wait for the switch before anything is scanned.
        wifiManager.setWifiEnabled(false);
        shadowOf(wifiManager).setScanResults(List.of(
            ShadowScanResult.newInstance("HuaweiService", "00:00:00:00:00:02", "[WPA2-PSK]", -50, 2437)));
        shadowOf(mApp).grantPermissions("com.huawei.hwdetectrepair.ACTIVITY_ACCESS");

        AvailableWlanActivity wlanList = Robolectric.buildActivity(AvailableWlanActivity.class).setup().get();
        // The list opens with WLAN off; the switch turns it on and the scan that follows is listed.
        wlanList.findViewById(R.id.switch_btn).performClick();
        mApp.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = wlanList.findViewById(R.id.available_wlan_list);
        assertEquals(1, list.getAdapter().getCount());
        // Once a scan arrives, the list is shown as well as filled.
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void connectedBroadcastOfAnotherWlanDoesNotOpenTheVerifyCode() {
        WifiManager wifiManager = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        shadowOf(mApp).grantPermissions("com.huawei.hwdetectrepair.ACTIVITY_ACCESS");
        // Started directly with a scan result, skipping the list screen.
        Intent start = new Intent(mApp, WlanConnectionActivity.class).putExtra("wlan_name",
            ShadowScanResult.newInstance("HuaweiService", "00:00:00:00:00:02", "[WPA2-PSK]", -50, 2437));
        WlanConnectionActivity connect = Robolectric.buildActivity(WlanConnectionActivity.class, start).setup().get();
        ShowPasswordEditText password = connect.findViewById(R.id.pwd_et);
        password.setText("12345678");
        connect.findViewById(R.id.button_connection).performClick();

        // The phone is still on the home network when its CONNECTED state arrives.
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        // The connection info names another network than the one being joined. The CONNECTED
        // broadcast therefore refers to that other network.
        shadowOf(wifiManager).setConnectionInfo(home);
        Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        connected.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
        mApp.sendBroadcast(connected);
        shadowOf(Looper.getMainLooper()).idle();
        // No screen is started and the join screen stays open, waiting for its own network.
        assertNull(shadowOf(connect).getNextStartedActivity());
        assertFalse(connect.isFinishing());
    }
}
