/*
 * Mutable set of device identifiers, channel data and version strings, shared through
 * UUConstant.extraConfig. CoreManager fills it in stages: the plugin version in loadPlugin, then
 * device ids and SDK version in reportDeviceInfo. It then sends it to the plugin as fastjson text,
 * which fastjson builds from these getters.
 */
package com.uu.sdk.entity;

import com.uu.sdk.constant.UUConstant;

import java.util.HashMap;

/**
 * SDK 扩展配置
 *
 */
public class ExtraConfig {
    /**
     * Every string field starts as empty text, so its getter returns "" rather than null until a
     * setter stores null.
     */
    private String oaid = "";
    private String imei = "";
    private String androidId = "";
    private String uuid = "";
    private String ua = "";
    private String channelInfoJson = "";
    private String ttChannelId = "";
    private String ttVersion = "";
    /**
     * Defaults to UUConstant.CHANNEL_TYPE, that is "1", not empty text.
     */
    private String channelType = UUConstant.CHANNEL_TYPE;
    private String sdkVersion = "";
    private String sdkDesc = "";
    private ChannelInfo channelInfo;
    /**
     * Set by CoreManager.loadPlugin to "v" plus the plugin version; for example, version 7 gives
     * "v7".
     */
    private String sdkPluginVersion = "";

    public String getAndroidId() {
        return androidId;
    }

    /**
     * Never returns null. When nothing was set, it builds a new empty ChannelInfo on each call and
     * does not store it, so changes made to that object are not kept.
     */
    public ChannelInfo getChannelInfo() {
        return channelInfo == null ? new ChannelInfo("", new HashMap<>()) : channelInfo;
    }

    public String getChannelInfoJson() {
        return channelInfoJson;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getImei() {
        return imei;
    }

    public String getOaid() {
        return oaid;
    }

    public String getSdkDesc() {
        return sdkDesc;
    }

    public String getSdkPluginVersion() {
        return sdkPluginVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getTtChannelId() {
        return ttChannelId;
    }

    public String getTtVersion() {
        return ttVersion;
    }

    public String getUa() {
        return ua;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void setChannelInfoJson(String channelInfoJson) {
        this.channelInfoJson = channelInfoJson;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setSdkDesc(String sdkDesc) {
        this.sdkDesc = sdkDesc;
    }

    public void setSdkPluginVersion(String sdkPluginVersion) {
        this.sdkPluginVersion = sdkPluginVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setTtChannelId(String ttChannelId) {
        this.ttChannelId = ttChannelId;
    }

    public void setTtVersion(String ttVersion) {
        this.ttVersion = ttVersion;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
