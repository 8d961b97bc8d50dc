/*
 * Builds a frame view of a fixed width and height whose content is inflated from the
 * applog_devtools_blank layout, with this view as the parent.
 */
package com.bytedance.applog.devtools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

import org.jetbrains.annotations.NotNull;

@SuppressLint({"ViewConstructor", "Recycle"})
public final class BlankFrameLayout extends FrameLayout {
    public BlankFrameLayout(@NotNull Context context, int width, int height) {
        super(context);
        FrameLayout.inflate(context, R.layout.applog_devtools_blank, this);
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }
}
