/*
 * Converts between JSON text and TypedObject values for the RSerializer contract, using org.json.
 * On the way out, a value becomes a JSON object of the form {"type": class name, "value": string},
 * and an array becomes a JSON array whose elements are those object strings. On the way in,
 * parseObjectArray hands each element to parseObject, which reads both fields through parse and
 * get, resolves the class with type2Class, and then converts the value string according to that
 * class. Caught failures are logged under one tag and become null, empty results or
 * TypedObject.nullValue() instead of exceptions.
 */
package com.huawei.hwddmp;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser implements RSerializer<JSONObject> {
    private static final String TAG = "CtrlBus";

    /**
     * Read only by parseRSerializable, to build RObjectStub instances.
     */
    private final Context context;

    public JsonParser(Context context) {
        this.context = context;
    }

    /**
     * Parse json into JSONObject.
     *
     * @param json json string.
     * @return parsed JSONObject.
     */
    @Override
    public JSONObject parse(String json) {
        if (json == null) {
            Log.e(TAG, "parse json null");
            return null;
        }
        // fall back to an empty json object if the input cannot be parsed
        JSONObject jobj = new JSONObject();
        // A null input returns null, but unparsable text returns an empty object, so callers then
        // see every field as missing.
        try {
            jobj = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "parsing json occurs JSONException: " + e.getMessage());
        }

        return jobj;
    }

    /**
     * Parse value of specified field.
     *
     * @param jobj json object.
     * @param field specified field.
     * @return value of the specified field.
     */
    @Override
    public String get(JSONObject jobj, String field) {
        if (jobj != null) {
            try {
                // A missing field throws JSONException, which ends up as a null return. Present
                // values are turned into text with toString, so 5 becomes "5" and a nested object
                // becomes its JSON text.
                Object object = jobj.get(field);
                // An explicit JSON null is reported as null, the same as a missing field.
                if (object != JSONObject.NULL) {
                    return object.toString();
                }
            } catch (JSONException e) {
                Log.e(TAG, "json field not found," + field);
            }
        }

        return null;
    }

    /**
     * Serialize key-value pairs.
     *
     * @param sobjs key-value pairs.
     * @return serialized json.
     */
    @Override
    public String serialize(Object... sobjs) {
        JSONObject jobj = new JSONObject();
        int i = 0;
        while (i < sobjs.length) {
            // Arguments are read as key, value pairs. For example, ("type", "int", "value", 5)
            // puts sobjs[0] with sobjs[1] on the first pass and sobjs[2] with sobjs[3] on the
            // second, after which i reaches 4 and the loop ends.
            i++;
            try {
                if (i < sobjs.length) {
                    if (sobjs[i] == null) {
                        // A null value is stored as JSONObject.NULL, so the key still appears in
                        // the output with a JSON null.
                        jobj.put(sobjs[i - 1].toString(), JSONObject.NULL);
                    } else {
                        jobj.put(sobjs[i - 1].toString(), sobjs[i]);
                    }
                } else {
                    // With an odd number of arguments, the final key has no value and is dropped.
                    break;
                }
            } catch (JSONException e) {
                // if error occurs when serializing K-V, just ignore this pair
                Log.e(TAG, "serialization occurs JSONException: " + e.getMessage());
            }
            // Skips past the value just written so the next pass starts at the next key.
            i++;
        }

        return jobj.toString();
    }

    /**
     * Serialize TypedObject array.
     *
     * @param tobjs TypedObject array.
     * @return serialized json.
     */
    @Override
    public String serializeObjectArray(TypedObject[] tobjs) {
        JSONArray jarray = new JSONArray();
        for (TypedObject tobj : tobjs) {
            String serialized = serializeObject(tobj);
            // Each element is stored as a JSON string holding the object's own JSON text, not as a
            // nested object; parseObjectArray reads elements back with getString for that reason.
            jarray.put(serialized);
        }

        return jarray.toString();
    }

    /**
     * Serialize TypedObject.
     *
     * @param tobj TypedObject.
     * @return serialized json.
     */
    @Override
    public String serializeObject(TypedObject tobj) {
        String value = null;
        if (tobj == null || tobj.type == null) {
            // A null object or type serializes as type "Null". type2Class maps that name to no
            // class, so parseObject turns it back into TypedObject.nullValue().
            return serialize("type", "Null", "value", null);
        }

        if (tobj.obj != null) {
            // Basic types are sent as their toString text. RSerializable types are sent as their
            // own serialized string. Anything else keeps value null, so only the type name is
            // sent.
            if (CtrlBus.isBasicType(tobj.type)) {
                value = tobj.obj.toString();
            } else if (CtrlBus.isSerializable(tobj.type) && tobj.obj instanceof RSerializable) {
                value = ((RSerializable) tobj.obj).serialize();
            } else {
                Log.e(TAG, "the type can not be serialized");
            }
        }
        // For primitives, getName gives names such as "int", which type2Class matches by name on
        // the receiving side.
        return serialize("type", tobj.type.getName(), "value", value);
    }

    /**
     * Parse array of TypedObject.
     *
     * @param json serialized json.
     * @return TypedObject array.
     */
    @Override
    public TypedObject[] parseObjectArray(String json) {
        if (json == null) {
            Log.e(TAG, "parseObjectArray json null");
            // A null input returns an empty array rather than null.
            return new TypedObject[0];
        }

        try {
            JSONArray jarray = new JSONArray(json);
            int len = jarray.length();
            TypedObject[] ret = new TypedObject[len];
            for (int i = 0; i < len; i++) {
                ret[i] = parseObject(jarray.getString(i));
            }

            return ret;
        } catch (JSONException e) {
            Log.e(TAG, "JSONException: parse object array failed, " + e.getMessage());
            // A malformed array, or a non-string element, discards every element parsed so far and
            // returns an empty array.
            return new TypedObject[0];
        }
    }

    /**
     * Parse type.
     *
     * @param type serialized type.
     * @return parsed type.
     */
    private Class<?> type2Class(String type) {
        Class<?> ret = null;

        // Class.forName cannot load primitive types, so their names are matched first; for
        // example, "int" yields int.class. Any other name is loaded without initialization by this
        // class's loader, and an unknown name leaves the result null.
        if (type != null && !type.isEmpty() && !type.equals("Null")) {
            if (type.equals(byte.class.getName())) {
                ret = byte.class;
            } else if (type.equals(short.class.getName())) {
                ret = short.class;
            } else if (type.equals(int.class.getName())) {
                ret = int.class;
            } else if (type.equals(long.class.getName())) {
                ret = long.class;
            } else if (type.equals(float.class.getName())) {
                ret = float.class;
            } else if (type.equals(double.class.getName())) {
                ret = double.class;
            } else if (type.equals(char.class.getName())) {
                ret = char.class;
            } else if (type.equals(boolean.class.getName())) {
                ret = boolean.class;
            } else {
                try {
                    ret = Class.forName(type, false, JsonParser.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "ClassNotFoundException" + e.getMessage());
                }
            }

        }
        return ret;
    }

    /**
     * Parse TypedObject json string.
     *
     * @param json serialized json.
     * @return TypedObject.
     */
    @Override
    public TypedObject parseObject(String json) {
        if (json == null) {
            Log.e(TAG, "input json is empty");
            return TypedObject.nullValue();
        }

        JSONObject jobj = parse(json);
        String type = get(jobj, "type");
        Class<?> clz = type2Class(type);
        Object value = null;

        if (clz == null) {
            // Covers a missing, empty, "Null" or unloadable type.
            return TypedObject.nullValue();
        }

        String serializedValue = get(jobj, "value");

        if (null == serializedValue) {
            // When the value is missing or JSON null, the known class is still kept, paired with a
            // null value.
            return new TypedObject(value, clz);
        }

        try {
            if (clz.equals(String.class)) {
                value = serializedValue;
            } else if (clz.equals(byte.class) || clz.equals(Byte.class)) {
                value = Byte.parseByte(serializedValue);
            } else if (clz.equals(short.class) || clz.equals(Short.class)) {
                value = Short.parseShort(serializedValue);
            } else if (clz.equals(int.class) || clz.equals(Integer.class)) {
                value = Integer.parseInt(serializedValue);
            } else if (clz.equals(long.class) || clz.equals(Long.class)) {
                value = Long.parseLong(serializedValue);
            } else if (clz.equals(float.class) || clz.equals(Float.class)) {
                value = Float.parseFloat(serializedValue);
            } else if (clz.equals(double.class) || clz.equals(Double.class)) {
                value = Double.parseDouble(serializedValue);
            } else if (clz.equals(char.class) || clz.equals(Character.class)) {
                // An empty string leaves a char value null instead of failing.
                if (serializedValue.length() > 0) {
                    value = serializedValue.charAt(0);
                }
            } else if (clz.equals(boolean.class) || clz.equals(Boolean.class)) {
                // Any text other than "true" (in any letter case) yields false.
                value = Boolean.parseBoolean(serializedValue);
            } else if (clz.isEnum()) {
                @SuppressWarnings({"rawtypes", "unchecked"})
                Class enumType = clz;
                // An unknown constant name yields a null value instead of an exception.
                value = enumValueOf(enumType, serializedValue);
            } else if (RSerializable.class.isAssignableFrom(clz)) {
                value = parseRSerializable(clz, serializedValue);
            } else {
                // unsupported type
                return TypedObject.nullValue();
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "parseObject: bad number, " + e.getMessage());
            return TypedObject.nullValue();
        }

        return new TypedObject(value, clz);
    }

    private static Enum<?> enumValueOf(Class<? extends Enum<?>> enumType, String name) {
        // Matches on name() and returns null when no constant matches.
        Enum<?>[] objs = enumType.getEnumConstants();
        if (objs != null) {
            for (Enum<?> item : objs) {
                if (item.name().equals(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    private Object parseRSerializable(Class<?> clz, String serialized) {
        Object value = null;

        try {
            if (clz.equals(RObjectStub.class)) {
                // RObjectStub is built through its Context constructor. Every other class needs an
                // accessible no-argument constructor.
                value = clz.getConstructor(Context.class).newInstance(context);
            } else {
                value = clz.newInstance();
            }
            // unserialize must be a public method taking one String. If lookup or invocation
            // fails, the already constructed instance is still returned without its state
            // restored. If construction itself fails, null is returned.
            Method method = clz.getMethod("unserialize", String.class);
            method.invoke(value, serialized);
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException |
            NoSuchMethodException e) {
            Log.e(TAG, "parseObject: reflect failed, " + e.getMessage());
        }

        return value;
    }
}
