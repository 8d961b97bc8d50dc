package com.sytazo.and.bridge;

import org.json.JSONObject;

public class JsonValueReader {


	public String getString(JSONObject json, String key, String default0){
		try {
			String result =  json.getString(key);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			String result = readAsString(default0);
			return result;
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
