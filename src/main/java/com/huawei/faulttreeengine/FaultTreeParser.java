/*
 * Loads one fault tree's configuration from two XML files and keeps the results for lookup during
 * diagnosis. startParse runs two tasks on a two-thread pool. One task parses FaultTrees.xml into
 * the tree list and version, then parses FaultTreeRules.xml five more times for event rules, fault
 * descriptions, suggestions, repair descriptions and common parameters. The other task parses
 * FaultTreeRules.xml once for rules and code rules. Every read finds its file through
 * getFaultTreeInputStream, which prefers a file under the tree path and falls back to a named
 * asset. The getters and lookups read fields those tasks fill, so they return null or empty
 * results until the matching task has run.
 */
package com.huawei.faulttreeengine;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.common.StringUtil;
import com.huawei.diagnosis.oal.comm.XmlInsertUtils;
import com.huawei.faulttreeengine.model.event.FaultTree;
import com.huawei.faulttreeengine.model.rule.CodeRule;
import com.huawei.faulttreeengine.model.rule.CommonPart;
import com.huawei.faulttreeengine.model.rule.EventRule;
import com.huawei.faulttreeengine.model.rule.FaultItem;
import com.huawei.faulttreeengine.model.rule.Rule;
import com.huawei.faulttreeengine.parser.CommonPartParser;
import com.huawei.faulttreeengine.parser.EventRuleParser;
import com.huawei.faulttreeengine.parser.FaultDescriptionParser;
import com.huawei.faulttreeengine.parser.RepairDescriptionParser;
import com.huawei.faulttreeengine.parser.RuleParser;
import com.huawei.faulttreeengine.parser.SuggestionParser;
import com.huawei.faulttreeengine.parser.TreeParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 故障树解析类，用于编排解析任务并行执行
 *
 */
public class FaultTreeParser {
    private static final Logger logger = Logger.getLogger("FaultTreeParser");

    private static final String FAULT_TREE_FILE = "FaultTrees.xml";

    private static final String FAULT_TREE_RULES_FILE = "FaultTreeRules.xml";

    private static final String SEPARATOR = File.separator;

    private static final String UNDER_LINE_SEPARATOR = "_";

    /**
     * Source of the tree tag, tree path, split name and context used to find and parse the XML
     * files; when it is null, no file is opened and the parsers run over nothing.
     */
    private DetectInfo mDetectInfo;

    /**
     * Copied once in the constructor and passed to every parser; stays null when detect info is
     * null.
     */
    private String mTreeTag;

    private List<FaultItem> mFaultDescList;

    private List<FaultItem> mSuggestionList;

    private List<FaultItem> mRepairDescList;

    private List<FaultTree> mTreeList;

    /**
     * Set by the thread calling startParse to the result of the latch wait, so it is true only
     * when both tasks counted down within WAIT_TIME.
     */
    private boolean mIsRuleParserDone = false;

    private List<CodeRule> mCodeRuleList;

    private Map<String, Rule> mRuleMap;

    /**
     * Names of code rules in the order the rule parser reports them; getCodeRuleNameById resolves
     * each through mRuleMap, and both are filled by the same parse in startRuleParse.
     */
    private List<String> mAllCodeRuleNames;

    private Map<String, EventRule> mEventRuleMap;

    /**
     * Reported by the tree parser after FaultTrees.xml is read; stays null if that file cannot be
     * opened or its parse throws.
     */
    private String mTreeFileVersion;

    /**
     * 公参
     */
    private CommonPart.CombineCommonPart mCombineCommonPart;

    /**
     * 等待超时时间10秒
     */
    private static final int WAIT_TIME = 10;

    /**
     * 线程池大小
     */
    private static final int THREAD_POOL_SIZE = 2;

    /**
     * 线程池中线程的存活时间
     */
    private static final int THREAD_POOL_ALIVE_TINME = 0;

