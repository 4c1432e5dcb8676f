package com.huawei.diagnosis.pluginsdk;

import java.util.List;

/**
 * This class is used to keep item's menu name and associated item.
 */
public class RepairDiagnosisData {
    private String mRemoteField;
    /**
     * Null until setAssociatedItems is called. The list is stored and returned as given, without
     * copying.
     */
    private List<String> mAssociatedItems;

    /**
     * Constructor of RepairDiagnosisData. This class is used to init data with repair field string.
     *
     * @param remoteField String
     */
    public RepairDiagnosisData(String remoteField) {
        this.mRemoteField = remoteField;
    }

    public String getRemoteField() {
        return mRemoteField;
    }

    /**
     * get associated item String list
     *
     * @return String list
     */
    public List<String> getAssociatedItems() {
        return mAssociatedItems;
    }

    public void setAssociatedItems(List<String> associatedItems) {
        this.mAssociatedItems = associatedItems;
    }
}
