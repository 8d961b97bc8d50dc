/*
 * Interceptor that re-sends the same request after an IOException. With maxRetry 2 it tries at
 * most three times and rethrows the last exception. Other exceptions and HTTP error codes end the
 * loop at once.
 */
package com.uu.sdk.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求因 IOException 失败时重试，最多 maxRetry 次
 */
public class JitRetryIntercepter implements Interceptor {

	private final int maxRetry;

	public JitRetryIntercepter(int maxRetry) {
		this.maxRetry = maxRetry;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		int retryCount = 0;
		while (true) {
			try {
				return chain.proceed(request);
			} catch (IOException e) {
				// With maxRetry 0 or below, the first IOException is rethrown, so only one attempt
				// is made.
				if (retryCount >= maxRetry) {
					throw e;
				}
				retryCount++;
			}
		}
	}
}
