/*
 * Holds four public String fields with no logic; each one is signed by name, so renaming one
 * alters the signature.
 */
package com.uu.sdk.entity;

/**
 * 插件更新请求体，公开字段参与签名（StringUtil.buildSignString 反射读取）
 */
public class PluginUpdateBody {
    public String version;
    public String unit;
    public String type;
    public String diff_type;
}
