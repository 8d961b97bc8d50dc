/*
 * Gathers device facts and identifiers: OS version, model, a root check, MAC and IP addresses,
 * IMEI or MEID, Android ID, WebView user agent and a persisted random UUID. getOaid ties these
 * together into one device ID, trying sources in a fixed order by API level and saving the chosen
 * value and a numeric source code through SDKSpUtil. Most lookups catch their exceptions and
 * return an empty string, null or a default address instead of throwing, so callers must check for
 * empty results.
 */
package com.uu.sdk.util.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.util.FileUtil;
import com.uu.sdk.util.MD5UtilShotM;
import com.uu.sdk.util.sp.SDKSpUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class DeviceUtils {

    private DeviceUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 是否是Root
     */
    public static boolean isRooted() {
        // Returns true as soon as a file named su exists in any of these eight directories; only
        // existence is checked, not whether the file can run.
        String[] paths = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};
        String path;
        int length = paths.length;
        int i = 0;
        while (i < length) {
            path = paths[i] + "su";
            File file = new File(path);
            if (!file.exists()) {
                i++;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取手机系统版本，如：Android5.1
     */
    public static String getOsVersion() {
        return "Android" + android.os.Build.VERSION.RELEASE;
    }


    /**
     * Return the manufacturer of the product/hardware.
     * <p>e.g. Xiaomi</p>
     *
     * @return the manufacturer of the product/hardware
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Return the manufacturer and the model without whitespace.
     * <p>e.g. Xiaomi, MI4LTE</p>
     *
     * @return the manufacturer and the model
     */
    public static String getDeviceModel() {
        String model = android.os.Build.MODEL;
        // All whitespace is removed from the model, so "AB 12 C" becomes "AB12C" and the result is
        // the manufacturer, a comma and a space, then that string; a null model leaves only the
        // manufacturer and separator.
        model = model != null ? model.trim().replaceAll("\\s*", "") : "";
        return getManufacturer() + ", " + model;
    }

    /**
     * 获取本地保存的UUID，没有则生成并保存
     */
    public static String getUuid(Context context) {
        // A stored value wins; only when none is stored is a random UUID made, its dashes removed
        // to leave 32 hex characters, and saved, so later calls return that same value.
        String did = SDKSpUtil.getUuid(context);
        if (TextUtils.isEmpty(did)) {
            did = UUID.randomUUID().toString().replace("-", "");
            SDKSpUtil.saveUuid(did, context);
        }
        return did;
    }

    /**
     * Android 7.0以上通过网络接口获取Mac地址
     */
    private static String getMacFromInterface() {
        try {
            // Only the interface named wlan0 is used; each byte becomes two uppercase hex digits
            // joined by colons, so bytes 0A 1B 2C give "0A:1B:2C". No wlan0, no hardware address
            // or a thrown exception gives null.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            Log.d("Utils", "all:" + all.size());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }
                Log.d("Utils", "macBytes:" + macBytes.length + "," + nif.getName());
                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format("%02X:", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Android 6.0 - Android 7.0 读取linux配置文件的方式获得mac地址
     */
    private static String getMacFromFile() {
        String strMacAddr = null;
        // Returns the first line of the wlan0 address file unchanged, colons included; null when
        // the file cannot be opened or read.
        try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            strMacAddr = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strMacAddr;
    }

    /**
     * 获取序列号（部分手机同mac地址值）
     */
    private static String getSerial() {
        try {
            return Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Android 6.0以前获取Mac的方式，通过WifiInfo来拿到mac
     */
    private static String getMacFromWifiInfo(Context context) {
        if (context == null) {
            return null;
        }
        // Any exception from getConnectionInfo is swallowed and treated like missing connection
        // info, which returns null; a non-empty address is uppercased with English rules.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
        }
        if (wifiInfo == null) {
            return null;
        }
        String wiFiMac = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(wiFiMac)) {
            wiFiMac = wiFiMac.toUpperCase(Locale.ENGLISH);
        }
        return wiFiMac;
    }

    /**
     * 获取AndroidId
     */
    private static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static int oaidSource; // 1-imei 2-oaid 3-android id 4-uuid

    /**
     * A non-zero persisted source wins; otherwise the static value set by getOaid in this process
     * is returned, which is 0 if getOaid has not picked a new ID since the class loaded.
     */
    public static int getOaidSource() {
        int oaidSource = SDKSpUtil.getOaidSource();
        if (oaidSource != 0) {
            return oaidSource;
        }
        return DeviceUtils.oaidSource;
    }

    public static String getOaid(Context context) {
        // Only null is tested, so any stored ID, even an empty string, ends the method here and
        // the source chain below runs only until its first save.
        String oaid = SDKSpUtil.getDeviceId();
        if (oaid != null) {
            return oaid;
        }


        // On Q and later the order is the OAID in UUConstant.extraConfig, the stored OAID, a
        // filtered Android ID, then the UUID; below Q it is the IMEI, the Android ID, then the
        // UUID. For example, on Q with no OAID and an Android ID of 00000abc, the ID is rejected
        // and source 4 is recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            oaidSource = 2;
            oaid = UUConstant.extraConfig.getOaid();
            if (TextUtils.isEmpty(oaid)) {
                oaidSource = 2;
                oaid = SDKSpUtil.getOaid();
                if (TextUtils.isEmpty(oaid)) {
                    oaidSource = 3;
                    oaid = getValidAndroidId(context);
                    if (TextUtils.isEmpty(oaid)) {
                        oaidSource = 4;
                        oaid = getUuid(context);
                    }
                }
            }
        } else {
            oaidSource = 1;
            oaid = getImei(context);
            if (TextUtils.isEmpty(oaid)) {
                oaidSource = 3;
                oaid = getValidAndroidId(context);
                if (TextUtils.isEmpty(oaid)) {
                    oaidSource = 4;
                    oaid = getUuid(context);
                }
            }
        }

        // Saves the chosen ID and its source together, so getOaidSource and later getOaid calls
        // agree.
        SDKSpUtil.saveDeviceId(oaid);
        SDKSpUtil.saveOaidSource(oaidSource);

        return oaid;
    }

    @SuppressLint("HardwareIds")
    public static String getValidAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Rejects null, empty and any ID starting with five zeros; these cases and any
            // exception give an empty string, which makes getOaid move on to the UUID.
            if (androidId != null && !androidId.isEmpty() && !androidId.startsWith("00000")) {
                return androidId;
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        // On a cache miss a WebView is built only to read its default agent string; only a
        // non-empty result is cached, so after a failure the WebView is tried again on the next
        // call.
        String agent = SDKSpUtil.getUserAgent();
        if (!TextUtils.isEmpty(agent)) {
            return agent;
        }
        try {
            agent = new WebView(context).getSettings().getUserAgentString();
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(agent)) {
            SDKSpUtil.saveUserAgent(agent);
        }
        return agent;
    }

    /**
     * 获取MEID
     */
    public static String getMeid(Context context) {
        return getImeiOrMeid(false, context);
    }

    public static synchronized String getAppName(Context context) {
        try {
            // Reads the label resource of this app's own package; a label that is not a resource
            // (labelRes 0) makes getString throw, which is caught, and null is returned.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMacAddress(Context context) {
        // Picks one read by API level: WifiInfo below M, the wlan0 sysfs file on M, and the
        // network interface from N on. The colons are removed and the value is returned only if it
        // differs, ignoring case, from 020000000000; otherwise an empty string is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String mac = getMacFromWifiInfo(context);
            if (mac != null) {
                Log.d("Utils", "android 5.0以前的方式获取mac" + mac);
                mac = mac.replaceAll(":", "");
                if (!mac.equalsIgnoreCase("020000000000")) {
                    return mac;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            String mac = getMacFromFile();
            if (mac != null) {
                Log.d("Utils", "android 6~7 的方式获取的mac" + mac);
                mac = mac.replaceAll(":", "");
                if (!mac.equalsIgnoreCase("020000000000")) {
                    return mac;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String mac = getMacFromInterface();
            if (mac != null) {
                Log.d("Utils", "android 7以后 的方式获取的mac" + mac);
                mac = mac.replaceAll(":", "");
                if (!mac.equalsIgnoreCase("020000000000")) {
                    return mac;
                }
            }
        }
        Log.d("Utils", "没有获取到MAC");
        return "";
    }

    public static String getMd5DeviceId(Context context) {
        // Hashes the ID from getOaid with MD5UtilShotM, so the first call also runs and saves the
        // getOaid source chain.
        return MD5UtilShotM.md5(getOaid(context));
    }

    public static String getIpAddress(boolean useIPv4) {
        try {
            // Collects every address of interfaces that are up and not loopback, adding each to
            // the front, so the search below runs in reverse order of enumeration.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            LinkedList<InetAddress> adrs = new LinkedList<>();
            for (NetworkInterface intf : interfaces) {
                if (intf.isUp() && !intf.isLoopback()) {
                    List<InetAddress> interAddress = Collections.list(intf.getInetAddresses());
                    for (InetAddress addr : interAddress) {
                        adrs.addFirst(addr);
                    }
                }
            }
            for (InetAddress addr : adrs) {
                if (!addr.isLoopbackAddress()) {
                    String sAddr = addr.getHostAddress();
                    boolean isIPv4 = sAddr.indexOf(':') < 0;

                    if (useIPv4) {
                        if (isIPv4) {
                            return sAddr;
                        }
                    } else {
                        if (!isIPv4) {
                            int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                            // After the zone is cut, the IPv6 text is uppercased, so fe80::1%wlan0
                            // becomes FE80::1; with no match, or if enumeration throws, the result
                            // is 0.0.0.0.
                            return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }

    public static boolean isX86() {
        String[] abis;
        // Only the first ABI is checked, so a device listing arm64-v8a before x86_64 counts as not
        // x86; before LOLLIPOP the legacy CPU_ABI field is that first entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[] {Build.CPU_ABI, Build.CPU_ABI2};
        }

        if (abis != null && abis.length > 0) {
            return "x86".equals(abis[0]) || "x86_64".equals(abis[0]);
        }
        return false;
    }

    public static String getImei(Context context) {
        // At or above MIN_OAID_API_LEVEL no IMEI is read at all.
        if (Build.VERSION.SDK_INT >= UUConstant.MIN_OAID_API_LEVEL) {
            return "";
        }

        // A live read is preferred; when it is empty, the IMEI from preferences and then the one
        // FileUtil reads from storage are used. A live value is saved to both only while
        // preferences hold no IMEI, so a saved value is never replaced.
        String imei = getImeiOrMeid(true, context);
        if (TextUtils.isEmpty(imei)) {
            imei = SDKSpUtil.getImei();
            if (TextUtils.isEmpty(imei)) {
                imei = FileUtil.readFromStorage(context);
            }
        } else {
            if (TextUtils.isEmpty(SDKSpUtil.getImei())) {
                SDKSpUtil.saveImei(imei);
                FileUtil.saveToStorage(imei, context);
            }
        }
        return imei;
    }

    private static final String bytesToHex(byte[] hashBytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hashBytes.length; i++) {
            // Masking with 0xFF maps a signed byte to 0..255, and single digits get a leading
            // zero, so 0x0A gives "0A" and -1 gives "FF".
            String hex = Integer.toHexString(hashBytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    private static byte[] sha1(String str) {
        try {
            MessageDigest em = MessageDigest.getInstance("SHA1");
            em.reset();
            em.update(str.getBytes("UTF-8"));
            return em.digest();
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    public static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        // The lowest byte becomes the first octet, so 0x0100A8C0 gives 192.168.0.1.
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF).append("");
        return sb.toString();
    }

    /**
     * 得到IMEI或者MEID(支持双卡).
     *
     * @param isImei       true表示得到IMEI,否则为MEID
     * @param context      应用程序Context
     * @return 唯一标识
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImeiOrMeid(boolean isImei, Context context) {
        String result = "";
        try {
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From O on, SIM slots 0 and 1 are both read through the public API and the smaller
            // non-empty value is kept; a throw in any branch leaves result empty, since each
            // branch assigns it only at its end.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isImei) {
                    String imei0 = tManager.getImei(0);
                    String imei1 = tManager.getImei(1);
                    result = pickNonEmptyMin(imei0, imei1);
                } else {
                    String meid0 = tManager.getMeid(0);
                    String meid1 = tManager.getMeid(1);
                    result = pickNonEmptyMin(meid0, meid1);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From LOLLIPOP to before O, a radio system property is tried first; a
                // comma-separated pair is treated as two SIMs, and any other count uses only the
                // first item.
                String prop = getSystemProperty(isImei ? "ril.gsm.imei" : "ril.cdma.meid");
                if (!TextUtils.isEmpty(prop)) {
                    String[] propItems = prop.split(",");
                    if (propItems.length == 2) {
                        // 双卡
                        result = pickNonEmptyMin(propItems[0], propItems[1]);
                    } else {
                        // 单卡
                        result = propItems[0];
                    }
                } else {
                    // Without the property, the no-argument getDeviceId is paired with the hidden
                    // getDeviceId(int), called by reflection with 1 for IMEI or 2 for MEID; IMEIs
                    // shorter than 15 and MEIDs not exactly 14 characters are blanked. Before
                    // LOLLIPOP only getDeviceId is read, with the same length rules.
                    String id0 = tManager.getDeviceId();
                    String id1 = (String) tManager.getClass().getMethod("getDeviceId", int.class).invoke(tManager, isImei ? 1 : 2);
                    if (isImei) {
                        id0 = id0 != null && id0.length() < 15 ? "" : id0;
                        id1 = id1 != null && id1.length() < 15 ? "" : id1;
                    } else {
                        id0 = id0 != null && id0.length() != 14 ? "" : id0;
                        id1 = id1 != null && id1.length() != 14 ? "" : id1;
                    }
                    result = pickNonEmptyMin(id0, id1);
                }
            } else {
                String id0 = tManager.getDeviceId();
                if (isImei) {
                    result = id0 != null && id0.length() >= 15 ? id0 : "";
                } else {
                    result = id0 != null && id0.length() == 14 ? id0 : "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 双卡设备上读到两个值的时候，选择"非空且最小"的那一个
     */
    private static String pickNonEmptyMin(String a, String b) {
        // Strings are compared, not numbers, so between "123" and "45" the first is chosen because
        // '1' sorts before '4'.
        boolean ae = TextUtils.isEmpty(a);
        boolean be = TextUtils.isEmpty(b);
        if (ae && be) return "";
        if (ae) return b;
        if (be) return a;
        return a.compareTo(b) <= 0 ? a : b;
    }

    private static String getSystemProperty(String key) {
        String value = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // Calls the hidden static get(key, default) by reflection with an empty default; any
            // failure, including a missing class, leaves the empty string.
            value = (String) clazz.getMethod("get", new Class[]{String.class, String.class}).invoke(clazz, new Object[]{key, ""});
        } catch (Exception e) {
        }
        return value;
    }
}
