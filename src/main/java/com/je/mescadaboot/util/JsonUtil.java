package com.je.mescadaboot.util;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

/**
 * Conversions between objects, JSON text and maps, done with fastjson.
 */
public class JsonUtil {

    public static <T> List<T> getJsonToList(Object obj, Class<T> clazz) {
        return JSON.parseArray(getObjectToString(obj), clazz);
    }

    public static <T> T getJsonToBean(Object obj, Class<T> clazz) {
        return JSON.parseObject(getObjectToString(obj), clazz);
    }

    public static String getObjectToString(Object obj) {
        return obj instanceof String ? (String) obj : JSON.toJSONString(obj);
    }

    /**
     * Nested arrays and objects come back as JSONArray and JSONObject.
     */
    public static Map<String, Object> stringToMap(String text) {
        return JSON.parseObject(text);
    }

    public static Map<String, Object> entityToMap(Object entity) {
        return stringToMap(getObjectToString(entity));
    }
}
