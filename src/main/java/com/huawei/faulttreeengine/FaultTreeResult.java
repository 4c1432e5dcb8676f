/*
 * Holds the outcome of evaluating one fault tree: its id, file version, whether it was judged
 * faulty, and the root causes found. Each RootCauseResult pairs a tree node with a fault id,
 * suggestion ids and RepairInfo entries. RepairInfo pulls an operation name out of JSON extra
 * info, which FaultTreeParser.getRepairListById appends to repair ids.
 */
package com.huawei.faulttreeengine;

import com.huawei.faulttreeengine.model.execute.FaultTreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故障树执行结果类，包含具体的故障节点信息
 *
 */
public class FaultTreeResult {
    private static final Logger logger = Logger.getLogger("FaultTreeResult");

    /**
     * 树ID
     */
    private String mTreeId;

    /**
     * 树版本号
     */
    private String mTreeFileVersion;

    /**
     * 树判定状态
     */
    private boolean mIsFault;

    /**
     * 根因故障节点结果列表
     */
    private List<RootCauseResult> mRootCauseResultList = new ArrayList<>();

    /**
     * 根因故障节点结果，包含节点相关信息
     */
    public static class RootCauseResult {
        /**
         * The node found as a root cause; the other fields start as "" or empty lists, so their
         * getters never return null unless a setter passes null.
         */
        private FaultTreeNode mFaultTreeNode;

        /**
         * 故障id
         */
        private String mFaultId = "";

        /**
         * 故障建议
         */
        private List<String> mSuggestionIds = new ArrayList<>();

        /**
         * 维修建议
         */
        private List<RepairInfo> mRepairInfo = new ArrayList<>();

        /**
         * Only the node is set here; the fault id, suggestions and repair info are filled later
         * through the setters.
         */
        public RootCauseResult(FaultTreeNode faultTreeNode) {
            mFaultTreeNode = faultTreeNode;
        }

        /**
         * 获取故障树节点
         *
         * @return 故障树节点
         */
        public FaultTreeNode getFaultTreeNode() {
            return mFaultTreeNode;
        }

        /**
         * 设置故障树节点
         *
         * @param faultTreeNode 故障树节点
         */
        public void setFaultTreeNode(FaultTreeNode faultTreeNode) {
            mFaultTreeNode = faultTreeNode;
        }

        /**
         * 获取故障id
         *
         * @return 故障id
         */
        public String getFaultId() {
            return mFaultId;
        }

        /**
         * 设置故障id
         *
         * @param faultId 故障id
         */
        public void setFaultId(String faultId) {
            mFaultId = faultId;
        }

        /**
         * 获取建议id列表
         *
         * @return 建议id列表
         */
        public List<String> getSuggestionIds() {
            return mSuggestionIds;
        }

        /**
         * 设置建议id列表
         *
         * @param suggestionIds 建议id列表
         */
        public void setSuggestionIds(List<String> suggestionIds) {
            this.mSuggestionIds = suggestionIds;
        }

        /**
         * 获取维修信息
         *
         * @return 维修信息
         */
        public List<RepairInfo> getRepairInfo() {
            return mRepairInfo;
        }

        /**
         * 设置维修信息
         *
         * @param repairInfo 维修信息
         */
        public void setRepairInfo(List<RepairInfo> repairInfo) {
            this.mRepairInfo = repairInfo;
        }
    }

    /**
     * 维修信息
     */
    public static class RepairInfo {
        /**
         * 维修项id
         */
        private String mRepairId;

        /**
         * 维修项额外信息
         */
        private String mRepairExtraInfo;

        /**
         * The extra info is read by getOperation as JSON text keyed by repair id.
         */
        public RepairInfo(String repairId, String repairExtraInfo) {
            this.mRepairId = repairId;
            this.mRepairExtraInfo = repairExtraInfo;
        }

        /**
         * 获取维修项id
         *
         * @return 维修项id
         */
        public String getRepairId() {
            return mRepairId;
        }

        /**
         * 设置维修项id
         *
         * @param repairId 维修项id
         */
        public void setRepairId(String repairId) {
            mRepairId = repairId;
        }

        /**
         * 获取维修项额外信息
         *
         * @return 维修项额外信息
         */
        public String getRepairExtraInfo() {
            return mRepairExtraInfo;
        }

