/*
 * Hands a message to MainActivity.sendToWebView, which relies on the static instance.
 */
package com.sytazo.and.bridge;

import org.json.JSONObject;

public class WebViewForwarder {
	public void forward(JSONObject json) {
		MainActivity.sendToWebView(json);
	}
}
