/*
 * HttpUtils.post gives onSuccess the raw response body, or empty text when there is none, and
 * gives onError an exception message or errorCode text.
 */
package com.uu.sdk.plugin.update;

/**
 * 请求结果回调
 */
public interface OnRequestCallBack {
    void onSuccess(String json);

    void onError(String errorMsg);
}
