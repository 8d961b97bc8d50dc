/*
 * Stand-in for RePlugin's RePluginConfig (com.qihoo360.replugin, not served by any registry).
 * Keeps the obfuscated setter names the SDK calls.
 */
package com.qihoo360.replugin;

public class RePluginConfig {
    private boolean useHostClassIfNotFound;
    private boolean verifySign;

    public RePluginConfig a(boolean value) {
        this.useHostClassIfNotFound = value;
        return this;
    }

    public RePluginConfig b(boolean value) {
        this.verifySign = value;
        return this;
    }

    @Override
    public String toString() {
        return "RePluginConfig{a=" + useHostClassIfNotFound + ", b=" + verifySign + "}";
    }
}
