/*
 * Redirects three HTTP clients the SDK keeps in static or singleton fields to OkHttp clients whose
 * interceptors answer locally, and never calls chain.proceed. The constructor swaps the report
 * client and JitNetApi's singleton, and installs an update client whose answer is set by the
 * constructor argument. report records each report call as a line in reports. Both replacement
 * clients share the report client's dispatcher, so awaitIdle, to and close all wait for in-flight
 * calls before reading or restoring. close swaps the saved originals back.
 */
package com.uu.sdk.report;

import com.uu.sdk.net.JitHttpClientUtils;
import com.uu.sdk.net.JitNetApi;
import com.uu.sdk.util.http.HttpUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Test helper: the SDK server's reports (JitNetApi, through the SDK's own sign chain) and the plugin
 * update check (HttpUtils) are answered on this machine instead of the network. Reports are
 * recorded as "path name=value&...". close() puts the SDK's clients back.
 */
public class LocalSdkServer implements AutoCloseable {
    /**
     * Synchronized because interceptors run on OkHttp's threads; to also locks it while iterating.
     */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private final Object originalJit;
    private final Object originalApi;
    private final Object originalUpdate;
    /**
     * Taken from the SDK's report client and reused by the update client, so one count covers
     * calls from both.
     */
    private final Dispatcher dispatcher;

    /** updateAnswer: the update server's JSON, or null for no network. */
    public LocalSdkServer(String updateAnswer) throws Exception {
        OkHttpClient jit = JitHttpClientUtils.getInstance().getHttpClient();
        dispatcher = jit.dispatcher();
        // newBuilder keeps the existing interceptors and appends this one last, so requests still
        // pass the SDK's own chain before report answers them.
        originalJit = swap(JitHttpClientUtils.class, JitHttpClientUtils.getInstance(), "httpClient",
                jit.newBuilder().addInterceptor(this::report).build());
        Constructor<JitNetApi> api = JitNetApi.class.getDeclaredConstructor();
        api.setAccessible(true);
        // A new JitNetApi, made through its private constructor after the client swap above,
        // replaces the holder's instance.
        originalApi = swap(Class.forName("com.uu.sdk.net.JitNetApi$SingletonHolder"), null, "instance", api.newInstance());
        originalUpdate = swap(HttpUtils.class, null, "client", new OkHttpClient.Builder().dispatcher(dispatcher)
                .addInterceptor(chain -> answer(chain.request(), updateAnswer)).build());
    }

    /**
     * Returns the old value so it can be restored later. Pass a null owner for a static field.
     */
    public static Object swap(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(owner);
        field.set(owner, value);
        return old;
    }

    private Response report(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        // Builds lines such as "/report/reg type=1&". Each form pair ends with '&', and a request
        // without a form body records just the path and a space.
        StringBuilder line = new StringBuilder(request.url().encodedPath()).append(' ');
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            for (int i = 0; i < body.size(); i++) {
                line.append(body.name(i)).append('=').append(body.value(i)).append('&');
            }
        }
        reports.add(line.toString());
        return answer(request, "{\"status\":200,\"msg\":\"ok\"}");
    }

    private static Response answer(Request request, String json) throws java.io.IOException {
        // Throwing UnknownHostException makes OkHttp deliver the call as a failure with the
        // message "no network".
        if (json == null) {
            throw new java.net.UnknownHostException("no network");
        }
        // Always answers 200 with the given JSON as the body, and with no media type.
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, json)).build();
    }

    /** Waits until no request is queued or running. */
    public void awaitIdle() throws InterruptedException {
        // Checks up to 200 times, 10 ms apart (about 2 s), then returns even if calls are still
        // running.
        for (int i = 0; i < 200 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
    }

    /** The recorded reports to path. */
    public List<String> to(String path) throws InterruptedException {
        awaitIdle();
        List<String> found = new ArrayList<>();
        synchronized (reports) {
            for (String r : reports) {
                // The trailing space stops "/report/reg" from also matching longer paths that
                // share that prefix.
                if (r.startsWith(path + " ")) found.add(r);
            }
        }
        return found;
    }

    @Override
    public void close() throws Exception {
        // Waits for in-flight calls first, so none finishes on the original clients after they are
        // restored.
        awaitIdle();
        swap(JitHttpClientUtils.class, JitHttpClientUtils.getInstance(), "httpClient", originalJit);
        swap(Class.forName("com.uu.sdk.net.JitNetApi$SingletonHolder"), null, "instance", originalApi);
        swap(HttpUtils.class, null, "client", originalUpdate);
    }
}
