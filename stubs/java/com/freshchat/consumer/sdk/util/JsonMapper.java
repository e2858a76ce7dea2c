/*
 * Stand-in for com.freshchat.consumer.sdk.util.JsonMapper (Freshchat SDK, not served; the real
 * one wraps Gson). Maps beans to and from JSON by their fields: strings, numbers, booleans,
 * enums, Map<String,String>, Lists and nested beans (with a no-argument constructor).
 */
package com.freshchat.consumer.sdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonMapper {

    public String toJson(Object object) {
        try {
            return String.valueOf(toValue(object));
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot map " + object, e);
        }
    }

    public <T> T fromJson(String json, Class<T> type) {
        try {
            return type.cast(fromValue(new JSONObject(json), type, type));
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read " + type.getName() + " from " + json, e);
        }
    }

    private Object toValue(Object value) throws IllegalAccessException, JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toValue(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object element : (Collection<?>) value) {
                array.put(toValue(element));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        for (Field field : fields(value.getClass())) {
            Object fieldValue = field.get(value);
            if (fieldValue != null) {
                object.put(field.getName(), toValue(fieldValue));
            }
        }
        return object;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object fromValue(Object json, Class<?> type, Type generic) throws Exception {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return String.valueOf(json);
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) json).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) json).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) json).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) json).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return json;
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, String.valueOf(json));
        }
        if (Map.class.isAssignableFrom(type)) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) json;
            Class<?> valueType = typeArgument(generic, 1);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromValue(object.get(key), valueType, valueType));
            }
            return map;
        }
        if (List.class.isAssignableFrom(type)) {
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) json;
            Class<?> elementType = typeArgument(generic, 0);
            for (int i = 0; i < array.length(); i++) {
                list.add(fromValue(array.get(i), elementType, elementType));
            }
            return list;
        }
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        JSONObject object = (JSONObject) json;
        for (Field field : fields(type)) {
            if (object.has(field.getName())) {
                field.set(bean, fromValue(object.get(field.getName()), field.getType(), field.getGenericType()));
            }
        }
        return bean;
    }

    private static Class<?> typeArgument(Type generic, int index) {
        if (generic instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) generic).getActualTypeArguments()[index];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
        }
        return String.class;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    result.add(field);
                }
            }
        }
        return result;
    }
}
