/*
 * Checks how the charging check picks its list of supported product models: first the bundled
 * list, then a signed list downloaded in the background from a local DiagnosisServer. Each test
 * fakes the device model through a system property. It then either checks the answer directly or
 * polls the config folder until the background download has been unzipped. The server is started
 * per test with a key read from a raw resource, and stopped afterwards. Some tests replace one of
 * its routes to record a request or to break a download.
 */
package com.huawei.diagnosis.commonutil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.diagnosis.commonutil.connection.signature.SecureUtils;
import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.hwdiagnosisui.R;

import diagnosisserver.DiagnosisServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChargingSupportTypeTest {
    private DiagnosisServer mServer;

    /**
     * Deletes the config folder and clears the "ChargeMMiConfig" preferences before each test, so
     * every test starts from the bundled list with no stored version; commit() writes
     * synchronously, so the clear is done before the test body runs.
     */
    @Before
    public void clearDownloadedConfig() {
        // The config folder and its version belong to the first application the helpers saw.
        FileUtils.deleteDirOrFile(new File(configDir()));
        ApplicationUtils.getApplication().getSharedPreferences("ChargeMMiConfig", 0).edit().clear().commit();
    }

    @After
    public void stopServer() {
        // The first test starts no server, so the field can still be null here.
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void chargeCheckMatchesTheModelAgainstTheBundledList() {
        // The bundled list is expected to accept this model and to reject the next one, with no
        // server involved.
        ShadowSystemProperties.override("ro.product.model", "model-b-al00");
        assertTrue(ChargingUtil.isSupportChargingMmiDetect(BaseApplication.getAppContext()));

        ShadowSystemProperties.override("ro.product.model", "OTHER-AL00");
        assertFalse(ChargingUtil.isSupportChargingMmiDetect(BaseApplication.getAppContext()));
    }

    @Test
    public void signedDownloadFromTheServerReplacesTheBundledList() throws Exception {
        mServer = DiagnosisServer.start(SecureUtils.getWorkKey(R.raw.aa2));
        mServer.publishRoutes(BaseApplication.getAppContext());
        String config = "{\"SUPPORT_PRODUCTS\":\"MODEL-C\"}";
        // Publishes version "2" of the config, holding a single JSON entry that lists MODEL-C.
        mServer.putConfigFile("ChargeMMiConfig", "2", zip(config));
        ShadowSystemProperties.override("ro.product.model", "MODEL-C-L29");

        // This call answers from the bundled list and starts the update in the background.
        assertFalse(ChargingUtil.isSupportChargingMmiDetect(BaseApplication.getAppContext()));
        // Waits until the download is unzipped whole, not only created.
        File unzipped = new File(configDir(), "temp/ChargeMMiConfig.json");
        // Polls at most 100 times at 100 ms, about 10 s, until the file is as long as the JSON;
        // the text is ASCII, so its character count equals its byte count.
        for (int i = 0; i < 100 && unzipped.length() < config.length(); i++) {
            Thread.sleep(100);
        }

        assertTrue(ChargingUtil.isSupportChargingMmiDetect(BaseApplication.getAppContext()));

        // The next update asks for the version it downloaded.
        String request = nextUpdateRequest();
        // The trailing "&" keeps a longer version such as "ver=20" from matching.
        assertTrue(request, request.contains("ver=2&"));
    }

    @Test
    public void downloadWithAFolderUnzipsTheFilesInThatFolder() throws Exception {
        mServer = DiagnosisServer.start(SecureUtils.getWorkKey(R.raw.aa2));
        mServer.publishRoutes(BaseApplication.getAppContext());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // The entry name ends in "/", which marks a directory entry in a zip; it comes before
            // the file inside it.
            out.putNextEntry(new ZipEntry("notes/"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("notes/readme.txt"));
            out.write("readme".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        mServer.putConfigFile("ChargeMMiConfig", "2", bytes.toByteArray());

        ChargingUtil.isSupportChargingMmiDetect(BaseApplication.getAppContext());
        File unzipped = new File(configDir(), "temp/notes/readme.txt");
        for (int i = 0; i < 100 && unzipped.length() < "readme".length(); i++) {
            Thread.sleep(100);
        }

        // Both the directory and the file beneath it must appear under temp, not only the file.
        assertTrue(new File(configDir(), "temp/notes").isDirectory());
        assertTrue(unzipped.isFile());
    }

    @Test
    public void downloadBrokenOffIsAskedForAgainOnTheNextUpdate() throws Exception {
        mServer = DiagnosisServer.start(SecureUtils.getWorkKey(R.raw.aa2));
        mServer.publishRoutes(BaseApplication.getAppContext());
        mServer.putConfigFile("ChargeMMiConfig", "2", zip("{\"SUPPORT_PRODUCTS\":\"MODEL-C\"}"));
        // The connection ends after the first bytes of the file.
        CountDownLatch brokenOff = new CountDownLatch(1);
        // Replaces the download route: it sends status 200, writes 10 zero bytes, counts the latch
        // down, and then fails, so the client gets only part of the archive.
        mServer.handle("/download/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[10]);
            exchange.getResponseBody().flush();
            brokenOff.countDown();
            throw new IOException("connection lost");
        });
        ChargingUtil.isSupportChargingMmiDetect(BaseApplication.getAppContext());
        // Waits up to 10 s for the broken download to have been served before the next update is
        // started.
        assertTrue(brokenOff.await(10, TimeUnit.SECONDS));

        String request = nextUpdateRequest();
        // A download that broke off must not store version 2, so the next request does not ask for
        // it.
        assertFalse(request, request.contains("ver=2&"));
    }

    @Test
    public void faultTreeDownloadAnsweredWithAnErrorFallsBackToTheUpdate() throws Exception {
        mServer = DiagnosisServer.start(SecureUtils.getWorkKey(R.raw.aa2));
        mServer.publishRoutes(BaseApplication.getAppContext());
        mServer.putConfigFile("faultTree", "2", zip("{}"));
        // Answers every download with 404 and no body, so the fault tree cannot be fetched.
        mServer.handle("/download/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        FaultTreeUpdate update = FaultTreeUpdate.getInstance(BaseApplication.getAppContext());

        update.getFaultTree(isSucceed -> { });
        // Polls for up to about 10 s until the update reports itself done, even though its
        // download failed.
        for (int i = 0; i < 100 && !update.isFaultTreeUpdated(); i++) {
            Thread.sleep(100);
        }

        assertTrue(update.isFaultTreeUpdated());
    }

    /**
     * Starts an update of the config and gives the version request that it sends.
     */
    private String nextUpdateRequest() throws InterruptedException {
        // Replaces the version route for ChargeMMiConfig so that the request body is queued, and
        // the route answers 200 with no body; poll then gives null if no request arrives within 10
        // s.
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        mServer.handle("/idap/getLatestVersionChargeMMiConfig", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        ChargingUtil.isSupportChargingMmiDetect(BaseApplication.getAppContext());
        return requests.poll(10, TimeUnit.SECONDS);
    }

    private static String configDir() {
        // The folder lies under the app data directory of the application the helpers hold, which
        // the test uses for both the unzip checks and the cleanup.
        return CommonUtils.getAppDataDir(ApplicationUtils.getApplication()) + "/ChargeMMiConfig";
    }

    /**
     * Builds an in-memory zip with a single entry named ChargeMMiConfig.json that holds the given
     * JSON as UTF-8.
     */
    static byte[] zip(String json) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("ChargeMMiConfig.json"));
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }
}
