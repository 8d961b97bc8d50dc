/*
 * Checks that starting the SDK application fails when UUConfig.json is missing or has an empty
 * required id, and that its Money_report field sets the report price range. Each case wraps the
 * Robolectric application in a ConfigApp whose assets come from a temporary APK holding a single
 * file, then runs AppNoExtend.onCreate through startWith. The test then reads either the returned
 * exception or the shared UUConstant.reportConfig. After each test, restore hands AppUtil the
 * Robolectric application again, so later tests do not see a ConfigApp.
 */
package com.uu.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import com.uu.sdk.constant.UUConstant;
import com.uu.sdk.entity.ReportConfig;
import com.uu.sdk.util.AppUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** AppNoExtend.onCreate reading assets/UUConfig.json, as SDKApp.onCreate runs it, with other config files. */
@RunWith(RobolectricTestRunner.class)
public class AppStartConfigTest {

    /** The running app with its assets swapped for an APK holding only the given config. */
    static class ConfigApp extends Application {
        /**
         * Built once per app from the temporary APK; getAssets returns it instead of the base
         * context's assets.
         */
        private final AssetManager assets;

        ConfigApp(Context base, String config) throws Exception {
            // Attaching the base first lets every other Context call fall through to the real
            // application; only the assets differ.
            attachBaseContext(base);
            // A null config stores a file under another name, so UUConfig.json is absent.
            // String.valueOf(null) still yields the bytes of "null", so the entry is never empty.
            assets = assets(config == null ? "other.txt" : "UUConfig.json", String.valueOf(config).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    /** Assets holding only the given file, from a temporary APK. */
    public static AssetManager assets(String name, byte[] content) throws Exception {
        // Deleted when the JVM exits, so each call leaves no file behind.
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            // The "assets/" prefix is where AssetManager looks, so the file opens under its bare
            // name.
            out.putNextEntry(new ZipEntry("assets/" + name));
            out.write(content);
        }
        // The zip is already closed here, so its central directory is written before ApkAssets
        // reads it.
        return new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
    }

    @After
    public void restore() {
        // Puts back the application that onCreate may have replaced for the SDK's helpers.
        AppUtil.setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * The ids are fixed; only UUSign and Money_report vary. For example, config("", "") produces
     * "UUSign":"" and "Money_report":"".
     */
    private static String config(String sign, String moneyReport) {
        return "{\"UUGameID\":\"833\",\"UUAppID\":\"1001\",\"UUServerID\":\"1\",\"UUSign\":\"" + sign
                + "\",\"Money_report\":\"" + moneyReport + "\"}";
    }

    private static RuntimeException startWith(String config) throws Exception {
        // Gives each run a fresh ReportConfig with start price 99, a value none of the parsed
        // cases produces. A 99 left afterwards would therefore show that onCreate never set the
        // price.
        UUConstant.reportConfig = new ReportConfig();
        UUConstant.reportConfig.setStartPrice(99);
        // Returns the exception instead of propagating it, so one test can try several configs in
        // a row.
        try {
            AppNoExtend.getInstance().onCreate(new ConfigApp(RuntimeEnvironment.getApplication(), config));
            return null;
        } catch (RuntimeException e) {
            return e;
        }
    }

    @Test
    public void missingConfigOrEmptyRequiredIdStopsStart() throws Exception {
        RuntimeException missing = startWith(null);
        assertTrue(missing instanceof NullPointerException);
        assertTrue(missing.getMessage(), missing.getMessage().contains("缺少配置文件UUConfig.json"));

        RuntimeException empty = startWith(config("", ""));
        assertEquals(RuntimeException.class, empty.getClass());
        assertTrue(empty.getMessage(), empty.getMessage().contains("UUSign，为必填参数"));
    }

    @Test
    public void moneyReportSetsThePriceRangeInFen() throws Exception {
        // "10,50" is read as prices in yuan and stored in fen: 10 × 100 = 1000 and 50 × 100 =
        // 5000.
        assertEquals(null, startWith(config("k", "10,50")));
        assertEquals(1000, UUConstant.reportConfig.getStartPrice());
        assertEquals(5000, UUConstant.reportConfig.getEndPrice());
        // A negative start, -5, is stored as 0.
        startWith(config("k", "-5,50"));
        assertEquals(0, UUConstant.reportConfig.getStartPrice());
        // A single value without a comma, and non-numbers like "a,b", both leave the start price
        // at -1.
        startWith(config("k", "7"));
        assertEquals(-1, UUConstant.reportConfig.getStartPrice());
        startWith(config("k", "a,b"));
        assertEquals(-1, UUConstant.reportConfig.getStartPrice());
    }
}
