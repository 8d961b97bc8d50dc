/*
 * Maps the two login event codes, 1001 and 1002, to their display names.
 */
package com.uu.sdk.entity;

/**
 * 登录code 码
 */
public enum LoginCodeEnum {
    UserLogin(1001, "登录"),
    // 用户切换账号
    UserSwitchAccount(1002, "切换账号");

    private int code;
    private String name;

    private LoginCodeEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Reverse lookup by numeric code. getName(1002) returns the switch-account name, and any other
     * code, such as 0, returns empty text instead of null.
     */
    public static String getName(int codeNo) {
        if (codeNo == UserLogin.getCode()) {
            return UserLogin.getName();
        } else if (codeNo == UserSwitchAccount.getCode()) {
            return UserSwitchAccount.getName();
        }
        return "";
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
