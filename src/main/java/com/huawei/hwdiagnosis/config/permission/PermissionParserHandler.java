/*
 * Builds PermissionConfigEntity objects from SAX events. Device and Diagnosis elements only update
 * the remembered device and diagnosis types. Each TaskRecord creates an entry stamped with those
 * values and its own name, and each uses-permission element adds to the most recently created
 * entry. Nothing is reset at end tags, so a TaskRecord inherits the last Device and Diagnosis seen
 * before it.
 */
package com.huawei.hwdiagnosis.config.permission;

import com.huawei.diagnosis.common.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 权限配置的解析Handler。
 */
class PermissionParserHandler extends DefaultHandler {
    // 权限的类型
    private static final String ATTR_TYPE = "type";

    private static final String ATTR_NAME = "name";

    private static final String ATTR_DEVICE_TYPE = "devicetype";

    private static final String ATTR_DIAGNOSIS_TYPE = "diagnosistype";

    // 任务的标签
    private static final String XML_TAG_TASK = "TaskRecord";

    // xml配置文件中的权限的标签
    private static final String XML_TAG_USES_PERMISSION = "uses-permission";

    // xml配置文件中的任务类型标签
    private static final String XML_TAG_DEVICE = "Device";

    private static final String XML_TAG_DIAGNOSIS = "Diagnosis";

    private static final String TAG = "PermissionParserHandler";

    private PermissionConfigEntity mPermissionConfig;

    private List<PermissionConfigEntity> mPermissionConfigList;

    private String mTaskName;

    private String mDeviceType;

    private String mDiagnosisType;

    PermissionParserHandler() {
        mPermissionConfigList = new CopyOnWriteArrayList<>(new ArrayList<>(10));
    }

    private PermissionConfigEntity createPermissionConfig() {
        PermissionConfigEntity configEntity = new PermissionConfigEntity();
        configEntity.setName(mTaskName);
        configEntity.setDeviceType(mDeviceType);
        configEntity.setDiagnosisType(mDiagnosisType);
        return configEntity;
    }

    /**
     * A permission before the first TaskRecord is dropped. Otherwise its name goes into the full
     * list, and also into the dangerous list when its type attribute is dangerous. A repeated
     * permission is added again.
     */
    private void parserPermission(Attributes attr) {
        if (mPermissionConfig == null) {
            return;
        }

        String permission = attr.getValue(ATTR_NAME);
        if (PermissionManager.TYPE_DANGEROUS.equals(attr.getValue(ATTR_TYPE))) {
            mPermissionConfig.getDangerousPermissions().add(permission);
        }
        mPermissionConfig.getAllPermissions().add(permission);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (StringUtil.isEmptyString(qName)) {
            return;
        }

        switch (qName) {
            case XML_TAG_TASK:
                // Attributes are read by name here, so their order does not matter. A missing name
                // or type leaves a null field, and isMatched then never matches that entry.
                mTaskName = attributes.getValue(ATTR_NAME);
                mPermissionConfig = createPermissionConfig();
                // The entry is added as soon as it starts, so the permissions that follow fill it
                // in place through the lists it exposes.
                mPermissionConfigList.add(mPermissionConfig);
                break;
            case XML_TAG_DEVICE:
                String devicetype = attributes.getValue(ATTR_DEVICE_TYPE);
                mDeviceType = devicetype;
                break;
            case XML_TAG_DIAGNOSIS:
                String diagnosisType = attributes.getValue(ATTR_DIAGNOSIS_TYPE);
                mDiagnosisType = diagnosisType;
                break;
            case XML_TAG_USES_PERMISSION:
                parserPermission(attributes);
                break;
            default:
                break;
        }
    }

    public List<PermissionConfigEntity> getPermissionList() {
        return mPermissionConfigList;
    }
}
