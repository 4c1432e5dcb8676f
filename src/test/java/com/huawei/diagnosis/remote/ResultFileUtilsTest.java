/*
 * Checks that ResultFileUtils puts the detection result file in a Diagnosis folder, that a second
 * save replaces the file rather than appending to it, and that delete removes it.
 * initResultFileDir is called first so the folder the path points into is set up.
 */
package com.huawei.diagnosis.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.diagnosis.oal.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ResultFileUtilsTest {
    @Test
    public void savesResultXmlUnderTheAppsLabelFolder() throws Exception {
        ResultFileUtils.initResultFileDir(BaseApplication.getAppContext());
        String path = ResultFileUtils.getDetectResultFilePath();
        assertTrue(path, path.endsWith("/Diagnosis/diagnosis_detect_result.xml"));

        ResultFileUtils.saveXmlStringToXmlFile("<a>1</a>", path);
        ResultFileUtils.saveXmlStringToXmlFile("<b/>", path);
        // Only the second content remains, so each save rewrites the whole file.
        assertEquals("<b/>", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));

        ResultFileUtils.deleteXmlFile(path);
        assertTrue(!new File(path).exists());
    }
}
