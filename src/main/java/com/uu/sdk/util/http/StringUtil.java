/*
 * Builds request headers and the signature string they carry. A signature string lists name=value
 * pairs sorted by name, each followed by &, and ends with the configured sign key. buildHeaders
 * hashes that string with md5Utf8 into the sign header, alongside app, game, server, channel and
 * package values.
 */
package com.uu.sdk.util.http;

import android.text.TextUtils;

import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.util.AppUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StringUtil {

  public static String nullToEmpty(String str) {
    // The literal text "null" also counts as empty.
    if (TextUtils.isEmpty(str) || "null".equals(str)) {
      return "";
    } else {
      return str;
    }
  }

  public static Map<String, String> buildHeaders(Object object) {
    Map<String, String> headers = new HashMap<String, String>();
    // The sign header is the 32-character hex MD5 of the signature string.
    headers.put("sign", MD5UtilShotM.md5Utf8(buildSignString(object)));
    headers.put("Content-Type", "application/json");
    headers.put("appId", UUConstant.gameConfig.getUUAppID());
    headers.put("gameId", UUConstant.gameConfig.getUUGameID());
    headers.put("serverid", UUConstant.gameConfig.getUUServerID());
    headers.put("gameChLinkId", UUConstant.extraConfig.getChannelInfoJson());
    headers.put("bundleid", AppUtil.getApplication().getPackageName());
    headers.put("ttChannelId", UUConstant.extraConfig.getTtChannelId());
    headers.put("ttVersion", UUConstant.extraConfig.getTtVersion());
    headers.put("channelType", UUConstant.extraConfig.getChannelType());
    return headers;
  }

  public static String buildSignString(Object obj) {
    String signString = "";
    if (obj != null) {
      List<String> names = new ArrayList<String>();
      // getFields returns public fields only, including inherited ones; a field that is not a
      // String or cannot be read falls into the catch and contributes an empty value.
      Field[] fields = obj.getClass().getFields();
      Map<String, String> allValues = new HashMap<String, String>();
      for (Field f : fields) {
        names.add(f.getName());
        try {
          allValues.put(f.getName(), (String) f.get(obj));
        } catch (Exception e) {
          allValues.put(f.getName(), "");
        }
      }

      Collections.sort(names); // 正序排列参数
      for (String name : names) {
        String value = allValues.get(name);
        if (TextUtils.isEmpty(value)) {
          value = "";
          allValues.put(name, "");
        }
        // For fields a="1" and b=null this gives "a=1&b=&", before the sign key is appended.
        signString += name + "=" + value + "&";
      }
    }
    // A null object still yields just the sign key.
    signString += UUConstant.gameConfig.getUUSign();
    return signString;
  }

  public static String buildSignString(Map<String, String> allValues) {
    String signString = "";

    Set<String> keyset = allValues.keySet();
    List<String> names = new ArrayList<String>();

    for (String key : keyset) {
      names.add(key);
    }

    Collections.sort(names); // 正序排列参数
    for (String name : names) {
      String value = allValues.get(name);
      if (TextUtils.isEmpty(value)) {
        value = "";
        // Writes the empty string back into the caller's map, so null values in that map are
        // replaced after the call.
        allValues.put(name, "");
      }
      signString += name + "=" + value + "&";
    }

    signString += UUConstant.gameConfig.getUUSign();
    return signString;
  }
}
