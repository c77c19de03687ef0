// Stand-in for the EZVIZ stream library's JSON helper (com.ez.stream, vendor AAR, not served),
// done with Gson.
package com.ez.stream;

import com.google.gson.Gson;

public class JsonUtils {

    public static String toJson(Object value) {
        return new Gson().toJson(value);
    }
}
