/*
 * Captures the device model, device number, OS version with identifier source, and OAID once, on
 * the first getInstance call. It returns them as a new sorted map that forms the base of
 * registration requests. A conversion error is printed and leaves the returned map empty.
 */
package com.uu.sdk.net;

import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.entity.RegBody;
import com.uu.sdk.util.AppUtil;
import com.uu.sdk.util.MapUtils;
import com.uu.sdk.util.device.DeviceUtils;

import java.util.Map;
import java.util.TreeMap;

public class JitRegMap {
    private RegBody regBody;

    private JitRegMap() {
        init();
    }

    private static class SingletonHolder {
        private static JitRegMap instance = new JitRegMap();
    }

    public static JitRegMap getInstance() {
        return SingletonHolder.instance;
    }

    private void init() {
        regBody = getRegBody();
    }

    private RegBody getRegBody() {
        RegBody regBody = new RegBody();
        regBody.device =  DeviceUtils.getDeviceModel();
        regBody.device_no = DeviceUtils.getOaid(AppUtil.getApplication());
        // Uses the same "source,version" comma format as the other snapshots.
        regBody.device_system = DeviceUtils.getOaidSource()+","+ DeviceUtils.getOsVersion();
        regBody.oaid =UUConstant.extraConfig.getOaid();
        return regBody;
    }

    public Map<String, Object> getRegInfoMap() {
        Map<String, Object> inParam = new TreeMap<String, Object>();
        try {
            inParam.putAll(MapUtils.toStringMap(regBody));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inParam;
    }
}
