/*
 * Saves a random-number string in two places, a file in the app cache and a shared Device/uu.txt
 * on external storage, and reads it back. The storage methods first check the storage permission
 * group through XXPermissions and return false or "" without it. Both save methods create the file
 * when it is missing and replace its whole content. writeFile and readFile do byte I/O in the
 * platform default charset and return false or "" on any I/O failure.
 */
package com.uu.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    private static String randomFileName = "Random.txt";

    /**
     * Computed once when the class loads, so the directory stays fixed for the life of the
     * process.
     */
    private static String deviceDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Device/";
    private static String uuFileName = "uu.txt";

    /**
     * 将随机数保存到cache目录
     *
     * @param str     随机数
     * @param context context
     */
    public static boolean saveToCache(String str, Context context) {
        // A null context or an empty string returns false without touching the disk.
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(str)) {
            return false;
        }
        File cacheDir = context.getCacheDir();
        File randomFile = new File(cacheDir.getPath(), randomFileName);
        // On the first save the file is created. If createNewFile fails or throws, nothing is
        // written and false is returned. An existing file is simply overwritten.
        if (!randomFile.exists()) {
            boolean ok = false;
            try {
                ok = randomFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (ok) {
                try {
                    // The permission change runs as a separate process whose result is not
                    // awaited. An IOException from starting it is only logged, and the write still
                    // happens.
                    Runtime.getRuntime().exec("chmod 421" + randomFile.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return writeFile(str, randomFile);
            } else {
                return false;
            }
        } else {
            return writeFile(str, randomFile);
        }
    }

    /**
     * 将随机数保存到外部存储的Device/uu.txt
     *
     * @param str     随机数
     * @param context context
     */
    public static boolean saveToStorage(String str, Context context) {

        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(str)) {
            return false;
        }

        if (!XXPermissions.hasPermission(context, Permission.Group.STORAGE)) {
            return false;
        }

        File randomFile = new File(deviceDir, uuFileName);
        if (!randomFile.exists()) {
            // mkdir creates only the Device directory itself, not any missing ancestors. If it
            // fails, nothing is written.
            File parentFile = new File(randomFile.getParent());
            if (!parentFile.exists()) {
                if (!parentFile.mkdir()) {
                    return false;
                }
            }

            boolean ok = false;
            try {
                ok = randomFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (ok) {
                return writeFile(str, randomFile);
            } else {
                return false;
            }
        } else {
            return writeFile(str, randomFile);
        }
    }


    /**
     * 从cache读取随机数字符串
     *
     * @param context
     */
    public static String readFromCache(Context context) {
        // Returns "" for a null context or a missing file, the same value as for an empty file.
        if (context == null) {
            return "";
        }

        File cacheDir = context.getCacheDir();
        File randomFile = new File(cacheDir.getPath(), randomFileName);
        if (randomFile.exists()) {
            return readFile(randomFile);
        } else {
            return "";
        }
    }

    /**
     * 从外部存储的Device/uu.txt读取随机数字符串
     *
     * @param context
     */
    public static String readFromStorage(Context context) {
        if (context == null) {
            return "";
        }

        // Without storage permission this returns "", as if the file did not exist.
        if (!XXPermissions.hasPermission(context, Permission.Group.STORAGE)) {
            return "";
        }

        File randomFile = new File(deviceDir, uuFileName);
        if (randomFile.exists()) {
            return readFile(randomFile);
        } else {
            return "";
        }

    }

    /**
     * Truncates the file and writes str in the default charset. Returns true only when the write
     * completes. The stream is closed in finally on every path.
     */
    public static boolean writeFile(String str, File f) {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(f);
            os.write(str.getBytes());
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * Reads the whole file into memory in 1024-byte chunks and decodes it with the default
     * charset. An I/O error returns "", which looks the same as an empty file.
     */
    public static String readFile(File f) {
        FileInputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            is = new FileInputStream(f);
            byte[] buf = new byte[1024];
            int len=-1;
            os = new ByteArrayOutputStream();
            while ((len = is.read(buf)) !=  -1){
                os.write(buf,0,len);
            }
            byte b[] = os.toByteArray();
            return new String(b);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(is!=null){
                try{
                    is.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            if(os!=null){
                try{
                    os.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
