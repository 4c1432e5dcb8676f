/*
 * Parses the associate_task.xml file found under the given path through XmlParser, in one of two
 * modes. Each call builds a fresh AssociateParserHandler and runs a full parse: type 2 collects
 * the task list, and type 0 reads only the header. Calls share only the path and the parser, so
 * header and content reads are independent.
 */
package com.huawei.hwdiagnosis.config.associate;

import android.content.Context;

import com.huawei.hwdiagnosis.config.AssociateEntity;
import com.huawei.hwdiagnosis.config.DiagnosisBaseEntity;
import com.huawei.hwdiagnosis.config.utils.XmlParser;

import java.util.List;

/**
 * 关联任务解析器
 */
public class AssociateParser {
    /**
     * 文件路径
     */
    private String mFilePath;

    /**
     * Xml解析工具类
     */
    private XmlParser mXmlParser;

    public AssociateParser(Context context, String xmlPath) {
        mFilePath = xmlPath;
        mXmlParser = new XmlParser(context);
    }

    /**
     * 解析关联任务Xml
     *
     * @return 关联任务列表
     */
    public List<DiagnosisBaseEntity> parserAssociateContent() {
        // 解析类型2：解析内容
        AssociateParserHandler handler =
            new AssociateParserHandler(2);
        mXmlParser.startParser(mFilePath, "associate_task.xml", handler);
        return handler.getDiagnosisList();
    }

    /**
     * 解析关联任务头信息
     *
     * @return 关联任务头信息
     */
    public AssociateEntity parserAssociateHead() {
        // 解析类型0：仅解析头信息
        AssociateParserHandler handler =
            new AssociateParserHandler(0);
        mXmlParser.startParser(mFilePath, "associate_task.xml", handler);
        return handler.getDiagnosisInfo();
    }
}
