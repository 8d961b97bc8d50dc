/*
 * OkHttp interceptor that, when level is BODY, logs under the tag JitHttp the method, URL and
 * headers of each request with its body, then the code, URL and headers of the response with its
 * body. With any other level, including the unset null, it only forwards the request.
 */
package com.uu.sdk.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 网络调试日志（只在 netDebug 打开时加入）
 */
public class JitHttpLoggingInterceptor implements Interceptor {

	private static final String TAG = "JitHttp";

	public enum Level {
		// 请求和响应的行、头和内容
		BODY
	}

	private Level level;

	public void setLevel(Level level) {
		this.level = level;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		if (level != Level.BODY) {
			return chain.proceed(request);
		}
		Log.d(TAG, "--> " + request.method() + " " + request.url() + "\n" + request.headers());
		if (request.body() != null) {
			Buffer buffer = new Buffer();
			request.body().writeTo(buffer);
			// The request body is copied into a buffer and decoded as UTF-8 text for logging.
			Log.d(TAG, buffer.readUtf8());
		}
		Response response = chain.proceed(request);
		Log.d(TAG, "<-- " + response.code() + " " + response.request().url() + "\n" + response.headers());
		ResponseBody body = response.body();
		if (body == null) {
			return response;
		}
		MediaType contentType = body.contentType();
		// string() reads the whole body into memory and exhausts its stream, so the response is
		// rebuilt with a fresh body from that text and the same content type; without this, later
		// readers would get an empty stream.
		String content = body.string();
		Log.d(TAG, content);
		return response.newBuilder().body(ResponseBody.create(contentType, content)).build();
	}
}
