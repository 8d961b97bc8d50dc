package com.uu.sdk.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.hjq.permissions.Permission;
import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.entity.ExtraConfig;
import com.uu.sdk.entity.GameConfig;
import com.uu.sdk.entity.RoleInfo;
import com.uu.sdk.inner.CoreManager;
import com.uu.sdk.inner.InitManager;
import com.uu.sdk.open.AppNoExtend;
import com.uu.sdk.open.UUGameApi;
import com.uu.sdk.plugin.EventManager;
import com.uu.sdk.util.sp.SDKSpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** ReportUtil as the SDK joins it, with ad ids in the game config, seen through the platform stand-ins' logs. */
@RunWith(RobolectricTestRunner.class)
public class ReportUtilTest {

    private static final String TT = "\"TTAppId\":\"tt1\",\"TTChannel\":\"ttc\"";
    private static final String KS = "\"KSAppID\":\"ks1\",\"KSAppName\":\"ksn\",\"KSAppChannel\":\"ksc\"";
    private static final String GDT_IDS = "\"GDTUserActionSetId\":\"g1\",\"GDTAppKey\":\"gk\",\"GDTChannelID\":\"gch\"";
    private static final String UC_IDS = "\"UCAppID\":\"uc1\",\"UCAppName\":\"ucn\",\"UCAppChannel\":\"ucc\"";

    private final Application app = RuntimeEnvironment.getApplication();
    private final GameConfig appConfig = UUConstant.gameConfig;
    private final int minOaidLevel = UUConstant.MIN_OAID_API_LEVEL;
    private LocalSdkServer server;

    @Before
    public void setUp() throws Exception {
        app.getSharedPreferences("uu_sdk_sp", Context.MODE_PRIVATE).edit().clear().commit();
        for (Class<?> platform : new Class<?>[]{TouTiao.class, KuaiShou.class, GDT.class, UC.class}) {
            LocalSdkServer.swap(platform, null, "opened", false);
        }
        KuaiShou.autoActive = true;
        for (Class<?> single : new Class<?>[]{ReportUtil.class, UU.class, CoreManager.class, InitManager.class}) {
            LocalSdkServer.swap(single, null, "instance", null);
        }
        UUConstant.extraConfig = new ExtraConfig();
        server = new LocalSdkServer(null);
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        UUConstant.gameConfig = appConfig;
        UUConstant.MIN_OAID_API_LEVEL = minOaidLevel;
        MdidSdkHelper.setDeviceOaid(null);
    }

    private void open(String... ids) {
        UUConstant.gameConfig = JSON.parseObject("{" + String.join(",", ids) + "}", GameConfig.class);
        ReportUtil.getInstance().initChannels(app);
    }

