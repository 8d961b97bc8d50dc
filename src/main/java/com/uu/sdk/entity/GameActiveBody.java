/*
 * Plain data holder for the device and network details of a game activation; every field is a
 * public string that starts as null.
 */
package com.uu.sdk.entity;

/**
 * 游戏激活.主体类
 */
public class GameActiveBody {

    public String unique_id;
    /**
     * 设备类型
     */
    public String device_type;
    public String device_no;
    /**
     * 硬件系统
     */
    public String device_system;
    /**
     * mac地址
     */
    public String mac;
    public String ua;
    public String imei;
    public String oaid;
    public String device;
    /**
     * 外网IP
     */
    public String ip;

}
