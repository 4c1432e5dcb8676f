/*
 * Holds constants shared across the helpers; SEPARATOR is the path separator that java.io.File
 * reports for the platform.
 */
package com.huawei.diagnosis.commonutil;

import java.io.File;

/**
 * Constants shared by the screens and their helpers
 */
public class Constants {
    /**
     * Separator of the parts of a file path
     */
    public static final String SEPARATOR = File.separator;

    private Constants() {
    }
}
