/*
 * Tests drive the devtools UI through Robolectric after DevtoolsHost's fresh app start. Each test
 * touches views, clicks buttons or records AppLog events, then idles the main looper so posted
 * work and list updates land before asserting. The entry-button test feeds raw MotionEvents
 * straight into onTouchEvent. The panel tests reach the shown panel through inPanel, which gives
 * null once the panel's view is off the decor view. Popups come from the shadow application's
 * latest popup window, and a dialog counts as dismissed when its view's parent becomes null.
 */
package com.bytedance.applog.devtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.arch.core.internal.SafeIterableMap;

import com.bytedance.applog.devtools.ui.component.NavItemView;
import com.bytedance.applog.log.ILogProcessor;
import com.bytedance.applog.log.LogInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import android.widget.PopupWindow;


import java.util.ArrayList;
import java.util.List;

/** The entry button, the panel, its tabs, the app-id picker and the confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class DevtoolsPanelTest extends DevtoolsHost {

    /**
     * Down time and event time are both the current uptime, and meta state is 0. Calling
     * onTouchEvent directly skips dispatch and parent interception, so the view's own drag and tap
     * logic sees exactly these coordinates.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * The entry button sits on the decor view at bottom-start, and its badge stays hidden until an
     * event is recorded. It follows a drag, snaps to an edge, opens the panel on a tap, and leaves
     * the screen while the activity is paused.
     */
    @Test
    public void entryButtonBadgeDragSnapTapAndPause() throws Exception {
        FloatingEntryView entry = FloatingButtonManager.get().getFloatingView();
        assertSame(decor(), entry.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.START, ((FrameLayout.LayoutParams) entry.getLayoutParams()).gravity);
        TextView badge = entry.findViewById(R.id.badge);
        assertEquals(View.GONE, badge.getVisibility());

        // A single onEventV3 through a newly initialised instance; the idle lets the event reach
        // the event list and the badge's observer, so the badge shows the count "1".
        appLog("1001").onEventV3("level_up", new JSONObject().put("level", 2));
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // a drag (longer than a tap) follows the finger, then snaps to the nearer (right) edge
        touch(entry, MotionEvent.ACTION_DOWN, 100, 100);
        // Moving to y = -500 would put the button above the screen; the asserted Y shows the
        // position is clamped at the status-bar height instead.
        touch(entry, MotionEvent.ACTION_MOVE, 250, -500);
        assertEquals(DevtoolsUtils.INSTANCE.getStatusBarHeight(activity), entry.getY(), 0.01);
        // The finger moved from x 100 to x 250, a delta of 150; the expected X of 20 + 150 means
        // the button started 20 px from the left and follows the finger's delta.
        touch(entry, MotionEvent.ACTION_MOVE, 250, 200);
        assertEquals(entry.getX(), 20 + 150, 0.01);
        // The pause makes the gesture last longer than a tap, so the UP ends a drag and opens
        // nothing, as the null panel below confirms.
        Thread.sleep(200);
        touch(entry, MotionEvent.ACTION_UP, 250, 200);
        idle();
        // After the snap, X equals the decor width minus the button width minus 20, which is the
        // right edge with the same 20 px margin.
        assertEquals(decor().getWidth() - entry.getWidth() - 20, entry.getX(), 0.01);
        assertNull(panel());

        // A down and up at the same point with no pause counts as a tap and opens the panel;
        // finding app_id_btn proves the panel is on screen.
        touch(entry, MotionEvent.ACTION_DOWN, 250, 200);
        touch(entry, MotionEvent.ACTION_UP, 250, 200);
        idle();
        assertNotNull(inPanel(R.id.app_id_btn));

        // Counting before pause lets the assertions check that pause removes exactly one observer
        // and resume adds it back, whatever other observers exist.
        int observers = badgeObservers();
        controller.pause();
        assertNull(entry.getParent());
        assertNull(FloatingButtonManager.get().getFloatingView());
        assertEquals("pause drops the badge observer", observers - 1, badgeObservers());
        controller.resume();
        assertEquals(observers, badgeObservers());
    }

    /**
     * Reads the private mObservers field by reflection and counts its entries; the field name and
     * its SafeIterableMap type match the observer map of AndroidX LiveData.
     */
    private static int badgeObservers() {
        Object visible = EventListViewModel.Companion.getInstance().getVisibleEvents();
        return ((SafeIterableMap<?, ?>) ReflectionHelpers.getField(visible, "mObservers")).size();
    }

    /**
     * Closing is tracked only through devtools' own AppLog instance, so the recorder keeps only
     * log lines whose appId is the ignored app id.
     */
    @Test
    public void showReopensSamePanelCloseGoesThroughOwnInstanceBackKeepsIt() {
        List<String> own = new ArrayList<>();
        ILogProcessor recorder = info -> {
            if (DevtoolsUtils.INSTANCE.getIgnoredAppId().equals(info.appId)) own.add(info.message);
        };
        LogInfo.addLogProcessor(recorder);
        AppLogDevTools.show();
        idle();
        FloatingDialog dialog = panel();
        View root = dialog.getView();
        assertSame(decor(), root.getParent());
        // A second show reuses the same FloatingDialog and leaves its root attached to the decor
        // view.
        AppLogDevTools.show();
        assertSame(dialog, panel());
        assertSame(decor(), root.getParent());

        // Unlike the JSON dialog at the end of this test, the main panel stays on screen after a
        // back key.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertSame(decor(), root.getParent());

        inPanel(R.id.close_btn).performClick();
        assertNull(root.getParent());
        assertTrue(own.toString(), own.stream().anyMatch(m -> m.contains("devtools_close")));
        idle();
        // After idling, no event in the user-facing list carries the ignored app id, so devtools'
        // own tracking never shows up there.
        for (DevtoolsEvent event : EventListViewModel.Companion.getInstance().getEvents()) {
            assertFalse(event.getKey(), DevtoolsUtils.INSTANCE.getIgnoredAppId().equals(event.getAppId()));
        }

        FloatingDialog json = FloatingDialog.Companion.createFromJson(new JSONObject());
        json.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(json.getView().getParent());
    }

    /**
     * Clicking a nav item shows only its tab among the five tab containers and colours the item's
     * text 0xFF1664FF. It also stores the tab name under nav_btn in the devtools_cache
     * preferences, which a newly built panel uses to pick its starting tab.
     */
    @Test
    public void navItemShowsItsTabAndTheLastTabIsRemembered() {
        AppLogDevTools.show();
        idle();
        NavItemView eventItem = inPanel(R.id.nav_event);
        eventItem.performClick();
        assertEquals(View.VISIBLE, inPanel(R.id.eventFragment).getVisibility());
        for (int id : new int[]{R.id.statusFragment, R.id.logFragment, R.id.baseInfoFragment, R.id.networkFragment}) {
            assertEquals(View.GONE, inPanel(id).getVisibility());
        }
        assertEquals(0xFF1664FF, eventItem.textView.getCurrentTextColor());
        assertEquals("event", activity.getSharedPreferences("devtools_cache", Context.MODE_PRIVATE).getString("nav_btn", null));

        inPanel(R.id.close_btn).performClick();
        // Clearing panelRef makes show() build a new panel instead of reusing the old one, so the
        // visible tab can only come from the saved preference.
        DevToolsPanel.panelRef = null;
        AppLogDevTools.show();
        idle();
        assertEquals(View.VISIBLE, inPanel(R.id.eventFragment).getVisibility());
        assertEquals(View.GONE, inPanel(R.id.statusFragment).getVisibility());
    }

    /**
     * With two AppLog instances started, the first one (1001) becomes the current session. Picking
     * the second row in the picker popup switches the session and the label, then dismisses the
     * popup.
     */
    @Test
    public void firstSessionIsCurrentAndPickingAnotherShowsIt() {
        appLog("1001");
        appLog("2002");
        assertEquals("1001", EventSession.SessionRegistry.getCurrentSessionName().getValue());
        AppLogDevTools.show();
        idle();
        TextView appIdText = inPanel(R.id.app_id_text);
        assertEquals("1001", appIdText.getText().toString());

        inPanel(R.id.app_id_btn).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // The popup content is a ScrollView whose single LinearLayout holds one row per session,
        // so index 1 is the second app id, 2002.
        LinearLayout rows = (LinearLayout) ((ScrollView) popup.getContentView()).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        idle();
        assertEquals("2002", EventSession.SessionRegistry.getCurrentSessionName().getValue());
        assertEquals("2002", appIdText.getText().toString());
        assertFalse(popup.isShowing());
    }

    /**
     * The arguments to create read as title, content, ok label, cancel label, ok listener, cancel
     * listener, other label, other listener. Ok and cancel run their callback and detach the
     * dialog; other runs its callback and keeps it shown.
     */
    @Test
    public void confirmDialogButtonsRunTheirCallbackAndDismiss() {
        List<String> clicked = new ArrayList<>();
        FloatingDialog dialog = FloatingDialog.Companion.create("t", "c", "好", null, v -> clicked.add("ok"), null, null, null);
        // With a null other label the third button is hidden.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.btn_other).getVisibility());
        ((Button) dialog.getView().findViewById(R.id.btn_ok)).performClick();
        assertEquals("[ok]", clicked.toString());
        assertNull(dialog.getView().getParent());

        dialog = FloatingDialog.Companion.create("t", "c", null, null, null, v -> clicked.add("cancel"), "其他", v -> clicked.add("other"));
        Button other = dialog.getView().findViewById(R.id.btn_other);
        assertEquals(View.VISIBLE, other.getVisibility());
        assertEquals("其他", other.getText().toString());
        other.performClick();
        // Still attached after the other button's callback, unlike after ok or cancel.
        assertSame(decor(), dialog.getView().getParent());
        ((Button) dialog.getView().findViewById(R.id.btn_cancel)).performClick();
        // The list accumulates across both dialogs, giving the order ok, other, cancel.
        assertEquals("[ok, other, cancel]", clicked.toString());
        assertNull(dialog.getView().getParent());
    }
}
