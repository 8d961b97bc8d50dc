/*
 * Classifies the default display as vertical or horizontal on each sensor orientation callback, by
 * comparing the display's width and height. The shared title store is set only when the class
 * differs from the last one seen, so repeated callbacks in the same orientation set nothing.
 */
package com.bytedance.applog.devtools;

import android.content.Context;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import org.jetbrains.annotations.NotNull;

public final class OrientationTracker extends OrientationEventListener {

    // 1 = vertical, 2 = horizontal
    public int lastOrientation;

    @NotNull
    public Context context;

    public OrientationTracker(@NotNull Context context) {
        super(context);
        this.context = context;
    }

    @Override // android.view.OrientationEventListener
    public void onOrientationChanged(int orientation) {
        // Without a window service or a default display, the callback does nothing and
        // lastOrientation keeps its old value.
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = null;
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        }
        if (display != null) {
            int width = display.getWidth();
            int height = display.getHeight();
            int newOrientation = 1;
            // A square display counts as vertical; for example 1080 by 1920 gives vertical and
            // 1920 by 1080 gives horizontal.
            if (width <= height) {
                if (this.lastOrientation != 1) {
                    TitleStore.Companion.getInstance().setTitle("vertical");
                }
            } else {
                if (this.lastOrientation != 2) {
                    TitleStore.Companion.getInstance().setTitle("horizontal");
                }
                newOrientation = 2;
            }
            // lastOrientation starts at 0, so the first callback that finds a display always sets
            // a title.
            this.lastOrientation = newOrientation;
        }
    }
}
