/*
 * Serializes any object to JSON through one shared Gson instance, which Gson allows across
 * threads.
 */
package com.solladex.base.util;

import com.google.gson.Gson;

/**
 * JSON 工具
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toStringFromEntity(Object entity) {
        return GSON.toJson(entity);
    }
}
