/*
 * Has one constant, Left, whose getValue returns the text "left".
 */
package com.uu.sdk.entity;

/**
 * 浮标初始停留的位置
 */
public enum FloatLocationEnum {
    Left("left");

    private String value;

    private FloatLocationEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
