/*
 * Exercises how UUGameApi, AppNoExtend and EventManager drive the plugin. Every message the plugin
 * receives is logged under tag "UUPlugin" as "got <what> <body>", and pluginGot reads those lines
 * back in order. Replies are injected with reply, which passes a Message straight to
 * EventManager.handleMessage, and the listener records each callback it gets in calls. setUp
 * clears the SDK's preferences, singletons and AppNoExtend statics, and installs a LocalSdkServer
 * whose update check behaves as if there were no network, so each test starts from the same state.
 */
package com.uu.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.hjq.permissions.Permission;
import com.uu.plugin.UUPlugin;
import com.uu.sdk.entity.FloatLocationEnum;
import com.uu.sdk.entity.LoginCodeEnum;
import com.uu.sdk.entity.PayParams;
import com.uu.sdk.entity.User;
import com.uu.sdk.inner.CoreManager;
import com.uu.sdk.inner.InitManager;
import com.uu.sdk.open.AppNoExtend;
import com.uu.sdk.open.UUGameApi;
import com.uu.sdk.open.UUSdkListener;
import com.uu.sdk.plugin.update.PluginUtil;
import com.uu.sdk.report.LocalSdkServer;
import com.uu.sdk.report.ReportUtil;
import com.uu.sdk.report.UU;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The SDK's plugin jobs: the UU plugin stand-in reached through RePlugin, its replies routed by EventManager. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * Each callback appends one string, such as "login <code> <game id>", so a whole exchange can
     * be compared as a single list.
     */
    private final UUSdkListener listener = new UUSdkListener() {
        public void onInitSuccess() { calls.add("initSuccess"); }
        public void onInitFailed(String msg) { calls.add("initFailed " + msg); }
        public void onLoginSuccess(User user, LoginCodeEnum code) { calls.add("login " + code + " " + user.getUUGameID()); }
        public void onLoginFailed(String msg, LoginCodeEnum code) { calls.add("loginFailed " + msg + " " + code); }
        public void onRegisterSuccess(String account) { calls.add("register " + account); }
        public void onRegisterFailed() { calls.add("registerFailed"); }
        public void onPaySuccess() { calls.add("paid"); }
        public void onPayFailed(String msg) { calls.add("payFailed"); }
        public void onLogoutSuccess(LoginCodeEnum code) { calls.add("logout " + code); }
        public void onAuthenticationSuccess() { calls.add("auth"); }
        public void onForceAuthentication() { calls.add("forceAuth"); }
    };
    /**
     * The activity that init is normally given; it is separate from the splash activity that
     * showTips builds.
     */
    private Activity game;
    private LocalSdkServer server;

    @Before
    public void setUp() throws Exception {
        // commit writes synchronously, so the cleared preferences are already in place before any
        // manager starts.
        app.getSharedPreferences("uu_sdk_sp", Context.MODE_PRIVATE).edit().clear().commit();
        // Nulls each singleton's "instance" field so that no object from an earlier test is
        // reused.
        for (Class<?> single : new Class<?>[]{CoreManager.class, InitManager.class, UUGameApi.class, ReportUtil.class, UU.class}) {
            LocalSdkServer.swap(single, null, "instance", null);
        }
        // EventManager keeps its singleton in a field spelled "Instance", so it cannot go through
        // the loop above.
        LocalSdkServer.swap(EventManager.class, null, "Instance", null);
        // Re-reads the ad channels on the ReportUtil freshly built after the reset.
        ReportUtil.getInstance().initChannels(app);
        AppNoExtend.initState = 0;
        AppNoExtend.privacyTipsShown = false;
        UUPlugin.setPayReply(null);
        // A null answer makes every update request fail with "no network".
        server = new LocalSdkServer(null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Drops earlier log lines so pluginGot sees only this test's messages.
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        UUPlugin.setPayReply(null);
    }

    private static void idle() {
        // Runs main-looper tasks that fall due within one second of virtual time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Messages the plugin stand-in received, as "what" or "what body". */
    private static List<String> pluginGot(boolean withBody) {
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UUPlugin")) {
            // "got 1007 left,20,true" gives "1007 left,20,true" with the body, or "1007" without
            // it. substring(4, 8) assumes the codes have four digits.
            if (item.msg.startsWith("got ")) got.add(withBody ? item.msg.substring(4) : item.msg.substring(4, 8));
        }
        return got;
    }

    private static void reply(int what, String body) {
        // The message has no target handler, because EventManager handles it directly rather than
        // through a queue.
        Message message = Message.obtain(null, what);
        message.obj = body;
        EventManager.getInstance().handleMessage(message);
    }

    @Test
    public void initWithoutListenerStartsNothing() {
        UUGameApi.getInstance().init(game);
        idle();
        // With no listener added, init sends nothing at all to the plugin.
        assertEquals(0, pluginGot(false).size());
    }

    @Test
    public void initLoadsPluginThenPrivacyAnswerSendsDeviceInfoAndStartsSession() throws Exception {
        UUGameApi.getInstance().setFloatDefaultLocation(FloatLocationEnum.Left, 20, true);
        UUGameApi.getInstance().addListener(listener);
        UUGameApi.getInstance().init(game);
        idle();
        List<String> got = pluginGot(true);
        // The first five codes must come in this order: plugin load, float location, two further
        // setup messages, then 1000.
        assertEquals(List.of("1100", "1007", "1008", "1009", "1000"), pluginGot(false).subList(0, 5));
        // The float location is sent as "left,20,true", taken from the setFloatDefaultLocation
        // call above.
        assertEquals("1007 left,20,true", got.get(1));
        assertEquals(List.of("initSuccess"), calls);
        assertTrue(got.toString(), pluginGot(false).contains("1016"));
        // Both lists come from the same log lines in the same order, so an index in one matches
        // the other.
        String deviceInfo = got.get(pluginGot(false).indexOf("1016"));
        assertTrue(deviceInfo, deviceInfo.contains("\"sdkVersion\":\"1.0.4\"") && deviceInfo.contains("\"sdkPluginVersion\":\"v1\""));
        assertEquals("startSession reports behaviour 3", 1, server.to("/data/behavior").size());
        // The game-active report goes out only after a further stretch of virtual time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, server.to("/report/gameActive").size());
    }

    @Test
    public void repliesReachTheListenerAsRouted() {
        UUGameApi.getInstance().addListener(listener);
        UUGameApi.getInstance().passKeyGameCard();
        idle();
        EventManager.getInstance().init(game);
        UUPlugin.setPayReply("{\"payChannel\":100,\"report_amount\":600,\"isReport\":true}");
        UUGameApi.getInstance().pay(new PayParams());
        idle();
        // Messages with code 1017 are left out, so the check covers only the card message (1002)
        // and the pay message (1104).
        assertEquals(List.of("1002", "1104"), pluginGot(false).stream().filter(what -> !"1017".equals(what)).toList());
        reply(2001, "bad");
        reply(2002, null);
        reply(2003, "no");
        reply(2005, "no");
        reply(2009, "{\"game_server_user_id\":\"u7\",\"name_type\":\"1\"}");
        reply(2010, "{\"name_type\":\"1\"}");
        reply(2011, null);
        reply(2012, null);
        // The null body of 2002 reaches onLoginFailed as an empty message, which is why
        // "loginFailed  UserLogin" has two spaces. The first entry, "paid", comes from the pay
        // reply set earlier.
        assertEquals(List.of("paid", "initFailed bad", "loginFailed  UserLogin", "loginFailed no UserLogin",
                "loginFailed no UserSwitchAccount", "register u7", "registerFailed", "auth", "forceAuth"), calls);
    }

    /**
     * Records each value that the privacy-tips callback reports.
     */
    private final List<Boolean> completed = new ArrayList<>();

    private Activity showTips() {
        // Marks the update as finished and grants both permission groups before showing the tips
        // on their own activity. It then checks that the callback ran exactly once, with true.
        AppNoExtend.updateFinished = true;
        shadowOf(app).grantPermissions(Permission.READ_PHONE_STATE);
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        UUGameApi.getInstance().addListener(listener);
        UUGameApi.getInstance().showPrivacyAgreementTips(splash, completed::add);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(List.of(true), completed);
        return splash;
    }

    @Test
    public void privacyTipsCompleteThenGameActivityInits() {
        showTips();
        // Showing the tips alone never sends 1000.
        assertFalse(pluginGot(false).contains("1000"));
        UUGameApi.getInstance().init(game);
        idle();
        assertEquals(List.of("initSuccess"), calls);
        // The plugin load (1100) came from the tips, and init did not repeat it.
        assertEquals("plugin loaded once, by the tips", 1, pluginGot(false).stream().filter("1100"::equals).count());
    }

    @Test
    public void initFromTheTipsActivityStartsNothing() {
        Activity splash = showTips();
        // Calling init with the same activity that showed the tips starts nothing.
        UUGameApi.getInstance().init(splash);
        idle();
        assertFalse(pluginGot(false).contains("1000"));
        assertEquals(0, calls.size());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times, 10 ms apart (about 3 s), idling the main looper each time.
        // Network work runs on other threads, but its callbacks arrive on that looper. A timeout
        // returns quietly, so the asserts that follow report the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void updateCheckFinishesWithoutNetworkAndEmptyListMeansNewest() throws Exception {
        AppNoExtend.updateFinished = false;
        AppNoExtend.getInstance().attachBaseContext(app);
        // Runs the app's attach, create and terminate steps, then waits for the update check to
        // finish with no network.
        AppNoExtend.getInstance().onCreate(app);
        AppNoExtend.getInstance().onTerminate(app);
        await(() -> AppNoExtend.updateFinished);
        assertTrue(ShadowLog.getLogsForTag("UUSDK").stream().anyMatch(item -> item.msg.endsWith("isFaided：no network")));
        idle();
        List<String> rePlugin = ShadowLog.getLogsForTag("RePlugin").stream().map(item -> item.msg).toList();
        assertTrue(rePlugin.toString(), rePlugin.contains("App attach RePluginConfig{a=true, b=true}") && rePlugin.contains("App onCreate"));

        server.close();
        // A 200 status with an empty data list counts as already on the newest version.
        server = new LocalSdkServer("{\"status\":200,\"data\":[]}");
        // A one-element array lets the lambda set the flag.
        boolean[] finished = new boolean[1];
        new PluginUtil().checkUpdate(app, () -> finished[0] = true);
        await(() -> finished[0]);
        assertTrue(finished[0]);
        assertTrue(ShadowLog.getLogsForTag("UUSDK").stream().anyMatch(item -> item.msg.endsWith("errorCode:200--->Msg：已经是最新版")));

        server.close();
        // The body is the JSON literal null, so the answer has no readable content.
        server = new LocalSdkServer("null");
        int[] finishes = new int[1];
        new PluginUtil().checkUpdate(app, () -> finishes[0]++);
        await(() -> finishes[0] > 0);
        // Idles once more after the first finish, so a second finish would be counted before the
        // assert.
        idle();
        assertEquals("an unreadable answer finishes the check once", 1, finishes[0]);
    }
}
