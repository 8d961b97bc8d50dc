/*
 * Finds the channel string stored in the installed APK. It locates the APK file through the
 * application info and asks ChannelReader for a V2-scheme channel, falling back to the V1 scheme
 * when none is found. Returns null if neither scheme yields a channel.
 */
package com.uu.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.leon.channel.reader.ChannelReader;

import java.io.File;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        String apkPath = getApkPath(context);
        File apk = new File(apkPath);
        return readChannel(apk);
    }

    private static String getApkPath(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            return applicationInfo.sourceDir;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    private static String readChannel(File apk) {
        String channel = ChannelReader.getChannelByV2(apk);
        if (channel == null) {
            channel = ChannelReader.getChannelByV1(apk);
        }

        return channel;
    }
}
