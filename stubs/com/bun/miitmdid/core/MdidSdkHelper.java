/*
 * Stand-in for the MSA OAID SDK's MdidSdkHelper (com.bun.miitmdid.core, not served by any registry).
 * A device stand-in: it answers the listener with the OAID this device gives (none unless a test
 * sets one with setDeviceOaid) and returns the SDK's code for "the result comes in the callback".
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    /** The result comes in the listener. */
    public static final int INIT_INFO_RESULT_DELAY = 1008614;

    private static volatile String deviceOaid;

    public static void setDeviceOaid(String oaid) {
        deviceOaid = oaid;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = deviceOaid;
        Log.i("MdidSdkHelper", "InitSdk, oaid " + oaid);
        if (listener != null) {
            listener.OnSupport(oaid != null, new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }
            });
        }
        return INIT_INFO_RESULT_DELAY;
    }
}
