/*
 * Holds one key and value of a request so that lists of parameters can be sorted by key.
 */
package com.huawei.diagnosis.commonutil.connection;

/**
 * One key/value parameter of a request; parameters sort by key
 */
public class HttpParams implements Comparable<HttpParams> {
    private String mKey;

    private String mValue;

    /**
     * get key
     *
     * @return key
     */
    public String getKey() {
        return mKey;
    }

    /**
     * set key
     *
     * @param key key
     */
    public void setKey(String key) {
        mKey = key;
    }

    /**
     * get value
     *
     * @return value
     */
    public String getValue() {
        return mValue;
    }

    /**
     * set value
     *
     * @param value value
     */
    public void setValue(String value) {
        mValue = value;
    }

    /**
     * Orders by key; a missing key sorts first
     *
     * @param other other parameter
     * @return order
     */
    @Override
    public int compareTo(HttpParams other) {
        // A null key on either side counts as the empty string, which sorts before every other
        // key: keys b, null, a sort to null, a, b.
        String key = mKey == null ? "" : mKey;
        String otherKey = other == null || other.mKey == null ? "" : other.mKey;
        return key.compareTo(otherKey);
    }
}
