/*
 * Stand-in for AppLog's init configuration (AppLog SDK, not served by any registry). It keeps what
 * the AppLog stand-in reads (ids, app name, log switch and logger); the other switches matter only
 * to the real SDK and are not kept.
 */
package com.bytedance.applog;

public class InitConfig {
    private final String appId;
    private final String channel;
    private String appName;
    private boolean logEnable;
    private ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setImeiEnable(boolean imeiEnable) {
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
    }

    public void setAutoTrackFragmentEnabled(boolean autoTrackFragmentEnabled) {
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setAbEnable(boolean abEnable) {
    }

    public void setMonitorEnabled(boolean monitorEnabled) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public ILogger getLogger() {
        return logger;
    }
}
