/*
 * Filters a diagnosis task configuration delivered as SAX events, in one of two modes picked by
 * the constructor. Mode 0 only reads the version and update cycle of the diagnosisconfig element
 * into a DiagnosisEntity. Mode 2 finds the Device element whose devicetype lists the wanted
 * device, then the matching Diagnosis element inside it, and turns each TaskRecord there into a
 * DiagnosisEntity. The match and end flags are shared by startElement and endElement and are never
 * reset, so an instance serves a single parse.
 */
package com.huawei.hwdiagnosis.config.diagnosis;

import android.text.TextUtils;

import com.huawei.diagnosis.common.StringUtil;
import com.huawei.hwdiagnosis.config.DiagnosisBaseEntity;
import com.huawei.hwdiagnosis.config.DiagnosisEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 诊断配置解析处理者。
 */
public class DiagnosisParserHandler extends DefaultHandler {
    // 集合默认的大小，实际大的时候内部会自动扩张
    private static final int DEFAULT_LIST_SIZE = 10;

    // Device段截断属性的下标
    private static final int ATTR_INDEX_DEVICE = 0;

    // Diagnosis段截断属性的下标
    private static final int ATTR_INDEX_DIAGNOSIS = 0;

    // 设备类型属性值中多个类型之间的分隔符
    private static final String SPLIT_CHAR = "\\|";

    // xml配置文件中的元素标记名
    private static final String XML_TAG_DIAGNOSISCONFIG = "diagnosisconfig";

    // xml配置文件中的元素标记名
    private static final String XML_TAG_DEVICE = "Device";

    // xml配置文件中的元素标记名
    private static final String XML_TAG_DIAGNOSIS = "Diagnosis";

    // xml配置文件中的元素标记名
    private static final String XML_TAG_TASKRECORD = "TaskRecord";

    // xml配置文件中上一层元素的属性标记名
    private static final String ATTR_TAG_DEVICE_DEVICETYPE = "devicetype";

    // xml配置文件中上一层元素的属性标记名
    private static final String ATTR_TAG_DIAGNOSIS_DIAGNOSISTYPE = "diagnosistype";

    // xml配置文件中上一层元素的属性标记名
    private static final String ATTR_TAG_VERSION = "version";

    // xml配置文件中上一层元素的属性标记名
    private static final String ATTR_TAG_UPDATECYCLE = "updatecycle";

    // 诊断配置中版本号的下标
    private static final int ATTR_INDEX_VERSION = 0;

    // 诊断配置中更新周期的下标
    private static final int ATTR_INDEX_UPDATECYCLE = 1;

    // 符合条件的诊断数据
    private List<DiagnosisBaseEntity> mDiagnosisList = null;

    // 对应配置中的设备分类
    private String mDeviceType = null;

    // 对应配置中的诊断类型
    private String mDiagnosisType = null;

    // 是否有符合条件的设备分类
    private boolean mIsMatchDevice = false;

    // 是否有符合条件的诊断类型
    private boolean mIsMatchDiagnosis = false;

    // 是否包含诊断配置头信息
    private boolean mIsMatchDiagnosisConfig = false;

    // 是否解析结束标记
    private boolean mIsEndParser = false;

    // 解析的诊断配置信息
    private DiagnosisEntity mDiagnosisInfo = null;

    // 解析模式
    private int mParserType = 0;

    /**
     * 构造方法。
     *
     * @param deviceType 要获取的设备类型。
     * @param diagnosisType 要获取的诊断类型。
     */
    public DiagnosisParserHandler(String deviceType, String diagnosisType) {
        // The requested types are used for matching and are also stamped onto every created
        // entity, in place of values read from the file.
        this.mDiagnosisList = new CopyOnWriteArrayList<>(new ArrayList<>(DEFAULT_LIST_SIZE));
        this.mDeviceType = deviceType;
        this.mDiagnosisType = diagnosisType;
        this.mParserType = 2;
    }

    public DiagnosisParserHandler() {
        this("", "");
        // The delegated constructor sets mode 2, so the mode has to be overwritten after it; the
        // list stays empty in mode 0.
        this.mParserType = 0;
    }

    public List<DiagnosisBaseEntity> getDiagnosisList() {
        return mDiagnosisList;
    }

    public DiagnosisEntity getDiagnosisInfo() {
        return mDiagnosisInfo;
    }

    /**
     * Version is read only from attribute index 0 and updatecycle only from index 1, so the root
     * element must declare them in that order. Otherwise that field is not set here.
     */
    private void getDiagnosisHeadInfo(String qName, Attributes attributes) {
        if (XML_TAG_DIAGNOSISCONFIG.equals(qName)) {
            mDiagnosisInfo = new DiagnosisEntity("", "");

            if (attributes != null && ATTR_TAG_VERSION.equals(attributes.getQName(ATTR_INDEX_VERSION))) {
                mDiagnosisInfo.setVersion(attributes.getValue(ATTR_INDEX_VERSION));
            }

            if (attributes != null && ATTR_TAG_UPDATECYCLE.equals(attributes.getQName(ATTR_INDEX_UPDATECYCLE))) {
                String updateCycle = attributes.getValue(ATTR_INDEX_UPDATECYCLE);
                mDiagnosisInfo.setUpdateCycle(StringUtil.intValueOf(updateCycle));
            }

            // With this set, the next end tag of any element stops the parse in mode 0, because
            // the header has already been read.
            mIsMatchDiagnosisConfig = true;
        }
    }

