/*
 * Switches MainActivity.instance from its loading state to the web view. showWebView hides the
 * progress bar and its label, sends the sdk_init_success state mark to the activity, then makes
 * the web view visible. Every step goes through the static MainActivity.instance, and as view
 * changes these calls belong on the UI thread.
 */
package com.sytazo.and.xjl.utils;

import android.view.View;

import com.sytazo.and.bridge.MainActivity;
import com.sytazo.and.bridge.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class WebViewLauncher {

    private Method getFindViewByIdMethod() throws NoSuchMethodException {
        Class<?> activityClass = MainActivity.instance.getClass();
        return activityClass.getMethod("findViewById");
    }

    /**
     * 隐藏加载进度并显示webView
     * @param params 打开webView的参数
     */
    public void showWebView(JSONObject params) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // 设置跳转loading
        View bar = MainActivity.instance.findViewById(R.id.progress_bar);
        View jumpText = MainActivity.instance.findViewById(R.id.progress_label);
        bar.setVisibility( View.GONE );
        jumpText.setVisibility(View.GONE);

        // The state mark is sent before the web view becomes visible.
        notifySdkReady();
        View myWebView = MainActivity.instance.findViewById(R.id.MyWebview);
        myWebView.setVisibility(View.VISIBLE);
    }

    private void notifySdkReady() {
        MainActivity.instance.notifyStateMark( "sdk_init_success" );
    }
}
