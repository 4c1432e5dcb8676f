/*
 * Collects country-server records from SAX events. startElement waits for the first Protocol
 * element and from then on turns each CountryServer element into a CountryServerEntity. endElement
 * stops collection when that Protocol element closes. The flags mIsMatch and mIsEndParser carry
 * this state between the callbacks, so one instance serves one parse. CountryServer elements
 * before the first Protocol, or after it has closed, still arrive as events but are skipped.
 */
package com.huawei.hwdiagnosis.config.countryserver;

import com.huawei.diagnosis.common.StringUtil;
import com.huawei.hwdiagnosis.config.CountryServerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 国家服务解析处理者。
 */
public class CountryServerParserHandler extends DefaultHandler {
    private static final int LIST_SIZE = 500;

    // 这些数字是xml配置文件中属性的索引
    private static final int ATTR_INDEX_COUNTRYSERVER_LOCAL = 0;

    private static final int ATTR_INDEX_COUNTRYSERVER_CODE = 1;

    private static final int ATTR_INDEX_COUNTRYSERVER_URL = 2;

    private static final int ATTR_INDEX_COUNTRYSERVER_OPTA = 3;

    private static final int ATTR_INDEX_COUNTRYSERVER_KEY = 4;

    private static final int ATTR_INDEX_COUNTRYSERVER_FLAG = 5;

    private static final String XML_TAG_PROTOCOL = "Protocol";

    private static final String XML_TAG_COUNTRYSERVER = "CountryServer";

    private static final String ATTR_TAG_COUNTRYSERVER_LOCAL = "locale";

    private static final String ATTR_TAG_COUNTRYSERVER_CODE = "code";

    private static final String ATTR_TAG_COUNTRYSERVER_URL = "url";

    private static final String ATTR_TAG_COUNTRYSERVER_OPTA = "opta";

    private static final String ATTR_TAG_COUNTRYSERVER_KEY = "key";

    private static final String ATTR_TAG_COUNTRYSERVER_FLAG = "flag";

    private List<CountryServerEntity> mCountryServerList = null;

    // 是否找到匹配的东西
    private boolean mIsMatch = false;

    // 是否解析结束
    private boolean mIsEndParser = false;

    public CountryServerParserHandler() {
        mCountryServerList = new CopyOnWriteArrayList<>(new ArrayList<>(LIST_SIZE));
    }

    public List<CountryServerEntity> getCountryServerList() {
        return mCountryServerList;
    }

    /**
     * 创建一条国家服务数据。
     */
    private CountryServerEntity createCountryServerRecord(Attributes attributes) {
        // Attributes are read by position, not by name: a field is copied only when the attribute
        // at the expected index has the expected name. For example, locale, code, url, opta, key,
        // flag in that order fill every field. If code comes first, index 0 is not locale and
        // index 1 is not code, so both stay unset. An index past the end gives a null name from
        // getQName, which fails the check and leaves that field unset.
        CountryServerEntity countryServerEntity = new CountryServerEntity();
        if (attributes == null) {
            return countryServerEntity;
        }
        if (ATTR_TAG_COUNTRYSERVER_LOCAL.equals(attributes.getQName(ATTR_INDEX_COUNTRYSERVER_LOCAL))) {
            countryServerEntity.setLocal(attributes.getValue(ATTR_INDEX_COUNTRYSERVER_LOCAL));
        }
        if (ATTR_TAG_COUNTRYSERVER_CODE.equals(attributes.getQName(ATTR_INDEX_COUNTRYSERVER_CODE))) {
            countryServerEntity.setOptb(attributes.getValue(ATTR_INDEX_COUNTRYSERVER_CODE));
        }
        if (ATTR_TAG_COUNTRYSERVER_URL.equals(attributes.getQName(ATTR_INDEX_COUNTRYSERVER_URL))) {
            countryServerEntity.setUrl(attributes.getValue(ATTR_INDEX_COUNTRYSERVER_URL));
        }
        if (ATTR_TAG_COUNTRYSERVER_OPTA.equals(attributes.getQName(ATTR_INDEX_COUNTRYSERVER_OPTA))) {
            countryServerEntity.setOpta(attributes.getValue(ATTR_INDEX_COUNTRYSERVER_OPTA));
        }
        if (ATTR_TAG_COUNTRYSERVER_KEY.equals(attributes.getQName(ATTR_INDEX_COUNTRYSERVER_KEY))) {
            countryServerEntity.setType(attributes.getValue(ATTR_INDEX_COUNTRYSERVER_KEY));
        }
        if (ATTR_TAG_COUNTRYSERVER_FLAG.equals(attributes.getQName(ATTR_INDEX_COUNTRYSERVER_FLAG))) {
            countryServerEntity.setFlag(
                    StringUtil.intValueOf(attributes.getValue(ATTR_INDEX_COUNTRYSERVER_FLAG)));
        }

        return countryServerEntity;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Once the Protocol element has closed, every later element returns here, so only the
        // first Protocol block is collected.
        if (StringUtil.isEmptyString(qName) || mIsEndParser) {
            return;
        }

        if (mIsMatch == false) {
            // 查看是否进入Protocol元素
            if (XML_TAG_PROTOCOL.equals(qName)) {
                mIsMatch = true;
            }
        }

        // 如果已经进入Protocol元素，则取出相应的服务
        if (mIsMatch && XML_TAG_COUNTRYSERVER.equals(qName)) {
            // Records are appended in document order, one for each CountryServer element met while
            // matching is on.
            CountryServerEntity countryServerEntity = createCountryServerRecord(attributes);
            mCountryServerList.add(countryServerEntity);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (StringUtil.isEmptyString(qName)) {
            return;
        }

        // 如果是要获取的元素解析完成，则中断解析过程
        if (mIsMatch && XML_TAG_PROTOCOL.equals(qName)) {
            // mIsMatch stays true, so this end flag is what keeps a later Protocol block from
            // adding more records.
            mIsEndParser = true;
        }
    }
}
