/*
 * Holds five public String fields with no logic; they are read by reflection, so their names
 * matter.
 */
package com.uu.sdk.entity;

/**
 * 媒介行为上报主体类，字段由 MapUtils 反射读取
 */
public class MediaBehaviorBody {
    public String appId;
    public String serviceId;
    public String gameId;
    public String sdkVersion;
    public String sdkPluginVersion;
}
