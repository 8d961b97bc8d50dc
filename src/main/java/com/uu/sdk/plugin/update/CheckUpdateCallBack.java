/*
 * Carries no result, so the listener learns only that the check ended, not its outcome.
 */
package com.uu.sdk.plugin.update;

/**
 * 插件更新检查结束回调
 */
public interface CheckUpdateCallBack {
    void checkUpdateFinish();
}
