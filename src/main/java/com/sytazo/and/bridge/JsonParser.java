/*
 * Parses a JSON string and returns an empty object instead of failing, so an empty string gives
 * {}, which sendLang relies on. parseIntOrDefault gives 123 when its text isn't an integer.
 */
package com.sytazo.and.bridge;

import org.json.JSONObject;

public class JsonParser {

    private int parseIntOrDefault(String value){
        if (value instanceof String){
            int result = 123;
            try {
                result = Integer.parseInt(value);
            } catch (Exception e) {
                System.out.print(e);
            }
            return result;
        }
        int result = 123;
        return result;
    }

    public JSONObject parse(String jsonStr) {
        try {
            parseIntOrDefault("111");
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
