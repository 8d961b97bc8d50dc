/*
 * Boots the app the way Robolectric hosts it and checks that the game page ends up in the WebView
 * with the bridge interface and the expected settings. Content providers from the manifest are
 * opened by hand first. Then the launcher activity is set up, and the main looper is advanced one
 * second at a time, printing each new script the activity evaluates in the page.
 */
package com.sytazo.and.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.webkit.WebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, and prints what it did:
 * mvn -B test -Dtest=AppLauncherTest
 * The host's part only: the manifest's content providers (Robolectric does not create them at
 * start), the launcher activity through the manifest's Application, the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {

    @Test
    public void startsTheGameInTheWebView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // A package with no providers gives null, which is treated as an empty array. Acquiring a
        // client for each authority makes the provider exist before the activity starts, and the
        // client is closed at once.
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String lastScript = null;
        // Runs up to ten seconds of main-looper time. webView stays null until the SDK's init
        // opens it, and a script is printed only when it differs from the last one seen.
        for (int second = 0; second < 10; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (activity.webView == null) {
                continue;
            }
            String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
            if (script != null && !script.equals(lastScript)) {
                System.out.println("to the page: " + script);
                lastScript = script;
            }
        }
        assertTrue("the SDK's init success opens the WebView", activity.webView != null);
        ShadowWebView webView = shadowOf(activity.webView);
        System.out.println("WebView loaded: " + webView.getLastLoadedUrl());
        System.out.println("JavaScript interface android: " + webView.getJavascriptInterface("android"));
        // The URL must end in index.html with a numeric v and androidVersion 1.0.0, for example
        // .../index.html?v=3&androidVersion=1.0.0.
        assertTrue(webView.getLastLoadedUrl().matches(".*/index\\.html\\?v=\\d+&androidVersion=1\\.0\\.0"));
        assertTrue(webView.getJavascriptInterface("android") instanceof NativeJsBridge);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
    }
}
