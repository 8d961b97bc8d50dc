/*
 * Stand-in for AppLog's init configuration (AppLog SDK, not served by any registry).
 */
package com.bytedance.applog;

public class InitConfig {
    private final String appId;
    private final String channel;
    private String appName;
    private int uriConfig;
    private boolean imeiEnable = true;
    private boolean autoTrackEnabled = true;
    private boolean autoTrackFragmentEnabled;
    private boolean logEnable;
    private boolean enablePlay;
    private boolean abEnable;
    private boolean monitorEnabled = true;
    private boolean autoStart = true;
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
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setAutoTrackFragmentEnabled(boolean autoTrackFragmentEnabled) {
        this.autoTrackFragmentEnabled = autoTrackFragmentEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setMonitorEnabled(boolean monitorEnabled) {
        this.monitorEnabled = monitorEnabled;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public ILogger getLogger() {
        return logger;
    }
}
