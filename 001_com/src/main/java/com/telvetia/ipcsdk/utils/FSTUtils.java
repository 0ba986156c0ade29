package com.telvetia.ipcsdk.utils;

import app.reflect.ContextHolder;
import app.reflect.ObjectConfig;
import app.reflect.ObjectConfigImpl;

import app.model.ClassSerializer;

import app.config.TypeBinder;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FSTUtils {
    private static final ObjectConfig conf;

    static {
        boolean gsonEnabled = ObjectConfig.gsonEnabled;
        TypeBinder typeBinder = new TypeBinder();
        ObjectConfig config = new ObjectConfigImpl(typeBinder);
        ContextHolder contextHolder = config.contextHolder;
        ObjectConfig.initDefaults(config);
        // 为 Gson 内部的 Map 类型注册序列化器
        if (ObjectConfig.gsonEnabled) {
            try {
                if (false) {
                    throw (ClassNotFoundException) null;
                }
                // 访问静态字段以确保该类已加载
                Comparator<Comparable> naturalOrder = LinkedTreeMap.NATURAL_ORDER;
                ClassSerializer serializer = new ClassSerializer();
                contextHolder.serializerRegistry.registerSerializer(LinkedTreeMap.class, serializer, true);
            } catch (ClassNotFoundException ignored) {
            }
            try {
                if (false) {
                    throw (ClassNotFoundException) null;
                }
                // 访问静态字段以确保该类已加载
                Comparator<Comparable> naturalOrder = LinkedHashTreeMap.NATURAL_ORDER;
                ClassSerializer serializer = new ClassSerializer();
                contextHolder.serializerRegistry.registerSerializer(LinkedHashTreeMap.class, serializer, true);
            } catch (ClassNotFoundException ignored) {
            }
        }
        conf = config;
        conf.shareReferences = true;
    }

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
        throw new IllegalArgumentException("Unsupported Type: " + type);
    }

    @SuppressWarnings("unchecked")
    public static <T> T deserialize(byte[] bytes) {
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
