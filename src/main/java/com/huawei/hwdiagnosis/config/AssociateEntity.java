/*
 * A DiagnosisBaseEntity whose constructor stamps the local platform's device type and the "detect"
 * diagnosis type, and which holds a list of DiagnosisEntity task records appended in batches.
 */
package com.huawei.hwdiagnosis.config;

import com.huawei.diagnosis.oal.comm.PlatformInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssociateEntity extends DiagnosisBaseEntity {
    private static final String DETECT_TYPE = "detect";

    /**
     * A CopyOnWriteArrayList lets readers iterate while batches are added; the sized inner list
     * only seeds its initial copy.
     */
    private List<DiagnosisEntity> mAssociateTaskRecords = new CopyOnWriteArrayList<>(new ArrayList<DiagnosisEntity>(ConfigParams.INI_LIST_SIZE));

    public AssociateEntity() {
        mDeviceType = PlatformInfo.getDeviceType();
        mDiagnosisType = DETECT_TYPE;
    }

    /**
     * getAssociateTaskRecordList.
     *
     * @return List
     */
    public List<DiagnosisEntity> getAssociateTaskRecordList() {
        // Returns the live list, so changes made by the caller change this entity.
        return mAssociateTaskRecords;
    }

    /**
     * addAssociateTaskRecordList
     *
     * @param detectRecord DiagnosisEntity List.
     */
    public void addAssociateTaskRecordList(List<DiagnosisEntity> detectRecord) {
        // Appends in the given order; a null argument throws NullPointerException.
        mAssociateTaskRecords.addAll(detectRecord);
    }
}
