/*
 * Reads a string by key. When getString throws, for example on a missing key, it prints the trace
 * and returns the default through readAsString, which prints a marker and hands a String default
 * back unchanged.
 */
package com.sytazo.and.bridge;

import org.json.JSONObject;

public class JsonValueReader {


	public String getString(JSONObject json, String key, String defaultValue){
		try {
			return json.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
			return readAsString(defaultValue);
		}

	}

	private String readAsString(Object value) {
		logProbe();
		if (value instanceof Integer) {
			return castToString(value);
		}
		Class<?> valueClass = value.getClass();
		if (String.class.isAssignableFrom(valueClass)) {
			return (String) value;
		}
		return (String) value;
	}

	private String castToString(Object value) {
		return (String) value;
	}
	private void logProbe() {
		try {
			System.out.print("shi");
		} catch (Exception e) {
			System.out.println(1);
		}
	}
}
