/*
 * Converts between plain objects, JSON object text, key-value maps and URL query strings. The JSON
 * methods return a TreeMap sorted by key, or null on malformed JSON. Building a query string
 * percent-encodes values but not keys. Parsing one URL-decodes values but not keys.
 */
package com.uu.sdk.util;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MapUtils
{
    /**
     * 对象转map
     *
     * @param object
     * @return
     */
    public static Map<String, String> toStringMap(Object object)
    {
        // A null object gives null, not an empty map.
        if (null == object)
        {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        // Entries pass through a TreeMap but are copied into a HashMap, so the returned map does
        // not keep key order.
        map.putAll(objectToTreeMap(object));
        return map;
    }

    private static Map<? extends String, ? extends String> objectToTreeMap(Object object)
    {
        Map<String, String> map = new TreeMap<String, String>();
        Class<?> objCls = object.getClass();
        // getDeclaredFields covers only the object's own class, including private and static
        // fields, but not inherited ones.
        Field[] flist = objCls.getDeclaredFields();
        for (Field f : flist)
        {
            // setAccessible lets private fields be read. If get still fails, o stays null and the
            // entry is stored as "".
            f.setAccessible(true);
            Object o = null;
            try
            {
                o = f.get(object);
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            map.put(f.getName(), o == null ? "" : o.toString());
        }
        return map;
    }

    public static boolean isSimpleType(Field f)
    {
        // Only the boxed types and String match. A primitive int field has type int.class, not
        // Integer.class, so it returns false.
        if (f.getType().equals(String.class) || f.getType().equals(Integer.class) || f.getType().equals(Float.class)
                || f.getType().equals(Long.class) || f.getType().equals(Double.class))
        {
            return true;
        }
        return false;
    }

    public static TreeMap<String, Object> jsonToMap(String json)
    {
        try
        {
            JSONObject jobject = new JSONObject(json);

            Iterator itt = jobject.keys();

            TreeMap<String, Object> map = new TreeMap<String, Object>();
            while (itt.hasNext())
            {
                String key = (String) itt.next();
                // Values keep their org.json types: nested objects stay JSONObject, arrays stay
                // JSONArray, and a JSON null becomes JSONObject.NULL.
                map.put(key, jobject.get(key));
            }
            return map;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }

    }

    public static TreeMap<String, String> jsonToStringMap(String json)
    {
        try
        {
            JSONObject jobject = new JSONObject(json);

            Iterator itt = jobject.keys();

            TreeMap<String, String> map = new TreeMap<String, String>();
            while (itt.hasNext())
            {
                String key = (String) itt.next();
                // getString coerces non-string values to text; for example, the number 5 is stored
                // as "5".
                map.put(key, jobject.getString(key));
            }
            return map;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 获取拼接好的查询参数
     *
     * @param commonMap
     * @return
     */
    public static String mapToQueryString(Map<String, Object> commonMap)
    {
        StringBuffer sb = new StringBuffer();
        // An empty map gives "".
        if (commonMap.isEmpty())
        {
            return "";
        }
        for (String key : commonMap.keySet())
        {
            Object value = commonMap.get(key);
            // An empty buffer marks the first pair, which gets no leading "&". Pairs follow the
            // map's iteration order.
            if (sb.length() < 1)
            {
                // Only the value is encoded. For a TreeMap {a=1, b="x y"}, the result is
                // "a=1&b=x%20y"; keys are appended as they are.
                sb.append(key).append("=").append(Uri.encode(String.valueOf(value)));
            }
            else
            {
                sb.append("&").append(key).append("=").append(Uri.encode(String.valueOf(value)));
            }
        }
        return sb.toString();
    }

    /**
     * 解析QueryString 为MAP对象
     *
     * @param queryString
     * @param encoding
     * @return
     */
    public static HashMap<String, Object> parseQueryString(String queryString, String encoding)
    {
        String value = null;
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (null != queryString && queryString.length() > 0)
        {
            int ampersandIndex, lastAmpersandIndex = 0;
            String subStr, param;
            String[] paramPair;
            do
            {
                // Adding 1 turns indexOf's -1 into 0, which means no further '&'. For "a=1&b=2",
                // the first pass gets 4 and takes "a=1"; the second finds none, takes "b=2" and
                // ends the loop.
                ampersandIndex = queryString.indexOf('&', lastAmpersandIndex) + 1;
                if (ampersandIndex > 0)
                {
                    subStr = queryString.substring(lastAmpersandIndex, ampersandIndex - 1);
                    lastAmpersandIndex = ampersandIndex;
                }
                else
                {
                    subStr = queryString.substring(lastAmpersandIndex);
                }
                // The limit of 2 keeps any further '=' inside the value: "k=a=b" gives value
                // "a=b". A bare "k" gives "". A trailing "&" adds an entry with an empty key and
                // an empty value.
                paramPair = subStr.split("=", 2);
                param = paramPair[0];
                if (paramPair.length == 1)
                {
                    value = "";
                }
                else
                {
                    value = paramPair[1];
                }
                try
                {
                    // With an unsupported encoding the value is left undecoded. Keys are never
                    // decoded, and a repeated key overwrites its earlier value.
                    value = URLDecoder.decode(value, encoding);
                }
                catch (UnsupportedEncodingException ex)
                {
                }
                map.put(param, value);

            } while (ampersandIndex > 0);
        }
        return map;
    }
}
