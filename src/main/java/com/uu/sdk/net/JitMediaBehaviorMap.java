/*
 * Keeps a one-time snapshot of the app, server and game ids plus the SDK and plugin versions, all
 * taken from UUConstant config, and exposes it as a sorted parameter map for media-behavior
 * reports. The values are read when getInstance first runs, so they reflect the config at that
 * moment and later config changes are not picked up.
 */
package com.uu.sdk.net;

import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.entity.MediaBehaviorBody;
import com.uu.sdk.util.MapUtils;

import java.util.Map;
import java.util.TreeMap;

public class JitMediaBehaviorMap {
    private MediaBehaviorBody mediaBehaviorBody;

    private JitMediaBehaviorMap() {
        init();
    }

    private static class SingletonHolder {
        private static JitMediaBehaviorMap instance = new JitMediaBehaviorMap();
    }

    public static JitMediaBehaviorMap getInstance() {
        return SingletonHolder.instance;
    }

    private void init() {
        mediaBehaviorBody = getMediaBehaviorBody();
    }

    private MediaBehaviorBody getMediaBehaviorBody() {
        MediaBehaviorBody mediaBehaviorBody = new MediaBehaviorBody();
        mediaBehaviorBody.appId = UUConstant.gameConfig.getUUAppID();
        mediaBehaviorBody.serviceId = UUConstant.gameConfig.getUUServerID();
        mediaBehaviorBody.gameId = UUConstant.gameConfig.getUUGameID();
        mediaBehaviorBody.sdkVersion = UUConstant.extraConfig.getSdkVersion();
        mediaBehaviorBody.sdkPluginVersion = UUConstant.extraConfig.getSdkPluginVersion();
        return mediaBehaviorBody;
    }

    /**
     * Returns a new TreeMap on each call. On a conversion failure the trace is printed and the map
     * is returned empty.
     */
    public Map<String, Object> getMediaBehaviorInfoMap() {
        Map<String, Object> inParam = new TreeMap<String, Object>();
        try {
            inParam.putAll(MapUtils.toStringMap(mediaBehaviorBody));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inParam;
    }
}
