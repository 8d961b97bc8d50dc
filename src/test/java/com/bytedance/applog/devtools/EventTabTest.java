/*
 * Robolectric tests of the event tab on a tall 360x1200 dp screen, so every row is laid out as a
 * RecyclerView child. Events come from onEventV3 on AppLog instances, and upload results are
 * published on EventBus.global's upload topic, as AppLog reports them. Event metadata is either
 * put straight into a session's events LiveData or fetched from a loopback HttpServer set as the
 * custom domain. A fetch is cached in the devtools_event_meta preferences under "event_meta@" plus
 * the app id, with its timestamp under "event_meta_ts@".
 */
package com.bytedance.applog.devtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.log.EventBus;
import com.bytedance.applog.log.LogInfo;
import com.bytedance.applog.devtools.ui.EventFragment;
import com.bytedance.applog.devtools.ui.component.IconTextView;
import com.bytedance.applog.devtools.ui.component.SortBtn;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The event tab, the event JSON panel with the schema counters, and the metadata fetch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class EventTabTest extends DevtoolsHost {
    /**
     * One event, purchase, of type 1 with INT amount, STRING item and STRING gone. The tests never
     * send gone, so it is a lost parameter, and an unlisted property such as extra counts as new.
     */
    private static final String META = "[{\"key\":\"purchase\",\"name\":\"购买\",\"type\":1,\"metaValues\":{"
            + "\"amount\":{\"type\":\"INT\"},\"item\":{\"type\":\"STRING\"},\"gone\":{\"type\":\"STRING\"}}}]";

    /**
     * Idles after show and after the nav click so the fragment is attached and its list bound
     * before callers read it.
     */
    private EventFragment openEventTab() {
        AppLogDevTools.show();
        idle();
        inPanel(R.id.nav_event).performClick();
        idle();
        return inPanel(R.id.eventFragment);
    }

    /**
     * An IconTextView keeps its label in a child with id text; the other ids are plain TextViews.
     */
    private static String text(View parent, int id) {
        View view = parent.findViewById(id);
        TextView textView = view instanceof IconTextView ? view.findViewById(R.id.text) : (TextView) view;
        return textView.getText().toString();
    }

    private static String num(IconTextView counter) {
        return ((TextView) counter.findViewById(R.id.num)).getText().toString();
    }

    /**
     * Keys in adapter order, that is, after search, type filter and sort have been applied.
     */
    private static List<String> keys(EventFragment tab) {
        List<String> keys = new ArrayList<>();
        for (DevtoolsEvent event : tab.getAdapter().getEvents()) keys.add(event.getKey());
        return keys;
    }

    /**
     * Mimics AppLog's upload report: the app id, an array of event ids and a result string.
     */
    private static void upload(String appId, String id, String result) throws Exception {
        EventBus.global.publish(EventBus.TOPIC_UPLOAD, new JSONObject().put("appId", appId)
                .put("ids", new JSONArray().put(id)).put("result", result));
    }

    /**
     * Three events are recorded and two of them get upload results. The list shows the newest
     * first, so child 2 is purchase and child 0 is level_up.
     */
    @Test
    public void recordedEventsAreListedWithLabelsAndCounted() throws Exception {
        IAppLogInstance app = appLog("3001");
        app.onEventV3("purchase", new JSONObject().put("amount", 6));
        // "bad key!" fails the key pattern, which gives this row one warning and adds to the
        // warning counter.
        app.onEventV3("bad key!", null);
        app.onEventV3("level_up", new JSONObject().put("level", 3));
        idle();
        List<DevtoolsEvent> events = EventListViewModel.Companion.getInstance().getEvents();
        // The view-model list keeps insertion order: index 0 is purchase, which gets the success
        // result, and index 2 is level_up, which gets the failed one.
        upload("3001", events.get(0).getId(), "success");
        upload("3001", events.get(2).getId(), "failed");
        EventFragment tab = openEventTab();

        RecyclerView list = tab.findViewById(R.id.list);
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(2);
        assertEquals("purchase", text(row, R.id.alias));
        assertEquals("purchase", text(row, R.id.name));
        assertEquals("V3", text(row, R.id.event_type));
        assertEquals("已上报", text(row, R.id.event_status));
        assertEquals("未录入", text(row, R.id.event_management));
        assertTrue(text(row, R.id.time).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(row, R.id.time_mills).matches("\\d{3}"));
        assertEquals("上报失败", text(list.getChildAt(0), R.id.event_status));
        View bad = list.getChildAt(1);
        // With no upload result, the row stays at the collected status.
        assertEquals("已采集", text(bad, R.id.event_status));
        assertEquals(View.VISIBLE, bad.findViewById(R.id.event_warning_tag).getVisibility());
        assertEquals("1项异常", text(bad.findViewById(R.id.event_warning_tag), R.id.text));

        // The totals are 3 events, 1 uploaded and 1 warning, and 1 in the DB count, which matches
        // the one row still marked collected.
        assertEquals("3", num(tab.getEventTotalNum()));
        assertEquals("1", num(tab.getEventSuccessNum()));
        assertEquals("1", num(tab.getEventWarningNum()));
        assertEquals("1", num(tab.getEventInDbNum()));
    }

    @Test
    public void searchTypeFilterAndSortOrder() throws Exception {
        IAppLogInstance app = appLog("3002");
        app.onEventV3("purchase", new JSONObject().put("item", "Gold Sword"));
        Thread.sleep(3);
        app.onEventV3("bav2b_click", new JSONObject().put("item", "gold"));
        Thread.sleep(3);
        app.onEventV3("level_up", null);
        EventFragment tab = openEventTab();
        assertEquals("[level_up, bav2b_click, purchase]", keys(tab).toString());

        EditText search = tab.findViewById(R.id.search);
        // Both whitespace-separated terms must match, with case ignored. Only purchase has both
        // Gold and Sword; bav2b_click has gold but no sword.
        search.setText("sword GOLD");
        idle();
        assertEquals("[purchase]", keys(tab).toString());
        search.setText("");
        idle();

        // Picking the custom-event row drops bav2b_click, so that event falls under a different
        // type, the one set as EVENT_V3_1 below.
        tab.findViewById(R.id.type_filter).performClick();
        LinearLayout rows = (LinearLayout) ((ScrollView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String label = ((TextView) rows.getChildAt(i)).getText().toString();
            if (label.equals("自定义事件")) rows.getChildAt(i).performClick();
        }
        idle();
        assertEquals("[level_up, purchase]", keys(tab).toString());
        // Setting the filter on the view model directly needs publish() before the visible list
        // changes.
        EventListViewModel.Companion.getInstance().setTypeFilter("EVENT_V3_1");
        EventListViewModel.Companion.getInstance().publish();
        idle();
        assertEquals("[bav2b_click]", keys(tab).toString());
        // The cleared filter takes effect at the sort click below, which lists all three events
        // again.
        EventListViewModel.Companion.getInstance().setTypeFilter("");

        // The inner button of SortBtn toggles from the default DESC to oldest first.
        tab.findViewById(R.id.sort_btn).findViewById(R.id.btn).performClick();
        idle();
        assertEquals("[purchase, bav2b_click, level_up]", keys(tab).toString());
        ((SortBtn) tab.findViewById(R.id.sort_btn)).updateSortOrder(SortOrder.DESC);
        idle();
        assertEquals("[level_up, bav2b_click, purchase]", keys(tab).toString());
    }

    @Test
    public void copyPutsJsonOnClipboardAndRowOpensJsonPanelWithSchemaCounters() throws Exception {
        IAppLogInstance app = appLog("3003");
        EventSession.SessionRegistry.getSession("3003").getEventsLiveData().setValue(new JSONArray(META));
        // amount "x" is not an INT, so it is the one warning; item is valid; extra is new; gone is
        // never sent, so it is lost. That gives 3 parameters with 1 new, 1 warning and 1 lost.
        app.onEventV3("purchase", new JSONObject().put("amount", "x").put("item", "sword").put("extra", 1));
        EventFragment tab = openEventTab();
        View row = ((RecyclerView) tab.findViewById(R.id.list)).getChildAt(0);
        assertEquals("购买", text(row, R.id.alias));
        assertEquals("状态正常", text(row, R.id.event_management));

        row.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the event as JSON, with its properties under "params".
        JSONObject copied = new JSONObject(clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("sword", copied.getJSONObject("params").getString("item"));

        row.performClick();
        idle();
        // A row click pushes a JSON dialog onto FloatingDialog's dialog stack, and the newest
        // dialog is the last entry.
        FloatingDialog json = FloatingDialog.Companion.getDialogStack().getLast().getDialog();
        View view = json.getView();
        assertEquals("3", num(view.findViewById(R.id.params_total)));
        assertEquals("1", num(view.findViewById(R.id.new_params_total)));
        assertEquals("1", num(view.findViewById(R.id.warn_params_total)));
        assertEquals("1", num(view.findViewById(R.id.lost_params_total)));
        // The event-level warning count is hidden because purchase is known and enabled.
        assertEquals(View.GONE, view.findViewById(R.id.event_warning_total).getVisibility());

        List<String> own = new ArrayList<>();
        LogInfo.addLogProcessor(info -> {
            if (DevtoolsUtils.INSTANCE.getIgnoredAppId().equals(info.appId)) own.add(info.message);
        });
        // Tapping a warning mark logs devtools_validator_tip_show with tip_type "W" through
        // devtools' own instance.
        mark(view, "属性值类型错误:Integer").performClick();
        assertTrue(own.toString(), own.stream().anyMatch(m -> m.contains("devtools_validator_tip_show") && m.contains("\"tip_type\":\"W\"")));
    }

    /** The schema mark with this text in the JSON tree. */
    private static View mark(View view, String text) {
        // Depth-first search returning the first TextView whose text equals the given string;
        // contentEquals compares it against any CharSequence, including spanned text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = mark(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A loopback server answering every request with the code and body, recording "uri authorization". */
    private static HttpServer server(List<String> got, int code, String body) throws Exception {
        // Port 0 takes a free ephemeral port, and backlog 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The request URI (path plus query) and the Authorization header are recorded before
            // replying, so tests can count requests and check the signature.
            got.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The body length is known, so the response goes out with a fixed Content-Length.
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // setCustomDomain points devtools' requests at this server, with a trailing slash after
        // the port.
        AppLogDevTools.setCustomDomain("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    @Test
    public void fetchNeedsKeysThenSignsSavesAndFillsTheSchema() throws Exception {
        List<String> auth = new ArrayList<>();
        HttpServer server = server(auth, 200, "{\"code\":200,\"data\":" + META + "}");
        try {
            appLog("3004");
            EventFragment tab = openEventTab();
            tab.findViewById(R.id.fetch_btn).performClick();
            assertEquals("获取元数据前请先设置AK&SK", ShadowToast.getTextOfLatestToast());

            // Still zero requests, so the toast came before any network call.
            assertEquals(0, auth.size());
            AppLogDevTools.setOpenApiAuthKey("3004", "ak1", "sk1");
            tab.findViewById(R.id.fetch_btn).performClick();
            SharedPreferences prefs = activity.getSharedPreferences("devtools_event_meta", Context.MODE_PRIVATE);
            // The fetch runs off the main thread: this polls up to 200 × 20 ms = 4 s for the saved
            // cache, then waits briefly and idles so the main-thread toast and schema update land.
            for (int i = 0; i < 200 && !prefs.contains("event_meta@3004"); i++) Thread.sleep(20);
            Thread.sleep(50);
            idle();
            assertEquals(auth.toString(), 1, auth.size());
            // The header is matched by pattern: the access key, a number of digits, the fixed
            // 86400, then 64 lowercase hex characters.
            assertTrue(auth.get(0), auth.get(0).matches("/applogdevtools/openapi/v1/app_log_meta\\?app_id=3004&nc=true&t=tob "
                    + "ak-v1/ak1/\\d+/86400/[0-9a-f]{64}"));
            assertEquals(META, prefs.getString("event_meta@3004", null).replace("\\/", "/"));
            assertNotNull(EventSchema.Companion.getHolder().getInstance("3004").getEvents().get("purchase"));
            assertEquals("元数据已刷新", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cacheYoungerThanSixHoursFillsTheNewSessionsSchemaWithoutARequestAndAFailedRequestGivesNothing() throws Exception {
        List<String> got = new ArrayList<>();
        HttpServer server = server(got, 500, "{}");
        try {
            AppLogDevTools.setOpenApiAuthKey("3005", "ak1", "sk1");
            SharedPreferences prefs = activity.getSharedPreferences("devtools_event_meta", Context.MODE_PRIVATE);
            prefs.edit().putString("event_meta@3005", META)
                    .putLong("event_meta_ts@3005", System.currentTimeMillis() - 5 * 3600_000L).commit();
            appLog("3005");
            EventSchema schema = EventSchema.Companion.getHolder().getInstance("3005");
            // The schema fills asynchronously: this waits up to 100 × 20 ms = 2 s, idling each
            // round.
            for (int i = 0; i < 100 && schema.getEvents().isEmpty(); i++) {
                Thread.sleep(20);
                idle();
            }
            assertEquals("购买", schema.getEvents().get("purchase").name);
            assertEquals(0, got.size());

            prefs.edit().putLong("event_meta_ts@3005", System.currentTimeMillis() - 7 * 3600_000L).commit();
            // fetchEventMeta is called directly and returns its array synchronously; the server's
            // 500 leaves it empty.
            assertEquals(0, RestfulClient.Companion.getInstance().getValue().fetchEventMeta("3005", false).length());
            assertEquals(1, got.size());
        } finally {
            server.stop(0);
        }
    }
}
