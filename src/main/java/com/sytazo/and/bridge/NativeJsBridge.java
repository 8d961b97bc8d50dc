/*
 * Receives strings that the page sends to android.callAndroid, parses them as JSON and takes the
 * msg field as the message name. It then hands the name and the object to the AndroidCallback. The
 * handoff is posted to the WebView, so the callback runs on the UI thread rather than on the
 * JavaScript bridge thread.
 */
package com.sytazo.and.bridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.sytazo.and.xjl.utils.MyWebView;

import org.json.JSONObject;

/**
 * 原生桥：供 WebView JS 调用的入口
 */
public class NativeJsBridge {

    private MyWebView webView;
    private AndroidCallback callback;

    public NativeJsBridge(MyWebView webView, AndroidCallback callback){
        this.webView = webView;
        this.callback =callback;
    }

    /**
     *  JS 通过 android.callAndroid(JSON.stringify({msg:"xxx", ...})) 调用
     *  解析后在 WebView 线程上交给回调处理
     * */
    @JavascriptInterface
    public void callAndroid(String msg) {

        Log.e("tag", "NativeJsBridge callAndroid, msg:"+msg);
        if(msg.isEmpty()) return;

        String msgString = null;
        JSONObject json = null;
        try {
            json = new JSONObject(msg);
            msgString = json.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // json is set before msg is read, so only unparsable text returns here; an object without
        // msg still goes on with a null name.
        if (json == null) return; // JSON 解析失败，直接返回

        String finalMsgString = msgString;
        JSONObject finalJson = json;


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callback.onNativeMessage(finalMsgString, finalJson);
            }
        };
        webView.post(runnable);
    }
}
