/*
 * SAX handler that turns associate_task.xml into entities, in one of two modes chosen at
 * construction. In header mode (type 0) only the diagnosisconfig start tag is read, taking version
 * and update cycle from fixed attribute positions, and the first end tag of any element stops all
 * further processing. In any other mode each AssociateTaskRecord element becomes an
 * AssociateEntity appended to the result list, and each later TaskRecord element is attached to
 * the most recent of these. The closing diagnosisconfig tag ends processing, and results are read
 * through the getters after the parse.
 */
package com.huawei.hwdiagnosis.config.associate;

import com.huawei.diagnosis.common.StringUtil;
import com.huawei.hwdiagnosis.config.AssociateEntity;
import com.huawei.hwdiagnosis.config.DiagnosisBaseEntity;
import com.huawei.hwdiagnosis.config.DiagnosisEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 【说明】 关联任务解析
 */
public class AssociateParserHandler extends DefaultHandler {
    /**
     * 关联任务头信息
     */
    private AssociateEntity mAssociateEntity;

    /**
     * XML诊断列表
     */
    private List<DiagnosisBaseEntity> operationEntities =
            new CopyOnWriteArrayList<DiagnosisBaseEntity>(
                new ArrayList<DiagnosisBaseEntity>());

    /**
     * 解析结束标志
     */
    private boolean mIsEndParser = false;

    /**
     * 解析类型（0：头，其他：体）
     */
    private int mParserType;

    /**
     * 关联任务
     */
    private static final String XML_TAG_ASSOCIATETASKRECORD = "AssociateTaskRecord";

    /**
     * 从属任务
     */
    private static final String XML_TAG_TASKRECORD = "TaskRecord";

    /**
     * 列表初始容量
     */
    private static final int LIST_MAX_LENGTH = 10;

    /**
     * Diagnosisconfig
     */
    private static final String XML_TAG_DIAGNOSISCONFIG = "diagnosisconfig";

    /**
     * 版本号
     */
    private static final String ATTR_TAG_VERSION = "version";

    /**
     * 更新周期
     */
    private static final String ATTR_TAG_UPDATECYCLE = "updatecycle";

    /**
     * 版本号索引
     */
    private static final int ATTR_INDEX_VERSION = 0;

    /**
     * 更新周期索引
     */
    private static final int ATTR_INDEX_UPDATECYCLE = 1;

    /**
     * 【功能】构造函数，初始化必要的变量
     *
     * @param type 解析类型（头/体）
     */
    public AssociateParserHandler(int type) {
        this.mParserType = type;
    }

    /**
     * 【功能】外部调用：获取诊断列表
     *
     * @return 诊断列表
     */
    public List<DiagnosisBaseEntity> getDiagnosisList() {
        // Holds AssociateEntity items in document order; it stays empty in header mode or when no
        // AssociateTaskRecord start tag was seen.
        return operationEntities;
    }

    /**
     * 【功能】外部调用：获取实体头信息
     *
     * @return 头信息
     */
    public AssociateEntity getDiagnosisInfo() {
        // Null unless a diagnosisconfig start tag was processed in header mode before the first
        // end tag.
        return mAssociateEntity;
    }

    /**
     * 【功能】解析诊断项目头信息
     *
     * @param name 节点名称
     * @param attributes 属性值
     */
    private void getDiagnosisHeadInfo(String name, Attributes attributes) {
        if (XML_TAG_DIAGNOSISCONFIG.equals(name)) {
            mAssociateEntity = new AssociateEntity();
            // 版本号
            if (attributes != null && ATTR_TAG_VERSION.equals(attributes.getQName(ATTR_INDEX_VERSION))) {
                String version = attributes.getValue(ATTR_INDEX_VERSION);
                mAssociateEntity.setVersion(version);
            }

            // 更新周期
            if (attributes != null && ATTR_TAG_UPDATECYCLE.equals(attributes.getQName(ATTR_INDEX_UPDATECYCLE))) {
                String updateCycle = attributes.getValue(ATTR_INDEX_UPDATECYCLE);
                mAssociateEntity.setUpdateCycle(StringUtil.intValueOf(updateCycle));
            }
        }
    }

    /**
     * 创建关联任务
     *
     * @param attributes 属性节点
     * @return 关联任务实体
     */
    private AssociateEntity createAssociateInfo(Attributes attributes) {
        AssociateEntity assoTaskEntity = new AssociateEntity();
        assoTaskEntity.createOperationEntity(attributes);
        return assoTaskEntity;
    }

    /**
     *  创建从属任务
     *
     * @param attributes 属性节点
     * @param assoTaskEntity 关联任务实体
     */
    private void createAssociateTaskRecord(Attributes attributes, AssociateEntity assoTaskEntity) {
        // 从属任务信息列表
        List<DiagnosisEntity> diagnosisList = new CopyOnWriteArrayList<DiagnosisEntity>(
                new ArrayList<DiagnosisEntity>(LIST_MAX_LENGTH));
        // Each TaskRecord gets its own one-element list built from its attributes, with empty
        // device and diagnosis types because the record supplies neither.
        DiagnosisEntity operationEntity = new DiagnosisEntity("", "");
        operationEntity.createOperationEntity(attributes);
        diagnosisList.add(operationEntity);
        assoTaskEntity.addAssociateTaskRecordList(diagnosisList);
    }

    /**
     * 【功能】开始节点的解析
     *
     * @param name 节点名称
     * @param attributes 属性值
     * @throws SAXException SAX异常
     */
    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (StringUtil.isEmptyString(name)) {
            return;
        }
        // Once endElement has set the stop flag, every remaining start tag is ignored.
        if (mIsEndParser) {
            return;
        }
        // 解析类型0：仅解析头信息
        if (mParserType == 0) {
            getDiagnosisHeadInfo(name, attributes);
            return;
        }
        if (XML_TAG_ASSOCIATETASKRECORD.equals(name)) {
            AssociateEntity assoTaskEntity = createAssociateInfo(attributes);
            operationEntities.add(assoTaskEntity);
        }
        if (XML_TAG_TASKRECORD.equals(name)) {
            // A TaskRecord with no earlier AssociateTaskRecord, or whose latest entry is not an
            // AssociateEntity, is dropped.
            if (operationEntities.isEmpty()) {
                return;
            }
            DiagnosisBaseEntity operationEntity = operationEntities.get(operationEntities.size() - 1);
            AssociateEntity assoTaskEntity = null;
            if (operationEntity instanceof AssociateEntity) {
                assoTaskEntity = (AssociateEntity) operationEntity;
            }
            if (assoTaskEntity == null) {
                return;
            }
            createAssociateTaskRecord(attributes, assoTaskEntity);
        }
    }

    /**
     * 【功能】结束节点的解析
     *
     * @param name 节点名称
     * @throws SAXException SAX异常
     */
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        if (StringUtil.isEmptyString(name)) {
            return;
        }
        // 解析头信息：提前结束解析
        if (mParserType == 0) {
            // In header mode the first end tag of any element stops processing, so only start tags
            // seen before it can supply the header.
            mIsEndParser = true;
            return;
        }
        // In content mode only the closing diagnosisconfig tag stops processing; records after it
        // are ignored.
        if (XML_TAG_DIAGNOSISCONFIG.equals(name)) {
            mIsEndParser = true;
        }
    }
}
