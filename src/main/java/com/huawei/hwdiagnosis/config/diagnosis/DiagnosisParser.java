/*
 * Parses diagnosis_task.xml at the configured path in one of two ways. parserDiagnosis runs the
 * handler in filter mode and returns the task records for a device type and diagnosis type.
 * parserDiagnosisInfo runs it in header mode and returns the version and update cycle of the root
 * element. Each call parses the file again with a new handler.
 */
package com.huawei.hwdiagnosis.config.diagnosis;

import android.content.Context;

import com.huawei.hwdiagnosis.config.DiagnosisBaseEntity;
import com.huawei.hwdiagnosis.config.DiagnosisEntity;
import com.huawei.hwdiagnosis.config.utils.XmlParser;

import java.util.List;

/**
 * 诊断配置文件解析者。
 */
public class DiagnosisParser {
    private String mFilePath = null;

    private Context mContext = null;

    private XmlParser mXmlParser = null;

    public DiagnosisParser(Context context, String filepath) {
        this.mFilePath = filepath;
        this.mContext = context;
        mXmlParser = new XmlParser(mContext);
    }

    /**
     * 开始解析数据。
     *
     * @param deviceType 要获取的设备类型。
     * @param diagnosisType 要获取的诊断类型。
     * @return 解析的列表。
     */
    public List<DiagnosisBaseEntity> parserDiagnosis(String deviceType, String diagnosisType) {
        // 文件名
        String fileName = "diagnosis_task.xml";

        DiagnosisParserHandler parserHandler = new DiagnosisParserHandler(deviceType, diagnosisType);
        mXmlParser.startParser(mFilePath, fileName, parserHandler);
        return parserHandler.getDiagnosisList();
    }

    /**
     * 获取诊断配置信息。
     *
     * @return 诊断配置信息的实体。
     */
    public DiagnosisEntity parserDiagnosisInfo() {
        // 文件名
        String fileName = "diagnosis_task.xml";

        DiagnosisParserHandler parserHandler = new DiagnosisParserHandler();
        mXmlParser.startParser(mFilePath, fileName, parserHandler);
        // This is null when the file has no diagnosisconfig element, since the handler creates the
        // entity only there.
        return parserHandler.getDiagnosisInfo();
    }
}
