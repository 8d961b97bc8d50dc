/*
 * Sends the page's bridge messages through the JavaScript interface named android. It checks what
 * the activity sends back to the page, what the plugin logs it received, what reports go out, and
 * how intercepted asset requests are answered. Each test starts from a fresh MainActivity, with
 * the SDK's static init state reset, the main looper idled and the log cleared. call feeds in one
 * JSON message, then steps the main looper one task at a time, decoding each newly evaluated
 * script back into JSON. pluginGot reads the plugin's received messages from the UUPlugin log tag.
 */
package com.sytazo.and.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.TextView;

import com.uu.sdk.inner.InitManager;
import com.uu.sdk.open.AppNoExtend;
import com.uu.sdk.open.AppStartConfigTest;
import com.uu.sdk.open.UUGameApi;
import com.uu.sdk.report.LocalSdkServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The page's bridge jobs, from the manifest's Application and MainActivity with the plugin stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * The client answers a request under this base by looking up the rest of its path as an asset
     * name: BASE + UUConfig.json?v=2 is answered with the asset UUConfig.json.
     */
    private static final String BASE = "https://cbt.example/monster_bt_gameSDK_833_android_a/";
    private MainActivity activity;

    @Before
    public void start() {
        // These statics are reset before the activity is built, so each test starts from the same
        // init state with no activity held.
        AppNoExtend.initState = 0;
        AppNoExtend.privacyTipsShown = false;
        InitManager.getInstance().setActivity(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets start-up work posted to the main looper finish. Clearing the log afterwards
        // keeps start-up messages out of pluginGot and the log counts.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
    }

    private NativeJsBridge bridge() {
        return (NativeJsBridge) shadowOf(activity.webView).getJavascriptInterface("android");
    }

    /** What the page is sent while the main looper runs the call through, one message per evaluateJavascript. */
    private List<JSONObject> call(String json) throws Exception {
        // A null json sends nothing and only drains work already queued, such as a sendToJs or a
        // switchAccount started by the test.
        if (json != null) bridge().callAndroid(json);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ShadowWebView web = shadowOf(activity.webView);
        List<JSONObject> sent = new ArrayList<>();
        // Starting from the script already evaluated keeps an earlier message from being counted
        // again. Two identical scripts in a row are counted once.
        String last = web.getLastEvaluatedJavascript();
        // Tasks run one at a time because the shadow keeps only the last evaluated script.
        // Draining the queue in one go would lose every message but the final one.
        while (!looper.isIdle()) {
            looper.runOneTask();
            String js = web.getLastEvaluatedJavascript();
            if (js != null && !js.equals(last)) {
                assertTrue(js, js.startsWith("javascript:androidToJS('") && js.endsWith("')"));
                // 24 is the length of the prefix javascript:androidToJS(' and the closing ') is
                // two characters long. The replace undoes one level of backslash escaping, so
                // it\'s becomes it's.
                sent.add(new JSONObject(js.substring(24, js.length() - 2).replaceAll("\\\\(.)", "$1")));
                last = js;
            }
        }
        return sent;
    }

    /** Messages the plugin stand-in received, as "what body". */
    private static List<String> pluginGot(int what) {
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UUPlugin")) {
            // The prefix includes the trailing space, so asking for 1102 does not match a line
            // starting "got 11020". The rest of the line, a JSON body, is kept.
            if (item.msg.startsWith("got " + what + " ")) got.add(item.msg.substring(("got " + what + " ").length()));
        }
        return got;
    }

    @Test
    public void loginSendsStateMarksThenTheUser() throws Exception {
        // The server is created before the calls so that the register reports of both logins can
        // be read from it. It is closed before they are checked.
        LocalSdkServer server = new LocalSdkServer(null);
        List<JSONObject> sent = call("{\"msg\":\"login\"}");
        // The page receives two state marks, before and during the login call, and then the login
        // result.
        assertEquals(3, sent.size());
        assertEquals("{\"key\":\"sdk_login_call_before\",\"msg\":\"stateMark\"}", sent.get(0).toString());
        assertEquals("sdk_login_call", sent.get(1).getString("key"));
        JSONObject login = sent.get(2);
        assertEquals("login", login.getString("msg"));
        assertEquals("true", login.getString("result"));
        assertTrue(login.getString("uid").startsWith("guest"));
        assertTrue(login.getString("token").length() > 0);
        assertEquals("833", login.getString("gameId"));
        assertEquals("1001", login.getString("appId"));
        assertEquals("1", login.getString("serverId"));
        assertTrue(login.getString("lang").contains("-"));
        // A message with an apostrophe, double quotes, a newline and a backslash must come through
        // sendToJs and the decoding in call unchanged.
        activity.webView.sendToJs(new JSONObject().put("msg", "it's \"a\"\n\\"));
        assertEquals("it's \"a\"\n\\", call(null).get(0).getString("msg"));

        // A second login gives a second uid. Together the two logins must give exactly two
        // registration reports, one per uid and each with type=1.
        String second = call("{\"msg\":\"login\"}").get(2).getString("uid");
        List<String> reg = server.to("/report/reg");
        server.close();
        assertEquals(reg.toString(), 2, reg.size());
        for (String uid : new String[]{login.getString("uid"), second}) {
            assertTrue(reg.toString(), reg.stream().anyMatch(r -> r.contains("&user_id=" + uid + "&") && r.contains("&type=1&")));
        }
        // Each of the three platform log tags must show its register entry exactly twice, once per
        // login.
        for (String[] platform : new String[][]{{"TurboAgent", "onRegister"}, {"GDTAction", "logAction REGISTER"}, {"GismSDK", "event "}}) {
            assertEquals(platform[0], 2, ShadowLog.getLogsForTag(platform[0]).stream().filter(l -> l.msg.startsWith(platform[1])).count());
        }
    }

    @Test
    public void logoutAndSwitchAccount() throws Exception {
        // A logout sends only onLogout, with no state marks.
        List<JSONObject> sent = call("{\"msg\":\"logout\"}");
        assertEquals("[{\"msg\":\"onLogout\"}]", sent.toString());

        // switchAccount is called outside the bridge, so call(null) only drains what it posted:
        // onSwitch first, then a new login.
        UUGameApi.getInstance().switchAccount();
        sent = call(null);
        assertEquals("onSwitch", sent.get(0).getString("msg"));
        assertEquals("login", sent.get(1).getString("msg"));
    }

    @Test
    public void payReachesPluginAndUnpaidSendsNothing() throws Exception {
        String pay = "{\"msg\":\"pay\",\"roleID\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"3\",\"serverId\":\"s1\","
                + "\"serverName\":\"S1\",\"productId\":\"p1\",\"productName\":\"Gems\",\"orderID\":\"o1\",\"ext\":\"e\","
                + "\"roleVip\":\"2\",\"money\":\"600\"}";
        // A pay sends nothing back to the page. The plugin receives message 1002, with money 600
        // as the integer amount, a product count of 1, the order id, and the role with its vip
        // level.
        assertEquals(0, call(pay).size());
        List<String> got = pluginGot(1002);
        assertEquals(1, got.size());
        JSONObject params = new JSONObject(got.get(0));
        assertEquals(600, params.getInt("amount"));
        assertEquals(1, params.getInt("product_count"));
        assertEquals("o1", params.getString("cp_order_id"));
        assertEquals("r1", params.getJSONObject("roleInfo").getString("role_id"));
        assertEquals(2, params.getJSONObject("roleInfo").getInt("vip_level"));

        // A money value with a fraction, 6.5, is refused: nothing is sent, and the plugin still
        // has only the first 1002 message.
        assertEquals(0, call(pay.replace("\"600\"", "\"6.5\"")).size());
        assertEquals(1, pluginGot(1002).size());
    }

    @Test
    public void reportDatasActionsReachPlugin() throws Exception {
        // The two placeholders are the action and the role level. The action strings are used
        // exactly as the bridge matches them, creata_role and levle_up included.
        String role = "{\"msg\":\"reportDatas\",\"action\":\"%s\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"%s\","
                + "\"serverId\":\"s1\",\"serverName\":\"S1\"}";
        call(String.format(role, "creata_role", "1"));
        call(String.format(role, "levle_up", "2"));
        call(String.format(role, "update_vip", "2"));
        // Create, level-up and vip land as plugin messages 1101, 1102 and 1103. When the message
        // has no vipLevel field, the vip level sent is 0.
        assertEquals("r1", new JSONObject(pluginGot(1101).get(0)).getString("role_id"));
        assertEquals("2", new JSONObject(pluginGot(1102).get(0)).getString("role_level"));
        assertEquals(0, new JSONObject(pluginGot(1101).get(0)).getInt("vip_level"));
        assertEquals(0, new JSONObject(pluginGot(1103).get(0)).getInt("vip_level"));
        // Adds vipLevel as a third placeholder. update_vip with 3 and then with 6 gives the second
        // and third 1103 messages, carrying those levels.
        String vip = role.replace("}", ",\"vipLevel\":\"%s\"}");
        call(String.format(vip, "update_vip", "12", "3"));
        call(String.format(vip, "update_vip", "12", "6"));
        assertEquals(3, new JSONObject(pluginGot(1103).get(1)).getInt("vip_level"));
        assertEquals(6, new JSONObject(pluginGot(1103).get(2)).getInt("vip_level"));

        // An empty role level is refused: no further 1102 message is sent, and a toast built on a
        // custom view shows the error text.
        call(String.format(role, "levle_up", ""));
        assertEquals(1, pluginGot(1102).size());
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("角色升级上报，参数不能为空",
                ((TextView) toast.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void openUrlLangStartAndExit() throws Exception {
        // openUrl starts an ACTION_VIEW intent for the url in the browsable category.
        call("{\"msg\":\"openUrl\",\"url\":\"https://example.org/help\"}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/help"), view.getData());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));

        assertEquals("[{\"msg\":\"lang\",\"result\":\"true\",\"lang\":\"zh\"}]", call("{\"msg\":\"lang\"}").toString());

        // start marks init success, hides the progress bar and its label, and shows the WebView.
        List<JSONObject> sent = call("{\"msg\":\"start\"}");
        assertEquals("[{\"key\":\"sdk_init_success\",\"msg\":\"stateMark\"}]", sent.toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_label).getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());

        // exitGame ends the process with System.exit. A SecurityManager whose checkExit throws
        // turns that exit into an exception carrying the status, while the empty checkPermission
        // lets everything else through so the test keeps running. The previous manager is restored
        // in finally.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            call("{\"msg\":\"exitGame\"}");
            fail("exitGame must exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /**
     * Builds a minimal GET request for url and passes it to the WebView client the activity
     * installed. A null answer means the WebView would load the URL itself.
     */
    private WebResourceResponse intercept(String url) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        return shadowOf(activity.webView).getWebViewClient().shouldInterceptRequest(activity.webView, request);
    }

    @Test
    public void localAssetsAnswerInterceptedRequests() throws Exception {
        WebResourceResponse response = intercept(BASE + "UUConfig.json?v=2");
        assertNotNull(response);
        // Reads up to 4096 bytes of the asset in one read, so the comparison assumes the asset
        // fits in a single read.
        byte[] asset = new byte[4096];
        int length;
        try (InputStream in = activity.getAssets().open("UUConfig.json")) {
            length = in.read(asset);
        }
        byte[] served = new byte[4096];
        // The served stream must give the same length and the same bytes in its first read.
        assertEquals(length, response.getData().read(served));
        assertEquals(new String(asset, 0, length), new String(served, 0, length));

        // A path with no matching asset gets null. So does any url containing .html, even when it
        // is only in the query.
        assertNull(intercept(BASE + "Missing/Nothing.js"));
        assertNull("no .html request is served", intercept(BASE + "UUConfig.json?page=a.html"));

        // The activity's resources are replaced by reflection with ones whose assets hold
        // Other/Key.js, built from four bytes. The client must then refuse the request and log one
        // entry under the error tag.
        Field resources = ContextThemeWrapper.class.getDeclaredField("mResources");
        resources.setAccessible(true);
        resources.set(activity, new Resources(AppStartConfigTest.assets("Other/Key.js", "gys\0".getBytes()), null, null));
        assertNull("a header naming another key", intercept(BASE + "Other/Key.js"));
        assertEquals(1, ShadowLog.getLogsForTag("[encrypted error]").size());
    }
}
