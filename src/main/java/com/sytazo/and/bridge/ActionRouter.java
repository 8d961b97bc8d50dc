/*
 * Turns a page message into native work. start opens a WebView through WebViewLauncher, and kefu
 * calls handleKefu; both run through ActionRunner. Names containing pay go to doPay and bind goes
 * to handleBind, both on MainActivity.instance. The pay test and the two if-chains are checked
 * independently of each other.
 */
package com.sytazo.and.bridge;

import com.sytazo.and.xjl.utils.WebViewLauncher;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public class ActionRouter {


    public void route(String msg, JSONObject json){
        ActionRunner runner = new ActionRunner();

        if (msg.equalsIgnoreCase("".toLowerCase()+"sof")){
            System.out.print("sdad");
        }else if(msg.equals("start")){
            WebViewLauncher launcher = new WebViewLauncher();
            Runnable runnable = () -> {
                try {
                    launcher.showWebView(json);
                } catch (NoSuchMethodException e2) {
                    e2.printStackTrace();
                } catch (InvocationTargetException e1) {
                    e1.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            };
            runner.dispatch(runnable, msg);
        }

        // This matches any name that contains pay, such as payOrder, not only pay itself.
        if (msg.indexOf("pay")>=0){
            MainActivity.instance.doPay(json);
        }

        if (msg.equals("bind")){
            MainActivity.instance.handleBind(json);
        } else if ("kefu".equals(msg)){
            runner.dispatch(() -> {
                MainActivity.handleKefu(json);
            },msg);

        }
    }
}
