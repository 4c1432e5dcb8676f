/*
 * One entry of the list that ConfigManager.getCountryServerList returns: a locale name, two option
 * strings, a URL, a type and an integer flag, filled field by field through setters.
 */
package com.huawei.hwdiagnosis.config;

/**
 * country/server entity
 */
public class CountryServerEntity {
    /**
     * Starting capacity only; the builder grows past it for long values.
     */
    private static final int DEFAULT_STRING_BUILDER_SIZE = 128;
    private static final String CODE_PRINT = "mCode : ";
    private static final String LOCALE_PRINT = "mLocale : ";
    private static final String URL_PRINT = "mUrl : ";
    private static final String OPTA_PRINT = "mOpta : ";
    private static final String FLAG_PRINT = "mFlag : ";
    private static final String COMMA_PRINT = ", ";

    private String mLocalName;
    private String mOptb;
    private String mUrl;
    private String mOpta;
    private String mType;
    private int mFlag;

    /**
     * country/server entity constructors method.
     */
    public CountryServerEntity() {
        // Starts as empty strings and zero, so getters return non-null values unless a setter is
        // passed null.
        mLocalName = "";
        mOptb = "";
        mUrl = "";
        mOpta = "";
        mType = "";
        mFlag = 0;
    }

    public void setLocal(String local) {
        mLocalName = local;
    }

    public void setOptb(String code) {
        mOptb = code;
    }

    public void setOpta(String opta) {
        mOpta = opta;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public String getLocal() {
        return mLocalName;
    }

    public String getOptb() {
        return mOptb;
    }

    public String getOpta() {
        return mOpta;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getType() {
        return mType;
    }

    public int getFlag() {
        return mFlag;
    }

    /**
     * The labels differ from the field names: mOptb prints as "mCode" and mLocalName as "mLocale".
     * mType is left out, and a trailing ", " follows the flag, for example "mCode : a, mLocale :
     * b, mUrl : c, mOpta : d, mFlag : 0, ".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder(DEFAULT_STRING_BUILDER_SIZE);
        stringBuilder.append(CODE_PRINT).append(mOptb).append(COMMA_PRINT);
        stringBuilder.append(LOCALE_PRINT).append(mLocalName).append(COMMA_PRINT);
        stringBuilder.append(URL_PRINT).append(mUrl).append(COMMA_PRINT);
        stringBuilder.append(OPTA_PRINT).append(mOpta).append(COMMA_PRINT);
        stringBuilder.append(FLAG_PRINT).append(mFlag).append(COMMA_PRINT);
        return stringBuilder.toString();
    }
}
