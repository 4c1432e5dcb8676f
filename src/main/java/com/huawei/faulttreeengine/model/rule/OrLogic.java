/*
 * Extends Logic with a threshold source, a common-part param id and an and-list of LogicItems.
 * Each item carries a boolean result that the engine stores with setResult. checkAndListResult
 * folds those stored results. Results must therefore be stored before the fold is read, because an
 * item that was never set counts as false.
 */
package com.huawei.faulttreeengine.model.rule;

import java.util.List;

/**
 * Description: One or element of a rule condition. A single_logic or holds one comparison; a
 * multiple_logic or holds an and-list of comparisons, which all must hold.
 *
 */
public class OrLogic extends Logic {
    /**
     * Where the threshold comes from: static, dynamic or systemParam.
     */
    private String mLogicType;

    private String mCommonPartParamId;

    private List<LogicItem> mLogicItemList;

    public String getLogicType() {
        return mLogicType;
    }

    public void setLogicType(String logicType) {
        this.mLogicType = logicType;
    }

    public String getCommonPartParamId() {
        return mCommonPartParamId;
    }

    public void setCommonPartParamId(String commonPartParamId) {
        this.mCommonPartParamId = commonPartParamId;
    }

    public List<LogicItem> getLogicItemList() {
        return mLogicItemList;
    }

    public void setLogicItemList(List<LogicItem> logicItemList) {
        this.mLogicItemList = logicItemList;
    }

    /**
     * The and-list holds when every item's stored result is true. A missing or empty list does
     * not hold.
     *
     * @return the and of the item results
     */
    public boolean checkAndListResult() {
        if (mLogicItemList == null || mLogicItemList.isEmpty()) {
            return false;
        }
        // For example, results true, true, false return false at the third item, and true, true
        // returns true.
        for (LogicItem item : mLogicItemList) {
            if (!item.getResult()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Description: One comparison of an and-list, with the result the engine stored for it.
     *
     */
    public static class LogicItem extends Logic {
        /**
         * Stored only; this class has no getter for it.
         */
        private String mLogicType;

        /**
         * Defaults to false, so an item that was never evaluated makes its and-list fail.
         */
        private boolean mIsResult = false;

        public void setLogicType(String logicType) {
            this.mLogicType = logicType;
        }

        public boolean getResult() {
            return mIsResult;
        }

        public void setResult(boolean result) {
            this.mIsResult = result;
        }
    }
}
