/*
 * Shows short text messages through one Toast with a custom layout, built on the first call and
 * reused with its message view afterwards; nothing is shown while no Context is available.
 */
package com.uu.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    private static TextView messageView;
    private static Toast toast;
    public static void show(String message) {
        Context context = ContextUtil.getContext();
        if (context == null) {
            return;
        }
        if (toast == null) {
            toast = new Toast(context);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(ResourceUtil.getLayoutId(context,"view_toast"), null);
            messageView = view.findViewById(ResourceUtil.getViewId(context,"tv_message"));
            toast.setView(view);
            // Places the toast at the top, centred horizontally and 80 dp down; AppUtil converts
            // the dp value to pixels.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, AppUtil.dpToPx(80.0F));
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        messageView.setText(message);
        toast.show();
    }

}
