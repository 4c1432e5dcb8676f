/*
 * Holds the six privacy fields of one country. They are read once from a JSON record and never
 * change afterward, since every field is final and only getters are exposed.
 */
package com.huawei.diagnosis.commonutil;

import org.json.JSONObject;

/**
 * Privacy details of a country: who provides the service there, how to reach them, and the region
 * and locale whose privacy texts apply
 */
public class CountryPrivacyRecord {
    private final String mCompany;

    private final String mContactUsUrl;

    private final String mDomain;

    private final String mAddress;

    private final String mOrganization;

    /**
     * The locale text as the record gives it; it is not parsed here.
     */
    private final String mLocale;

    /**
     * Constructor
     *
     * @param json record with the keys company, contactUsUrl, domain, address, organization and locale
     */
    public CountryPrivacyRecord(JSONObject json) {
        // optString gives an empty string for a missing key, so a partial record still builds and
        // no getter returns null.
        mCompany = json.optString("company");
        mContactUsUrl = json.optString("contactUsUrl");
        mDomain = json.optString("domain");
        mAddress = json.optString("address");
        mOrganization = json.optString("organization");
        mLocale = json.optString("locale");
    }

    public String getCompany() {
        return mCompany;
    }

    public String getContactUsUrl() {
        return mContactUsUrl;
    }

    public String getDomain() {
        return mDomain;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getOrganization() {
        return mOrganization;
    }

    public String getLocale() {
        return mLocale;
    }
}
