/*
 * parse yields a T that get reads named fields from. The other methods map plain objects or
 * TypedObject values, singly or as arrays, to and from strings.
 */
package com.huawei.hwddmp;

/**
 * Turns CtrlBus call arguments and results into strings and back. T is the parsed form of a
 * message.
 */
public interface RSerializer<T> {
    T parse(String json);

    String get(T parsed, String field);

    String serialize(Object... objs);

    String serializeObjectArray(TypedObject[] tobjs);

    String serializeObject(TypedObject tobj);

    TypedObject[] parseObjectArray(String json);

    TypedObject parseObject(String json);
}
