/*
 * Mutable record of a signed-in user: ids, name, token, real-name flag and the UU game, app and
 * server ids. It has plain accessors and a toString for log output.
 */
package com.uu.sdk.entity;

/**
 * 用户实体类
 *
 */
public class User {
    private String userId;
    private String userName;
    private String token;
    // 是否实名
    private boolean isRealName;
    /**
     * Separate copies of the game, app and server ids; nothing here keeps them in step with
     * UUConstant.gameConfig.
     */
    private String UUGameID;
    private String UUAppID;
    private String UUServerID;

    public String getToken() {
        return token;
    }

    public String getUUAppID() {
        return UUAppID;
    }

    public String getUUGameID() {
        return UUGameID;
    }

    public String getUUServerID() {
        return UUServerID;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isRealName() {
        return isRealName;
    }

    /**
     * The setter is named setIsRealName while the getter is isRealName; both use the isRealName
     * field.
     */
    public void setIsRealName(boolean realName) {
        isRealName = realName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUUAppID(String UUAppID) {
        this.UUAppID = UUAppID;
    }

    public void setUUGameID(String UUGameID) {
        this.UUGameID = UUGameID;
    }

    public void setUUServerID(String UUServerID) {
        this.UUServerID = UUServerID;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Prints all seven fields, including the token, with string values in single quotes and
        // the boolean unquoted.
        return "User{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", token='" + token + '\'' +
                ", UUGameID='" + UUGameID + '\'' +
                ", UUAppID='" + UUAppID + '\'' +
                ", UUServerID='" + UUServerID + '\'' +
                ", isRealName=" + isRealName +
                '}';
    }
}
