package com.evvivik.findwood.Uilts;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class JsonUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** A JSON request body from a map. */
    public static RequestBody toJson(Map<String, Object> map) {
        return RequestBody.create(JSON, toObject(map));
    }

    /** A JSON request body from text that already is JSON. */
    public static RequestBody toJson(String json) {
        return RequestBody.create(JSON, json);
    }

    /** The map as JSON object text. */
    public static String toObject(Map<String, Object> map) {
        return new Gson().toJson(map);
    }

    /** The value under key in a JSON object body (text as is, objects as JSON), or null. */
    public static String ResponseBodyToString(ResponseBody body, String key) {
        try {
            JsonElement value = JsonParser.parseString(body.string()).getAsJsonObject().get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
