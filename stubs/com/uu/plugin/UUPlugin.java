/*
 * Stand-in for the UU plugin APK "com.uu.plugin" (sign-in and billing, loaded through RePlugin; not
 * served by any registry). Loading this class registers its binder with RePlugin under "uuclub":
 * a Messenger whose Handler (main looper) answers the host's numbered messages. Login and switch
 * give new guest users, each registered first (2009); pay answers unpaid (2008) unless a test's own
 * call sets a paid answer.
 * It talks to the host only through Messages, so it imports no com.uu.sdk class.
 */
package com.uu.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class UUPlugin {
    private static final String TAG = "UUPlugin";
    public static final String MODULE = "uuclub";

    private static String payReply;
    private static int guestCount = 0;

    private static final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            answer(msg);
        }
    });

    static {
        RePlugin.registerPluginBinder(MODULE, messenger.getBinder());
    }

    /**
     * Test hook: null (the default) answers pay unpaid; a ReportPayBean JSON answers 2007 with it.
     */
    public static void setPayReply(String reportPayJson) {
        payReply = reportPayJson;
    }

    private static void answer(Message msg) {
        String body = msg.obj == null ? null : msg.obj.toString();
        Log.i(TAG, "got " + msg.what + " " + body);
        Messenger replyTo = msg.replyTo;
        switch (msg.what) {
            case 1000:
                reply(replyTo, 2000, null);
                break;
            case 1001:
                reply(replyTo, 2002, guest(replyTo));
                break;
            case 1003:
                reply(replyTo, 2015, null);
                reply(replyTo, 2004, guest(replyTo));
                break;
            case 1005:
                reply(replyTo, 2014, null);
                break;
            case 1002:
                if (payReply == null) {
                    reply(replyTo, 2008, "未支付");
                } else {
                    reply(replyTo, 2007, payReply);
                }
                break;
            case 1103:
            case 1104:
                reply(replyTo, msg.what, body);
                break;
            case 1008:
                reply(replyTo, 2016, null);
                break;
            default:
                break;
        }
    }

    private static void reply(Messenger replyTo, int what, String body) {
        if (replyTo == null) {
            Log.e(TAG, "no reply messenger for " + what);
            return;
        }
        Message reply = Message.obtain(null, what);
        reply.obj = body;
        try {
            replyTo.send(reply);
        } catch (RemoteException e) {
            Log.e(TAG, "reply " + what, e);
        }
    }

    /** A new guest account: registered (2009) with the registration body, then handed back as the user. */
    private static String guest(Messenger replyTo) {
        guestCount++;
        String id = "guest" + guestCount;
        JSONObject config = hostConfig();
        JSONObject user = new JSONObject();
        try {
            JSONObject registration = new JSONObject();
            registration.put("user_id", id);
            registration.put("game_server_user_id", id);
            registration.put("type", "1");
            registration.put("name_type", "guest");
            reply(replyTo, 2009, registration.toString());
            user.put("userId", id);
            user.put("userName", "游客" + guestCount);
            user.put("token", "guest-token-" + guestCount);
            user.put("UUGameID", config.optString("UUGameID"));
            user.put("UUAppID", config.optString("UUAppID"));
            user.put("UUServerID", config.optString("UUServerID"));
        } catch (Exception e) {
            Log.e(TAG, "guest", e);
        }
        return user.toString();
    }

    private static JSONObject hostConfig() {
        Context context = RePlugin.getHostContext();
        if (context != null) {
            try (InputStream in = context.getAssets().open("UUConfig.json");
                 Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
            } catch (Exception e) {
                Log.e(TAG, "UUConfig.json", e);
            }
        }
        return new JSONObject();
    }
}
