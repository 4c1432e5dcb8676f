package com.huawei.diagnosis.commonutil.connection;

/**
 * One key/value parameter of a request; parameters sort by key
 */
public class HttpParams implements Comparable<HttpParams> {
    private String mKey;

    private String mValue;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    @Override
    public int compareTo(HttpParams other) {
        String key = mKey == null ? "" : mKey;
        String otherKey = other == null || other.mKey == null ? "" : other.mKey;
        return key.compareTo(otherKey);
    }
}
