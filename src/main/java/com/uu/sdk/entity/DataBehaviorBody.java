/*
 * Holds public String fields with no logic; because they are read by reflection, renaming or
 * adding a field changes the report.
 */
package com.uu.sdk.entity;

/**
 * 数据行为上报主体类，字段由 MapUtils 反射读取
 */
public class DataBehaviorBody {
    public String device_type;
    public String device;
    public String device_no;
    public String imei;
    public String oaid;
    public String androidid;
    public String device_system;
    public String mac;
    public String ua;
    public String unique_id;
}
