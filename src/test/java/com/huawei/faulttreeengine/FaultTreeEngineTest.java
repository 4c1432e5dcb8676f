package com.huawei.faulttreeengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.diagnosis.common.DateUtil;
import com.huawei.faulttreeengine.database.RepairDbUtil;
import com.huawei.faulttreeengine.engine.RuleHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Detection through FaultTreeEngine on the test FaultTrees.xml and FaultTreeRules.xml of tree tag
 * TestTree: code rules decide E_FAIL (holds) and E_PASS, command rules count the rows of the
 * common part's table records against a mapped threshold (E_CMD) and a static one (E_CMD_LOW).
 */
@RunWith(RobolectricTestRunner.class)
public class FaultTreeEngineTest {
    private static final String TREE_TAG = "TestTree";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Context mContext;

    private File mTreeDir;

    @Before
    public void setUp() throws IOException {
        mContext = RuntimeEnvironment.getApplication();
        mTreeDir = mFolder.newFolder("tree");
        copyResource("FaultTrees.xml", mTreeDir);
        copyResource("FaultTreeRules.xml", mTreeDir);
    }

    private void copyResource(String name, File dir) throws IOException {
        try (InputStream in = getClass().getResourceAsStream("/faulttree/" + name)) {
            Files.copy(in, new File(dir, name).toPath());
        }
    }

    private DetectInfo buildInfo(String treeTag, String treePath) {
        DeviceDetails details = new DeviceDetails.Builder("TESTPRODUCT", "testplatform").setDeviceType("phone")
            .setCpuName("testcpu").setRamSize("8").setResolution("1080x2340").setBatteryCapacity("4000").build();
        DetectInfo info = new DetectInfo.Builder(treeTag, treePath, details, 0).setContext(mContext).build();
        info.setCodeRuleRunner((faultIds, suggestionIds, repairIds, userDefined) -> "fail".equals(userDefined));
        return info;
    }

    @Test
    public void detectionReturnsTheTreesWhoseRulesHold() {
        try (SQLiteDatabase db = mContext.openOrCreateDatabase("JankEventDb.db", Context.MODE_PRIVATE, null)) {
            db.execSQL("CREATE TABLE records (_ID integer primary key autoincrement, event text)");
            for (int i = 0; i < 3; i++) {
                db.execSQL("INSERT INTO records (event) VALUES (?)", new Object[] {"jank" + i});
            }
        }
        FaultTreeEngine engine = new FaultTreeEngine(buildInfo(TREE_TAG, mTreeDir.getPath()));
        Map<String, FaultTreeResult> results = new HashMap<>();
        for (FaultTreeResult result : engine.startDetection()) {
            results.put(result.getTreeId(), result);
        }
        assertEquals(3, results.size());

        // Or-Gate: the code rule of E_FAIL holds, that of E_PASS does not.
        FaultTreeResult orTree = results.get("orTree");
        assertTrue(orTree.isFault());
        assertEquals("1.0.3", orTree.getTreeFileVersion());
        assertEquals(1, orTree.getRootCauseResultList().size());
        FaultTreeResult.RootCauseResult cause = orTree.getRootCauseResultList().get(0);
        assertEquals("E_FAIL", cause.getFaultTreeNode().getEventId());
        assertEquals("F_FAIL", cause.getFaultId());
        assertEquals(Collections.singletonList("S_FAIL"), cause.getSuggestionIds());
        assertEquals("R_FAIL", cause.getRepairInfo().get(0).getRepairId());
        assertEquals("reset", cause.getRepairInfo().get(0).getOperation());

        // And-Gate: 3 rows exceed the threshold 2 mapped for cpu testcpu, and E_FAIL holds.
        FaultTreeResult andTree = results.get("andTree");
        assertTrue(andTree.isFault());
        assertEquals("E_CMD", andTree.getTreeNodes().get(0).getEventId());
        // And-Gate with a command rule that does not hold (3 rows, static threshold 100).
        assertFalse(results.get("andFalseTree").isFault());

        assertTrue(engine.isRunRule("CODE_FAIL"));
        assertEquals(Optional.of("F_FAIL"), engine.getCodeRuleFaultDescId("CODE_FAIL"));
        assertEquals(Optional.of("R_FAIL_reset"), engine.getCodeRuleRepairId("CODE_FAIL"));
    }

    @Test
    public void detectionWithoutUsableTreeReturnsNothing() throws IOException {
        String treePath = mTreeDir.getPath();
        assertTrue(new FaultTreeEngine(buildInfo("", treePath)).startDetection().isEmpty());
        assertTrue(new FaultTreeEngine(buildInfo("OtherTree", treePath)).startDetection().isEmpty());

        String emptyDir = mFolder.newFolder("empty").getPath();
        assertTrue(new FaultTreeEngine(buildInfo(TREE_TAG, emptyDir)).startDetection().isEmpty());

        Files.write(new File(mTreeDir, "FaultTrees.xml").toPath(),
            "<FaultTrees><TestTree>".getBytes(StandardCharsets.UTF_8));
        assertTrue(new FaultTreeEngine(buildInfo(TREE_TAG, treePath)).startDetection().isEmpty());
    }

    @Test
    public void repairRecordMovesTheDetectStartTime() {
        DetectInfo info = buildInfo(TREE_TAG, mTreeDir.getPath());
        FaultTreeParser parser = new FaultTreeParser(info);
        parser.startParse();
        RuleHelper helper = new RuleHelper(info, parser);
        String today = DateUtil.getCurrentDateString("yyyy-MM-dd");
        // Detect type 4 looks back the given days only, unless a repair of the event came later.
        assertFalse(helper.getDetectStartTime(30, "4", "E_FAIL").startsWith(today));

        RepairDbUtil.getInstance().saveRepairDataToDb(parser.getRepairListById("E_FAIL").get(0));
        assertEquals(Arrays.asList("R_FAIL_reset"), parser.getRepairListById("E_FAIL"));
        assertTrue(helper.getDetectStartTime(30, "4", "E_FAIL").startsWith(today));
    }
}
