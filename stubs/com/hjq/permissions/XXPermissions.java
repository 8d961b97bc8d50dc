/*
 * Stand-in for XXPermissions (com.hjq.permissions, a permission helper not served by any registry),
 * working on Android's own permission API. Granted permissions answer hasPermission(all, true) at
 * once. Missing ones are requested with Activity.requestPermissions; the answer is read with
 * checkSelfPermission when the activity resumes after the request dialog paused it, and goes to
 * hasPermission (the granted ones) and/or noPermission (the denied ones).
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private static final int REQUEST_CODE = 0x3f11;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public static boolean hasPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void request(final OnPermission callback) {
        if (hasPermission(activity, permissions.toArray(new String[0]))) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        final Application application = activity.getApplication();
        // The stub learns the outcome by watching this activity pause for the request dialog and
        // then resume, and then reads each permission with checkSelfPermission. XXPermissions
        // instead gets the outcome from onRequestPermissionsResult of a fragment it adds to the
        // activity.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean paused;

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    paused = true;
                }
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity && paused) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    answer(callback);
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        activity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    private void answer(OnPermission callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                never |= !activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.hasPermission(granted, true);
            return;
        }
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, false);
        }
        callback.noPermission(denied, never);
    }
}