    /** What a platform stand-in logged, of the calls starting with one of the given names. */
    private static List<String> logs(String tag, String... calls) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            for (String call : calls) {
                if (item.msg.startsWith(call)) found.add(item.msg);
            }
        }
        return found;
    }

    private static void reply(int what, String body) {
        Message message = Message.obtain(null, what);
        message.obj = body;
        EventManager.getInstance().handleMessage(message);
    }

    @Test
    public void channelTypeFollowsConfiguredPlatformsAndChannelIdIsCached() {
        String[][] platforms = {{TT}, {KS}, {GDT_IDS}, {UC_IDS}, {TT, GDT_IDS}};
        String[] types = {"2", "4", "5", "6", "9"};
        for (int i = 0; i < types.length; i++) {
            UUConstant.extraConfig = new ExtraConfig();
            open(platforms[i]);
            assertEquals(types[i], UUConstant.extraConfig.getChannelType());
        }
        UUConstant.extraConfig = new ExtraConfig();
        UUConstant.extraConfig.setChannelType("7");
        open();
        assertEquals("unchanged for none", "7", UUConstant.extraConfig.getChannelType());
        assertEquals("GDT's channel id, saved before", "gch", UUConstant.extraConfig.getTtChannelId());
    }

    @Test
    public void gdtChannelIdComesFromTheApkBeforeTheConfig() throws Exception {
        File apk = File.createTempFile("channel", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.setComment("vivo\u0004\u0000LTlovq");
        }
        String sourceDir = app.getApplicationInfo().sourceDir;
        app.getApplicationInfo().sourceDir = apk.getPath();
        try {
            open(GDT_IDS);
        } finally {
            app.getApplicationInfo().sourceDir = sourceDir;
        }
        assertEquals("vivo", UUConstant.extraConfig.getTtChannelId());
    }

    @Test
    public void initOpensPlatformsAndActivationIsSentOnce() throws Exception {
        open(TT, KS, GDT_IDS, UC_IDS);
        ReportUtil.getInstance().init(app, null);
        assertTrue(GDT.isOpened() && UC.isOpened() && TouTiao.isOpened() && KuaiShou.isOpened());
        ReportUtil.getInstance().startSession(null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, server.to("/report/gameActive").size());
        shadowOf(Looper.getMainLooper()).idle();
        UU.getInstance().reportGameAction(false);
        UU.getInstance().reportGameAction(true);
        assertEquals("stored activation is sent again only when forced", 2, server.to("/report/gameActive").size());
        List<String> behaviour = server.to("/data/behavior");
        assertEquals(1, behaviour.size());
        assertTrue(behaviour.get(0), behaviour.get(0).contains("burying_point_type=3&"));
        assertEquals(List.of("init TurboConfig{appId=ks1, appName=ksn, channel=ksc}"), logs("TurboAgent", "init"));
        assertEquals("KuaiShou activation waits for reportAppStart", 0, logs("TurboAgent", "onAppActive").size());
        ReportUtil.getInstance().reportAppStart();
        assertEquals(1, logs("TurboAgent", "onAppActive").size());
    }

    @Test
    public void sessionStartedFirstActivatesKuaiShouItself() throws Exception {
        UUConstant.MIN_OAID_API_LEVEL = 99;
        open(KS);
        ReportUtil.getInstance().init(app, null);
        assertEquals("no phone permission below the OAID level: not started", false, KuaiShou.isOpened());
        ReportUtil.getInstance().startSession(null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ReportUtil.getInstance().reportAppStart();
        assertEquals(1, logs("TurboAgent", "onAppActive").size());
        assertEquals(1, server.to("/report/gameActive").size());
    }

    private static void payReply(int channel, boolean report) {
        reply(2007, "{\"payChannel\":" + channel + ",\"product_name\":\"Gems\",\"product_id\":\"7\",\"product_count\":2,"
                + "\"report_amount\":1999,\"isReport\":" + report + ",\"sdk_order\":\"o9\"}");
    }

    @Test
    public void payReplyReportsWechatOrAlipayToEachOpenedPlatform() throws Exception {
        open(TT, KS, GDT_IDS, UC_IDS);
        ReportUtil.getInstance().init(app, null);
        ShadowLog.clear();
        payReply(100, true);
        payReply(101, true);
        payReply(102, true);
        payReply(100, false);
        assertEquals(List.of("onOrderPayed 19.99", "onPay 19.99", "onOrderPayed 19.99", "onPay 19.99"),
                logs("TurboAgent", "onOrderPayed", "onPay"));
        List<String> gdt = logs("GDTAction", "logAction PURCHASE");
        assertEquals(2, gdt.size());
        assertTrue(gdt.get(0).contains("\"payment_channel\":\"wechat\"") && gdt.get(1).contains("\"payment_channel\":\"alipay\""));
        List<String> uc = logs("GismSDK", "event pay");
        assertEquals(2, uc.size());
        assertTrue(uc.get(0), uc.get(0).contains("amount=19.99") && uc.get(0).contains("paymentMethod=wechat"));
        assertTrue(uc.get(1).contains("paymentMethod=alipay"));
        List<String> media = server.to("/data/toutiaoreport");
        assertEquals(4, media.size());
        assertTrue(media.get(3), media.get(3).contains("mediaType=TouTiao,GDT,UC,KuaiShou,&"));

        ShadowLog.clear();
        assertTrue(GDT.reportPay("o1", "Gems", "7", "", "wechat", 600, true));
        assertTrue(GDT.reportPay("o2", "Gems", "7", "two", "wechat", 600, true));
        gdt = logs("GDTAction", "logAction PURCHASE");
        assertEquals(2, gdt.size());
        assertTrue(gdt.get(0), gdt.get(0).contains("\"content_number\":1,"));
    }

    @Test
    public void reportsReachOnlyTheOpenedPlatforms() throws Exception {
        open(KS, GDT_IDS);
        ReportUtil.getInstance().init(app, null);
        ShadowLog.clear();
        reply(2009, "{\"device_no\":\"dev1\",\"game_server_user_id\":\"u1\",\"name_type\":\"1\"}");
        reply(2010, "{\"device_no\":\"dev1\",\"name_type\":\"1\"}");
        reply(2002, "{\"userId\":\"guest1\",\"token\":\"t\"}");
        RoleInfo role = JSON.parseObject("{\"role_id\":\"r1\",\"role_level\":\"7\",\"vip_level\":3}", RoleInfo.class);
        UUGameApi.getInstance().createRole(role);
        UUGameApi.getInstance().updateRole(role);
        role.setRole_level("x");
        UUGameApi.getInstance().updateRole(role);
        reply(1103, JSON.toJSONString(role));
        reply(1104, null);
        reply(2006, "{\"amount\":600}");
        assertEquals(List.of("onRegister", "onGameUpgradeRole 7", "onVipLevelUp 3", "onPassKeyGameCard", "onOrderSubmit 6.0"),
                logs("TurboAgent", "on"));
        List<String> gdt = logs("GDTAction", "logAction", "onLogin");
        assertEquals(3, gdt.size());
        assertTrue(gdt.get(0), gdt.get(0).startsWith("logAction REGISTER") && gdt.get(0).contains("\"outer_action_id\":\"dev1\""));
        assertEquals(List.of("onLogin  true", "logAction CREATE_ROLE"), gdt.subList(1, 3));
        assertEquals("UC is not opened", 0, ShadowLog.getLogsForTag("GismSDK").size());
        List<String> reg = server.to("/report/reg");
        assertEquals(2, reg.size());
        // The two reports go out on OkHttp's threads, in either order.
        assertTrue(reg.toString(), String.join(" ", reg).contains("type=1&") && String.join(" ", reg).contains("type=2&"));
    }

    @Test
    public void oaidComesFromMsaUnlessSavedAndBadIdsAreDropped() {
        String[] device = {"12345", "0000000012345678", "a1b2c3d4e5f6"};
        String[] kept = {"", "", "a1b2c3d4e5f6"};
        for (int i = 0; i < device.length; i++) {
            MdidSdkHelper.setDeviceOaid(device[i]);
            CoreManager.getInstance().initDeviceIds(app);
            assertEquals(device[i], kept[i], UUConstant.extraConfig.getOaid());
        }
        SDKSpUtil.saveOaid("saved-oaid-1");
        MdidSdkHelper.setDeviceOaid("other-oaid-2");
        CoreManager.getInstance().initDeviceIds(app);
        assertEquals("saved-oaid-1", UUConstant.extraConfig.getOaid());
    }

    private static List<String> pluginGot(int what) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UUPlugin")) {
            if (item.msg.startsWith("got " + what + " ")) got.add(item.msg.substring(("got " + what + " ").length()));
        }
        return got;
    }

    @Test
    public void storagePermissionRequestAnswers1004() throws Exception {
        open();
        AppNoExtend.privacyTipsShown = false;
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        CoreManager.getInstance().startSdk(controller.get());
        shadowOf(Looper.getMainLooper()).idle();

        reply(2013, null);
        assertArrayEquals(Permission.Group.STORAGE, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        controller.pause().resume();
        assertEquals("denied", List.of("失败"), pluginGot(1004));
        reply(2016, "false");
        reply(2013, null);
        assertEquals("privacy not required", List.of("失败", "成功"), pluginGot(1004));
        reply(2016, "");
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        reply(2013, null);
        assertEquals("granted", List.of("失败", "成功", "成功"), pluginGot(1004));
        controller.get().finish();
        reply(2013, null);
        assertEquals("no activity", List.of("失败", "成功", "成功", "失败"), pluginGot(1004));
    }
}