    /**
     * 创建一条诊断配置数据。
     */
    private DiagnosisEntity createDiagnosisInfo(Attributes attributes) {
        DiagnosisEntity entity = new DiagnosisEntity(mDeviceType, mDiagnosisType);
        entity.createOperationEntity(attributes);

        return entity;
    }

    /**
     * Sets mIsMatchDevice for each Device element, overwriting the result of earlier ones. Only
     * attribute index 0 is used, and its value is split on the pipe character. For example,
     * devicetype "phone|pad" with mDeviceType "pad" gives [phone, pad] and a match, while
     * mDeviceType "pa" gives no match.
     */
    private void isMatchDevice(String qName, Attributes attributes) {
        if (XML_TAG_DEVICE.equals(qName)) {
            String attributeTag = null;
            String attributeValue = "";
            if (attributes != null) {
                attributeTag = attributes.getQName(ATTR_INDEX_DEVICE);
                attributeValue = attributes.getValue(ATTR_INDEX_DEVICE);
            }
            if (!(TextUtils.isEmpty(attributeTag)) && !(TextUtils.isEmpty(attributeValue))
                    && ATTR_TAG_DEVICE_DEVICETYPE.equals(attributeTag)) {
                String[] devices = attributeValue.split(SPLIT_CHAR);
                if (devices != null && devices.length != 0) {
                    mIsMatchDevice = Arrays.stream(devices).anyMatch(deviceStr -> {
                        return deviceStr.equals(mDeviceType);
                    });
                }
            }
        }
    }

    /**
     * Matches only when attribute index 0 is named diagnosistype and its value equals
     * mDiagnosisType exactly. The flag is set but never cleared, so after a match later TaskRecord
     * elements keep being taken until the parse ends.
     */
    private void isMatchDiagnosis(Attributes attributes) {
        String attributeTag = null;
        String attributeValue = "";
        if (attributes != null) {
            attributeTag = attributes.getQName(ATTR_INDEX_DIAGNOSIS);
            attributeValue = attributes.getValue(ATTR_INDEX_DIAGNOSIS);
        }

        if (ATTR_TAG_DIAGNOSIS_DIAGNOSISTYPE.equals(attributeTag) && attributeValue.equals(mDiagnosisType)) {
            mIsMatchDiagnosis = true;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (StringUtil.isEmptyString(qName) || mIsEndParser) {
            return;
        }

        // Header mode returns before any device or diagnosis matching, so TaskRecord elements are
        // never collected in it.
        if (mParserType == 0) {
            getDiagnosisHeadInfo(qName, attributes);
            return;
        }

        isMatchDevice(qName, attributes);
        if (XML_TAG_DIAGNOSIS.equals(qName)) {
            // Diagnosis elements under a non-matching Device, or before any Device, leave the
            // diagnosis flag untouched.
            if (!mIsMatchDevice) {
                return;
            }

            if (TextUtils.isEmpty(mDiagnosisType)) {
                // 如果类型为空，直接进入取条目环节
                mIsMatchDiagnosis = true;
            } else {
                isMatchDiagnosis(attributes);
            }
        }

        // Each TaskRecord after a match becomes an entity built from its attributes by
        // createOperationEntity.
        if (mIsMatchDiagnosis && XML_TAG_TASKRECORD.equals(qName)) {
            DiagnosisEntity entity = createDiagnosisInfo(attributes);
            mDiagnosisList.add(entity);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (StringUtil.isEmptyString(qName)) {
            return;
        }

        if (mIsMatchDiagnosisConfig && mParserType == 0) {
            mIsEndParser = true;
            return;
        }

        // 判断是哪一个结尾
        if (mIsMatchDevice && XML_TAG_DEVICE.equals(qName)) {
            // The end of the matching Device stops the parse. So with an empty diagnosis type,
            // every Diagnosis section inside that Device is collected.
            mIsEndParser = true;
            return;
        }

        // 指定了诊断类型时，该类型的诊断段结束即结束解析
        if (mIsMatchDiagnosis && XML_TAG_DIAGNOSIS.equals(qName) && !TextUtils.isEmpty(mDiagnosisType)) {
            mIsEndParser = true;
            return;
        }

        // Closing the root element stops the parse even when nothing matched.
        if (XML_TAG_DIAGNOSISCONFIG.equals(qName)) {
            mIsEndParser = true;
        }
    }
}
