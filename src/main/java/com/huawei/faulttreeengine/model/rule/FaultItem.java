/*
 * Holds one fault item: its ID, its text resolution suggestions and its FaultTreeResult.RepairInfo
 * entries. Each setter stores the reference it is given and each getter returns that same
 * reference, so edits made through a returned list change this item.
 */
package com.huawei.faulttreeengine.model.rule;

import com.huawei.faulttreeengine.FaultTreeResult;

import java.util.List;

/**
 * Description: FaultItem related class.
 *
 */
public class FaultItem {
    private String mFaultItemId;

    private List<String> mResolutionSuggestions;

    private List<FaultTreeResult.RepairInfo> mRepairInfo;

    public String getFaultItemId() {
        return mFaultItemId;
    }

    public void setFaultItemId(String faultItemId) {
        this.mFaultItemId = faultItemId;
    }

    public List<String> getResolutionSuggestions() {
        return mResolutionSuggestions;
    }

    public void setResolutionSuggestions(List<String> resolutionSuggestions) {
        this.mResolutionSuggestions = resolutionSuggestions;
    }

    public List<FaultTreeResult.RepairInfo> getRepairInfo() {
        return mRepairInfo;
    }

    public void setRepairInfo(List<FaultTreeResult.RepairInfo> repairInfo) {
        this.mRepairInfo = repairInfo;
    }
}
