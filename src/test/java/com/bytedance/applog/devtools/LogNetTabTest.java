/*
 * Robolectric tests of the log tab and the network tab. Log lines arrive through onEventV3 and
 * LogInfo.dispatch, and network records through EventBus.global's request and response topics, as
 * JSON keyed by nid. JUnit runs DevtoolsHost's @Before first, then freshRepository drops the
 * NetworkRepository singleton. Detail dialogs are read from the top of FloatingDialog's dialog
 * stack.
 */
package com.bytedance.applog.devtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.log.EventBus;
import com.bytedance.applog.log.LogInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The log tab and the network tab, fed the way AppLog hands records over. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class LogNetTabTest extends DevtoolsHost {

    /**
     * Sets the private static instance field to null by reflection, so the next access builds a
     * new NetworkRepository.
     */
    @Before
    public void freshRepository() throws Exception {
        Field instance = NetworkRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Opens the panel, switches to the given nav item and returns the RecyclerView inside that
     * tab's container.
     */
    private RecyclerView openTab(int nav, int tab) {
        AppLogDevTools.show();
        idle();
        inPanel(nav).performClick();
        idle();
        return ((View) inPanel(tab)).findViewById(R.id.list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The JSON shown by the last JSON panel. */
    private static JSONObject lastJson() {
        // The cast assumes the newest dialog shows a JsonPanel.
        return ((JsonPanel) FloatingDialog.Companion.getDialogStack().getLast().getDialog().getPanel()).getJson();
    }

    private static View lastDialogView() {
        return FloatingDialog.Companion.getDialogStack().getLast().getDialog().getView();
    }

    @Test
    public void logLinesListDetailCopyJsonSearchAndShare() throws Exception {
        appLog("4001").onEventV3("login", new JSONObject().put("method", "wx"));
        // Level 5 shows as ERROR in 0xFFF76560, and the exception's text is later written to the
        // shared file as a stacktrace line.
        LogInfo.dispatch(new LogInfo("4001", 5, 0, "upload failed", new IllegalStateException("no net")));
        LogInfo.dispatch(new LogInfo(DevtoolsUtils.INSTANCE.getIgnoredAppId(), 3, 0, "devtools own line", null));
        RecyclerView list = openTab(R.id.nav_log, R.id.logFragment);
        // The error line, dispatched after the event, is the newest and comes first.
        assertEquals(3, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("upload failed", text(first, R.id.message));
        assertEquals("ERROR", text(first, R.id.level));
        assertEquals(0xFFF76560, ((TextView) first.findViewById(R.id.level)).getCurrentTextColor());
        assertTrue(text(first, R.id.time).matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
        View event = list.getChildAt(1);
        assertTrue(text(event, R.id.message).startsWith("onEventV3 {"));
        assertEquals(0xFFFF7D00, ((TextView) event.findViewById(R.id.level)).getCurrentTextColor());

        event.performClick();
        View detail = lastDialogView();
        // The detail's ok button copies the line; the copied text contains the app id in brackets
        // and the event's params JSON.
        detail.findViewById(R.id.btn_ok).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("[4001]") && copied.contains("\"method\":\"wx\""));
        event.performClick();
        // For an event line the other button opens a JSON panel of the event; for the plain error
        // line below that button is hidden.
        lastDialogView().findViewById(R.id.btn_other).performClick();
        assertEquals("login", lastJson().getString("event"));
        first.performClick();
        assertEquals(View.GONE, lastDialogView().findViewById(R.id.btn_other).getVisibility());

        EditText search = ((View) inPanel(R.id.logFragment)).findViewById(R.id.search);
        // Extra spaces and mixed case still match "upload failed", so the query is split on
        // whitespace and compared with case ignored.
        search.setText("UPLOAD   Failed");
        idle();
        assertEquals(1, list.getChildCount());
        assertEquals("upload failed", text(list.getChildAt(0), R.id.message));

        ((View) inPanel(R.id.logFragment)).findViewById(R.id.share_btn).performClick();
        // Share writes files/applog_devtools/log.txt. It holds three timestamped lines while the
        // search shows one, so sharing ignores the search, and it leaves out devtools' own line.
        String shared = new String(Files.readAllBytes(new File(activity.getFilesDir(), "applog_devtools/log.txt").toPath()), StandardCharsets.UTF_8);
        assertEquals(shared, 3, Pattern.compile("^\\d\\d:\\d\\d:\\d\\d\\.\\d{3} ", Pattern.MULTILINE).matcher(shared).results().count());
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is exactly
        // how often the stacktrace line appears.
        assertEquals(1, shared.split("stacktrace: java.lang.IllegalStateException: no net", -1).length - 1);
        assertFalse(shared.contains("devtools own line"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose EXTRA_STREAM is a content URI for the log file
        // under the app's authority.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.sytazo.and.bridge/applog_devtools/log.txt", uri.toString());
    }

    /**
     * putOpt leaves out "data" when it is null, and such a request is shown as GET.
     */
    private static void request(String nid, String url, JSONObject data) throws Exception {
        EventBus.global.publish(EventBus.TOPIC_NET_REQUEST, new JSONObject().put("appId", "4002").put("nid", nid)
                .put("url", url).putOpt("data", data).put("time", System.currentTimeMillis()));
    }

    /**
     * putOpt leaves out whichever of the string and byte forms is null.
     */
    private static void response(String nid, int code, String string, byte[] bytes) throws Exception {
        EventBus.global.publish(EventBus.TOPIC_NET_RESPONSE, new JSONObject().put("appId", "4002").put("nid", nid)
                .put("statusCode", code).putOpt("responseString", string).putOpt("responseByte", bytes));
    }

    @Test
    public void requestsCompleteWithPlainOrEncryptedResponsesErrorsBlocklistAndSearch() throws Exception {
        // Session 4002 must exist for the blocklist from the encrypted response to land in it.
        EventSession.SessionRegistry.addSession("4002", "{}");
        // The data holds the 16-byte key and iv used to decrypt this request's response, and a
        // request with data is shown as POST.
        request("n1", "https://log.example/service/2/app_log/", new JSONObject().put("key", "0123456789abcdef").put("iv", "fedcba9876543210"));
        request("n2", "https://cfg.example/config", null);
        request("n3", "https://cfg.example/Other", null);
        request("", "https://cfg.example/no-nid", null);
        RecyclerView list = openTab(R.id.nav_net, R.id.networkFragment);
        assertEquals(3, list.getChildCount());
        assertEquals("请求中", text(list.getChildAt(2), R.id.status));
        assertEquals("POST", text(list.getChildAt(2), R.id.method));
        assertEquals("GET", text(list.getChildAt(1), R.id.method));

        // The response is built in the encrypted form: JSON gzipped, then AES/CBC/PKCS5 with the
        // key and iv from the request's data. The tab has to decrypt and gunzip it to read
        // magic_tag and the blocklist.
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write("{\"magic_tag\":\"ss_app_log\",\"blocklist\":{\"v3\":[\"spam\"]}}".getBytes(StandardCharsets.UTF_8));
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"), new IvParameterSpec("fedcba9876543210".getBytes()));
        response("n1", 200, null, cipher.doFinal(zipped.toByteArray()));
        response("n2", 200, "{\"ok\":1}", null);
        response("n3", 502, "bad gateway", null);
        idle();
        View log = list.getChildAt(2);
        assertEquals("200", text(log, R.id.status));
        assertEquals("https://log.example/service/2/app_log/", text(log, R.id.url));
        // The response's v3 blocklist shows up in the session under its own label.
        assertEquals("[\"spam\"]", EventSession.SessionRegistry.getSession("4002").getBlockListLiveData().getValue().get("禁用V3事件").toString());
        // A 502 shows the code followed by the response body.
        assertEquals("502 bad gateway", text(list.getChildAt(0), R.id.status));

        list.getChildAt(1).performClick();
        JSONObject shown = lastJson();
        // The plain JSON response string is shown parsed as an object, next to the request URL.
        assertEquals(1, shown.getJSONObject("response").getInt("ok"));
        assertEquals("https://cfg.example/config", shown.getString("url"));
        list.getChildAt(2).performClick();
        assertEquals("ss_app_log", lastJson().getJSONObject("response").getString("magic_tag"));

        EditText search = ((View) inPanel(R.id.networkFragment)).findViewById(R.id.search);
        // A case-insensitive substring match: only .../Other contains "cfg.example/o".
        search.setText("CFG.EXAMPLE/o");
        idle();
        assertEquals(1, list.getChildCount());
        assertEquals("https://cfg.example/Other", text(list.getChildAt(0), R.id.url));
        assertNull(EventSession.SessionRegistry.getSessions().get(""));
    }
}
