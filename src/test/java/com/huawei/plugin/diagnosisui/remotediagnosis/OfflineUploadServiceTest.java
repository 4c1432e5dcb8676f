package com.huawei.plugin.diagnosisui.remotediagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.util.Base64;

import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.plugin.diagnosisui.remotediagnosis.connection.OfflineUploadService;

import diagnosisserver.DiagnosisServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OfflineUploadServiceTest {
    private final Application mApp = (Application) BaseApplication.getAppContext();

    private DiagnosisServer mServer;

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void uploadsTheCachedResultAndDropsTheOverdueOne() throws Exception {
        mServer = RemoteServerSupport.startServer();
        File fresh = cacheFile("selfservice_upload_cache_2", "{\"TransactionId\":\"T-7\",\"operate\":\"1\"}");
        File overdue = cacheFile("selfservice_upload_cache_1", "{\"TransactionId\":\"T-old\"}");
        overdue.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31));

        // the job the scheduler runs once the network is there
        ServiceController<OfflineUploadService> job = Robolectric.buildService(OfflineUploadService.class).create();
        job.get().onStartJob(null);

        List<Map<String, String>> uploads = RemoteServerSupport.await(() -> {
            List<Map<String, String>> requests = mServer.getFaultCheckRequests("setDetectionResult");
            return requests.isEmpty() || fresh.exists() ? null : requests;
        });
        assertEquals(1, uploads.size());
        assertEquals("T-7", new JSONObject(uploads.get(0).get("result_content")).getString("TransactionId"));
        assertFalse(overdue.exists());
        assertTrue(shadowOf(job.get()).getIsJobFinished());
        job.destroy();
    }

    /**
     * A result cached for upload, written as the screens cache it: URL-safe Base64 of its JSON
     */
    private File cacheFile(String name, String json) throws Exception {
        File dir = new File(mApp.getFilesDir(), "upload_cache");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.encode(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        }
        return file;
    }
}
