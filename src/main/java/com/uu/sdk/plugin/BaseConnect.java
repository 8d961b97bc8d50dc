/*
 * Base for plugin connections; it only stores the ConnectCallBack, which a subclass calls once it
 * has both the sending and the receiving Messenger.
 */
package com.uu.sdk.plugin;

import android.os.Messenger;

/**
 * 插件连接基类
 */
public abstract class BaseConnect {

    protected ConnectCallBack mCallBack;

    public BaseConnect(ConnectCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * 连接插件的回调
     */
    public interface ConnectCallBack {

        /**
         * @param hostMessenger  向插件发送消息的Messenger
         * @param replyMessenger 接收插件返回消息的Messenger
         */
        void connectSuccess(Messenger hostMessenger, Messenger replyMessenger);
    }
}
