/*
 * Parses permission_config.xml at the configured path with a new PermissionParserHandler via
 * XmlParser, and returns one PermissionConfigEntity per TaskRecord element found.
 */
package com.huawei.hwdiagnosis.config.permission;

import android.content.Context;

import com.huawei.hwdiagnosis.config.utils.XmlParser;

import java.util.List;

/**
 * 权限配置文件的解析类。
 */
public class PermissionParser {
    private String mFilePath = null;

    private Context mContext = null;

    private XmlParser mXmlParser = null;

    public PermissionParser(Context context, String filePath) {
        this.mFilePath = filePath;
        this.mContext = context;
        mXmlParser = new XmlParser(mContext);
    }

    /**
     * 开始解析数据。
     */
    public List<PermissionConfigEntity> parserPermissionConfig() {
        // 文件名
        String fileName = "permission_config.xml";
        // A new handler for each call means its remembered device and diagnosis types start out
        // empty every time.
        PermissionParserHandler parserHandler = new PermissionParserHandler();
        mXmlParser.startParser(mFilePath, fileName, parserHandler);

        return parserHandler.getPermissionList();
    }
}
