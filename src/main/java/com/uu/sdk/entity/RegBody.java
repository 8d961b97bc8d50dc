/*
 * Registration data holder; user_id, game_server_user_id and errorMessage start empty, and the
 * other public fields start null.
 */
package com.uu.sdk.entity;

/**
 * 注册 实体类
 *
 */
public class RegBody {

    public String user_id = "";
    public String game_server_user_id = "";
    public String type;
    public String device_no;
    public String name_type;
    public String device_system;
    public String oaid;
    public String device;
    public String channel_type;

    public String errorMessage = "";
}
