package com.huawei.diagnosis.common;

import java.io.File;

/**
 * common const
 */
public class CommonConst {
    /**
     * charset code
     */
    public static final String CHARSET_UTF8 = "UTF-8";

    /**
     * file separator
     */
    public static final String SEPARATOR = File.separator;

    /**
     * new line character
     */
    public static final String LINE_SEPARATOR = System.lineSeparator();

    /**
     * 10 array size
     */
    public static final int DEFAULT_ARRAY_LIST_SIZE = 10;

    /**
     * Only static constants; not meant to be instantiated.
     */
    private CommonConst() {
    }
}
