package com.uu.sdk.entity;

/**
 * 设备扩展类
 */
public class DeviceNoExt {
    /**
     * 设备号类型
     */
    public int DeviceNoType;
    /**
     * 设备号
     */
    public String deviceNo;
}
