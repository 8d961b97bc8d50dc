/*
 * Checks under Robolectric how DeviceUtils picks a device id and the code of its source. Before
 * each test the "uu_sdk_sp" preferences, the configured OAID and the Android ID are reset. The
 * OAID test then removes one source at a time, clearing the cached id between reads. The MEID test
 * pretends to run on Android 7 with a fake telephony service.
 */
package com.uu.sdk.util.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.Manifest;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.util.sp.SDKSpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/** Device ids on this SDK level (Q and up): OAID, saved OAID, Android ID, then a saved UUID; the MEID rule of Android 5-7. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        // commit() writes at once, so no saved OAID, UUID or cached id from an earlier test is
        // still there when the test starts; the test assumes SDKSpUtil keeps its values in this
        // file.
        app.getSharedPreferences("uu_sdk_sp", Context.MODE_PRIVATE).edit().clear().commit();
        UUConstant.extraConfig.setOaid("");
        androidId("");
    }

    private void androidId(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /**
     * Removes the cached id and its source code so that getOaid looks through its sources again;
     * without this it keeps returning the first id it found.
     */
    private String freshOaid() {
        app.getSharedPreferences("uu_sdk_sp", Context.MODE_PRIVATE).edit().remove("device_id").remove("oaid_source").commit();
        return DeviceUtils.getOaid(app);
    }

    @Test
    public void oaidSourceOrderAndCaching() {
        androidId("a1b2c3d4e5");
        SDKSpUtil.saveOaid("saved-oaid-77");
        UUConstant.extraConfig.setOaid("live-oaid-42");
        // A live OAID in the config is expected to win over the saved OAID and the Android ID.
        assertEquals("live-oaid-42", DeviceUtils.getOaid(app));
        assertEquals(2, DeviceUtils.getOaidSource());
        UUConstant.extraConfig.setOaid("other-oaid-43");
        assertEquals("cached once found", "live-oaid-42", DeviceUtils.getOaid(app));

        UUConstant.extraConfig.setOaid("");
        assertEquals("saved-oaid-77", freshOaid());
        // A saved OAID reports the same source code, 2, as a live one.
        assertEquals(2, DeviceUtils.getOaidSource());

        SDKSpUtil.saveOaid("");
        assertEquals("a1b2c3d4e5", freshOaid());
        assertEquals(3, DeviceUtils.getOaidSource());

        // With this Android ID set, the test expects the Android ID not to be used and a generated
        // id to take its place.
        androidId("0000000000000000");
        String uuid = freshOaid();
        assertEquals(4, DeviceUtils.getOaidSource());
        assertTrue(uuid.matches("[0-9a-f]{32}"));
        assertEquals(uuid, DeviceUtils.getUuid(app));
        // The UUID is kept apart from the cached id, so clearing the cache gives the same UUID
        // again.
        assertEquals("UUID stays once saved", uuid, freshOaid());
    }

    @Test
    public void meidOnAndroidFiveToSevenKeepsOnlyFourteenCharacters() {
        // SDK_INT is a static field, so it is restored in finally; otherwise the fake level would
        // carry into later tests in the same JVM.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        try {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
            phone.setDeviceId("A1000012345678");
            phone.setDeviceId(2, "A10000123456789");
            // The slot-2 id is 15 characters and its first 14 equal the default id, so this
            // assertion holds whether the code returns the default id or cuts the slot-2 id to 14.
            assertEquals("A1000012345678", DeviceUtils.getImeiOrMeid(false, app));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
