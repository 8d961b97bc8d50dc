/*
 * Extends WebView to load pages with JavaScript, DOM storage and file access turned on, and can
 * serve non-HTML requests from the app's bundled assets instead of the network. When a base URL is
 * set through setInterceptUrl and local reading is switched on, shouldInterceptRequest strips that
 * base and any query, renames path segments through a letter substitution table built from key,
 * and opens the matching asset. Assets that begin with a fixed three-byte header followed by the
 * key byte are XOR-decoded with key before they are returned. URLs with schemes other than http
 * and https are handed to other apps through MainActivity.instance, and sendToJs pushes JSON into
 * the page's androidToJS function on the UI thread.
 */
package com.sytazo.and.xjl.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytazo.and.bridge.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MyWebView extends WebView {
    /**
     * Interception needs both this prefix to be non-empty and readLocalResource to be true; with
     * the default empty string every request loads normally.
     */
    private String interceptUrl = "";
    private boolean readLocalResource = false;
    private boolean arraignEnabled = false;
    TextView titleView;

    public void setInterceptUrl(String interceptUrl) {
        this.interceptUrl = interceptUrl;
    }

    public void setIsArraign(boolean b) {
        arraignEnabled = b;
    }

    public void setIsReadLocalResource(boolean read) {
        readLocalResource = read;
    }

    public void setTitle(TextView title) {
        titleView = title;
    }

    /**
     * This constructor only sets a background color: it attaches neither client and skips
     * configureSettings, so asset interception and scheme handling work only for instances built
     * through the two-argument constructor.
     */
    public MyWebView(Context context) {
        super(context);
        this.setBackgroundColor(85621);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWebViewClient(webViewClient);
        this.setWebChromeClient(webChromeClient);
        WebStorage.getInstance();
        configureSettings();
    }

    /**
     * Universal access from file URLs stays off and mixed content is never allowed, while plain
     * file access, JavaScript and DOM storage are on.
     */
    private void configureSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The marker is appended to the platform's own user agent, so pages can detect this client
        // while keeping the normal browser string.
        String ua = settings.getUserAgentString();
        ua = ua + ";gysH5Client;";
        settings.setUserAgentString(ua);
    }

    /**
     * Static, so one value is shared by every instance; onCreateWindow both checks it and returns
     * it.
     */
    private static boolean allowNewWindow = false;
    //WebViewClient主要帮助WebView处理各种通知、请求事件
    private WebViewClient webViewClient = new WebViewClient() {
        // Built lazily by initArraignMap on the first intercepted request and then reused for
        // every later one.
        private HashMap<String, String> map;
        // builds the lowercase letter substitution table from the bits of key
        private void initArraignMap() {
            // A key under 128 gives fewer than eight binary digits, so the loop below left-pads
            // with zeros; for example key 5 becomes "00000101".
            String binaryKey = Integer.toBinaryString(key);
            System.out.println(binaryKey);
            for (int i = binaryKey.length(), limit = 8; i < limit; ++i) {
                binaryKey = "0" + binaryKey;
            }
            String elementList = "";
            // Bit i % 8, counted from the right of the padded string, decides whether the i-th
            // uppercase letter goes to the front (bit 0) or the back (bit 1), so the pattern
            // repeats every eight letters.
            for (int i = 0, limit = 26; i < limit; ++i) {
                if (binaryKey.charAt(7 - i % 8) != '1') {
                    elementList = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i) + elementList;
                } else {
                    elementList += "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i);
                }
            }
            String result = "";
            // The same bits reorder the first result a second time, this time appending on 0 and
            // prepending on 1.
            for (int i = 0, limit = 26; i < limit; ++i) {
                if (binaryKey.charAt(7 - i % 8) == '0') {
                    result += elementList.charAt(i);
                } else {
                    result = elementList.charAt(i) + result;
                }
            }
            // Each lowercase letter maps to the uppercase letter at the same index of the
            // reordered result; characters outside a to z have no entry.
            map = new HashMap();
            for (int i = 0, limit = 26; i < limit; ++i) {
                String element = "" + "abcdefghijklmnopqrstuvwxyz".charAt(i);
                String elementNew = "" + result.charAt(i);
                map.put(element, elementNew);
            }
        }
        // The same key builds the substitution table, must match the fourth byte of an encoded
        // asset, and is the XOR mask for the remaining bytes.
        private int key = 254;

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Web URLs stay inside this WebView, while every other scheme is offered to other
            // apps; true is returned in both cases, so the WebView never loads such a URL itself.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                webView.loadUrl(url);
                return true;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing any component and selector leaves the intent implicit, so it resolves
                // only through apps that accept browsable VIEW intents for this URL.
                intent.setComponent(null);
                intent.setSelector(null);
                MainActivity.instance.startActivity(intent);
            } catch(Exception e) {
                // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
            }
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Serves requests from local assets, mapping the path and decoding XOR-encrypted files
            WebResourceResponse response = null;
            String url;
            if (interceptUrl.length() > 0 && readLocalResource) {
                url = request.getUrl().toString();
                // HTML documents are never rewritten and always take the default loading path.
                if (url.indexOf(".html") < 0) {
                    try {
                        url = url.replace(interceptUrl, "");
                        // Example: a request made of the prefix plus "js/main.js?v=2" becomes
                        // "js/main.js" after these two steps.
                        url = Pattern.compile("\\?.*").matcher(url).replaceAll("");
                        if (map == null) {
                            initArraignMap();
                        }
                        String writer = "";
                        String[] ls = url.split("/");
                        for (int m = 0; m < ls.length; m++) {
                            // A segment holding any uppercase letter is copied unchanged; in other
                            // segments each lowercase letter is swapped for its map value and
                            // digits, dots and other characters stay as they are.
                            if (!Pattern.compile("[A-Z]").matcher(ls[m]).find()) {
                                for (int n = 0; n < ls[m].length(); n++) {
                                    String old = ls[m].charAt(n) + "";
                                    String variable = writer + (map.containsKey(old) ? map.get(old) : old);
                                    writer = variable;
                                }
                            } else {
                                writer += ls[m];
                            }
                            writer = writer + (m + 1 < ls.length ? "/" : "");
                        }
                        Log.i("[encrypted " + url + "]", writer);
                        url = writer;
                        AssetManager am = MainActivity.instance.getAssets();
                        try {
                            // Opening and closing the asset is only an existence check; a missing
                            // asset falls back to the normal network request.
                            am.open(url).close();
                        } catch (Exception e) {
                            return super.shouldInterceptRequest(view, request);
                        }
                        InputStream is = MainActivity.instance.getAssets().open(url);
                        int i = is.read();
                        // The header bytes are compared one at a time and the check stops at the
                        // first mismatch, so later bytes are not consumed once an earlier one
                        // differs.
                        if (i == 103 && is.read() == 121 && is.read() == 115) {
                            i = is.read();
                            // A file with the header but a different key byte is logged and loaded
                            // from the network instead of being decoded with the wrong mask.
                            if (i != key) {
                                Log.e("[encrypted error]", request.getUrl().toString());
                                return super.shouldInterceptRequest(view, request);
                            } else {
                                long time = System.currentTimeMillis();
                                List<Byte> bytes = new ArrayList();
                                // XOR with the same key undoes the encoding, so each remaining
                                // byte is restored before it is stored.
                                while ((i = is.read()) > -1) {
                                    i = (i ^ key);
                                    bytes.add((byte) i);
                                }
                                is.close();
                                byte[] content = new byte[bytes.size()];
                                for (int j = 0; j < content.length; j++) {
                                    content[j] = bytes.get(j);
                                }
                                // Decoding time is logged only when it exceeds 200 milliseconds.
                                if ((time = System.currentTimeMillis() - time) > 200) {
                                    Log.i("[encrypted end]", request.getUrl().toString() + ' ' + +time);
                                }
                                response = new WebResourceResponse("", "UTF-8", new ByteArrayInputStream(content));
                            }
                        } else {
                            // Assets without the header are not decoded; this stream is handed to
                            // the WebView as it is after reset().
                            is.reset();
                            Log.e("[encrypted jump]", request.getUrl().toString());
                            response = new WebResourceResponse("", "UTF-8", is);
                        }
                    } catch (Exception e) {
                        Log.i("intercept_request_error", "[API>=21]" + request.getUrl().toString());
                        e.printStackTrace();
                    }
                }
            }
            return response == null ? super.shouldInterceptRequest(view, request) : response;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    //WebChromeClient主要辅助WebView处理JavaScript的对话框、网站图标、网站标题等
    private WebChromeClient webChromeClient = new WebChromeClient() {
        WebChromeClient.CustomViewCallback customViewCallback;
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }

        View customView;
        View customViewContainer;
        // The stored callback is notified once and then cleared, so a repeated hide call does not
        // notify it again.
        public void onHideCustomView() {
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            if (customView != null) {
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(customViewContainer);
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A child WebView of 400 by 600 pixels is centred inside this view, handed back
            // through the transport, and sendToTarget completes the request; when the flag is
            // false no window is made and false tells the WebView so.
            if (allowNewWindow) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                WebView newWindow = new WebView(MyWebView.this.getContext()) {
                    @Override
                    protected void onDraw(Canvas canvas) {
                        super.onDraw(canvas);
                        Paint paint = new Paint();
                        paint.setColor(Color.GREEN);
                        paint.setTextSize(15);
                        canvas.drawText("新建窗口", 10, 10, paint);
                    }
                };
                // The child window opens every link inside itself rather than passing it to other
                // apps.
                newWindow.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(400, 600);
                params.gravity = Gravity.CENTER;

                MyWebView.this.addView(newWindow, params);

                transport.setWebView(newWindow);
                resultMsg.sendToTarget();
            }

            return allowNewWindow;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.i("webdebug", "setMyWebview = null");
            return super.onJsAlert(null, "www.baidu.com", "aa", result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("webdebug", "webpage title is " + title);
        }

        // Only logs the call; choosing files is left to the default WebChromeClient behaviour.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.e("app", "onShowFileChooser");
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    };


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void sendToJs(JSONObject json) {
        // A null JSON object is ignored and nothing is sent.
        if (json == null) {
            return;
        }

        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; for example {"a":"it's"} becomes androidToJS('{"a":"it\'s"}').
        final String ret = "javascript:androidToJS('" + json.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";

        // Posting queues the script on the view's UI thread, so sendToJs can be called from any
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                // From API 19 the script runs through evaluateJavascript and its return value is
                // printed; older versions load it as a javascript: URL, which gives back no
                // result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(ret, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            System.out.println("[onReceiveValue] " + s);
                        }
                    });
                } else {
                    loadUrl(ret);
                }
            }
        });
    }
}
