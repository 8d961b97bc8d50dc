/*
 * HttpUtils.download calls onSuccess with the saved file's absolute path, or onFailed with an
 * error message or errorCode text.
 */
package com.uu.sdk.plugin.update;

/**
 * 下载结果回调
 */
public interface DownloadCallBack {
    void onSuccess(String filePath);

    void onFailed(String message);
}
