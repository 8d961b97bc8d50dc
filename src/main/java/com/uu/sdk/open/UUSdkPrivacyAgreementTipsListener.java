package com.uu.sdk.open;

/**
 * 隐私协议提示流程结束回调
 */
public interface UUSdkPrivacyAgreementTipsListener {

    /**
     * @param privacyRequired 是否需要隐私协议（插件返回的标识）
     */
    void complete(boolean privacyRequired);
}
