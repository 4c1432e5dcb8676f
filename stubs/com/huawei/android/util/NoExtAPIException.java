/*
 * Stand-in for the EMUI framework class com.huawei.android.util.NoExtAPIException: thrown where an
 * extension API is absent. The stand-ins report a phone's plain defaults instead, so none throws it.
 */
package com.huawei.android.util;

/**
 * An extension API is not present on this phone.
 */
public class NoExtAPIException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
