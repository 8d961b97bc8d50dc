/*
 * Single entry point that fans game events out to the TouTiao, GDT, KuaiShou and UC wrappers and
 * to the UU server reporter, parsing raw JSON strings into entity beans with fastjson.
 * initChannels must run before init and startSdks, because it is what loads config from
 * UUConstant.gameConfig. It also resolves a channel id and a channel type code into
 * UUConstant.extraConfig. init starts GDT and UC at once but leaves TouTiao and KuaiShou to
 * startSdks, which the started flag lets run a single time, from either init or startSession. Each
 * wrapper report method called here returns early while its SDK is not opened.
 */
package com.uu.sdk.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bytedance.hume.readapk.HumeSDK;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.kwai.monitor.payload.TurboHelper;
import com.uu.sdk.constant.PayChannel;
import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.entity.GameConfig;
import com.uu.sdk.entity.RegBody;
import com.uu.sdk.entity.ReportPayBean;
import com.uu.sdk.entity.RoleInfo;
import com.uu.sdk.util.AppUtil;
import com.uu.sdk.util.ChannelReaderUtil;
import com.uu.sdk.util.LogDepUtil;
import com.uu.sdk.util.device.DeviceUtils;
import com.uu.sdk.util.sp.SDKSpUtil;

//UU广告上报总接口类
public class ReportUtil {
    private static ReportUtil instance;
    /**
     * Null until initChannels runs; init and startSdks read it without a null check.
     */
    private GameConfig config;
    /**
     * Guards startSdks so TouTiao and KuaiShou are initialized only once, whichever entry point
     * comes first.
     */
    private boolean started = false;//游戏上报已开始标识
    private Application application;

    private ReportUtil() {
    }

    public static ReportUtil getInstance() {
        if (instance == null) {
            synchronized (ReportUtil.class) {
                if (instance == null) {
                    instance = new ReportUtil();
                }
            }
        }
        return instance;
    }

