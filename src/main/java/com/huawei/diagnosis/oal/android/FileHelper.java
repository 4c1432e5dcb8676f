package com.huawei.diagnosis.oal.android;

import com.huawei.diagnosis.common.FileUtils;

public class FileHelper {
    /**
     * TAG
     */
    private static final String TAG = "FileHelper";

    /**
     * REGEX
     */
    private static final String REGEX = "\\r|\\n";

    /**
     * Construct function
     */
    private FileHelper() {
    }

    /**
     * Read a file and remove all line breaks
     *
     * @param fileName fileName
     * @return String
     */
    public static String readFileWithoutNewLine(String fileName) {
        // Every CR and LF is removed with no separator, so "a\r\nb" becomes "ab".
        return FileUtils.readFileByChars(fileName).replaceAll(REGEX, "");
    }
}
