/*
 * Turns a parameter map into JSON. getRequestToJni gives the text handed to native calls.
 * getPostNameParma gives an object that can be put inside another map before that map is
 * serialized.
 */
package com.pellarel.player.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Builds the JSON requests handed to the native player library.
 */
public class JniRequestUtils {

    public static String getRequestToJni(Map<String, Object> params) {
        return new JSONObject(params).toString();
    }

    /**
     * The map as a nested JSON object of a request.
     */
    public static JSONObject getPostNameParma(Map<String, Object> params) {
        return new JSONObject(params);
    }
}
