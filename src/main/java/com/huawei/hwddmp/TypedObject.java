/*
 * Pairs a value with a Class and converts between arrays of these pairs and the parallel value and
 * type arrays that reflective lookup and invoke take.
 */
package com.huawei.hwddmp;

import android.util.Log;

/**
 * TypedObject
 */
public class TypedObject {
    private static final String TAG = "CtrlBus";
    public Class<?> type;
    public Object obj;

    /**
     * constructor.
     *
     * @param aObj 对象
     * @param t 类
     */
    TypedObject(Object aObj, Class<?> t) {
        obj = aObj;
        type = t;
    }

    /**
     * Both fields are null; RObjectStub returns this for every refused or failed call.
     */
    static TypedObject nullValue() {
        return new TypedObject(null, null);
    }

    static Object[] typedObjectArray2Object(TypedObject[] tobjs) {
        if (tobjs == null) {
            Log.e(TAG, "null typed object array");
            return new Object[0];
        }
        Object[] ret = new Object[tobjs.length];
        // Every element of tobjs must be non-null.
        for (int i = 0; i < tobjs.length; i++) {
            ret[i] = tobjs[i].obj;
        }
        return ret;
    }

    static Class<?>[] typedObjectArray2Type(TypedObject[] tobjs) {
        if (tobjs == null) {
            Log.e(TAG, "null typed object array");
            return new Class<?>[0];
        }
        Class<?>[] ret = new Class<?>[tobjs.length];
        for (int i = 0; i < tobjs.length; i++) {
            ret[i] = tobjs[i].type;
        }
        return ret;
    }

    static TypedObject[] objectArray2TypedObject(Class<?>[] types, Object[] objs) {
        // Null or mismatched inputs give an empty array; for example, two types with three values
        // give length 0.
        if (types == null || objs == null || types.length != objs.length) {
            Log.e(TAG, "null object array");
            return new TypedObject[0];
        }
        TypedObject[] ret = new TypedObject[objs.length];
        for (int i = 0; i < objs.length; i++) {
            ret[i] = new TypedObject(objs[i], types[i]);
        }
        return ret;
    }
}
