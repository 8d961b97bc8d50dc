/*
 * Sends the SDK's own reports to the server through JitNetApi: device activation, registration,
 * one-time behaviors and the payment media behavior. Each is an async enqueue whose callbacks only
 * log or update flags. The singleton loads reportedActions from SDKSpUtil when it is constructed,
 * so behavior types already sent stay remembered across launches. The pending flag and the
 * persisted game-action flag keep activation from being requested twice.
 */
package com.uu.sdk.report;

import com.uu.sdk.entity.RegBody;
import com.uu.sdk.net.JitCallback;
import com.uu.sdk.net.JitNetApi;
import com.uu.sdk.util.LogUtil;
import com.uu.sdk.util.sp.SDKSpUtil;

public class UU {
    private static UU instance;
    /**
     * Concatenated type digits, such as "23". contains checks this string to decide whether a type
     * was already sent.
     */
    private String reportedActions;//（2,3）
    private int failCount = 0;//失败次数
    /**
     * Set once a request is sent and cleared only in its callbacks.
     */
    private boolean pending = false;//条件达成上报等待

    private UU() {
        reportedActions = SDKSpUtil.getReportedBehaviors();
    }

    public static UU getInstance() {
        if (instance == null) {
            synchronized (UU.class) {
                if (instance == null) {
                    instance = new UU();
                }
            }
        }
        return instance;
    }

    /**
     * 激活
     *
     * @param immediately 为true时忽略本地已上报标记
     */
    public void reportGameAction(boolean immediately) {
        if (pending) {
            return;
        }
        // With immediately true, the persisted flag is bypassed, but a request still in flight
        // blocks the call.
        if (!immediately && SDKSpUtil.isGameActionReported()) {
            return;
        }
        // Set before the enqueue so that calls made before a callback return early. If the request
        // fails, the persisted flag stays unset, so a later call tries again.
        pending = true;
        JitNetApi.getInstance().gameAction().enqueue(new JitCallback<Object>() {
            @Override
            protected void onError(int errorCode, String errorMsg) {
                pending = false;
                LogUtil.logError("GameAction：" + "isFailed--->Error：" + errorMsg);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                pending = false;
                failCount = 0;
                SDKSpUtil.setGameActionReported(true);
                LogUtil.logDebug("GameAction：" + "isSuccess-->" + msg);
            }
        });
    }

    /**
     * 注册上报
     *
     * @param regBody    注册数据
     * @param regSuccess 注册动作状态
     */
    public void reportReg(RegBody regBody, boolean regSuccess) {
        // type is "1" for a successful registration and "2" for a failed one; channel_type comes
        // from getChannelType.
        regBody.type = regSuccess ? "1" : "2";
        regBody.channel_type = getChannelType() + "";
        JitNetApi.getInstance().gameReg(regBody).enqueue(new JitCallback<Object>() {
            @Override
            protected void onError(int errorCode, String errorMsg) {
                LogUtil.logError("regAction：" + "isFailed--->Error：" + errorMsg);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                LogUtil.logDebug("regAction：" + "isSuccess-->regSuccess=" + regSuccess + "--->msg：" + msg);
            }
        });
    }

    /**
     * 行为上报，每种类型只上报一次
     */
    public void reportDataBehavior(String type) {
        // Only types "2" and "3" are accepted; others are dropped.
        if ((!"2".equals(type) && !"3".equals(type))) return;
        //首次上报内存标记数组
        if (reportedActions.contains(type)) {
            return;
        }
        // The type is recorded and persisted before the request, so a failed request is never
        // retried.
        reportedActions += type;
        SDKSpUtil.saveReportedBehaviors(reportedActions);
        JitNetApi.getInstance().dataBehavior(type).enqueue(new JitCallback<Object>() {
            @Override
            protected void onError(int errorCode, String errorMsg) {
                LogUtil.logError(("2".equals(type) ? "state" : "storage") + "Action：" + "isFailed--->Error：" + errorMsg);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                LogUtil.logDebug(("2".equals(type) ? "state" : "storage") + "Action：" + "Success--->msg：" + msg);
            }
        });
    }

    /**
     * One open platform gives its own code: 2 for TouTiao, 3 for GDT, 4 for KuaiShou. Two or more
     * give 1, and none gives -1. UC is not counted. For example, GDT alone gives 3, while TouTiao
     * plus KuaiShou gives 1.
     */
    private int getChannelType() {
        int channelType = -1;
        int channelCount = 0;
        if (TouTiao.isOpened()) {
            channelCount++;
            channelType = 2;
        }
        if (GDT.isOpened()) {
            channelCount++;
            channelType = 3;
        }
        if (KuaiShou.isOpened()) {
            channelCount++;
            channelType = 4;
        }
        return channelCount > 1 ? 1 : channelType;
    }

    /**
     * 充值上报
     */
    public void reportMediaBehavior(String payBeanStr, String mediaType) {
        // payBeanStr is the raw pay JSON, and mediaType is the comma-ended platform list built in
        // ReportUtil.reportPay.
        JitNetApi.getInstance().mediaBehavior(payBeanStr, mediaType).enqueue(new JitCallback<Object>() {
            @Override
            protected void onError(int errorCode, String errorMsg) {
                LogUtil.logError("PayAction：" + "isFailed--->Error：" + errorMsg);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                LogUtil.logDebug("mediaBehaviorReport：" + "mediaType--->" + mediaType);
                LogUtil.logDebug("mediaBehaviorReport：" + "payBeanStr--->" + payBeanStr);
                LogUtil.logDebug("mediaBehaviorReport：" + "Success--->" + msg);
            }
        });
    }
}
