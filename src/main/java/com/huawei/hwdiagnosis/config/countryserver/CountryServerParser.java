/*
 * Reads the country-server XML file by handing the configured path, a file name and a new
 * CountryServerParserHandler to XmlParser, then returns the list that handler has collected.
 */
package com.huawei.hwdiagnosis.config.countryserver;

import android.content.Context;

import com.huawei.hwdiagnosis.config.CountryServerEntity;
import com.huawei.hwdiagnosis.config.utils.XmlParser;

import java.util.List;

/**
 * 解析国家服务配置文件。
 */
public class CountryServerParser {
    private XmlParser mXmlParser = null;

    private String mFilePath = null;

    private Context mContext = null;

    public CountryServerParser(Context context, String filepath) {
        this.mFilePath = filepath;
        this.mContext = context;
        mXmlParser = new XmlParser(mContext);
    }

    /**
     * 开始解析数据。
     *
     * @param fileName 要解析的文件。
     * @return 解析的列表。
     */
    public List<CountryServerEntity> parserCountryServer(String fileName) {
        // 文件名，为空时使用默认文件
        String xmlFileName = (fileName == null ? "country_server.xml" : fileName);

        // A new handler for each call keeps the match and end flags of an earlier parse out of
        // this one.
        CountryServerParserHandler parserHandler = new CountryServerParserHandler();
        mXmlParser.startParser(mFilePath, xmlFileName, parserHandler);
        return parserHandler.getCountryServerList();
    }
}
