/*
 * Drives the devtools panel inside Robolectric and reads back its views to check what the status
 * steps, the app-info tab and the orientation title show. The status test makes a session current
 * and opens the panel before it obtains the AppLog instance for that id, so the step rows are
 * first seen loading and only then filled. Upload results and user ids are fed in through the
 * global EventBus, and the block list is posted to one session's LiveData. The helpers rows, texts
 * and findItems flatten view trees into strings or item lists, so each assertion can compare a
 * whole list at once.
 */
package com.bytedance.applog.devtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.devtools.ui.component.StatusItemView;
import com.bytedance.applog.log.EventBus;
import com.sytazo.and.bridge.NativeJsBridge;
import com.uu.sdk.report.LocalSdkServer;
import com.uu.sdk.report.ReportUtil;
import com.uu.sdk.report.TouTiao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The status tab, the app-info tab and the orientation title. */
@RunWith(RobolectricTestRunner.class)
public class StatusInfoTabTest extends DevtoolsHost {

    /** A step's rows as "label=text", with "#" and the text colour for coloured rows; "loading" while running. */
    private static List<String> rows(StatusItemView step) {
        // Rows are read in child order, so comparing the joined list also checks the order the
        // rows appear on screen.
        List<String> rows = new ArrayList<>();
        ViewGroup detail = step.findViewById(R.id.detail);
        for (int i = 0; i < detail.getChildCount(); i++) {
            View row = detail.getChildAt(i);
            if (row instanceof LoadingView) {
                rows.add("loading");
                continue;
            }
            TextView text = row.findViewById(R.id.text);
            // The alpha byte is masked off, so only RGB is compared, and 0x1D2129 is the one
            // colour left unmarked. For example, a text colour of 0xFFC9CDD4 masks to 0xC9CDD4 and
            // is printed with the suffix #C9CDD4.
            int color = text.getCurrentTextColor() & 0xFFFFFF;
            rows.add(((TextView) row.findViewById(R.id.label)).getText() + "=" + text.getText()
                    + (color == 0x1D2129 ? "" : String.format("#%06X", color)));
        }
        return rows;
    }

