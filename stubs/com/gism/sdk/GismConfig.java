/*
 * Stand-in for UC's Gism SDK config (com.gism.sdk, not served by any registry). Obfuscated names as
 * the caller writes them: GismConfig.a(context).a(appId).b(appName).c(channel).a().
 */
package com.gism.sdk;

import android.content.Context;

public class GismConfig {
    final String appId;
    final String appName;
    final String channel;

    private GismConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.channel = builder.channel;
    }

    public static Builder a(Context context) {
        return new Builder();
    }

    @Override
    public String toString() {
        return "GismConfig{appId=" + appId + ", appName=" + appName + ", channel=" + channel + "}";
    }

    public static class Builder {
        private String appId;
        private String appName;
        private String channel;

        public Builder a(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder b(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder c(String channel) {
            this.channel = channel;
            return this;
        }

        public GismConfig a() {
            return new GismConfig(this);
        }
    }
}
