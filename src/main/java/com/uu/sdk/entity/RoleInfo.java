/*
 * Mutable bean for a game role, as GameSDK's createRole, updateRole and updateVIP receive it: role
 * id, name and level, server id and name, and VIP level. role_level is kept as a String while
 * vip_level is an int. Every String field stays null and vip_level stays 0 until its setter runs,
 * and no setter checks its input.
 */
package com.uu.sdk.entity;

/**
 * 角色信息实体类
 */
public class RoleInfo {
    private String role_id;
    private String role_name;
    private String role_level;
    private String server_id;
    private String server_name;
    private int vip_level;

    public String getRole_id() {
        return role_id;
    }

    public String getRole_level() {
        return role_level;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }
}