    /**
     * Depth-first and pre-order, starting with view itself, so a parent's text comes before its
     * children's. Callers only use contains on the result, so the order does not matter to them.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void stepsWaitForInitThenShowEntriesWithWarningsAndErrors() throws Exception {
        // The session is made current before any AppLog instance for it is obtained, so the first
        // assertions see both steps before the instance exists.
        EventSession.SessionRegistry.setCurrentSession("5001");
        AppLogDevTools.show();
        idle();
        StatusItemView init = inPanel(R.id.step_init);
        StatusItemView events = inPanel(R.id.step_event);
        assertEquals(View.VISIBLE, ((View) inPanel(R.id.statusFragment)).getVisibility());
        assertEquals("[loading]", rows(init).toString());
        assertEquals("[loading]", rows(events).toString());

        IAppLogInstance app = appLog("5001");
        assertEquals("[状态=已初始化, AppID=5001, 渠道=test]", rows(init).toString());
        // Two events are recorded, one under a key with a space and a '!'. Both count as
        // collected, and both stay waiting until the upload topic reports on them.
        app.onEventV3("bad key!", null);
        app.onEventV3("ok_event", null);
        idle();
        assertEquals("[已采集=2条#C9CDD4, 已上报=等待上报#C9CDD4]", rows(events).toString());
        // Index 0 and 1 pick the two recorded events. Each message below reports on one id, one
        // failed and one succeeded, and the step turns these into one uploaded row and one failed
        // row.
        List<DevtoolsEvent> recorded = EventListViewModel.Companion.getInstance().getEvents();
        // Each upload message names app 5001, the session made current above.
        EventBus.global.publish(EventBus.TOPIC_UPLOAD, new JSONObject().put("appId", "5001")
                .put("ids", new JSONArray().put(recorded.get(0).getId())).put("result", "failed"));
        EventBus.global.publish(EventBus.TOPIC_UPLOAD, new JSONObject().put("appId", "5001")
                .put("ids", new JSONArray().put(recorded.get(1).getId())).put("result", "success"));
        idle();
        assertEquals("[已采集=2条, 已上报=1条, 异常=1条事件异常#FF7D00, 上报失败=1条#F53F3F]", rows(events).toString());
        // Nothing in this flow fills the block step, so it is still loading.
        assertEquals("[loading]", rows(inPanel(R.id.step_block)).toString());
    }

    /** From the app's own start, nothing published by the test: the app's AppLog session, its events, their batch. */
    @Test
    public void appsOwnAppLogEventsAreUploadedInABatchAndShownInThePanel() throws Exception {
        // The app starts its AppLog instance once a process: start it anew, as the process's first start does.
        LocalSdkServer.swap(TouTiao.class, null, "opened", false);
        // The same swap is applied to the report singleton's started flag and to the AppLog
        // instance's config, so startApp runs the start-up path again.
        LocalSdkServer.swap(ReportUtil.class, ReportUtil.getInstance(), "started", false);
        LocalSdkServer.swap(AppLog.getInstance().getClass(), AppLog.getInstance(), "config", null);
        startApp();
        ((NativeJsBridge) shadowOf(activity.webView).getJavascriptInterface("android")).callAndroid("{\"msg\":\"login\"}");
        idle();
        AppLogDevTools.show();
        idle();
        assertEquals("local-tt-app", ((TextView) inPanel(R.id.app_id_text)).getText().toString());
        StatusItemView events = inPanel(R.id.step_event);
        // Before any time passes, the one event is collected and still waiting.
        assertEquals("[已采集=1条#C9CDD4, 已上报=等待上报#C9CDD4]", rows(events).toString());

        // One second of main-looper time is enough for the batch to go out. The step then shows it
        // uploaded, and the block step, which stayed loading in the test above, now shows its
        // empty entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[已采集=1条, 已上报=1条]", rows(events).toString());
        assertEquals("[屏蔽事件=无]", rows(inPanel(R.id.step_block)).toString());
        // The event tab's first row is the register event, marked uploaded. The network tab holds
        // exactly one request: the batch, a POST answered with 200.
        inPanel(R.id.nav_event).performClick();
        idle();
        View event = ((RecyclerView) ((View) inPanel(R.id.eventFragment)).findViewById(R.id.list)).getChildAt(0);
        assertEquals("register", ((TextView) event.findViewById(R.id.name)).getText().toString());
        assertEquals("已上报", ((TextView) event.findViewById(R.id.event_status).findViewById(R.id.text)).getText().toString());
        inPanel(R.id.nav_net).performClick();
        idle();
        RecyclerView requests = ((View) inPanel(R.id.networkFragment)).findViewById(R.id.list);
        assertEquals(1, requests.getChildCount());
        assertEquals("POST", ((TextView) requests.getChildAt(0).findViewById(R.id.method)).getText().toString());
        assertEquals("200", ((TextView) requests.getChildAt(0).findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void appInfoShowsHeaderUserIdsAndBlockedEventsCopiesAndFollowsTheSession() throws Exception {
        // Two instances give the tab a second session to follow. Each user-id message names its
        // app, and only the message for 6001 carries an id type.
        appLog("6001");
        appLog("6002");
        EventBus.global.publish(EventBus.TOPIC_USER_ID, new JSONObject().put("appId", "6001")
                .put("user_unique_id", "u1").put("user_unique_id_type", "phone"));
        EventBus.global.publish(EventBus.TOPIC_USER_ID, new JSONObject().put("appId", "6002").put("user_unique_id", "u2"));
        // The block list is posted only to session 6001, so it must disappear from the tab once
        // 6002 is current.
        EventSession.SessionRegistry.getSession("6001").getBlockListLiveData().postValue(
                new JSONObject().put("禁用V3事件", new JSONArray().put("spam")));
        AppLogDevTools.show();
        idle();
        inPanel(R.id.nav_setting).performClick();
        View info = inPanel(R.id.baseInfoFragment);
        List<String> shown = new ArrayList<>();
        texts(info, shown);
        // Checked with contains and not by position, because texts returns labels and values mixed
        // together. The blocked name is expected in its JSON form, with quotes.
        for (String expected : new String[]{"aid", "6001", "channel", "test", "u1", "phone", "禁用V3事件", "\"spam\""}) {
            assertTrue(expected + " in " + shown, shown.contains(expected));
        }

        List<TextInfoItemView<?>> items = new ArrayList<>();
        findItems(info, items);
        // The first TextInfoItemView in tree order is the user-id item: copying it puts u1 on the
        // clipboard, and the toast names user_unique_id.
        items.get(0).findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("u1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("user_unique_id已复制", ShadowToast.getTextOfLatestToast());

        // The same info view is read again after idle, so the fragment must rebind to the new
        // session rather than keep the old values.
        EventSession.SessionRegistry.setCurrentSession("6002");
        idle();
        shown.clear();
        texts(info, shown);
        assertTrue(shown.toString(), shown.contains("6002") && shown.contains("u2"));
        assertFalse(shown.contains("u1") || shown.contains("\"spam\""));
    }

    private static void findItems(View view, List<TextInfoItemView<?>> out) {
        // Walks the tree the same way texts does but collects TextInfoItemView instances, so index
        // 0 is the first item in layout order.
        if (view instanceof TextInfoItemView) out.add((TextInfoItemView<?>) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findItems(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void turningTheScreenPostsTheOrientationOncePerChange() {
        // LiveData hands a new observer its current value at once. Setting it to null and clearing
        // the list after observeForever leaves only the titles posted from here on.
        TitleStore.Companion.getInstance().getTitle().setValue(null);
        List<String> titles = new ArrayList<>();
        TitleStore.Companion.getInstance().getTitle().observeForever(titles::add);
        titles.clear();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Pausing and resuming makes the activity pick up the accelerometer that was just added to
        // the shadow manager.
        controller.pause().resume();

        // Gravity along y, (0, 9.8, 0), is read as upright and gives vertical.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 9.8f, 0f}).build());
        idle();
        assertEquals("[vertical]", titles.toString());
        // Two landscape readings, with x at 9.8 and y at 0 and then at 1, post horizontal only
        // once. A new reading with no change of orientation adds no title.
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0f, 0f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 1f, 0f}).build());
        idle();
        assertEquals("[vertical, horizontal]", titles.toString());

        // Pausing must leave no sensor listener registered.
        controller.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
