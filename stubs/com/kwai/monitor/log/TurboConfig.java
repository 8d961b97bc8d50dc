/*
 * Stand-in for the KuaiShou monitor SDK's TurboConfig and its builder (com.kwai.monitor.log, not
 * served by any registry): holds the app id, name and channel the log line shows; the debug switch
 * and the OAID proxy matter only to the real SDK and are not kept.
 */
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    final String appId;
    final String appName;
    final String appChannel;

    private TurboConfig(TurboConfigBuilder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.appChannel = builder.appChannel;
    }

    @Override
    public String toString() {
        return "TurboConfig{appId=" + appId + ", appName=" + appName + ", channel=" + appChannel + "}";
    }

    public static class TurboConfigBuilder {
        private String appId;
        private String appName;
        private String appChannel;

        private TurboConfigBuilder() {
        }

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy oaidProxy) {
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
