/*
 * Static helpers for app-level setup: loading a JSON game config from the APK assets, reporting
 * screen size in pixels, converting dp to pixels and letting an activity draw into the display
 * cutout. One Application is held statically. setApplication must run before dpToPx, because
 * dpToPx reads that application's display density.
 */
package com.uu.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.uu.sdk.entity.GameConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AppUtil {
    private static Application application;

    /**
     * Reads the asset at path as UTF-8 and joins its lines, which drops the line breaks, then
     * parses the text with fastjson. It returns null if the asset is empty or missing, or if any
     * step throws, because every exception is swallowed.
     */
    public static GameConfig readGameConfig(Context context,String path){
        GameConfig config = null;
        try{
            InputStreamReader inputReader = new InputStreamReader(context.getAssets().open(path),"UTF-8" );
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufReader.readLine()) != null) {
                sb.append(line);
            }
            bufReader.close();
            inputReader.close();
            String jsonStr = sb.toString();
            if(!TextUtils.isEmpty(jsonStr)){
                config = JSON.parseObject(jsonStr, GameConfig.class);
            }
        }catch (Exception e){

        }

        return config;
    }

    /**
     * Returns the width in pixels, or -1 when no window manager is available.
     */
    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(wm == null){
            return -1;
        }else{
            Point point = new Point();
            // From API 17 the real size includes areas taken by system bars. Earlier releases fall
            // back to getSize, which can report a smaller area.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
                wm.getDefaultDisplay().getRealSize(point);
            }else{
                wm.getDefaultDisplay().getSize(point);
            }
            return point.x;
        }
    }

    public static int parseIntSafe(String string){
        try{
            return Integer.parseInt(string);
        }catch (Exception e){
            return 0;
        }
    }

    public static void setApplication(Application application) {
        AppUtil.application = application;
    }

    /**
     * Rounds to the nearest pixel; for example, 10dp at density 2.75 gives 27.5 + 0.5 = 28. It
     * throws NullPointerException if setApplication has not been called yet.
     */
    public static int dpToPx(float dp){
        return (int) (dp * application.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Works the same way as getScreenWidth but returns the vertical extent, or -1 when there is no
     * window manager.
     */
    public static int getScreenHeight(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(wm == null){
            return -1;
        }else{
            Point point = new Point();
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
                wm.getDefaultDisplay().getRealSize(point);
            }else{
                wm.getDefaultDisplay().getSize(point);
            }
            return point.y;
        }
    }

    /**
     * 打开异形屏支持
     * @param fullscreenActivity
     */
    public static void enableCutoutMode(Activity fullscreenActivity){
        // Does nothing for a null activity or below Android 9, where layoutInDisplayCutoutMode
        // does not exist. SHORT_EDGES lets the window extend into a cutout on the short screen
        // edges.
        if(fullscreenActivity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = fullscreenActivity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // The modified attributes are passed back through setAttributes so the window picks up
            // the new cutout mode.
            fullscreenActivity.getWindow().setAttributes(params);
            // Lays content out behind the system bars and hides the navigation bar, so the full
            // area, cutout included, is used.
            fullscreenActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public static Application getApplication() {
        return application;
    }
}
