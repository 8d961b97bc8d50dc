/*
 * Asks the MdidSdkHelper library for the device OAID and puts any usable value in
 * UUConstant.extraConfig, from which DeviceUtils.getOaid reads it. Construction loads the
 * msaoaidsec native library except on x86. requestOaid then checks the API level, reuses a stored
 * OAID, validates the supplierconfig.json asset and starts the library with a listener, which is
 * the only place a new OAID is set.
 */
package com.uu.sdk.util.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.util.LogUtil;
import com.uu.sdk.util.sp.SDKSpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class MiitHelperLow {

    private final String tag = "Oaid";
    private boolean loaded = false;

    public static final int VERSION_CODE = 20211018;
    public static final String CERT_SUFFIX = ".cert.pem";

    public MiitHelperLow() {
        // On x86 the native library is not loaded, and requestOaid skips x86 as well; a failed
        // load is printed, not rethrown.
        if (DeviceUtils.isX86()) {
            return;
        }

        try {
            System.loadLibrary("msaoaidsec");
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static boolean isOaidSupported() {
        // Uses the same API threshold at which DeviceUtils.getImei stops reading the IMEI.
        return Build.VERSION.SDK_INT >= UUConstant.MIN_OAID_API_LEVEL;
    }

    private boolean isConfigValid(Context context) {
        StringBuilder strBuffer = new StringBuilder();
        String configPath = "supplierconfig.json";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(configPath)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                strBuffer.append(line);
            }

            String jsonConfig = strBuffer.toString();
            // Reads the supplier object, one named entry in it and that entry's appid; true only
            // when appid equals the literal below, while a missing asset, a missing key or a wrong
            // type gives false.
            JSONObject mainObject = (JSONObject) new JSONObject(jsonConfig).get("supplier");
            JSONObject vivoObject = (JSONObject) mainObject.get("vivo");
            String appIdOrAppKey = (String) vivoObject.get("appid");
            if ("YOUR_VIVO_APP_ID".equals(appIdOrAppKey)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void requestOaid(Context context) {
        // Runs only above M and off x86; otherwise the OAID is set to an empty string, so
        // DeviceUtils.getOaid falls through to its other sources.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !DeviceUtils.isX86()) {
            // A stored OAID is reused without starting the library; no code here saves one.
            String oaid = SDKSpUtil.getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                UUConstant.extraConfig.setOaid(oaid);
                return;
            }

            boolean valid = isConfigValid(context);
            if (!valid) {
                LogUtil.logErrorTagged(tag, "Error：Msa配置文件supplierconfig.json错误");
                return;
            }
            try {
                IIdentifierListener listener = new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean idSupported, IdSupplier idSupplier) {
                        if (idSupplier == null) {
                            LogUtil.logDebugTagged(tag, "值为空");
                            return;
                        }
                        String oaid = idSupplier.getOAID();
                        LogUtil.logDebugTagged(tag, "" + oaid);
                        // Accepts only OAIDs longer than five characters that do not start with
                        // eight zeros; anything else leaves extraConfig as it was.
                        if (!TextUtils.isEmpty(oaid) && oaid.length() > 5 && !oaid.startsWith("00000000")) {
                            UUConstant.extraConfig.setOaid(oaid);
                        }
                    }
                };

                // Each return code is only logged with its own message; none of them changes the
                // OAID.
                int returnValue = MdidSdkHelper.InitSdk(context, true, listener);
                if (returnValue == 1008612) {
                    LogUtil.logErrorTagged(tag, "不支持的设备");
                } else if (returnValue == 1008613){
                    LogUtil.logErrorTagged(tag,"supplierconfig.json加载配置文件出错");
                } else if (returnValue == 1008611){
                    LogUtil.logErrorTagged(tag,"不支持的设备厂商");
                } else if (returnValue == 1008614){
                    LogUtil.logWarningTagged(tag,"获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
                } else if (returnValue == 1008615){
                    LogUtil.logErrorTagged(tag,"反射调用出错");
                } else {
                    LogUtil.logErrorTagged(tag,"未知原因");
                }
                LogUtil.logDebugTagged(tag,"return value--->" + returnValue);
            } catch (Exception e) {
                LogUtil.logErrorTagged(tag, "Error：" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            UUConstant.extraConfig.setOaid("");
        }
    }

    public String loadAssetText(Context context, String name) {
        // Reads an asset as text, ending every line with a newline, the last line included; a read
        // failure is logged and gives an empty string.
        try (InputStream is = context.getAssets().open(name)) {

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String nextLine;
            StringBuilder builder = new StringBuilder();
            while ((nextLine = reader.readLine()) != null) {
                builder.append(nextLine);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            LogUtil.logErrorTagged(tag, "loadPemFromAssetFile failed");
            return "";
        }
    }
}
