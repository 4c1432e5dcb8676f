/*
 * Test helper that hosts DetectRepairService inside Robolectric, which does not bind declared
 * services on its own. serve sets phone properties and a non-zero pid, resets the process
 * singletons when a new test application appears, creates the service and registers its binder for
 * the component clients name; bindEngine and bindByClassName then bind through the real client
 * paths. Connections and engine answers are delivered on the main looper, so await and next keep
 * idling it while they wait. fromOtherProcess forces calls through parcels as a remote caller
 * would.
 */
package com.huawei.diagnosis.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.IDetectRepairServiceInterface;
import com.huawei.diagnosis.manager.DetectRepairManager;
import com.huawei.diagnosis.oal.comm.DeviceInfo;
import com.huawei.diagnosis.pluginmanager.DiagnosisPluginManager;
import com.huawei.hwdiagnosis.pluginupdatemanager.PluginUpdateManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.DiagnosisSdkManager;
import com.huawei.pluginmanager.PluginManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Makes DetectRepairService reachable through bindService, as Android does for a declared service:
 * the service is created and its binder is handed to the connections that bind its component.
 */
public final class DetectRepairServiceHost {
    /**
     * Id of the process that serves the engine: Robolectric's is 0, which the service takes for no caller.
     */
    public static final int PID = 4321;

    /**
     * The application whose process the engine's singletons belong to.
     */
    private static Application sProcess;

    private DetectRepairServiceHost() {
    }

    /**
     * Starts the process afresh: the process-wide singletons, which keep the context they were first
     * made with and what they cached (device info, plug-in mode, installed plug-ins, the screens'
     * engine client), are dropped, so a test runs on its own application whatever ran before it.
     */
    public static void newProcess() {
        // Recording the application lets serve tell whether the current test has already reset the
        // singletons.
        sProcess = RuntimeEnvironment.getApplication();
        // Each field is reset by name through reflection, so renaming the field in its class
        // breaks this line only at run time.
        ReflectionHelpers.setStaticField(DetectRepairManager.class, "sDetectRepairManager", null);
        ReflectionHelpers.setStaticField(DeviceInfo.class, "sDeviceInfo", null);
        // Reset to false rather than null because the field is a boolean flag.
        ReflectionHelpers.setStaticField(DeviceInfo.class, "sIsSupportPluginInit", false);
        ReflectionHelpers.setStaticField(DiagnosisPluginManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(PluginUpdateManager.class, "sUpdateManagerInstance", null);
        ReflectionHelpers.setStaticField(PluginManager.class, "sContext", null);
        // The CLOUD map is emptied in place rather than replaced, so any code already holding the
        // map sees it empty.
        ReflectionHelpers.<Map<?, ?>>getStaticField(PluginManager.class, "CLOUD").clear();
        // Dropping the broadcast manager also drops the receivers an earlier application
        // registered with it.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(DiagnosisSdkManager.class, "sInstance", null);
    }

    /**
     * Serves DetectRepairService under the given package name, on a phone.
     *
     * @param servicePkg package that clients name in their intent
     * @return the created service
     */
    public static DetectRepairService serve(String servicePkg) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's device reports the characteristics "robolectric"; a phone reports "default".
        ShadowSystemProperties.override("ro.build.characteristics", "default");
        ShadowProcess.setPid(PID);
        // A test's services run in the process of that test's application.
        if (sProcess != app) {
            newProcess();
        }
        // setupService creates the service and runs onCreate before its binder is taken.
        DetectRepairService service = Robolectric.setupService(DetectRepairService.class);
        // The binder is registered under servicePkg rather than the app's own package, so a test
        // can serve the engine under the name another app would bind.
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(servicePkg, DetectRepairService.class.getName()), service.onBind(new Intent()));
        return service;
    }

    /**
     * Serves the engine in this app and binds it through DiagnosisEngine, as the screens do.
     *
     * @return the engine client, ready
     */
    public static DiagnosisEngine bindEngine() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        serve(app.getPackageName());
        AtomicBoolean ready = new AtomicBoolean();
        // The client binds in the app's own package, the one serve registered just above, and the
        // ready callback sets the flag once the connection arrives.
        DiagnosisEngine engine = DiagnosisEngine.getInstance(app, () -> ready.set(true), app.getPackageName());
        // await idles the main looper, where the connection is delivered; without that, the flag
        // would stay false.
        assertTrue(await(5, ready::get));
        return engine;
    }

    /**
     * Binds the service by class name in this app's package, as PermissionsUtil does.
     *
     * @param context caller's context
     * @return the service interface
     */
    public static IDetectRepairServiceInterface bindByClassName(Context context) throws InterruptedException {
        AtomicReference<IBinder> binder = new AtomicReference<>();
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), DetectRepairService.class.getName());
        // The connection is delivered on the main looper, which the await below keeps running.
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder.set(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // If no connection arrives within five seconds, the binder stays null and asInterface
        // returns null, so the caller gets null rather than an exception.
        await(5, () -> binder.get() != null);
        return IDetectRepairServiceInterface.Stub.asInterface(binder.get());
    }

    /**
     * The binder as another process holds it: no local interface, so every call is parcelled and
     * passes through the service's onTransact.
     *
     * @param binder the service's binder
     * @return a binder that forwards each transaction
     */
    public static IBinder fromOtherProcess(IBinder binder) {
        // attachInterface is never called, so queryLocalInterface returns null and asInterface
        // falls back to its proxy.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // The data and reply parcels go to the real binder unchanged, so the service reads
                // the caller's parcel and writes its answer into the caller's reply.
                return binder.transact(code, data, reply, flags);
            }
        };
    }

    /**
     * Runs the main looper until the condition holds or the time is up.
     *
     * @param seconds time limit
     * @param condition what to wait for
     * @return whether it holds
     */
    public static boolean await(int seconds, BooleanSupplier condition) throws InterruptedException {
        // The deadline uses nanoTime, which wall-clock changes do not affect; the condition is
        // checked first, so one that already holds returns true without idling.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            // idle runs the messages queued on the main looper, and the sleep gives the engine's
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * Runs the main looper, where service connections and answers arrive, until the next item comes.
     *
     * @param queue where the callbacks put what they get
     * @return the next item
     */
    public static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        // 300 rounds of a 50 ms poll, at least 15 seconds in all, before the AssertionError;
        // idling first delivers any callback posted to the main looper before each poll.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T item = queue.poll(50, TimeUnit.MILLISECONDS);
            if (item != null) {
                return item;
            }
        }
        throw new AssertionError("nothing came");
    }
}
