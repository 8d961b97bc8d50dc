/*
 * Connects to the plugin through RePlugin as soon as it is constructed. It fetches the Binder that
 * the plugin registered under module uuclub and wraps it in a Messenger for sending. It also
 * builds a reply Messenger whose main-looper Handler passes every reply to EventManager. On
 * success both Messengers go to the callback; if no Binder is found, it logs an error and the
 * callback is never called.
 */
package com.uu.sdk.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.qihoo360.replugin.RePlugin;
import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.util.LogUtil;

/**
 * 通过RePlugin连接UU插件
 */
public class UUClubPlugin extends BaseConnect {

    // 插件注册Binder的模块名
    private static final String PLUGIN_MODULE = "uuclub";

    public UUClubPlugin(Context context, ConnectCallBack callBack) {
        super(callBack);
        connect();
    }

    private void connect() {
        IBinder binder = RePlugin.fetchBinder(UUConstant.PLUGIN_PACKAGE, PLUGIN_MODULE);
        if (binder == null) {
            LogUtil.logError("连接插件失败，未获取到插件Binder");
            return;
        }
        Messenger hostMessenger = new Messenger(binder);
        // 插件的回复统一交给EventManager处理
        Messenger replyMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                EventManager.getInstance().handleMessage(msg);
            }
        });
        // A null callback is allowed; both Messengers are then built but not handed on.
        if (mCallBack != null) {
            mCallBack.connectSuccess(hostMessenger, replyMessenger);
        }
    }
}
