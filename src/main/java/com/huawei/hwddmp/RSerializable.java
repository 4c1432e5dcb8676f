/*
 * serialize produces the string form, and unserialize reads such a string and returns the filled
 * object.
 */
package com.huawei.hwddmp;

/**
 * An object that CtrlBus can send as a string: serialize gives the string and unserialize fills
 * the object from it.
 */
public interface RSerializable {
    String serialize();

    RSerializable unserialize(String serialized);
}
