/*
 * Extends a self-detect result with a row's checked state and a list of further results grouped
 * under it.
 */
package com.huawei.plugin.diagnosisui.ui.adapter;

import com.huawei.plugin.diagnosisui.records.SelfDetectResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A detection result as a row of the result screen: whether the user checked it for repair, and
 * the faults that a row for customer repair gathers
 */
public class CheckResultItem extends SelfDetectResult {
    private static final long serialVersionUID = 1L;

    /**
     * Starts false, so new rows are unchecked.
     */
    private boolean mIsChecked;

    /**
     * Never null: it is created with the row, and the getter hands out this very list, so
     * additions through it change the row.
     */
    private List<CheckResultItem> mNeedRepairFaults = new ArrayList<>();

    /**
     * Constructor of an empty row
     */
    public CheckResultItem() {
        super();
    }

    /**
     * Whether the user checked the row
     *
     * @return true when checked
     */
    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * Checks or unchecks the row
     *
     * @param isChecked true to check
     */
    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
    }

    /**
     * Gets the faults that need a repair by the service; callers add to the list
     *
     * @return faults
     */
    public List<CheckResultItem> getNeedRepairFaults() {
        return mNeedRepairFaults;
    }
}
