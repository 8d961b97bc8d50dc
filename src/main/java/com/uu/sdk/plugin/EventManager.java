/*
 * Bridges the SDK and a separately loaded plugin over Android Messenger IPC. init creates a
 * UUClubPlugin connection, and its callback stores the plugin's host Messenger and the reply
 * Messenger. sendMessage wraps a type code and an optional string body into a Message, sets
 * replyTo to the reply Messenger and sends it to the host. Messages sent before the connection
 * completes are re-posted every 200 ms until the host Messenger is set. handleMessage decodes the
 * plugin's replies by EventType code and forwards them to the CoreManager callback when one is
 * registered. It also passes data to ReportUtil, InitManager and SDKSpUtil for reporting,
 * permission and log-switch events.
 */
package com.uu.sdk.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uu.sdk.entity.LoginCodeEnum;
import com.uu.sdk.entity.RegBody;
import com.uu.sdk.entity.User;
import com.uu.sdk.inner.CoreManager;
import com.uu.sdk.inner.InitManager;
import com.uu.sdk.report.ReportUtil;
import com.uu.sdk.util.sp.SDKSpUtil;

public class EventManager {

    /**
     * Created lazily as the single instance; getInstance repeats the null check inside the class
     * lock so that two threads cannot each build one.
     */
    private static EventManager Instance;

    private EventManager() {
    }

    /**
     * 获取实例
     *
     * @return EventManager实例
     */
    public static EventManager getInstance() {

        if (Instance == null) {
            synchronized (EventManager.class) {
                if (Instance == null) {
                    Instance = new EventManager();
                }
            }
        }
        return Instance;
    }


    /**
     * Both messengers stay null until connectSuccess runs, and sendMessage treats a null host
     * messenger as not connected yet.
     */
    private Messenger mHostMessenger;
    private Messenger mReplyMessenger;
    private BaseConnect mConnect;


    // 连接插件的回调
    private BaseConnect.ConnectCallBack mConnectCallBack = new BaseConnect.ConnectCallBack() {

        @Override
        public void connectSuccess(Messenger hostMessenger, Messenger replyMessenger) {
            // Once this is set, the pending retries in sendMessage stop re-posting and deliver
            // their messages through sendToPlugin.
            mHostMessenger = hostMessenger;
            mReplyMessenger = replyMessenger;
        }
    };

    /**
     * 初始化UUClubSDK
     */
    public void init(Context context) {
        // Must run before any message can reach the plugin: until this connection calls
        // connectSuccess, every message waits in the retry loop.
        mConnect = new UUClubPlugin(context, mConnectCallBack);
    }

    /**
     * 向对应的插件发送消息
     *
     * @param msgType 消息类型
     */
    public void sendMessage(int msgType) {
        // Message.obtain(null, what) takes a pooled Message with no target handler, which is fine
        // because delivery goes through a Messenger.
        Message message = Message.obtain(null, msgType);
        sendMessage(message);
    }

    /**
     * 向对应的插件发送消息
     *
     * @param msgType 消息类型
     * @param content body
     */
    public void sendMessage(int msgType, String content) {
        Message message = Message.obtain(null, msgType);
        // The body travels as msg.obj; replies come back the same way and are read with toString
        // in handleMessage.
        message.obj = content;
        sendMessage(message);
    }

