/*
 * A Rule subclass holding what a node rule needs: the node files to read, the params keyed by key
 * that receive their contents, an optional expression whose result goes to the param named by ret,
 * and an or-list of conditions. getRuleType returns the fixed tag "NodeRule". Every field stays
 * null until its setter is called, and the getters apply no defaults.
 */
package com.huawei.faulttreeengine.model.rule;

import java.util.List;
import java.util.Map;

/**
 * Description: A property field entity of node rules: node files read into params, an optional
 * arithmetic expression over them and the condition on the result.
 *
 */
public class NodeRule extends Rule {
    /**
     * Type tag returned by getRuleType.
     */
    private static final String NODE_RULE = "NodeRule";

    private List<NodeInfo> mNodeInfoList;

    /**
     * Keyed by param key, the name the nodeInfo elements and the expression use.
     */
    private Map<String, Param> mParamMap;

    /**
     * Each entry is one alternative condition. OrLogic defines when a multiple_logic entry holds.
     */
    private List<OrLogic> mConditionList;

    /**
     * Stays null when the rule file gives no logicExpression element.
     */
    private LogicExpression mLogicExpression;

    public List<NodeInfo> getNodeInfoList() {
        return mNodeInfoList;
    }

    public void setNodeInfoList(List<NodeInfo> nodeInfoList) {
        this.mNodeInfoList = nodeInfoList;
    }

    public Map<String, Param> getParamMap() {
        return mParamMap;
    }

    public void setParamMap(Map<String, Param> paramMap) {
        this.mParamMap = paramMap;
    }

    public List<OrLogic> getConditionList() {
        return mConditionList;
    }

    public void setConditionList(List<OrLogic> conditionList) {
        this.mConditionList = conditionList;
    }

    public LogicExpression getLogicExpression() {
        return mLogicExpression;
    }

    public void setLogicExpression(LogicExpression logicExpression) {
        this.mLogicExpression = logicExpression;
    }

    @Override
    public String getRuleType() {
        return NODE_RULE;
    }

    /**
     * Description: The logicExpression element: express is computed and stored in the param named
     * by ret.
     *
     */
    public static class LogicExpression {
        private String mExpress;

        /**
         * Names a key of the enclosing rule's param map, the param that receives the computed
         * value.
         */
        private String mRet;

        /**
         * Stored and returned as given from the rule file.
         */
        private String mType;

        public String getExpress() {
            return mExpress;
        }

        public void setExpress(String express) {
            this.mExpress = express;
        }

        public String getRet() {
            return mRet;
        }

        public void setRet(String ret) {
            this.mRet = ret;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            this.mType = type;
        }
    }
}
