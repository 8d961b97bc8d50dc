/*
 * Hosts a full-screen game page in a MyWebView and bridges it to the UU game SDK. onCreate stores
 * the static instance, sets up the window and loading bar, registers an SDK listener and calls
 * init. Only onInitSuccess runs initWebView, so webView stays null until then. Page messages
 * arrive through NativeJsBridge into the callback built in initWebView, then pass through
 * ActionRouter and an if-chain into SDK calls. SDK results return by way of handleSendToJs,
 * forwardToWebView, WebViewForwarder and then the static sendToWebView.
 */
package com.sytazo.and.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sytazo.and.xjl.utils.AndroidBug5497Workaround;
import com.sytazo.and.xjl.utils.MyWebView;
import com.uu.sdk.entity.FloatLocationEnum;
import com.uu.sdk.entity.LoginCodeEnum;
import com.uu.sdk.entity.PayParams;
import com.uu.sdk.entity.RoleInfo;
import com.uu.sdk.entity.User;
import com.uu.sdk.open.UUGameApi;
import com.uu.sdk.open.UUSdkListener;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends Activity {

	public static MainActivity instance; // 全局静态实例，用于回调
	/**
	 * This is null until SDK init succeeds and initWebView runs, and null again after onDestroy,
	 * so senders check it first.
	 */
	public MyWebView webView;

	/**
	 * The page URL is built from this prefix, and initWebView also passes it to setInterceptUrl,
	 * so the two stay in step.
	 */
	private String baseUrl = "https://cbt.example/monster_bt_gameSDK_833_android_a/";
	/**
	 * Built once from baseUrl when the activity object is created.
	 */
	private String indexUrl = baseUrl + "index.html";

	private static final String TAG = "gys";

	private Boolean isArraign = false; // 是否截胡
	public static final boolean DEBUG = true;

	/**
	 * Set in onCreate as language-country, for example zh-CN, and sent with the login reply.
	 */
	private String lang = "";
	/**
	 * Filled from the SDK user on login success.
	 */
	private String userId  ="";

	/*给游戏发消息*/
	public static void sendToWebView(JSONObject json){
		// Goes through the static instance, so it needs onCreate to have set instance and
		// initWebView to have set webView.
		MainActivity.instance.webView.sendToJs(json);
	}

	/*给游戏发消息*/
	public void forwardToWebView(JSONObject json){
		// Before initWebView or after onDestroy there is no page, so the message is dropped.
		if (webView == null){
			return;
		}

		WebViewForwarder forwarder = new WebViewForwarder();
		forwarder.forward(json);
	}

	/**
	 * Kept for the Toast in onInitFailed, which runs inside the listener rather than on the
	 * activity.
	 */
	private static Context appContext;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Set before the listener and init so that callbacks going through instance find this
		// activity.
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		hideSystemUi();

		setContentView(R.layout.activity_main);
		AndroidBug5497Workaround.apply(this);


		final ProgressBar progressBar = findViewById(R.id.progress_bar);

		final Handler handler = new Handler();
		final int setIncrement = 1;
		// Advances the bar by one every 300 ms and stops posting at 100, so it fills in about 30 s
		// (100 ticks) regardless of real page progress.
		Runnable progressBarRunnable = new Runnable() {
			int progress = 0;

			@Override
			public void run() {
				progress += setIncrement;
				progressBar.setProgress(progress);
				if (progress < 100) {
					handler.postDelayed(this, 300);
				}
			}
		};

		// 每 300ms 推进一次加载进度条
		handler.postDelayed(progressBarRunnable, 300);


		// Must exist before any page message arrives, because doPay and handleReportData read
		// fields through it.
		dataHelper = new JsonValueReader();

		// Re-applies the full-screen flags every second so bars revealed by a swipe are hidden
		// again; onDestroy removes it.
		refreshRunnable = new Runnable() {
			@Override
			public void run() {
				hideSystemUi();
				refreshHandler.postDelayed(this, 1000);
			}
		};
		refreshHandler.postDelayed(refreshRunnable, 1000);

		hideSystemUi();

		// On API 24 and above this takes the first entry of the locale list, otherwise the default
		// locale; language zh with country CN gives zh-CN, and an empty country leaves a trailing
		// dash such as en-.
		Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? LocaleList.getDefault().get(0)
				: Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();

		lang = language + "-" + country;
		appContext = this;
		UUGameApi.getInstance().addListener(new UUSdkListener() {
			@Override
			public void onInitSuccess() {
				// The page is loaded only from here, so a failed init shows just the Toast and no
				// WebView.
				instance.initWebView();
				Log.e("gys", "初始化成功");
			}

			@Override
			public void onInitFailed(String s) {
				Toast.makeText(appContext,"初始化失败："+s,Toast.LENGTH_LONG).show();
			}

			@Override
			public void onAuthenticationSuccess() {
			}

			@Override
			public void onLoginSuccess(User user, LoginCodeEnum loginCodeEnum) {
				userId = user.getUserId();
				String token = user.getToken();
				String username = user.getUserName();
				String serverId = user.getUUServerID();
				String appId = user.getUUAppID();
				String gameId = user.getUUGameID();
				// 各字段经转义后再拼接，避免破坏 JSON 结构
				String dataStr = "{\"uid\":"+JSONObject.quote(userId)+","
						+"\"token\":"+JSONObject.quote(token)+","
						+"\"username\":"+JSONObject.quote(username)+","
						+"\"serverId\":"+JSONObject.quote(serverId)+","
						+"\"gameId\":"+JSONObject.quote(gameId)+","
						+"\"appId\":"+JSONObject.quote(appId)+"}";

				// If the string can't be parsed, this yields an empty object, and the puts below
				// still add msg, result and lang.
				JSONObject json = new JsonParser().parse(dataStr);


				instance.putSafely(json, "msg", "login");
				// result is stored as the text true, not as a JSON boolean.
				instance.putSafely(json, "result", "true");
				instance.putSafely(json, "lang", lang);

				instance.handleSendToJs(json);
			}

			@Override
			public void onLoginFailed(String s, LoginCodeEnum loginCodeEnum) {
			}

			@Override
			public void onLogoutSuccess(LoginCodeEnum loginCodeEnum) {
				// A UserLogin code tells the page onLogout, and every other code is reported as
				// onSwitch.
				if(loginCodeEnum == LoginCodeEnum.UserLogin){
					JSONObject json = new JSONObject();
					instance.putSafely(json, "msg", "onLogout");
					instance.handleSendToJs(json);
				}else{
					JSONObject json = new JSONObject();
					instance.putSafely(json, "msg", "onSwitch");
					instance.handleSendToJs(json);
				}
			}

			@Override
			public void onRegisterSuccess(String s) {
				super.onRegisterSuccess(s);
			}

			@Override
			public void onRegisterFailed() {
				super.onRegisterFailed();
			}

			@Override
			public void onForceAuthentication() {
			}

			@Override
			public void onPaySuccess() {
			}

			@Override
			public void onPayFailed(String s) {
			}
		});
		UUGameApi.getInstance().setFloatDefaultLocation(FloatLocationEnum.Left, -1, true);

		// Comes after addListener, so the listener is already registered when init reports back.
		UUGameApi.getInstance().init(this);
	}


	/**
	 * Returns the installed versionName, or 1.0.0 when the package lookup fails; the value is
	 * appended to the page URL.
	 */
	private String getAppVersion(){
		String version = "1.0.0";
		PackageManager packageManager = getPackageManager();
		String packageName = getPackageName();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return version;
		}
		return version;
	}

	/**
	 * Sets webView, configures it and attaches the android bridge before loading the page, so the
	 * page's scripts can call android.callAndroid once it loads.
	 */
	public void initWebView() {
		webView = findViewById(R.id.MyWebview);
		webView.setBackgroundColor(0);



		webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);//设置硬件加速
		webView.setIsArraign(isArraign); //是否需要在MyWebView内部拦截url
		webView.setIsReadLocalResource(true); // 是否需要截取本地资源文件请求
		webView.setInterceptUrl(baseUrl); // 设置拦截的路径
		WebView.setWebContentsDebuggingEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);



		// 暴露接口给 JS，命名为 android
		webView.addJavascriptInterface(new NativeJsBridge(webView, new AndroidCallback(){

            @Override
            public void onNativeMessage(String msg, JSONObject json) {

				// Every message goes through ActionRouter first (start, pay, bind, kefu) and is
				// then checked by the chain below; login, for example, matches no router case and
				// runs handleLogin.
				ActionRouter router = new ActionRouter();
				Log.v(TAG, "game_sendToNative: msg:" + msg + ", json:" + instance.toJsonString(json));
				router.route(msg, json);

				// Checked on its own, outside the else-if chain that follows.
				if (msg.equals("openUrl")) {
					handleOpenUrl(json);
				}

				if(msg.equals("reportDatas")){
					handleReportData(json);
				}else if(msg.equals("exitGame")){
					handleExit(json);
				}else if(msg.equals("login")){
					handleLogin(json);
				}else if(msg.equals("logout")){
					handleLogout(json);
				}else if(msg.equals("sdkEvent")){
					handleSdkEvent(json);
				}else if (msg.equals("lang")){
					sendLang(json);
				}
            }

        }), "android");

		// The millisecond timestamp makes each launch request a distinct page URL.
		Long version = System.currentTimeMillis();
		String androidVersion = getAppVersion();

		//加载首页web
		webView.loadUrl(indexUrl + "?v=" + version + "&androidVersion=" + androidVersion);

	}
	/**
	 * Static because ActionRouter calls it on the class, not through instance.
	 */
	public static void handleKefu(JSONObject json){

	}

	private void handleNoop(JSONObject json){

	}

	public void handleBind(JSONObject json){

	}

	/**
	 * Sends an object with key and msg stateMark to the page; handleLogin uses it to mark the
	 * points before and after the SDK login call.
	 */
	public void notifyStateMark(String key){
		JSONObject json = new JSONObject();
		instance.putSafely(json, "key", key);
		instance.putSafely(json, "msg", "stateMark");
		instance.handleSendToJs(json);
	}


	/**
	 * Returns an empty string if toString throws, so the log lines that use it still complete.
	 */
	private String toJsonString(JSONObject json) {
		try {
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

    /**
     * Scans the keys for an exact match. A present key returns getString, an absent key returns an
     * empty string whatever def is, and def comes back only when an exception is thrown.
     */
    private String getStringOrDefault(JSONObject json, String key, String def){
		try {
			Iterator<String> keyIter =  json.keys();
			while (keyIter.hasNext()) {
				String existingKey = keyIter.next();
				if (existingKey.equals(key)){
					return json.getString(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return def;
		}
		return "";
	}

	/**
	 * Reads role and order fields through both lookup helpers, builds PayParams with a nested
	 * RoleInfo and calls the SDK pay. roleVip and money must be integer text: a missing or
	 * non-numeric value makes parseInt throw, and the catch then skips pay.
	 */
	public void doPay(JSONObject json){
		try {
			String roleID = dataHelper.getString(json, "roleID", "");
			String roleName = dataHelper.getString(json, "roleName", "");
			String roleLevel = instance.getStringOrDefault(json, "roleLevel", "");
			String serverId = instance.getStringOrDefault(json, "serverId", "");
			String serverName = instance.getStringOrDefault(json, "serverName", "");
			String productId = dataHelper.getString(json, "productId", "");
			String productName = instance.getStringOrDefault(json, "productName", "");
			dataHelper.getString(json, "productDesc", "");
			String cpOrderId = dataHelper.getString(json, "orderID", "");
			String ext = instance.getStringOrDefault(json, "ext", "");
			dataHelper.getString(json, "callbackUrl", "");
			String roleVIPStr = dataHelper.getString(json, "roleVip", "");
			int roleVIP = Integer.parseInt(roleVIPStr);
			String money = dataHelper.getString(json, "money", "");
			int amount = Integer.parseInt(money);

			PayParams payParam = new PayParams();
			payParam.setCp_order_id(cpOrderId);				//商户订单号
			payParam.setProduct_id(productId);       //商品ID
			payParam.setProduct_name(productName);
			payParam.setProduct_price(amount);  //单价
			payParam.setProduct_count(1);       //购买数量
			payParam.setExt(ext);  				//扩展信息
			// With the count fixed at 1, the amount equals the price: money 600 gives price 600
			// and amount 600.
			payParam.setAmount(payParam.getProduct_price() * payParam.getProduct_count());

			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setRole_id(roleID);
			roleInfo.setRole_name(roleName);
			roleInfo.setRole_level(roleLevel);
			roleInfo.setServer_id(serverId);
			roleInfo.setServer_name(serverName);
			roleInfo.setVip_level(roleVIP);
			payParam.setRoleInfo(roleInfo);


			UUGameApi.getInstance().pay(payParam);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}

	}


	/**
	 * Created in onCreate; its getString falls back to the given default when the key can't be
	 * read.
	 */
	private JsonValueReader dataHelper;



	/**
	 * Builds RoleInfo from the page's report and chooses the SDK call from action: creata_role
	 * creates, levle_up updates, and update_vip updates VIP. Any other action makes no call.
	 */
	private void handleReportData(JSONObject json){
		Log.v(TAG, "sdk_role_info:" + toJsonString(json));

		String reportType = getStringOrDefault(json, "action", "");
		String serverId = dataHelper.getString(json, "serverId","");
		String serverName = getStringOrDefault(json, "serverName", "");
		String roleId = getStringOrDefault(json, "roleId", "");
		String roleName = dataHelper.getString(json, "roleName", "");
		String roleLevel = dataHelper.getString(json, "roleLevel", "");
		String vipLevel = dataHelper.getString(json, "vipLevel", "");

		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setRole_id(roleId);
		roleInfo.setRole_name(roleName);
		roleInfo.setRole_level(roleLevel);
		roleInfo.setServer_id(serverId);
		roleInfo.setServer_name(serverName);
		// Parsed only when present, so an omitted vipLevel leaves the VIP level unset.
		if(!vipLevel.isEmpty()){
			roleInfo.setVip_level(Integer.parseInt(vipLevel));
		}

		if(reportType.equals("creata_role")){
			UUGameApi.getInstance().createRole(roleInfo);
		}else if(reportType.equals("levle_up")){
			UUGameApi.getInstance().updateRole(roleInfo);
		}else if(reportType.equals("update_vip")){
			UUGameApi.getInstance().updateVIP(roleInfo);
		}
	}
	private void handleSdkEvent(JSONObject json){
		dataHelper.getString(json, "action", "");
	}
	private void handleExit(JSONObject json){
		// Ends the whole process at once, so onDestroy and the other lifecycle methods do not run.
		System.exit(0);
	}
	private void handleLogin(JSONObject json){
		// The marks around login() tell the page the call was reached and returned; the login
		// result itself arrives later through onLoginSuccess.
		notifyStateMark("sdk_login_call_before");
		UUGameApi.getInstance().login();
		notifyStateMark("sdk_login_call");
	}

	private void handleLogout(JSONObject json){
		Log.v(TAG, "sdk_login_logout");
		UUGameApi.getInstance().logout();
	}
	/**
	 * Every page-bound reply passes through here, and it logs first, so messages dropped for want
	 * of a webView still show in the log.
	 */
	private void handleSendToJs(JSONObject json){
		Log.v(TAG, "game_sendToJS: " + toJsonString(json));
		if (webView != null) forwardToWebView(json);
	}
	private void handleOpenUrl(JSONObject json) {
		// A missing url gives an empty string, which is still passed to openUrl.
		String urlStr = getStringOrDefault(json, "url", "");
		openUrl(urlStr);
	}

	private Runnable refreshRunnable;
	private final Handler refreshHandler = new Handler();

	private void sendLang(JSONObject json){
		// The local lang hides the field, so the reply carries this string resource, not the
		// locale-based value.
		String lang = getApplication().getString(R.string.gys_lang);
		// Parsing an empty string fails, so JsonParser returns an empty object to fill.
		JSONObject jsonObject = new JsonParser().parse("");

		instance.putSafely(jsonObject, "msg", "lang");
		instance.putSafely(jsonObject, "result", "true");
		instance.putSafely(jsonObject, "lang", lang);
		instance.handleSendToJs(jsonObject);

	}

	/**
	 * Between Honeycomb and KitKat it sets one legacy flag. From KitKat on it uses the
	 * immersive-sticky full-screen flags, so bars brought in by a swipe hide again.
	 */
	protected void hideSystemUi() {
		int currentApiVersion = Build.VERSION.SDK_INT;
		if (currentApiVersion > Build.VERSION_CODES.HONEYCOMB && currentApiVersion < Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(8);
		} else if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The check covers the period before initWebView has created the view.
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the once-a-second refresh loop, which would otherwise keep rescheduling itself
		// against this activity.
		refreshHandler.removeCallbacks(refreshRunnable);

		// 释放 WebView
		if (webView != null) {
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
			// Nulling it makes later forwardToWebView and handleSendToJs calls drop their
			// messages.
			webView = null;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Swallows put errors so callers can add several keys in a row without their own try blocks.
	 */
	private void putSafely(JSONObject json, String key, String value) {
		try {
			json.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void openUrl(String url){
		 // Opens the URL in an app that handles browsable view intents; clearing the component and
		 // the selector leaves the choice to the system's intent matching.
		 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		 i.addCategory(Intent.CATEGORY_BROWSABLE);
		 i.setComponent(null);
		 i.setSelector(null);
		 startActivity(i);
    }

}
