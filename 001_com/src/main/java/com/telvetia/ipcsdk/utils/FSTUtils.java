/*
 * Converts objects to and from byte arrays through one shared FST configuration, and can reshape a
 * decoded value to match a generic Type. serialize and both deserialize methods use the static
 * conf, which is built once when the class loads. The typed deserialize passes its result to
 * castObject, which walks List and Map type arguments recursively. Failures during conversion are
 * printed and turned into an empty array or null rather than thrown.
 */
package com.telvetia.ipcsdk.utils;

import org.nustaq.serialization.FSTConfiguration;
import org.nustaq.serialization.serializers.FSTMapSerializer;

import com.google.gson.internal.LinkedTreeMap;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FSTUtils {
    /**
     * Built once in the static block and shared by every call.
     */
    private static final FSTConfiguration conf;

    static {
        FSTConfiguration config = FSTConfiguration.createAndroidDefaultConfiguration();
        // 为 Gson 内部的 Map 类型注册序列化器
        config.registerSerializer(LinkedTreeMap.class, new FSTMapSerializer(), true);
        conf = config;
        // With reference sharing, an object that appears twice or refers back to itself is written
        // once and restored as one instance.
        conf.setShareReferences(true);
        // The SDK's models (MediaInfo, ProgressInfo...) are plain beans, not Serializable.
        conf.setForceSerializable(true);
    }

    /**
     * For a plain Class this does a checked cast and returns obj itself. For a parameterized List
     * or Map it builds a new ArrayList or HashMap and passes each element, key and value through
     * castObject again. Example: with List<Map<String,Integer>> the result is a new list of new
     * maps whose keys are cast to String and values to Integer, and a value of the wrong type
     * throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T castObject(Object obj, Type type) {
        if (obj == null) return null;

        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type rawType = parameterizedType.getRawType();

            // 确保 raw type 是一个 Class 实例
            if (!(rawType instanceof Class)) {
                throw new IllegalArgumentException("Raw type is not a Class: " + rawType);
            }

            Class<?> clazz = (Class<?>) rawType;

            // 确保对象是该类型的实例
            if (!clazz.isInstance(obj)) {
                throw new ClassCastException("Cannot cast object of type " + obj.getClass() + " to " + type);
            }

            // 根据实际类型递归处理
            if (clazz.isAssignableFrom(List.class) && obj instanceof List) {
                List<?> rawList = (List<?>) obj;
                Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                if (actualTypeArguments.length == 1) {
                    List<Object> newList = new ArrayList<>();
                    for (Object element : rawList) {
                        newList.add(castObject(element, actualTypeArguments[0]));
                    }
                    return (T) newList;
                }
            } else if (clazz.isAssignableFrom(Map.class) && obj instanceof Map) {
                Map<?, ?> rawMap = (Map<?, ?>) obj;
                Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                if (actualTypeArguments.length == 2) {
                    Map<Object, Object> newMap = new HashMap<>();
                    for (Map.Entry<?, ?> entry : rawMap.entrySet()) {
                        newMap.put(
                                castObject(entry.getKey(), actualTypeArguments[0]),
                                castObject(entry.getValue(), actualTypeArguments[1])
                        );
                    }
                    return (T) newMap;
                }
            }
            return (T) clazz.cast(obj);
        } else if (type instanceof Class<?>) {
            Class<?> clazz = (Class<?>) type;
            return (T) clazz.cast(obj);
        }
        // Wildcards, type variables and generic array types end here.
        throw new IllegalArgumentException("Unsupported Type: " + type);
    }

    @SuppressWarnings("unchecked")
    public static <T> T deserialize(byte[] bytes) {
        // Empty input gives null, which matches serialize turning null into an empty array.
        if (bytes == null || bytes.length == 0) return null;
        try {
            return (T) conf.asObject(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T deserialize(byte[] bytes, Type type) {
        if (bytes == null || bytes.length == 0) return null;
        try {
            return (T) castObject(conf.asObject(bytes), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * A byte[] value is returned as is, with no FST encoding.
     */
    public static <T> byte[] serialize(T value) {
        if (value == null) return new byte[0];
        if (value instanceof byte[]) return (byte[]) value;
        try {
            return conf.asByteArray(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

}
