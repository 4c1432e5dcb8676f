/*
 * Round-trip tests for the result XML: ResultSaver from the plug-in SDK writes detection and
 * repair results, and ResultParser reads them back into the engine's own types. The SDK's
 * DetectionResult is written with its full name because the engine's DetectionResult is the one
 * imported.
 */
package com.huawei.diagnosis.detectrepairengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.diagnosis.pluginsdk.RepairItem;
import com.huawei.diagnosis.pluginsdk.RepairResult;
import com.huawei.diagnosis.pluginsdk.ResultHead;
import com.huawei.diagnosis.pluginsdk.ResultItem;
import com.huawei.diagnosis.pluginsdk.ResultSaver;
import com.huawei.diagnosis.result.DetectionResult;
import com.huawei.diagnosis.result.ResultParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultParserTest {
    @Test
    public void readsBackTheFaultsThatResultSaverWrote() {
        ResultItem fault = new ResultItem();
        fault.setFaultDescriptionId("820002019");
        // The two extra parameters come back as one string joined by a semicolon, which the last
        // assertion splits again.
        fault.setFaultDescriptionExtraParam(Arrays.asList("12", "45"));
        fault.setRepairSuggestionId("520002019");
        fault.setLevel(1);
        com.huawei.diagnosis.pluginsdk.DetectionResult saved = new com.huawei.diagnosis.pluginsdk.DetectionResult();
        saved.setTaskName("power");
        saved.setStatus("2");
        saved.setTestTimes(1);
        saved.setFailTimes(1);
        saved.setResultItems(Collections.singletonList(fault));

        // An empty ResultHead is enough, since only the item fields are checked.
        String xml = ResultSaver.saveDetectResultXml(Collections.singletonList(saved), new ResultHead());
        List<DetectionResult> results = ResultParser.getDetectionResults(xml);

        assertEquals(1, results.size());
        assertEquals("power", results.get(0).getTaskName());
        assertEquals(1, results.get(0).getFailTimes());
        // The fault and suggestion ids set on the SDK item come back as the advice's fault id and
        // advice id.
        DetectionResult.RepairAdvice advice = results.get(0).getRepairAdvices().get(0);
        assertEquals("820002019", advice.getFaultId());
        assertEquals("520002019", advice.getAdviceId());
        assertEquals(Arrays.asList("12", "45"), Arrays.asList(advice.getFaultExtraParam().split(";")));
        assertEquals(1, advice.getLevel());
    }

    @Test
    public void writesTheErrnoOfEachRepairItem() {
        RepairItem cleaned = new RepairItem();
        cleaned.setRepairResult("succ");
        cleaned.setErrorNo("0");
        RepairItem notRun = new RepairItem();
        // The second item carries an error number but no repair result.
        notRun.setErrorNo("3");
        RepairResult saved = new RepairResult();
        saved.setTaskName("clean_cache");
        saved.setStatus("{\"repairResult\":\"0\"}");
        saved.setRepairItems(Arrays.asList(cleaned, notRun));

        String xml = ResultSaver.saveRepairResultXml(Collections.singletonList(saved), new ResultHead());

        // The expected text puts the first item's errno under its result name, succ, followed by
        // the second item's errno under errno.
        assertTrue(xml, xml.contains("succ=\"0\" errno=\"3\""));
        // Parsed back, the task holds one repair item although two were saved.
        assertEquals(1, ResultParser.parserRepairResults(xml).get(0).getRepairItems().size());
    }
}