    //  初始化渠道唯一标识,渠道类型
    public void initChannels(Context context) {
        // Must run before init, because this is where config is assigned.
        config = UUConstant.gameConfig;
        String type = "";
        //  初始化渠道唯一标识
        if (!TextUtils.isEmpty(config.getTTAppId())) {
            String channel = HumeSDK.getChannel(context);
            String version = HumeSDK.getVersion();
            if (!TextUtils.isEmpty(channel)) {
                UUConstant.extraConfig.setTtChannelId(channel);
                UUConstant.extraConfig.setTtVersion(version);
                LogDepUtil.logError("TT渠道标识：" + channel);
            }
            // Each configured platform appends one digit: 2 for TouTiao, 4 for KuaiShou, 5 for
            // GDT, 6 for UC. For example, GDT alone gives "5", while TouTiao plus GDT gives "25",
            // which is collapsed to "9" below.
            type += "2";
        }
        if (!TextUtils.isEmpty(config.getKSAppID()) && !TextUtils.isEmpty(config.getKSAppName())) {
            String channel = TurboHelper.getChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                // Writes the same ttChannelId field as the TouTiao block, so a later platform's
                // channel replaces an earlier one. GDT, when configured, writes last.
                UUConstant.extraConfig.setTtChannelId(channel);
                LogDepUtil.logError("KS渠道标识：" + channel);
            }
            type += "4";
        }
        if (!TextUtils.isEmpty(config.getGDTUserActionSetId()) && !TextUtils.isEmpty(config.getGDTAppKey()) && !TextUtils.isEmpty(config.getGDTChannelID())) {
            type += "5";
            // The GDT branch always sets a channel id. When the reader returns nothing, it falls
            // back to the configured GDT channel id.
            String channel = ChannelReaderUtil.getChannel(context);
            if (TextUtils.isEmpty(channel)) {
                channel = config.getGDTChannelID();
            }
            UUConstant.extraConfig.setTtChannelId(channel);
            LogDepUtil.logError("GDT渠道标识：" + channel);
        }
        if (!TextUtils.isEmpty(config.getUCAppID()) && !TextUtils.isEmpty(config.getUCAppName()) && !TextUtils.isEmpty(config.getUCAppChannel())) {
            type += "6";
        }
        // When no platform produced a channel id, the id cached in SDKSpUtil is used. Otherwise
        // the new id is cached for later launches.
        if (TextUtils.isEmpty(UUConstant.extraConfig.getTtChannelId())) {
            UUConstant.extraConfig.setTtChannelId(SDKSpUtil.getCachedChannelId());
            LogDepUtil.logError("缓存渠道标识：" + UUConstant.extraConfig.getTtChannelId());
        } else {
            SDKSpUtil.saveChannelId(UUConstant.extraConfig.getTtChannelId());
        }
        // With no platform configured, channelType is left untouched. With more than one, the code
        // becomes "9".
        if (!TextUtils.isEmpty(type)) {
            if (type.length() > 1) {
                type = "9";
            }
            UUConstant.extraConfig.setChannelType(type);
        }
    }

    public void onResume(Activity activity) {
        TouTiao.onResume(activity);
        KuaiShou.reportPageResume(activity);
    }

    public void onPause(Activity activity) {
        TouTiao.onPause(activity);
        KuaiShou.reportPagePause(activity);
    }

    //  登陆
    public void reportLogin() {
        GDT.reportLogin();
    }

    //  VIP等级
    public void reportRoleInfo(String extraData) {
        RoleInfo roleInfo = JSON.parseObject(extraData, RoleInfo.class);
        // A null parse result reports nothing.
        if (roleInfo == null) return;
        KuaiShou.reportVipUpgrade(roleInfo.getVip_level());
    }

    //  支付
    public void reportPay(String rawData) {
        if (TextUtils.isEmpty(rawData)) return;
        ReportPayBean reportPayBean = JSON.parseObject(rawData, ReportPayBean.class);
        if (reportPayBean == null) {
            return;
        }
        int payChannel = reportPayBean.getPayChannel();
        // Only the wechat and alipay channels reach the ad platforms. Any other payChannel skips
        // them but still falls through to the media behavior report below. The product count is
        // passed as a string to TouTiao and GDT and as an int to UC.
        switch (payChannel) {
            case PayChannel.PAY_CHANNEL_WECHAT:
                TouTiao.reportPay(reportPayBean.getProduct_name(), reportPayBean.getProduct_id(), "" + reportPayBean.getProduct_count(), "wechat", reportPayBean.getReport_amount(), reportPayBean.isReport());
                GDT.reportPay(reportPayBean.getSdk_order(), reportPayBean.getProduct_name(), reportPayBean.getProduct_id(), "" + reportPayBean.getProduct_count(), "wechat", reportPayBean.getReport_amount(), reportPayBean.isReport());
                UC.reportPay(reportPayBean.getProduct_name(), reportPayBean.getProduct_id(), reportPayBean.getProduct_count(), "wechat", reportPayBean.getReport_amount(), reportPayBean.isReport());
                KuaiShou.reportPay(reportPayBean.getReport_amount(), reportPayBean.isReport(), "wechat");
                break;
            case PayChannel.PAY_CHANNEL_ALIPAY:
                TouTiao.reportPay(reportPayBean.getProduct_name(), reportPayBean.getProduct_id(), "" + reportPayBean.getProduct_count(), "alipay", reportPayBean.getReport_amount(), reportPayBean.isReport());
                GDT.reportPay(reportPayBean.getSdk_order(), reportPayBean.getProduct_name(), reportPayBean.getProduct_id(), "" + reportPayBean.getProduct_count(), "alipay", reportPayBean.getReport_amount(), reportPayBean.isReport());
                UC.reportPay(reportPayBean.getProduct_name(), reportPayBean.getProduct_id(), reportPayBean.getProduct_count(), "alipay", reportPayBean.getReport_amount(), reportPayBean.isReport());
                KuaiShou.reportPay(reportPayBean.getReport_amount(), reportPayBean.isReport(), "alipay");
                break;
        }
        //  填充媒体类型
        String mediaType = "";
        // Lists every opened platform with a trailing comma. For example, TouTiao and KuaiShou
        // give "TouTiao,KuaiShou,". The server report depends only on which platforms are open,
        // not on isReport or the channel.
        if (TouTiao.isOpened()) {
            mediaType += "TouTiao,";
        }
        if (GDT.isOpened()) {
            mediaType += "GDT,";
        }
        if (UC.isOpened()) {
            mediaType += "UC,";
        }
        if (KuaiShou.isOpened()) {
            mediaType += "KuaiShou,";
        }
        if (!TextUtils.isEmpty(mediaType)) {
            //  行为上报
            UU.getInstance().reportMediaBehavior(rawData, mediaType);
        }
    }

    //  关卡
    public void reportPassKeyGameCard() {
        KuaiShou.reportPassKeyGameCard();
    }

    public void onActivityStop(Activity activity) {
        // Only UC receives the stop event; the Activity is not used.
        UC.reportStop();
    }

    //  上报UU行为
    public void reportBehavior(String type) {
        UU.getInstance().reportDataBehavior(type);
    }

    //  初始化各个广告平台账号或者appKey
    public void init(Application application, Activity activity) {
        // Needs initChannels to have run first, because config is read here. GDT and UC start
        // regardless of permissions, while TouTiao and KuaiShou start here only when the OAID
        // branch below allows it.
        this.application = application;
        //  广点通初始化
        GDT.init(application, config.getGDTUserActionSetId(), config.getGDTAppKey(), config.getGDTChannelID());
        //  UC初始化
        UC.init(application, config.getUCAppID(), config.getUCAppName(), config.getUCAppChannel());

        //  支持oaid系统
        if (Build.VERSION.SDK_INT < UUConstant.MIN_OAID_API_LEVEL && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API level M up to just below MIN_OAID_API_LEVEL, the early start needs
            // READ_PHONE_STATE. Without it, TouTiao and KuaiShou wait for startSession.
            if (XXPermissions.hasPermission(application, Permission.READ_PHONE_STATE)) {
                // false makes KuaiShou store autoActive false, so activation waits for
                // reportAppStart, and device activation is posted after 2 seconds.
                startSdks(false, activity);
            }
        } else {
            startSdks(false, activity);
        }
    }

    //  角色创建
    public void reportCreateRole(RoleInfo roleInfo) {
        GDT.reportCreateRole();
    }

    //  启动模式
    public void startSession(Activity activity) {
        // true lets KuaiShou activate itself after 1 second. If init already started the SDKs,
        // this call does nothing, and only behavior "3" is sent.
        startSdks(true, activity);
        //  启动上报
        reportBehavior("3");
    }

    //  对本次会话激活功能进行统计
    public void reportAppStart() {
        // Sends activation only when startSdks ran with false, which is the path from init.
        KuaiShou.reportDeferredAppActive();
    }

    private void startSdks(boolean fromStartSession, Activity activity) {
        if (started) {
            return;
        }
        // Set before any SDK starts, so a second entry from init or startSession returns at once.
        started = true;
        //  头条初始化
        TouTiao.init(application, config.getTTAppId(), config.getTTChannel(), activity);
        //  快手初始化
        KuaiShou.init(application, config.getKSAppID(), config.getKSAppName(), config.getKSAppChannel(), fromStartSession);
        //  UC启动上报
        UC.reportLaunchApp();

        // Posted 10 ms after startSession or 2000 ms after init. reportGameAction(false) then
        // skips the request if activation was already recorded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //  设备激活上报
                UU.getInstance().reportGameAction(false);
            }
        }, fromStartSession ? 10 : 2 * 1000);
    }

    /**
     * 注册上报
     */
    public void reportRegister(String rawData, boolean regSuccess) {
        // A parse failure is swallowed and leaves regBody null. Third-party platforms are still
        // notified, but the UU server report is skipped.
        RegBody regBody = null;
        try {
            regBody = JSON.parseObject(rawData, RegBody.class);
        } catch (Exception ignored) {
        }
        //  注册才上报第三方渠道
        if (regSuccess) {
            TouTiao.reportRegister();
            if (regBody == null) {
                // Without a parsed body, the OAID becomes GDT's outer action id; otherwise
                // device_no is used.
                GDT.reportRegister(DeviceUtils.getOaid(AppUtil.getApplication()));
            } else {
                GDT.reportRegister(regBody.device_no);
            }
            KuaiShou.reportRegister();
            UC.reportRegister();
        }
        // The server receives both successful and failed registrations, but only when the body
        // parsed.
        if (regBody != null) {
            //  注册上报
            UU.getInstance().reportReg(regBody, regSuccess);
        }
    }

    //  只有快手上报 下单上报
    public void reportOrder(String rawData) {
        if (TextUtils.isEmpty(rawData)) return;
        ReportPayBean reportPayBean = JSON.parseObject(rawData, ReportPayBean.class);
        if (reportPayBean == null) {
            return;
        }
        // Uses getAmount rather than the report amount; KuaiShou divides it by 100.
        KuaiShou.reportOrder(reportPayBean.getAmount());
    }

    //  只有快手上报
    public void reportUpgradeRole(RoleInfo roleInfo) {
        // roleInfo must not be null. The string level is parsed inside KuaiShou, which logs and
        // drops values that are not integers.
        KuaiShou.reportRoleUpgrade(roleInfo.getRole_level());
    }
}
