/*
 * Callback contract the game registers through UUGameApi.addListener to hear the results of init,
 * login, payment, logout and real-name authentication. Login and logout results carry a
 * LoginCodeEnum alongside the user or message.
 */
package com.uu.sdk.open;

import com.uu.sdk.entity.LoginCodeEnum;
import com.uu.sdk.entity.User;

/**
 * Only the two registration callbacks have empty default bodies, so a subclass must implement
 * every other method.
 */
public abstract class UUSdkListener {

    /**
     * 初始化成功回调
     */
    public abstract void onInitSuccess();

    /**
     * 初始化失败回调
     *
     * @param msg
     */
    public abstract void onInitFailed(String msg);

    /**
     * 登录成功回调
     *
     * @param user
     */
    public abstract void onLoginSuccess(User user, LoginCodeEnum gameLoginCode);

    /**
     * 登录失败回调
     *
     * @param msg
     * @param gameLoginCode
     */
    public abstract void onLoginFailed(String msg, LoginCodeEnum gameLoginCode);

    /**
     * 注册成功回调
     *
     * @param account
     */
    public void onRegisterSuccess(String account) {
    }

    /**
     * 注册失败回调
     *
     */
    public void onRegisterFailed() {
    }


    /**
     * 支付成功回调
     */
    public abstract void onPaySuccess();

    /**
     * 支付失败回调
     */
    public abstract void onPayFailed(String msg);

    /**
     * 退出登录
     */
    public abstract void onLogoutSuccess(LoginCodeEnum gameLoginCode);

    /**
     * 实名认证完成回调
     */
    public abstract void onAuthenticationSuccess();

    /**
     * 强制实名认证回调
     */
    public abstract void onForceAuthentication();
}
