/*
 * Holds two custom permission names as string constants inside a nested permission class.
 */
package com.sytazo.and.bridge;

public final class Manifest {
  public static final class permission {
    public static final String SEND_PERMISSION = "com.sytazo.and.sdk.gdt.qq.SEND_PERMISSION";
    public static final String RECEIVE_PERMISSION = "com.sytazo.and.sdk.gdt.qq.RECEIVE_PERMISSION";
  }
}
