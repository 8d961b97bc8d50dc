/*
 * Builds, once per process, a snapshot of device details (model, identifier values, OS version,
 * MAC, IP, user agent, IMEI) and turns it into a sorted parameter map for activation reports. The
 * lazy holder creates the single instance on the first getInstance call, and init then reads every
 * field at that moment; later calls reuse the same snapshot. Building the snapshot also sends a
 * DEVICE_NO_ONLY event carrying the device number and its source as JSON.
 */
package com.uu.sdk.net;

import com.alibaba.fastjson.JSON;
import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.entity.DeviceNoExt;
import com.uu.sdk.entity.GameActiveBody;
import com.uu.sdk.plugin.EventManager;
import com.uu.sdk.plugin.EventType;
import com.uu.sdk.util.AppUtil;
import com.uu.sdk.util.MapUtils;
import com.uu.sdk.util.device.DeviceUtils;

import java.util.Map;
import java.util.TreeMap;

public class JitActionMap {

	private GameActiveBody activeBody;
	private JitActionMap() {
		init();
	}

	private static class SingletonHolder {
		private static JitActionMap instance = new JitActionMap();
	}

	public static JitActionMap getInstance() {
		return SingletonHolder.instance;
	}

	private void init() {
		activeBody = getGameActiveBody();
	}


	private GameActiveBody getGameActiveBody(){
		GameActiveBody activeBody = new GameActiveBody();

		activeBody.device_type = "1";
		activeBody.device = DeviceUtils.getDeviceModel();
		activeBody.device_no = DeviceUtils.getOaid(AppUtil.getApplication());
		// device_system joins the identifier source and the OS version with a comma, e.g. source
		// "A" and version "10" give "A,10".
		activeBody.device_system = DeviceUtils.getOaidSource()+","+ DeviceUtils.getOsVersion();
		activeBody.unique_id = DeviceUtils.getMd5DeviceId(AppUtil.getApplication());
		activeBody.mac = DeviceUtils.getMacAddress(AppUtil.getApplication());

		activeBody.ip = DeviceUtils.getIpAddress(true);

		activeBody.ua = DeviceUtils.getUserAgent(AppUtil.getApplication());
		activeBody.imei = DeviceUtils.getImei(AppUtil.getApplication());
		activeBody.oaid = UUConstant.extraConfig.getOaid();

		DeviceNoExt deviceNoExt = new DeviceNoExt();
		deviceNoExt.deviceNo = DeviceUtils.getOaid(AppUtil.getApplication());
		deviceNoExt.DeviceNoType = DeviceUtils.getOaidSource();
		EventManager.getInstance().sendMessage(EventType.DEVICE_NO_ONLY,JSON.toJSONString(deviceNoExt));

		return activeBody;
	}

	/**
	 * Returns a new TreeMap on each call, so keys come out in sorted order and callers can add
	 * entries without changing the stored snapshot. If conversion throws, the stack trace is
	 * printed and the map is returned empty.
	 */
	public Map<String, Object> getActiveInfoMap() {
		Map<String, Object> inParam = new TreeMap<String, Object>();
		try {
			inParam.putAll(MapUtils.toStringMap(activeBody));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inParam;
	}
}
