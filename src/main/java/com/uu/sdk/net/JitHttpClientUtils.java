/*
 * Builds the single OkHttp client shared by the reporting API, with 30-second connect, write and
 * read timeouts. Interceptors run in the order they are added: signing first, then the retry
 * interceptor built with 3, then optional body logging.
 */
package com.uu.sdk.net;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class JitHttpClientUtils {
    private OkHttpClient httpClient;
    /**
     * netDebug is false when the constructor runs, so the logging interceptor is added only if
     * this initial value is changed.
     */
    private boolean netDebug = false;

    private JitHttpClientUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new JitSignInterceptor());
        builder.addInterceptor(new JitRetryIntercepter(3));
        if (netDebug) {
            JitHttpLoggingInterceptor logInterceptor = new JitHttpLoggingInterceptor();
            logInterceptor.setLevel(JitHttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logInterceptor);
        }
        httpClient = builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    private static class SingletonHolder {
        private static JitHttpClientUtils instance = new JitHttpClientUtils();
    }

    public static JitHttpClientUtils getInstance() {
        return SingletonHolder.instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

}
