/*
 * Checks the offline upload path for detection results. CacheUtils writes an unsent result into
 * files/upload_cache and schedules a job. OfflineUploadService later uploads the cached files and
 * removes them. The test also plants a cache file dated 31 days back, then runs the job by calling
 * onStartJob directly. It waits until the server has a setDetectionResult request and the cache
 * directory is empty. It then checks that exactly one upload went out with the new result's
 * fields, that the aged file is gone, and that the job reported itself finished.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Bundle;

import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.plugin.diagnosisui.CacheUtils;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
        // The server must be running before the job starts, or the upload has nowhere to go.
        mServer = RemoteServerSupport.startServer();
        File overdue = new File(new File(mApp.getFilesDir(), "upload_cache"), "selfservice_upload_cache_1");
        // mkdirs is needed because the cache directory does not exist until something is first
        // saved there.
        overdue.getParentFile().mkdirs();
        Files.write(overdue.toPath(), "eyJUcmFuc2FjdGlvbklkIjoiVC1vbGQifQ".getBytes(StandardCharsets.UTF_8));
        // 31 days is 31 × 86,400,000 = 2,678,400,000 ms before now; the test expects a file this
        // old to be deleted, not uploaded.
        overdue.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31));
        // a detection result the screens could not send: cached, and the upload job scheduled
        Bundle result = new Bundle();
        result.putInt("detect_type", 1);
        result.putString("TransactionId", "T-7");
        result.putString("tag", "iscomment");
        result.putString("UserAdvice", "screen flickers");
        // Saving also schedules the upload job, which the next two lines confirm through
        // JobScheduler.
        CacheUtils.getInstance().saveResultCacheFile(result, mApp);
        // getPendingJob returns null when no job with id 0 is pending, and the following
        // getService call would then throw.
        JobInfo scheduled = mApp.getSystemService(JobScheduler.class).getPendingJob(0);
        assertEquals(OfflineUploadService.class.getName(), scheduled.getService().getClassName());

        // the job the scheduler runs once the network is there
        ServiceController<OfflineUploadService> job = Robolectric.buildService(OfflineUploadService.class).create();
        // The job is started by hand with null JobParameters rather than through the scheduler.
        job.get().onStartJob(null);

        List<Map<String, String>> uploads = RemoteServerSupport.await(() -> {
            List<Map<String, String>> requests = mServer.getFaultCheckRequests("setDetectionResult");
            // Both conditions are required because upload and deletion happen on other threads.
            // Stopping at the first request could let the file checks below run before the cache
            // is cleared.
            return requests.isEmpty() || new File(mApp.getFilesDir(), "upload_cache").list().length > 0
                ? null : requests;
        });
        // Exactly one upload confirms the overdue file was dropped rather than sent alongside the
        // new result.
        assertEquals(1, uploads.size());
        JSONObject uploaded = new JSONObject(uploads.get(0).get("result_content"));
        assertEquals("T-7", uploaded.getString("TransactionId"));
        assertEquals("screen flickers", uploaded.getString("UserAdvice"));
        assertFalse(overdue.exists());
        // getIsJobFinished is true only after the service has called jobFinished on itself.
        assertTrue(shadowOf(job.get()).getIsJobFinished());
        // Destroying the controller runs onDestroy so the service releases what it holds before
        // the next test.
        job.destroy();
    }
}
