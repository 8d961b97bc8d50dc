/*
 * Async OkHttp helpers that share one client with 30-second connect, read and write timeouts. post
 * sends a JSON string with optional headers and hands back the body text through
 * OnRequestCallBack. download streams a GET response into a file under the app's files directory
 * and hands back its path through DownloadCallBack. Errors while building a request reach the
 * callback at once on the caller's thread. Results of the call arrive on OkHttp's callback thread,
 * so a callback that touches views must switch threads.
 */
package com.uu.sdk.util.http;

import android.content.Context;

import com.uu.sdk.plugin.update.DownloadCallBack;
import com.uu.sdk.plugin.update.OnRequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 插件更新用的网络请求，均在子线程执行，成功或失败都会回调
 */
public class HttpUtils {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * POST json 请求
     */
    public static void post(String url, String jsonBody, Map<String, String> headers, final OnRequestCallBack callBack) {
        Request.Builder builder;
        try {
            // A malformed URL makes OkHttp's url() throw; the catch turns that into onError, and
            // nothing is enqueued.
            builder = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, jsonBody));
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // OkHttp rejects a null header value, so null values are sent as empty text.
                    builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
                }
            }
        } catch (Exception e) {
            // String.valueOf passes a null exception message on as the text "null".
            callBack.onError(String.valueOf(e.getMessage()));
            return;
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                String json;
                try {
                    // The body is read in full before the status check, so the finally can close
                    // the response on every path; for an error status the text is dropped and only
                    // the code is reported.
                    json = body == null ? "" : body.string();
                } catch (IOException e) {
                    callBack.onError(String.valueOf(e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                // isSuccessful covers codes 200 to 299; a 404, for example, reaches onError as
                // "errorCode:404".
                if (response.isSuccessful()) {
                    callBack.onSuccess(json);
                } else {
                    callBack.onError("errorCode:" + response.code());
                }
            }
        });
    }

    /**
     * 下载文件到应用 files 目录
     */
    public static void download(Context context, String url, final String fileName, final DownloadCallBack callBack) {
        // FileOutputStream replaces any file already at this path.
        final File file = new File(context.getFilesDir(), fileName);
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            callBack.onFailed(String.valueOf(e.getMessage()));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailed(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body closes the response and fails with the code
                // before any file is written.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    callBack.onFailed("errorCode:" + response.code());
                    return;
                }
                try {
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    // Copies in 8 KB chunks, so the whole download is never held in memory.
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.close();
                } catch (IOException e) {
                    callBack.onFailed(String.valueOf(e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                // Reached only after the copy loop ends and the response is closed; a failure
                // during the copy returns from the catch first, so onSuccess never follows
                // onFailed.
                callBack.onSuccess(file.getAbsolutePath());
            }
        });
    }
}
