/*
 * Contract the game calls for the SDK: it registers a UUSdkListener, initializes with an Activity,
 * runs login, logout and account switching, reports roles through RoleInfo, starts payments from
 * PayParams, places the float button, and shows the privacy tips, whose outcome comes back through
 * UUSdkPrivacyAgreementTipsListener.
 */
package com.uu.sdk.open;

import android.app.Activity;

import com.uu.sdk.entity.FloatLocationEnum;
import com.uu.sdk.entity.PayParams;
import com.uu.sdk.entity.RoleInfo;

/**
 * 游戏SDK接口，由 UUGameApi 实现
 */
public interface GameSDK {

    void addListener(UUSdkListener listener);

    void login();

    void logout();

    void switchAccount();

    void createRole(RoleInfo roleInfo);

    void updateRole(RoleInfo roleInfo);

    void updateVIP(RoleInfo roleInfo);

    void init(Activity activity);

    void pay(PayParams payParams);

    void setFloatDefaultLocation(FloatLocationEnum position, int margin, boolean isPortrait);

    void passKeyGameCard();

    void showPrivacyAgreementTips(Activity activity, UUSdkPrivacyAgreementTipsListener uuSdkCallback);
}
