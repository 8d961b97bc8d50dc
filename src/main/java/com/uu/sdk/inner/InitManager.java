/*
 * Singleton that runs the startup privacy step on the splash activity and decides when privacy
 * counts as accepted. init stores the activity and listener; once a TimerUtil check sees
 * AppNoExtend.updateFinished, it posts CoreManager.loadPlugin 300 ms later on the main thread.
 * handlePrivacyAgreement then sets privacyRequired and either goes straight to finishInit or asks
 * for the phone-state and then the storage permission. finishInit sets privacyAccepted, which
 * CoreManager.startSdk checks, notifies the listener and starts device reporting.
 */
package com.uu.sdk.inner;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.uu.sdk.open.AppNoExtend;
import com.uu.sdk.open.UUSdkPrivacyAgreementTipsListener;
import com.uu.sdk.plugin.EventManager;
import com.uu.sdk.plugin.EventType;
import com.uu.sdk.report.ReportUtil;
import com.uu.sdk.util.ContextUtil;
import com.uu.sdk.util.TimerUtil;
import com.uu.sdk.util.sp.SDKSpUtil;

import java.util.List;

public class InitManager {
    private Activity activity;
    /**
     * privacyRequired is true unless handlePrivacyAgreement received the exact flag "false";
     * privacyAccepted becomes true only in finishInit and is not reset in this class.
     */
    private boolean privacyRequired = true;
    private boolean privacyAccepted = false;
    private UUSdkPrivacyAgreementTipsListener privacyListener;

    private InitManager() {
    }

    private void requestPhoneStat(Activity activity) {
        XXPermissions.with(activity)
                .permission(Permission.READ_PHONE_STATE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean allGranted) {
                        // Both outcomes continue the same way: the phone-state result is ignored,
                        // storage is requested next, and behaviour "2" is reported.
                        requestStoragePermission();
                        ReportUtil.getInstance().reportBehavior("2");
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                        requestStoragePermission();
                        ReportUtil.getInstance().reportBehavior("2");
                    }
                });
    }

    private static InitManager instance;

    public static InitManager getInstance() {
        if (instance == null) {
            synchronized (InitManager.class) {
                if (instance == null) {
                    instance = new InitManager();
                }
            }
        }
        return instance;
    }

    public boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void init(Activity activity, UUSdkPrivacyAgreementTipsListener listener) {
        this.privacyListener = listener;
        this.activity = activity;
        AppNoExtend.getInstance().setSplashActivity(this.activity);
        ContextUtil.setContext(this.activity);

        new TimerUtil(new TimerUtil.TimerUtilRunnable() {
            @Override
            public boolean run() {
                // Returns false until AppNoExtend.updateFinished is set; then it posts the plugin
                // load 300 ms later on the main thread and returns true.
                if (AppNoExtend.updateFinished) {
                    // 延迟300毫秒加载插件
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CoreManager.getInstance().loadPlugin(InitManager.this.activity);
                        }
                    }, 300);
                    return true;
                }
                return false;
            }
        }, 1000);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 请求存储权限
     *
     */
    public void requestStoragePermission() {
        // When privacy is not required, it only sends the 成功 result and returns without calling
        // finishInit, so privacyAccepted is left unchanged.
        if (!privacyRequired) {
            EventManager.getInstance().sendMessage(EventType.SAVE_ACCOUNT_PERMISSION_RESULT, "成功");
            return;
        }

        // With no usable activity, init finishes without asking; both permission callbacks also
        // finish it, whether or not storage was granted.
        if (this.activity == null || this.activity.isFinishing()) {
            finishInit(this.activity);
            return;
        }

        XXPermissions.with(this.activity)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean allGranted) {
                        finishInit(activity);
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                        finishInit(activity);
                    }
                });
    }

    public void handlePrivacyAgreement(boolean permissionGranted, final String flag) {

        if (AppNoExtend.privacyTipsShown) {
            SDKSpUtil.setPrivacyState(false);
        }

        if (AppNoExtend.noExtend) {
            // Calls activity.getApplication(), so an activity must already be stored when noExtend
            // is on.
            CoreManager.getInstance().initDeviceIds(activity.getApplication());
            ReportUtil.getInstance().init(activity.getApplication(), activity);
        }

        this.privacyRequired = true;
        // Flag parsing is case-sensitive: null or "" keeps true, "false" gives false, and "FALSE"
        // still gives true.
        if (!TextUtils.isEmpty(flag)) {
            this.privacyRequired = !"false".equals(flag);
        }

        if (AppNoExtend.privacyTipsShown) {
            requestPhoneStatOrContinue(activity, permissionGranted, this.privacyRequired);
            return;
        }

        // Without the privacy prompt, no permission is asked for and init finishes with
        // CoreManager's main activity, not the splash one.
        finishInit(CoreManager.getInstance().getActivity());
    }

    public boolean isPrivacyRequired() {
        return privacyRequired;
    }

    private void requestPhoneStatOrContinue(Activity activity, boolean permissionGranted, boolean privacyRequired) {
        // Asks for phone state only on API 23 or later, when permissionGranted is true and privacy
        // is required; on API 22, for example, it goes straight to finishInit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionGranted && privacyRequired) {
            requestPhoneStat(activity);
        } else {
            finishInit(this.activity);
        }
    }

    public void finishInit(Activity activity) {
        // privacyAccepted is set first so that startSdk's check passes. Then the listener receives
        // privacyRequired, device info is sent, and the session starts with the given activity,
        // which can be null.
        this.privacyAccepted = true;
        if (this.privacyListener != null) {
            this.privacyListener.complete(this.privacyRequired);
        }
        CoreManager.getInstance().reportDeviceInfo();
        ReportUtil.getInstance().startSession(activity);
    }

}
