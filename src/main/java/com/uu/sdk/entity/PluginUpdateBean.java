/*
 * Getter/setter bean for the plugin update response: an int status, a message, and a list of
 * PluginDetail entries that each carry only a download URL. It does no parsing or checking of its
 * own: status is 0 and msg and data are null until their setters run, so callers must allow for a
 * null list.
 */
package com.uu.sdk.entity;

import java.util.List;

/**
 * 插件更新接口返回数据
 */
public class PluginUpdateBean {
    private int status;
    private String msg;
    private List<PluginDetail> data;

    public List<PluginDetail> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setData(List<PluginDetail> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 插件发布版数据
     */
    public static class PluginDetail {
        private String download_url;

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }
    }
}
