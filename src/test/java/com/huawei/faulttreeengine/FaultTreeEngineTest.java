/*
 * Builds a fresh tree directory per test from the FaultTrees.xml and FaultTreeRules.xml resources,
 * with NODE_DIR replaced by that directory and the node files used and total written beside them.
 * FaultTreeEngine then runs on it with a code rule runner that holds only for the user-defined
 * value fail. The tests seed the databases read by the command and alarm rules and check results
 * per tree id. They also edit the rules file to probe node-rule arithmetic and types, query
 * code-rule ids, feed unusable trees and check that a saved repair moves the detection start time.
 */
package com.huawei.faulttreeengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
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
 * common part's table records against a mapped threshold (E_CMD) and a static one (E_CMD_LOW), an
 * alarm rule counts hiview records whose LEVEL is at least 3 (E_ALARM), a node rule computes a ratio
 * from two node files (E_NODE).
 */
@RunWith(RobolectricTestRunner.class)
public class FaultTreeEngineTest {
    private static final String TREE_TAG = "TestTree";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Context mContext;

    /**
     * TemporaryFolder makes a new folder per test, so rule edits and the truncated tree file do
     * not reach other tests.
     */
    private File mTreeDir;

    @Before
    public void setUp() throws IOException {
        mContext = RuntimeEnvironment.getApplication();
        mTreeDir = mFolder.newFolder("tree");
        copyResource("FaultTrees.xml", mTreeDir);
        copyResource("FaultTreeRules.xml", mTreeDir);
        // used holds 70 with a trailing newline and total holds 100 without one; both must parse
        // for nodeTree to hold with the ratio 70 against 60.
        Files.write(new File(mTreeDir, "used").toPath(), "70\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(mTreeDir, "total").toPath(), "100".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The node files of the node rule are in the tree directory; NODE_DIR in the rules names it.
     */
    private void copyResource(String name, File dir) throws IOException {
        // The resource is read from the test class path under /faulttree/; a missing one gives a
        // null stream and fails here. NODE_DIR substitution is the only change before the file is
        // written as UTF-8.
        try (InputStream in = getClass().getResourceAsStream("/faulttree/" + name)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("NODE_DIR", dir.getPath());
            Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private DetectInfo buildInfo(String treeTag, String treePath) {
        DeviceDetails details = new DeviceDetails.Builder("TESTPRODUCT", "testplatform").setDeviceType("phone")
            .setCpuName("testcpu").setRamSize("8").setResolution("1080x2340").setBatteryCapacity("4000").build();
        DetectInfo info = new DetectInfo.Builder(treeTag, treePath, details, 0).setContext(mContext).build();
        // Only rules whose user-defined value is fail hold, whatever fault, suggestion and repair
        // ids are passed; this makes E_FAIL hold and E_PASS not.
        info.setCodeRuleRunner((faultIds, suggestionIds, repairIds, userDefined) -> "fail".equals(userDefined));
        return info;
    }

    @Test
    public void detectionReturnsTheTreesWhoseRulesHold() {
        // The command rules count rows of a table named records in JankEventDb.db; three rows
        // exceed the mapped threshold 2 and stay below the static 100.
        try (SQLiteDatabase db = mContext.openOrCreateDatabase("JankEventDb.db", Context.MODE_PRIVATE, null)) {
            db.execSQL("CREATE TABLE records (_ID integer primary key autoincrement, event text)");
            for (int i = 0; i < 3; i++) {
                db.execSQL("INSERT INTO records (event) VALUES (?)", new Object[] {"jank" + i});
            }
        }
        writeHiviewLog();
        FaultTreeEngine engine = new FaultTreeEngine(buildInfo(TREE_TAG, mTreeDir.getPath()));
        Map<String, FaultTreeResult> results = new HashMap<>();
        // Keyed by tree id for lookup; five entries means detection returned every tree, faulty or
        // not, including andFalseTree.
        for (FaultTreeResult result : engine.startDetection()) {
            results.put(result.getTreeId(), result);
        }
        assertEquals(5, results.size());

        // Or-Gate: the code rule of E_FAIL holds, that of E_PASS does not.
        FaultTreeResult orTree = results.get("orTree");
        assertTrue(orTree.isFault());
        assertEquals("1.0.3", orTree.getTreeFileVersion());
        // Only E_FAIL holds under the Or-Gate, so it is the single root cause, and its repair
        // pairs id R_FAIL with operation reset.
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
        // Two of the three hiview records of event 901001 have LEVEL >= 3, the threshold is 2.
        assertTrue(results.get("alarmTree").isFault());
        // Node files: used 70 of total 100 gives a ratio of 70, at least 60.
        assertTrue(results.get("nodeTree").isFault());
    }

    @Test
    public void nodeRuleReducesOperatorsOfTheSamePriorityLeftToRight() throws IOException {
        // 100 - 70 + 70 is 100, at least 60; taken right to left it would be 100 - 140.
        assertTrue(isNodeTreeFault("used*100/total", "total-used+used"));
    }

    @Test
    public void nodeRuleComparesValuesOfTypeLong() throws IOException {
        // The ratio 70 as a long against the threshold 60.
        assertTrue(isNodeTreeFault("key=\"ratio\" type=\"int\"", "key=\"ratio\" type=\"long\""));
    }

    /**
     * Detection on the test rules with one text of them replaced; whether the node tree is faulty.
     */
    private boolean isNodeTreeFault(String target, String replacement) throws IOException {
        File rules = new File(mTreeDir, "FaultTreeRules.xml");
        String text = new String(Files.readAllBytes(rules.toPath()), StandardCharsets.UTF_8);
        // Every occurrence of target is replaced, and the file stays modified for the rest of the
        // test, so the engine built next reads the edited rules.
        Files.write(rules.toPath(), text.replace(target, replacement).getBytes(StandardCharsets.UTF_8));
        for (FaultTreeResult result : new FaultTreeEngine(buildInfo(TREE_TAG, mTreeDir.getPath())).startDetection()) {
            if ("nodeTree".equals(result.getTreeId())) {
                return result.isFault();
            }
        }
        // Also false when no nodeTree result comes back, so an edit that breaks parsing shows as a
        // failed assertion.
        return false;
    }

    @Test
    public void codeRuleQueriesFindTheIdsOfTheEventNamingTheRule() {
        FaultTreeEngine engine = new FaultTreeEngine(buildInfo(TREE_TAG, mTreeDir.getPath()));
        // isRunRule holds for CODE_FAIL and not for CODE_NONE. The repair id comes back joined
        // with its operation as R_FAIL_reset, while the fault and suggestion ids come back as they
        // are.
        assertTrue(engine.isRunRule("CODE_FAIL"));
        assertFalse(engine.isRunRule("CODE_NONE"));
        assertEquals(Optional.of("F_FAIL"), engine.getCodeRuleFaultDescId("CODE_FAIL"));
        assertEquals(Optional.of("S_FAIL"), engine.getCodeRuleSuggestionId("CODE_FAIL"));
        assertEquals(Optional.of("R_FAIL_reset"), engine.getCodeRuleRepairId("CODE_FAIL"));
    }

    /**
     * The hiview log database of the phone, read through the provider stand-in, which ProviderUtil
     * accepts once the app is signed (the stand-in is declared in the app itself).
     */
    private void writeHiviewLog() {
        shadowOf(mContext.getPackageManager()).getInternalMutablePackageInfo(mContext.getPackageName())
            .signatures = new Signature[] {new Signature("0102")};
        // The log database lives under the app's files directory; mkdirs returns false for an
        // existing directory, so the assertion also requires it to be new.
        File logDb = new File(mContext.getFilesDir(), "device/data/log/log.db");
        assertTrue(logDb.getParentFile().mkdirs());
        // Occurrence times are epoch seconds one hour in the past, recent enough that the alarm
        // rule counts them, as the alarmTree assertion shows.
        long now = System.currentTimeMillis() / 1000L;
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(logDb, null)) {
            db.execSQL("CREATE TABLE event_info (_ID integer primary key, event_id integer, extra text, "
                + "version_id integer)");
            db.execSQL("CREATE TABLE event_info_flow (event_pid integer, occurrence_time integer)");
            // Levels 5, 4 and 1 give two records with LEVEL at least 3; event_info row i + 1 is
            // linked to event_info_flow through event_pid i + 1.
            int[] levels = {5, 4, 1};
            for (int i = 0; i < levels.length; i++) {
                db.execSQL("INSERT INTO event_info VALUES (?, 901001, ?, 1)",
                    new Object[] {i + 1, "{\"LEVEL\":" + levels[i] + "}"});
                db.execSQL("INSERT INTO event_info_flow VALUES (?, ?)", new Object[] {i + 1, now - 3600});
            }
        }
    }

    @Test
    public void detectionWithoutUsableTreeReturnsNothing() throws IOException {
        String treePath = mTreeDir.getPath();
        // An empty tag, a tag absent from the files, an empty directory and a tree file cut off
        // after its opening tags all give an empty list, not an exception.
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
        // The parser is run first so that RuleHelper and the repair lookups below work on the
        // parsed tree.
        parser.startParse();
        RuleHelper helper = new RuleHelper(info, parser);
        String today = DateUtil.getCurrentDateString("yyyy-MM-dd");
        // Detect type 4 looks back the given days only, unless a repair of the event came later.
        assertFalse(helper.getDetectStartTime(30, "4", "E_FAIL").startsWith(today));

        // Saving the first repair of E_FAIL, R_FAIL_reset, records a repair now; the repeated
        // lookup shows saving leaves the parser's list unchanged, and the start time moves to
        // today.
        RepairDbUtil.getInstance().saveRepairDataToDb(parser.getRepairListById("E_FAIL").get(0));
        assertEquals(Arrays.asList("R_FAIL_reset"), parser.getRepairListById("E_FAIL"));
        assertTrue(helper.getDetectStartTime(30, "4", "E_FAIL").startsWith(today));
    }
}
