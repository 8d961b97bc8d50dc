/*
 * For form-encoded POSTs, adds fixed and config-derived headers and computes an MD5 signature over
 * the sorted fields plus a configured sign value. The signature goes into a sign header, and the
 * remaining fields are rebuilt into a new form body. Requests with any other method or body type
 * are sent unchanged. It is the first interceptor on the shared client, so the retry and logging
 * interceptors after it see the signed request.
 */
package com.uu.sdk.net;

import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.util.AppUtil;
import com.uu.sdk.util.http.MD5UtilShotM;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名类拦截器
 */
public class JitSignInterceptor implements Interceptor {

	private static final String TAG = "JitSignInterceptor";

	/**
	 * Header方式提交参数
	 */
	private Map<String, String> getCommonHeaderMap() {
		// Rebuilt on every request, so config values read here follow later config changes. Null
		// values become empty strings when they are added.
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0;");
		headerMap.put("Accept-Language", "zh-CN");
		headerMap.put("Connection", "Keep-Alive");
		headerMap.put("Charset", "UTF-8");
		headerMap.put("Content-Type", "application/json");
		headerMap.put("appId", UUConstant.gameConfig.getUUAppID());
		headerMap.put("gameId", UUConstant.gameConfig.getUUGameID());
		headerMap.put("serverid", UUConstant.gameConfig.getUUServerID());
		headerMap.put("gameChLinkId", UUConstant.extraConfig.getChannelInfoJson());
		headerMap.put("bundleid", AppUtil.getApplication().getPackageName());
		headerMap.put("ttChannelId", UUConstant.extraConfig.getTtChannelId());
		headerMap.put("ttVersion", UUConstant.extraConfig.getTtVersion());
		headerMap.put("channelType", UUConstant.extraConfig.getChannelType());
		return headerMap;
	}

	/**
	 * Body方式提交参数
	 *
	 * @param params
	 */
	public static Map<String, String> getSignParamMap(String requestType, String requestURI, TreeMap<String, String> params) {
		// The signature input is the fields in key order joined as key=value with &, where null
		// becomes empty, then & and the configured sign value. For example, fields b=2 and a=1
		// give "a=1&b=2&" followed by the sign value, which md5Utf8 then hashes. The hash is
		// stored under "sign" in the same TreeMap that was passed in, and that map is returned.
		StringBuilder relatedURLBuffer = new StringBuilder();

		// 参数签名
		StringBuilder tmpParamBuilder = new StringBuilder();
		for (Map.Entry<String, String> mapEntry : params.entrySet()) {
			tmpParamBuilder.append(mapEntry.getKey()).append("=").append(mapEntry.getValue() == null ? "" : mapEntry.getValue()).append("&");
		}

		String tmpParam = tmpParamBuilder.toString();
		// Strips the trailing & first. With no fields, tmpParam is empty and the input becomes "&"
		// followed by the sign value.
		if (tmpParam.endsWith("&")) {
			tmpParam = tmpParam.substring(0, tmpParam.length() - 1);
		}
		relatedURLBuffer.append(tmpParam).append("&").append(UUConstant.gameConfig.getUUSign());
		params.put("sign", MD5UtilShotM.md5Utf8(relatedURLBuffer.toString()));

		return params;
	}

	/**
	 * Applies UTF-8 form encoding, then turns + into %20 and * into %2A; e.g. "a b*" becomes
	 * "a%20b%2A". Returns an empty string if encoding throws.
	 */
	public static String urlencode(String str) {
		try {
			return URLEncoder.encode(str, "utf-8").replace("+", "%20").replace("*", "%2A");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();

		Request.Builder builder = request.newBuilder();
		// Headers are added with add onto a copy of the existing ones, so a header the request
		// already had keeps its old value next to the new one.
		Headers.Builder hBuilder = request.headers().newBuilder();

		Map<String, String> headerParams = getCommonHeaderMap();
		if (headerParams != null && !headerParams.isEmpty()) {
			for (Map.Entry<String, String> cusHeader : headerParams.entrySet()) {
				hBuilder.add(cusHeader.getKey(), cusHeader.getValue() == null ? "" : cusHeader.getValue());
			}
		}

		if ("POST".equals(request.method())) {
			RequestBody body = request.body();
			if (body != null && body instanceof FormBody) {
				FormBody fBody = (FormBody) body;
				TreeMap<String, String> fParam = new TreeMap<String, String>();
				int size = fBody.size();
				// Fields are copied into a TreeMap so signing sees them sorted by name. If a field
				// name repeats, only its last value is kept.
				for (int i = 0; i < size; i++) {
					fParam.put(fBody.name(i), fBody.value(i));
				}
				Map<String, String> signMap = getSignParamMap("POST", request.url().uri().getPath(), fParam);
				if (signMap != null) {
					FormBody.Builder bodyBuilder = new FormBody.Builder();
					for (Map.Entry<String, String> entry : signMap.entrySet()) {
						// Every field except sign is rebuilt in sorted order into the new form
						// body.
						if (!entry.getKey().equals("sign")) {
							bodyBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
						} else {
							// 签名放在请求头中
							hBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
						}
					}
					// The merged headers, including sign, are attached only in this branch, so
					// only form-encoded POSTs carry the common headers.
					builder.headers(hBuilder.build());
					builder.method(request.method(), bodyBuilder.build());
				}
			} else {
				if (body != null && body instanceof MultipartBody) {
					// 暂时不处理
				}
			}
		}

		// Proceeds with the rebuilt request, or with an unchanged copy when no form body was
		// signed.
		return chain.proceed(builder.build());
	}
}