        /**
         * 设置维修项额外信息
         *
         * @param repairExtraInfo 维修项额外信息
         */
        public void setRepairExtraInfo(String repairExtraInfo) {
            mRepairExtraInfo = repairExtraInfo;
        }

        /**
         * 获取操作类型
         *
         * @return 操作类型
         */
        public String getOperation() {
            // Null or empty extra info gives "" without any JSON parsing.
            if (mRepairExtraInfo == null || mRepairExtraInfo.isEmpty()) {
                return "";
            }
            String operation = "";
            // This substring check on the raw text skips JSON parsing when "operation" appears
            // nowhere; a match anywhere in the text, even inside another repair id's entry, still
            // leads to parsing.
            if (mRepairExtraInfo.contains("operation")) {
                try {
                    JSONObject mRepairExtraInfoJson = new JSONObject(mRepairExtraInfo);
                    // optString gives the value under this repair id as text, whether it is stored
                    // as a nested object or as an escaped string; for repair id "R1" and
                    // {"R1":{"operation":"reset"}} this yields the inner object, and the next
                    // lines return "reset".
                    String mRepairIdJsonStr = mRepairExtraInfoJson.optString(mRepairId);
                    // A missing repair id key makes optString return "", which this constructor
                    // rejects with JSONException, so the method then returns "".
                    JSONObject repairIdJsonObj = new JSONObject(mRepairIdJsonStr);
                    // optString returns "" when the inner object has no "operation" key.
                    operation = repairIdJsonObj.optString("operation");
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "getOperation error");
                }
            }
            return operation;
        }
    }

    /**
     * The root-cause list already starts empty, so addRootCauseResult can append at once; the
     * fault flag starts false and the version null until set.
     */
    public FaultTreeResult(String treeId) {
        this.mTreeId = treeId;
    }

    /**
     * 获取树id
     *
     * @return treeId
     */
    public String getTreeId() {
        return mTreeId;
    }

    /**
     * 设置树id
     *
     * @param treeId 树id
     */
    public void setTreeId(String treeId) {
        this.mTreeId = treeId;
    }

    /**
     * 树判定状态
     *
     * @return true:树故障 false:树正常
     */
    public boolean isFault() {
        return mIsFault;
    }

    /**
     * 设置树判定状态
     *
     * @param fault 树判定状态
     */
    public void setIsFault(boolean fault) {
        mIsFault = fault;
    }

    /**
     * 获取根因节点结果
     *
     * @return 根因故障结果
     */
    public List<RootCauseResult> getRootCauseResultList() {
        return mRootCauseResultList;
    }

    /**
     * 设置根因节点结果
     *
     * @param rootCauseResultList 根因故障结果
     */
    public void setRootCauseResultList(List<RootCauseResult> rootCauseResultList) {
        // Accepts null; getTreeNodes then returns an empty list, while addRootCauseResult would
        // throw NullPointerException.
        this.mRootCauseResultList = rootCauseResultList;
    }

    /**
     * 加入根因节点结果
     *
     * @param rootCauseResult 根因故障结果
     */
    public void addRootCauseResult(RootCauseResult rootCauseResult) {
        mRootCauseResultList.add(rootCauseResult);
    }

    /**
     * 通过树结果获取树节点
     *
     * @return 树节点列表
     */
    public List<FaultTreeNode> getTreeNodes() {
        // Gives one node per root-cause result, in list order; a null or empty result list gives
        // an empty list.
        if (mRootCauseResultList == null || mRootCauseResultList.isEmpty()) {
            return Collections.emptyList();
        }
        List<FaultTreeNode> nodeList = new ArrayList<>();
        for (RootCauseResult result : mRootCauseResultList) {
            nodeList.add(result.getFaultTreeNode());
        }
        return nodeList;
    }

    /**
     * 获取树版本号
     *
     * @return 树版本号
     */
    public String getTreeFileVersion() {
        return mTreeFileVersion;
    }

    /**
     * 设置树版本号
     *
     * @param treeFileVersion 树版本号
     */
    public void setTreeFileVersion(String treeFileVersion) {
        this.mTreeFileVersion = treeFileVersion;
    }
}
