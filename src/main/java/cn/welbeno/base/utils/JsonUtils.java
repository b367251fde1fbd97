package cn.welbeno.base.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Flat JSON reading: values come back as their JSON text, so callers parse nested ones again.
 */
public final class JsonUtils {

    /**
     * Key to value text, or null when json is not an object.
     */
    public static Map parseMap(String json) {
        Object value = parse(json);
        if (!(value instanceof JSONObject)) {
            return null;
        }
        JSONObject object = (JSONObject) value;
        Map map = new HashMap();
        Iterator keys = object.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            map.put(key, toText(object.opt(key)));
        }
        return map;
    }

    /**
     * The elements' texts, or null when json is not an array. Unquoted elements such as
     * "[ab-3-1, cd-0-2]" read as strings.
     */
    public static ArrayList parseList(String json) {
        Object value = parse(json);
        if (!(value instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) value;
        ArrayList list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            list.add(toText(array.opt(i)));
        }
        return list;
    }

    private static Object parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONTokener(json).nextValue();
        } catch (Exception e) {
            return null;
        }
    }

    // JSON null gives null; everything else its text.
    private static String toText(Object value) {
        return (value == null || value == JSONObject.NULL) ? null : value.toString();
    }
}
