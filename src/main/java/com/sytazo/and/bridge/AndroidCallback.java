package com.sytazo.and.bridge;

import org.json.JSONObject;

/**
 * 原生消息回调
 */
 class AndroidCallback {

    /**
     *  接收 JS 发来的消息（msg 为消息名，json 为完整数据）
     */
	public void onNativeMessage(String msg, JSONObject json) {

	}
}
