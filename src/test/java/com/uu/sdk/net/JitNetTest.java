/*
 * Checks the SDK's HTTP reporting. Requests built by JitNetApi or by hand go through the SDK
 * client's interceptors, which sign them, and a last interceptor records the signed request and
 * answers 200 without touching the network. The signature is recomputed here from the sent form
 * fields to compare against the sign header. Further tests map responses and failures to callback
 * results, check two string helpers, and check that behaviour reports are kept in shared
 * preferences at most once per type.
 */
package com.uu.sdk.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.uu.sdk.report.UU;
import com.uu.sdk.util.MD5UtilShotM;
import com.uu.sdk.util.MapUtils;
import com.uu.sdk.util.sp.SDKSpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** SDK server reports: requests from JitNetApi, signed by the SDK's own client chain, answered here on this machine. */
@RunWith(RobolectricTestRunner.class)
public class JitNetTest {

    /**
     * Set by the answering interceptor and read by send after the call returns. It holds the
     * request as the last interceptor saw it.
     */
    private Request sent;

    /** Runs a request through the SDK's client (sign + retry) and answers it locally instead of the network. */
    private Request send(Request request) throws IOException {
        // newBuilder keeps the SDK client's interceptors, and addInterceptor appends this one
        // after them. The request it records is therefore already signed, and the call never
        // reaches the network.
        JitHttpClientUtils.getInstance().getHttpClient().newBuilder()
                .addInterceptor(chain -> {
                    sent = chain.request();
                    return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(null, "{\"status\":200}")).build();
                })
                .build().newCall(request).execute().close();
        return sent;
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // Formats the digest as hex padded to 32 digits, because BigInteger drops leading zero
        // bytes.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void reportIsSignedWithSortedFieldsAndSignMovesToHeader() throws Exception {
        Request signed = send(JitNetApi.getInstance().dataBehavior("3").request());
        assertEquals("/data/behavior", signed.url().encodedPath());
        FormBody body = (FormBody) signed.body();
        // Rebuilds the signed string from the form as sent, appending each name=value& in field
        // order.
        StringBuilder signString = new StringBuilder();
        String previous = "";
        for (int i = 0; i < body.size(); i++) {
            // Names must be strictly increasing, which also rules out duplicate names.
            assertEquals("sorted", true, body.name(i).compareTo(previous) > 0);
            assertEquals("sign is not a field", false, "sign".equals(body.name(i)));
            previous = body.name(i);
            signString.append(body.name(i)).append('=').append(body.value(i)).append('&');
        }
        assertEquals("3", valueOf(body, "burying_point_type"));
        // The sign header is the MD5 of that string with the key string appended after the last &.
        assertEquals(md5(signString + "local-sign-key"), signed.header("sign"));
        assertEquals("1001", signed.header("appId"));
        assertEquals("833", signed.header("gameId"));

        // A hand-built form with its fields out of order, b then a, is signed over the sorted
        // pairs. The space in "x y" is used raw, not URL-encoded.
        Request plain = send(new Request.Builder().url("https://api.example/report/reg")
                .post(new FormBody.Builder().add("b", "2").add("a", "x y").build()).build());
        assertEquals(md5("a=x y&b=2&local-sign-key"), plain.header("sign"));
    }

    private static String valueOf(FormBody body, String name) {
        for (int i = 0; i < body.size(); i++) {
            if (body.name(i).equals(name)) return body.value(i);
        }
        return null;
    }

    @Test
    public void callbackMapsStatusErrorsAndFailures() {
        List<String> got = new ArrayList<>();
        JitCallback<String> callback = new JitCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                got.add("ok " + data + " " + msg);
            }

            @Override
            protected void onError(int code, String msg) {
                got.add(code + " " + msg);
            }
        };
        // The expected results follow call order. A 200 result passes its data and message to
        // onSuccess, and another status goes to onError with its code and message. A null body and
        // an HTTP 500 both give -1 with the same message, while an IOException and any other
        // exception each give -1 with a message of their own.
        JitResult<String> ok = new JitResult<>(200, "done");
        ok.data = "d";
        callback.onResponse(null, retrofit2.Response.success(ok));
        callback.onResponse(null, retrofit2.Response.success(new JitResult<String>(403, "denied")));
        callback.onResponse(null, retrofit2.Response.success((JitResult<String>) null));
        callback.onResponse(null, retrofit2.Response.error(500, ResponseBody.create(null, "x")));
        callback.onFailure(null, new IOException("offline"));
        callback.onFailure(null, new IllegalStateException("bad"));
        assertEquals(List.of("ok d done", "403 denied", "-1 格式解析出错，请稍后重试", "-1 格式解析出错，请稍后重试",
                "-1 网络不给力哦，请检查网络", "-1 服务器忙，请稍后重试"), got);
    }

    @Test
    public void queryValuesKeepTheirEqualsSignsAndWhitespaceIsRemoved() {
        // Only the first '=' splits a pair, so the value keeps its trailing ==. removeWhitespace
        // drops spaces, tabs, CR and LF but keeps the slash.
        assertEquals("YWJj==", MapUtils.parseQueryString("a=1&k=YWJj==", "UTF-8").get("k"));
        assertEquals("a/sb", MD5UtilShotM.removeWhitespace("a /sb\t\r\n"));
    }

    @Test
    public void behaviourTwoAndThreeAreReportedOnceEach() throws Exception {
        // The preferences file and the static instance field are both cleared first, so no report
        // from an earlier test counts.
        RuntimeEnvironment.getApplication().getSharedPreferences("uu_sdk_sp", Context.MODE_PRIVATE).edit().clear().commit();
        Field instance = UU.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The calls 2, 5, 2, 3, 3 leave "23": 5 is not recorded, and a repeat of 2 or 3 adds
        // nothing.
        UU.getInstance().reportDataBehavior("2");
        UU.getInstance().reportDataBehavior("5");
        UU.getInstance().reportDataBehavior("2");
        UU.getInstance().reportDataBehavior("3");
        UU.getInstance().reportDataBehavior("3");
        assertEquals("23", SDKSpUtil.getReportedBehaviors());
    }
}