    /**
     * 向对应的插件发送消息
     */
    public synchronized void sendMessage(final Message message) {
        // Before the connection exists the message is not dropped. new Handler() binds to the
        // calling thread's Looper, so the caller needs a thread with one. The same Message is
        // retried there every 200 ms until mHostMessenger is set.
        if (mHostMessenger == null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    sendMessage(message);
                }
            }, 200);
            return;
        }
        sendToPlugin(message);
    }

    /**
     * 发送消息给插件
     */
    private void sendToPlugin(Message message) {
        // replyTo lets the plugin answer to mReplyMessenger, and those answers are decoded by
        // handleMessage.
        message.replyTo = mReplyMessenger;
        try {
            // A RemoteException is only printed; the message is not retried.
            if (mHostMessenger != null) {
                mHostMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用来接收UUClubPlugin返回的数据
     */
    public void handleMessage(Message msg) {

        // A null obj becomes an empty string, so every branch below receives a non-null body.
        String msgBody = "";
        if (null == msg.obj) {
            msgBody = "";
        } else {
            msgBody = msg.obj.toString();
        }

        // Codes not listed here, including the request codes in the 1000 range, pass through
        // without any action.
        switch (msg.what) {
            case EventType.INIT_SUCCESS:// 初始化成功
                if (CoreManager.getInstance().getCallBack() != null) {
                    CoreManager.getInstance().getCallBack().onInitSuccess();
                }
                break;

            case EventType.INIT_FAILED:// 初始化失败
                if (CoreManager.getInstance().getCallBack() != null) {
                    CoreManager.getInstance().getCallBack().onInitFailed(msgBody);
                }
                break;
            // The body is the user JSON; loginSuccess turns it into a success or failure callback,
            // and the login report is sent in either case.
            case EventType.LOGIN_SUCCESS:// 登录成功
                loginSuccess(msgBody, LoginCodeEnum.UserLogin);
                ReportUtil.getInstance().reportLogin();
                break;
            // Takes the same path as a normal login and differs only in the UserSwitchAccount code
            // given to the callback.
            case EventType.SWITCH_ACCOUNT_SUCCESS:// 切换账号成功
                loginSuccess(msgBody, LoginCodeEnum.UserSwitchAccount);
                ReportUtil.getInstance().reportLogin();
            break;
            case EventType.LOGIN_FAILED:// 登录失败
                if (CoreManager.getInstance().getCallBack() != null) {
                    CoreManager.getInstance().getCallBack().onLoginFailed(msgBody, LoginCodeEnum.UserLogin);
                }

                break;
            case EventType.SWITCH_ACCOUNT_FAILED:// 切换账号失败
                // 切号失败回调
                if (CoreManager.getInstance().getCallBack() != null) {
                    CoreManager.getInstance().getCallBack().onLoginFailed(msgBody, LoginCodeEnum.UserSwitchAccount);
                }
                break;
            // The report runs even when no callback is registered, and the body is passed to
            // reportPay unchanged.
            case EventType.PAY_SUCCESS:// 支付成功
                if (CoreManager.getInstance().getCallBack() != null) {
                    CoreManager.getInstance().getCallBack().onPaySuccess();
                }
                ReportUtil.getInstance().reportPay(msgBody);
                break;
            case EventType.CREATE_ORDER_SUCCESS:// 获取订单号成功
                ReportUtil.getInstance().reportOrder(msgBody);
                break;
            case EventType.PAY_FAILED:// 支付失败
                if (CoreManager.getInstance().getCallBack() != null) {
                    CoreManager.getInstance().getCallBack().onPayFailed(msgBody);
                }
                break;
            case EventType.REGISTER_SUCCESS:// 注册成功
                RegSuccess(msgBody);
                ReportUtil.getInstance().reportRegister(msgBody, true);
                break;
            case EventType.REGISTER_FAILED:// 注册失败
                if (CoreManager.getInstance().getCallBack() != null) {
                    CoreManager.getInstance().getCallBack().onRegisterFailed();
                }
                ReportUtil.getInstance().reportRegister(msgBody, false);
                break;
            case EventType.REAL_NAME_SUCCESS:// 实名认证成功
                if (CoreManager.getInstance().getCallBack() != null) {
                    CoreManager.getInstance().getCallBack().onAuthenticationSuccess();
                }
                break;
            case EventType.FORCE_AUTHENTICATION:// 强制实名认证
                if (CoreManager.getInstance().getCallBack() != null) {
                    CoreManager.getInstance().getCallBack().onForceAuthentication();
                }
                break;
            case EventType.UPGRADE_VIP:
                ReportUtil.getInstance().reportRoleInfo(msgBody);
                break;
            case EventType.PASS_GAME_CARD:
                ReportUtil.getInstance().reportPassKeyGameCard();
                break;
            case EventType.LOGOUT_SUCCESS:// 登出
                if (CoreManager.getInstance().getCallBack() != null) {
                    CoreManager.getInstance().getCallBack().onLogoutSuccess(LoginCodeEnum.UserLogin);
                }
                break;
            // The two logout codes differ only in which LoginCodeEnum the callback receives.
            case EventType.LOGOUT_SUCCESS_SWITCH_ACCOUNT:// 登出
                if (CoreManager.getInstance().getCallBack() != null) {
                    CoreManager.getInstance().getCallBack().onLogoutSuccess(LoginCodeEnum.UserSwitchAccount);
                }
                break;
            case EventType.SAVE_ACCOUNT_APPLY_PERMISSION: // 申请权限成功回调
                CoreManager.getInstance().requestStoragePermission();
                break;
            case EventType.REQUEST_PERMISSION_AGREE: // 申请权限(读取手机信息)的回调-同意
                // The body is forwarded unchanged to InitManager together with the agreed flag.
                InitManager.getInstance().handlePrivacyAgreement(true, msgBody);
                break;
            case EventType.REQUEST_PERMISSION_REFUSE: // 申请权限(读取手机信息)的回调-拒绝
                InitManager.getInstance().handlePrivacyAgreement(false, msgBody);
                break;
            case EventType.LOG:
                // Only the exact text "true" enables logging; any other body, including an empty
                // one, disables it.
                SDKSpUtil.setLogEnabled("true".equals(msgBody));
                break;
        }
    }

    /**
     * 登陆返回成功
     */
    private void loginSuccess(String json, LoginCodeEnum codeEnum) {
        // An empty body is reported as a failure with an empty message and the same code. For
        // example, LOGIN_SUCCESS with no obj ends in onLoginFailed("", UserLogin).
        if (!TextUtils.isEmpty(json)) {
            User userData = JSON.parseObject(json, User.class);
            // If parsing yields null, neither success nor failure is reported to the callback.
            if (CoreManager.getInstance().getCallBack() != null && null != userData) {
                CoreManager.getInstance().getCallBack().onLoginSuccess(userData, codeEnum);
            }
        } else {
            if (CoreManager.getInstance().getCallBack() != null) {
                CoreManager.getInstance().getCallBack().onLoginFailed("", codeEnum);
            }
        }
    }

    /**
     * 注册返回成功
     * <p>
     * @param json 返回数据
     */
    private void RegSuccess(String json) {
        // Defaults to empty, so the callback always receives a non-null id even when the body is
        // empty, parses to null, or has no game_server_user_id.
        String gameUser = "";
        if (!TextUtils.isEmpty(json)) {
            RegBody body = JSON.parseObject(json, RegBody.class);
            if (body != null) {
                if (!TextUtils.isEmpty(body.game_server_user_id)) {
                    gameUser = body.game_server_user_id;
                }
            }
        }

        if (CoreManager.getInstance().getCallBack() != null) {
            CoreManager.getInstance().getCallBack().onRegisterSuccess(gameUser);
        }
    }
}
