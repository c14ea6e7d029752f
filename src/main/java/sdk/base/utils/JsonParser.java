/*
 * Serialises with fastjson, and when parsing turns fastjson's JSONObject and JSONArray trees into
 * HashMap and ArrayList, recursively down to the leaves. Callers such as PrefsHelper therefore get
 * java.util types back. fromJson casts the converted result to the requested class, so asking for
 * a type the JSON does not produce throws ClassCastException.
 */
package sdk.base.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's JSON helper. Parsed objects and arrays come back as HashMap and ArrayList, whole numbers
 * as Integer (Long when larger) and other numbers as Double.
 */
public class JsonParser {

    public String toJson(Object value) {
        return JSON.toJSONString(value);
    }

    public String toJsonString(Object value) {
        return toJson(value);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return clazz.cast(plain(JSON.parse(json)));
    }

    private static Object plain(Object value) {
        if (value instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                map.put(e.getKey(), plain(e.getValue()));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (Object item : (JSONArray) value) {
                list.add(plain(item));
            }
            return list;
        }
        // Decimal numbers parse as BigDecimal and are narrowed to Double, so 0.1 comes back as the
        // double 0.1.
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).doubleValue();
        }
        return value;
    }
}
