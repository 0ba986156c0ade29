package com.telvetia.ai.sdk;

import com.google.gson.Gson;

/** JSON text of the SDK's beans (their toString). */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }
}
