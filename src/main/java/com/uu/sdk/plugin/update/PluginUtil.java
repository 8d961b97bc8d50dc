/*
 * Checks for a newer build of the plugin and installs it. It posts the SDK version and the
 * installed plugin version to an update endpoint, and on a usable answer downloads the jar on a
 * new thread and installs it with RePlugin. Every outcome (no update, server error, parse error,
 * download or install failure or success) ends in checkFinish. checkFinish posts CHECK_FINISH to
 * PluginHandler, which calls the stored callback's checkUpdateFinish.
 */
package com.uu.sdk.plugin.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.entity.PluginUpdateBean;
import com.uu.sdk.entity.PluginUpdateBody;
import com.uu.sdk.open.AppNoExtend;
import com.uu.sdk.util.LogUtil;
import com.uu.sdk.util.http.HttpUtils;
import com.uu.sdk.util.http.StringUtil;

public class PluginUtil {

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs PluginUtil and delivers CHECK_FINISH there.
     */
    private PluginHandler mHandler = new PluginHandler();
    // 结束检查的handler桥标识
    private static final int CHECK_FINISH = 1001;
    /**
     * Static, so every PluginUtil instance shares it: the latest checkUpdate call replaces it and
     * receives checkUpdateFinish for any pending check.
     */
    private static CheckUpdateCallBack mCallBack;

    // 检查插件更新
    public void checkUpdate(Context context, CheckUpdateCallBack callBack) {

        mCallBack = callBack;

        PluginUpdateBody body = new PluginUpdateBody();
        body.version = UUConstant.SDK_VERSION;
        // Sends the installed plugin's version, converted to a string by concatenation, so the
        // server can compare it with its latest build.
        body.unit = "" + RePlugin.getPluginVersion(UUConstant.PLUGIN_PACKAGE);
        body.type = "1";
        body.diff_type = "1";

        HttpUtils.post("https://updates.example/api/versiondownload", JSON.toJSONString(body),
                StringUtil.buildHeaders(body), new OnRequestCallBack() {

                    @Override
                    public void onSuccess(String json) {

                        try {
                            PluginUpdateBean pluginUpdateBean = JSON.parseObject(
                                    json, PluginUpdateBean.class);
                            // A 200 status with no data, a null first entry or an empty download
                            // URL is treated as already up to date. That case goes through onError
                            // so the check still finishes.
                            if (pluginUpdateBean.getStatus() == 200) {
                                if (pluginUpdateBean.getData() == null || pluginUpdateBean
                                        .getData().size() <= 0 || pluginUpdateBean.getData()
                                        .get(0) == null ||
                                        TextUtils.isEmpty(pluginUpdateBean
                                                .getData().get(0).getDownload_url())) {
                                    onError("errorCode:" + pluginUpdateBean.getStatus() +
                                            "--->Msg：已经是最新版");
                                } else {
                                    checkPlugin(UUConstant.PLUGIN_PACKAGE, pluginUpdateBean
                                            .getData().get(0));
                                }
                            } else {
                                onError("errorCode:" + pluginUpdateBean.getStatus() + "--->Msg：" +
                                        pluginUpdateBean.getMsg());
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or checking above, such as a null parse
                            // result, ends the check with code -2.
                            onError("errorCode:-2--->Msg：" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Every failure path arrives here, so a failed check still reaches
                        // checkUpdateFinish.
                        checkFinish();
                        LogUtil.logDebug("PluginUpdate：isFaided：" + errorMsg);
                    }
                });
    }

    private void checkFinish() {
        LogUtil.logDebug("Plug in check update complete");
        // Posting through mHandler delivers checkUpdateFinish on the handler's Looper thread,
        // whichever thread calls checkFinish.
        Message message = mHandler.obtainMessage();
        message.what = CHECK_FINISH;
        mHandler.sendMessage(message);
    }

    /**
     * 检查插件更新
     *
     * @param pluginName     插件名
     * @param pluginMsgModel 插件发布版数据
     */
    private void checkPlugin(final String pluginName, final PluginUpdateBean.PluginDetail
            pluginMsgModel) {
        // The download is started from a new background thread instead of the thread running the
        // HTTP callback.
        new Thread(new Runnable() {

            @Override
            public void run() {

                LogUtil.logDebug("Plug in update");
                doDownload(pluginMsgModel.getDownload_url(), pluginName);
            }
        }).start();
    }

    /**
     * 下载插件
     *
     * @param downloadUrl 下载路径
     * @param pluginName  插件名称
     */
    private void doDownload(final String downloadUrl, final String pluginName) {

        HttpUtils.download(AppNoExtend.getInstance().getContext(), downloadUrl, pluginName +
                ".jar", new DownloadCallBack() {

                    @Override
                    public void onSuccess(String filePath) {

                        // Installs the downloaded jar. A null PluginInfo means the install did not
                        // succeed, and both outcomes end the check.
                        PluginInfo mPluginInfo = RePlugin.install(filePath); //下载成功后，安装
                        if (mPluginInfo != null) {
                            LogUtil.logDebug("Plug in updated successfully");
                            checkFinish();
                        } else {
                            checkFinish();
                            LogUtil.logError("Plug in update failed");
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        checkFinish();
                        LogUtil.logError("Plug in update failed：" + message);
                    }
                });
    }

    /**
     * 用来处理与主线程交互的对象
     */
    public static class PluginHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                // 检查完成
                case CHECK_FINISH:
                    // mCallBack is set by checkUpdate before any request starts, and CHECK_FINISH
                    // is posted only from within a check.
                    mCallBack.checkUpdateFinish();
                    break;
                default:
                    break;
            }
        }
    }

}