    /**
     * 构造方法
     *
     * @param detectInfo 检测信息
     */
    public FaultTreeParser(DetectInfo detectInfo) {
        mDetectInfo = detectInfo;
        // The tag is read only here, so later changes to the detect info's tag never reach the
        // parsers, while getFaultTreeInputStream still re-reads it for its null check.
        if (detectInfo != null) {
            mTreeTag = detectInfo.getTreeTag();
        }
    }

    /**
     * 判断是否完成
     *
     * @return 解析是否完成
     */
    public boolean isParserDone() {
        return mIsRuleParserDone;
    }

    /**
     * 解析故障树xml和规则xml
     */
    public void startParse() {
        // 造树线程池对象
        final int coreThreadSize = FaultTreeParser.THREAD_POOL_SIZE;
        // Core and maximum size are both 2, one thread per task, so the tree task and the rule
        // task run at the same time instead of one waiting in the queue.
        final int maxiThreadSize = FaultTreeParser.THREAD_POOL_SIZE;
        final int timeout = FaultTreeParser.THREAD_POOL_ALIVE_TINME;
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        ExecutorService exec = new ThreadPoolExecutor(
                coreThreadSize, maxiThreadSize, timeout, TimeUnit.SECONDS, queue);

        // 线程计数器
        final CountDownLatch countDown = new CountDownLatch(2);

        // 解析树结构
        exec.execute(() -> {
            // Tree file first, then the five rule-file sections in order; an unchecked exception
            // in any step skips the steps after it in this task.
            try {
                // 解析故障树xml
                parseTreeXml();
                parseOtherInfo();
            } finally {
                // Counted down even when a parse step throws, so await does not wait until WAIT_TIME.
                countDown.countDown();
            }
        });

        // Reads FaultTreeRules.xml on its own stream with its own handler, so it shares no parser
        // state with the other task; it fills mRuleMap, mCodeRuleList and mAllCodeRuleNames.
        exec.execute(() -> {
            try {
                // 解析规则xml
                startRuleParse();
            } finally {
                countDown.countDown();
            }
        });
        try {
            // Waits at most WAIT_TIME (10) seconds for both tasks. An interrupt skips the
            // assignment, so the flag keeps its previous value.
            mIsRuleParserDone = countDown.await(WAIT_TIME, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            logger.log(Level.WARNING, "startParser InterruptedException");
        } finally {
            // shutdown refuses new tasks but does not stop running ones, so after a timeout a task
            // can still be writing its fields after startParse has returned with mIsRuleParserDone
            // false.
            exec.shutdown();
        }
    }

    /**
     * 解析tree xml
     */
    private void parseTreeXml() {
        startFaultTreeParse();
    }

    /**
     * Each step opens and closes its own stream of FaultTreeRules.xml, and failures are logged
     * inside startSaxCommonParser, so a broken file does not stop the later steps from running.
     */
    private void parseOtherInfo() {
        // 解析事件集合xml
        startEventRuleParse();

        // 解析故障描述xml
        startFaultDescriptionParse();

        // 解析建议文件xml
        startSuggestionParse();

        // 解析修复项集合文件xml
        startRepairDescriptionParse();

        // 解析公参
        startCommonPartParse();
    }

    /**
     * 获取故障规则输入流对象
     *
     * @param fileName 配置文件名
     * @return 故障规则输入流对象
     */
    private Optional<InputStream> getFaultTreeInputStream(String fileName) {
        // Detect info and a non-null tree tag are both required before any location is tried.
        if (mDetectInfo == null) {
            logger.log(Level.INFO, "detect info is null.");
            return Optional.empty();
        }
        if (NullUtil.isNull(mDetectInfo.getTreeTag())) {
            logger.log(Level.WARNING, "no tree tag config");
            return Optional.empty();
        }
        InputStream rulesInputStream = null;
        if (!NullUtil.isNull(mDetectInfo.getTreePath())) {
            // On systems where File.separator is "/", tree path "/data/trees" with FaultTrees.xml
            // gives "/data/trees/FaultTrees.xml".
            String path = mDetectInfo.getTreePath() + SEPARATOR + fileName;
            File treePath = new File(path);
            // A file on disk wins over the asset; if it is absent or cannot be opened, control
            // falls through to the asset lookup below.
            if (treePath.exists()) {
                try {
                    rulesInputStream = new FileInputStream(treePath);
                    return Optional.ofNullable(rulesInputStream);
                } catch (FileNotFoundException e) {
                    logger.log(Level.WARNING, "getFaultRulesInputStream exception happened");
                }
            }
        }
        if (mDetectInfo.getContext() != null) {
            try {
                // Asset names join the split name and the file name with an underscore, so split
                // name "wifi" with FaultTreeRules.xml gives "wifi_FaultTreeRules.xml".
                String assetPath = mDetectInfo.getSplitName() + UNDER_LINE_SEPARATOR + fileName;
                rulesInputStream = mDetectInfo.getContext().getAssets().open(assetPath);
            } catch (IOException e) {
                logger.log(Level.WARNING, "getFaultRulesInputStream exception happened");
            }
        } else {
            logger.log(Level.WARNING, "invalid detect info for parser");
        }
        // Empty when neither source could be opened; otherwise the caller owns the stream and must
        // close it.
        return Optional.ofNullable(rulesInputStream);
    }

    /**
     * 开始解析故障树
     */
    private void startFaultTreeParse() {
        TreeParser treeParser = new TreeParser();
        InputStream parserXmlIs = getFaultTreeInputStream(FAULT_TREE_FILE).orElse(null);
        if (parserXmlIs == null) {
            logger.log(Level.WARNING, "parser file input stream is null");
            return;
        }
        try {
            if (mDetectInfo != null) {
                // If the tree parser throws, mTreeList keeps its previous value and the version
                // line below is skipped too.
                mTreeList = treeParser.getTreeList(parserXmlIs, mTreeTag, mDetectInfo.getContext());
            }
            mTreeFileVersion = treeParser.getTreeFileVersion();
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            logger.log(Level.WARNING, "tree parse exception happened");
        } finally {
            // final块内部的关闭输入流异常，这里无法解决
            if (parserXmlIs != null) {
                try {
                    // Closed here because getFaultTreeInputStream hands ownership of the stream to
                    // the caller.
                    parserXmlIs.close();
                } catch (IOException e1) {
                    logger.log(Level.WARNING, "close input stream exception");
                }
            }
        }
    }

    /**
     * 开始解析规则
     */
    private void startRuleParse() {
        // RuleParser is a SAX handler that gathers its results during parsing; the three getters
        // read them afterwards even when parsing stopped early, because startSaxCommonParser logs
        // and swallows failures.
        RuleParser ruleParser = new RuleParser(mTreeTag);
        startSaxCommonParser(ruleParser);
        mRuleMap = ruleParser.getRuleMap();
        mCodeRuleList = ruleParser.getCodeRuleList();
        mAllCodeRuleNames = ruleParser.getAllCodeRuleNames();
    }

    /**
     * 解析事件集合
     */
    private void startEventRuleParse() {
        EventRuleParser eventParser = new EventRuleParser(mTreeTag);
        startSaxCommonParser(eventParser);
        // Stays null until this runs; getEventRuleByEventId treats a null map as no match.
        mEventRuleMap = eventParser.getEventRuleMap();
    }

    /**
     * 开始解析故障描述文件
     */
    private void startFaultDescriptionParse() {
        // Same handler-then-getter pattern as startRuleParse, with the handler built from the tree
        // tag and the result read after the parse.
        FaultDescriptionParser descriptionParser = new FaultDescriptionParser(mTreeTag);
        startSaxCommonParser(descriptionParser);
        mFaultDescList = descriptionParser.getFaultDescriptionList();
    }

    /**
     * 开始解析建议文件
     */
    private void startSuggestionParse() {
        SuggestionParser parser = new SuggestionParser(mTreeTag);
        startSaxCommonParser(parser);
        mSuggestionList = parser.getSuggestionList();
    }

    /**
     * 开始解析修复项集合文件
     */
    private void startRepairDescriptionParse() {
        RepairDescriptionParser parser = new RepairDescriptionParser(mTreeTag);
        startSaxCommonParser(parser);
        mRepairDescList = parser.getRepairDescriptionList();
    }

    /**
     * 解析公参
     */
    private void startCommonPartParse() {
        CommonPartParser commonPartParser = new CommonPartParser(mTreeTag);
        startSaxCommonParser(commonPartParser);
        mCombineCommonPart = commonPartParser.getCommonPart();
    }

    /**
     * sax启动解析的公共方法
     *
     * @param parser 解析器
     */
    private void startSaxCommonParser(DefaultHandler parser) {
        if (parser == null) {
            logger.log(Level.WARNING, "parser or filedir is null");
            return;
        }
        // Every call reopens FaultTreeRules.xml, so each of the six handlers reads the whole file
        // from the start.
        InputStream parserXmlIs = getFaultTreeInputStream(FAULT_TREE_RULES_FILE).orElse(null);
        if (parserXmlIs == null) {
            logger.log(Level.WARNING, "parser file input stream is null");
            return;
        }
        try {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            if (mDetectInfo != null) {
                // Features must be set on the factory before newSAXParser, which builds the parser
                // from the factory's current settings.
                XmlInsertUtils.setSaxParserFactoryFeature(parserFactory, mDetectInfo.getContext());
            }
            SAXParser saxParser = parserFactory.newSAXParser();
            // The handler receives callbacks as elements are read; if an exception ends the parse,
            // it keeps whatever it had gathered up to that point.
            saxParser.parse(parserXmlIs, parser);
        } catch (ParserConfigurationException e) {
            logger.log(Level.WARNING, "RuleParser ParserConfigurationException");
        } catch (SAXException e) {
            logger.log(Level.WARNING, "RuleParser SAXException");
        } catch (IOException e) {
            logger.log(Level.WARNING, "RuleParser io exception");
        } finally {
            // final块内部的关闭输入流异常，这里无法解决
            if (parserXmlIs != null) {
                try {
                    parserXmlIs.close();
                } catch (IOException e1) {
                    logger.log(Level.WARNING, "close input stream exception");
                }
            }
        }
    }

    /**
     * 通过事件id获取EventRule对象
     *
     * @param eventId 事件id
     * @return EventRule对象
     */
    public Optional<EventRule> getEventRuleByEventId(String eventId) {
        if (mEventRuleMap == null) {
            return Optional.empty();
        }
        EventRule rule = mEventRuleMap.get(eventId);
        return Optional.ofNullable(rule);
    }

    /**
     * 通过规则名获取规则对象
     *
     * @param ruleName 规则名
     * @return Rule对象
     */
    public Optional<Rule> getRuleByRuleName(String ruleName) {
        if (mRuleMap == null) {
            return Optional.empty();
        }
        Rule rule = mRuleMap.get(ruleName);
        return Optional.ofNullable(rule);
    }

    /**
     * 通过故障码id获取codeRule名字
     *
     * @param id 故障码id
     * @return codeRule名字
     */
    public Optional<String> getCodeRuleNameById(String id) {
        if (mAllCodeRuleNames == null) {
            return Optional.empty();
        }
        String ruleName = null;
        // Names are scanned in list order and the first whose rule is a CodeRule with a matching
        // code item id wins; names that map to no rule or to another rule type are skipped, and a
        // null id throws NullPointerException once a CodeRule is reached.
        for (String name : mAllCodeRuleNames) {
            Rule rule = mRuleMap.get(name);
            if (rule instanceof CodeRule) {
                CodeRule codeRule = (CodeRule) rule;
                if (id.equals(codeRule.getCodeItem().getId())) {
                    ruleName = name;
                    break;
                }
            }
        }
        return Optional.ofNullable(ruleName);
    }

    /**
     * 获取故障树集合
     *
     * @return mTreeList 故障树集合
     */
    public List<FaultTree> getFaultTrees() {
        return mTreeList;
    }

    /**
     * 获取事件规则map
     *
     * @return mEventRuleMap 事件规则map
     */
    public Map<String, EventRule> getEventRuleMap() {
        return mEventRuleMap;
    }

    /**
     * 获取建议文件集合
     *
     * @return mSuggestionList
     */
    public List<FaultItem> getSuggestionList() {
        return mSuggestionList;
    }

    /**
     * 获取故障描述文件集合
     *
     * @return mFaultDescList 故障描述集合
     */
    public List<FaultItem> getFaultDescList() {
        return mFaultDescList;
    }

    /**
     * 获取故障码规则集合
     *
     * @return mCodeRuleList
     */
    public List<CodeRule> getCodeRuleList() {
        return mCodeRuleList;
    }

    /**
     * 获取公参
     *
     * @return 公参
     */
    public CommonPart.CombineCommonPart getCommonPart() {
        return mCombineCommonPart;
    }

    /**
     * 获取故障描述列表
     *
     * @param faultItemId 故障细节id
     * @return 故障描述列表
     */
    public List<String> getFaultDescListById(String faultItemId) {
        return getListById(mFaultDescList, faultItemId);
    }

    /**
     * 获取针对定位故障的建议列表
     *
     * @param faultItemId 故障细节id
     * @return 针对定位故障的建议列表
     */
    public List<String> getSuggestionListById(String faultItemId) {
        return getListById(mSuggestionList, faultItemId);
    }

    /**
     * 获取针对定位故障的修复项列表
     *
     * @param faultItemId 故障细节id
     * @return 针对定位故障的修复项列表
     */
    public List<String> getRepairListById(String faultItemId) {
        List<FaultTreeResult.RepairInfo> infoList = getRepairInfoById(faultItemId);
        List<String> repairInfos = new ArrayList<>();
        // Each entry becomes the repair id, followed by "_" and the operation unless
        // NullUtil.isNull judges the operation null; for example id "R1" with operation "reset"
        // gives "R1_reset".
        for (FaultTreeResult.RepairInfo info : infoList) {
            String repairId = info.getRepairId();
            String operation = info.getOperation();
            if (!NullUtil.isNull(operation)) {
                repairId += "_" + operation;
            }
            repairInfos.add(repairId);
        }
        return repairInfos;
    }

    /**
     * 获取针对定位故障的修复项列表
     *
     * @param faultItemId 故障细节id
     * @return 修复项列表
     */
    public List<FaultTreeResult.RepairInfo> getRepairInfoById(String faultItemId) {
        // A null repair list or an empty id gives an empty list without scanning.
        if (NullUtil.isNull(mRepairDescList) || StringUtil.isEmptyString(faultItemId)) {
            return Collections.emptyList();
        }
        List<FaultTreeResult.RepairInfo> repairInfos = Collections.emptyList();
        // There is no break, so every item is checked and the last item with a matching id wins;
        // with no match the empty list is returned.
        for (FaultItem item : mRepairDescList) {
            if (faultItemId.equals(item.getFaultItemId())) {
                repairInfos = item.getRepairInfo();
            }
        }
        return repairInfos;
    }

    /**
     * 获取list
     *
     * @param faultItems  原始list
     * @param faultItemId 故障id
     * @return List String
     */
    private List<String> getListById(List<FaultItem> faultItems, String faultItemId) {
        // Shared by the fault description and suggestion lookups; a null list or an empty id gives
        // an empty list.
        if (NullUtil.isNull(faultItems) || StringUtil.isEmptyString(faultItemId)) {
            return Collections.emptyList();
        }
        List<String> resolutionSuggestions = Collections.emptyList();
        // As in getRepairInfoById, the last matching item wins, and its resolution suggestions are
        // returned for both kinds of list.
        for (FaultItem item : faultItems) {
            if (faultItemId.equals(item.getFaultItemId())) {
                resolutionSuggestions = item.getResolutionSuggestions();
            }
        }
        return resolutionSuggestions;
    }

    /**
     * 获取故障树版本号
     *
     * @return 故障树版本号
     */
    public String getTreeFileVersion() {
        return mTreeFileVersion;
    }
}
