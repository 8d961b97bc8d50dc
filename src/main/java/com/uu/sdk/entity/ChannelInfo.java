/*
 * Holds a channel and the remaining key-value pairs from the channel JSON, set once by the
 * constructor; channel is null when the JSON has no channel key.
 */
package com.uu.sdk.entity;

import java.util.Map;

/**
 * 渠道信息：渠道号和渠道包写入的其它字段
 */
public class ChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
