/*
 * Holds the game's configuration identifiers, shared through UUConstant.gameConfig, with only
 * getters and setters that store values as given. The four UU fields and money_report start as
 * empty text. The KS, TT, GDT and UC fields start as null, so anyone reading them must handle null
 * until they are set.
 */
package com.uu.sdk.entity;

/**
 * 游戏SDK 配置类
 */
public class GameConfig {
    /**
     * The UU identifiers default to empty text, so string operations on them do not meet null
     * before any setter runs.
     */
    private String UUGameID = "";
    private String UUAppID = "";
    private String UUServerID = "";
    private String UUSign = "";
    private String KSAppName;
    private String KSAppChannel;
    private String KSAppID;
    private String TTAppId;
    private String TTChannel;
    private String GDTAppKey;
    private String GDTChannelID;
    private String GDTUserActionSetId;
    private String UCAppID;
    private String UCAppChannel;
    private String UCAppName;
    /**
     * Lower-case with an underscore, unlike the other fields; its accessors are getMoney_report
     * and setMoney_report, and it defaults to empty text.
     */
    private String money_report = "";

    public String getGDTAppKey() {
        return GDTAppKey;
    }

    public String getGDTChannelID() {
        return GDTChannelID;
    }

    public String getGDTUserActionSetId() {
        return GDTUserActionSetId;
    }

    public String getKSAppChannel() {
        return KSAppChannel;
    }

    public String getKSAppID() {
        return KSAppID;
    }

    public String getKSAppName() {
        return KSAppName;
    }

    public String getMoney_report() {
        return money_report;
    }

    public String getTTAppId() {
        return TTAppId;
    }

    public String getTTChannel() {
        return TTChannel;
    }

    public String getUCAppChannel() {
        return UCAppChannel;
    }

    public String getUCAppID() {
        return UCAppID;
    }

    public String getUCAppName() {
        return UCAppName;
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

    /**
     * Returns the stored value unchanged; this class does no signing or checking of it.
     */
    public String getUUSign() {
        return UUSign;
    }

    /**
     * Setters accept null or empty values without validation, and setting a UU field to null
     * replaces its empty-text default.
     */
    public void setGDTAppKey(String GDTAppKey) {
        this.GDTAppKey = GDTAppKey;
    }

    public void setGDTChannelID(String GDTChannelID) {
        this.GDTChannelID = GDTChannelID;
    }

    public void setGDTUserActionSetId(String GDTUserActionSetId) {
        this.GDTUserActionSetId = GDTUserActionSetId;
    }

    public void setKSAppChannel(String KSAppChannel) {
        this.KSAppChannel = KSAppChannel;
    }

    public void setKSAppID(String KSAppID) {
        this.KSAppID = KSAppID;
    }

    public void setKSAppName(String KSAppName) {
        this.KSAppName = KSAppName;
    }

    public void setMoney_report(String money_report) {
        this.money_report = money_report;
    }

    public void setTTAppId(String TTAppId) {
        this.TTAppId = TTAppId;
    }

    public void setTTChannel(String TTChannel) {
        this.TTChannel = TTChannel;
    }

    public void setUCAppChannel(String UCAppChannel) {
        this.UCAppChannel = UCAppChannel;
    }

    public void setUCAppID(String UCAppID) {
        this.UCAppID = UCAppID;
    }

    public void setUCAppName(String UCAppName) {
        this.UCAppName = UCAppName;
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

    public void setUUSign(String UUSign) {
        this.UUSign = UUSign;
    }
}
