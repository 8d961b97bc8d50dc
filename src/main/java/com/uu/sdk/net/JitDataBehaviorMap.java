/*
 * Holds one lazily created snapshot of device details that forms the base of data-behavior
 * reports: model, device number, IMEI, OAID, Android id, OS version with identifier source, MAC,
 * user agent and hashed device id. The fields are read once, when getInstance is first called.
 * getDataBehaviorInfoMap copies them into a new sorted map on each call.
 */
package com.uu.sdk.net;

import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.entity.DataBehaviorBody;
import com.uu.sdk.util.AppUtil;
import com.uu.sdk.util.MapUtils;
import com.uu.sdk.util.device.DeviceUtils;

import java.util.Map;
import java.util.TreeMap;

public class JitDataBehaviorMap {
    private DataBehaviorBody dataBehaviorBody;

    private JitDataBehaviorMap() {
        init();
    }

    private static class SingletonHolder {
        private static JitDataBehaviorMap instance = new JitDataBehaviorMap();
    }

    public static JitDataBehaviorMap getInstance() {
        return SingletonHolder.instance;
    }

    private void init() {
        dataBehaviorBody = getDataBehaviorBody();
    }

    private DataBehaviorBody getDataBehaviorBody() {
        DataBehaviorBody dataBehaviorBody = new DataBehaviorBody();
        // device_type is fixed to "1", the same value the activation snapshot uses.
        dataBehaviorBody.device_type = "1";
        dataBehaviorBody.device = DeviceUtils.getDeviceModel();
        dataBehaviorBody.device_no = DeviceUtils.getOaid(AppUtil.getApplication());
        dataBehaviorBody.imei = DeviceUtils.getImei(AppUtil.getApplication());
        dataBehaviorBody.oaid = UUConstant.extraConfig.getOaid();
        dataBehaviorBody.androidid = DeviceUtils.getValidAndroidId(AppUtil.getApplication());
        dataBehaviorBody.device_system = DeviceUtils.getOaidSource()+","+ DeviceUtils.getOsVersion();
        dataBehaviorBody.mac = DeviceUtils.getMacAddress(AppUtil.getApplication());
        dataBehaviorBody.ua = DeviceUtils.getUserAgent(AppUtil.getApplication());
        dataBehaviorBody.unique_id = DeviceUtils.getMd5DeviceId(AppUtil.getApplication());
        dataBehaviorBody.oaid = UUConstant.extraConfig.getOaid();

        return dataBehaviorBody;
    }

    /**
     * Each call returns a new TreeMap, so JitNetApi can add burying_point_type without touching
     * the stored body. If conversion fails, the trace is printed and the map is returned empty.
     */
    public Map<String, Object> getDataBehaviorInfoMap() {
        Map<String, Object> inParam = new TreeMap<String, Object>();
        try {
            inParam.putAll(MapUtils.toStringMap(dataBehaviorBody));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inParam;
    }
}
