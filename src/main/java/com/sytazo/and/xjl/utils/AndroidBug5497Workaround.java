package com.sytazo.and.xjl.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    // To use this class, simply invoke apply() on an Activity that already has its content view set.

    /**
     * Attaches a global layout listener that caps the content view's height
     * whenever the outer layer shrinks enough to infer a soft keyboard.
     */
    public static void apply(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout frameContent = activity.findViewById(android.R.id.content);
        contentView = frameContent.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int currentVisibleHeight = getVisibleHeight();
        if (currentVisibleHeight != lastVisibleHeight) {
            // display window size for the app layout
            int usableHeightNow = contentView.getRootView().getHeight();
            // check that the keyboard is open
            int keyboardHeight = usableHeightNow - currentVisibleHeight;
            // if the keyboard takes a quarter of the screen then pan and resize
            if (keyboardHeight > (usableHeightNow / 4)) {
                // keyboard probably just became visible
                // adjust the height of the window displaying the content
                contentParams.height = usableHeightNow - keyboardHeight;
            } else {
                // keyboard probably just became hidden
                // re-use the full height for your window's content
                contentParams.height = usableHeightNow;
            }
            contentView.requestLayout();
            lastVisibleHeight = currentVisibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
