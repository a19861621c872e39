/*
 * Entry point of the SDK. init keeps the host context, reads mch_config.json from assets, and
 * gives the parsed JSON to ChannelAndGameInfo and its ip_address to MCHConstant. It then starts
 * the three initializers that talk to the platform server. Other classes reach the kept context
 * through MCApiFactory.getMCApi().getContext(), so init has to run before logins, user database
 * writes or login records. The other methods read device facts straight from Android.
 */
package com.weldatra.open;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.makchiu.CheckDeviceInitializer;
import com.weldatra.paysdk.makchiu.LogoInitializer;
import com.weldatra.paysdk.makchiu.MakInitializer;
import com.weldatra.paysdk.utils.MCLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 入口：初始化及设备信息
 */
public class MCApi {
	private static final String TAG = "MCApi";
	/** 游戏、渠道及平台服务器地址的配置文件（assets） */
	private static final String SETTINGS_FILE = "mch_config.json";
	/**
	 * Null until init runs, and set before the config is read, so it is kept even when reading
	 * fails.
	 */
	private Context context;

	/**
	 * Package-private, so code outside this package gets the instance through MCApiFactory.
	 */
	MCApi() {
	}

	/**
	 * 初始化：保存上下文，读取配置，启动客服版本、图片开关及设备校验开关接口
	 */
	public void init(Context context) {
		this.context = context;
		String settings;
		try {
			InputStream in = context.getAssets().open(SETTINGS_FILE);
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// file as one token.
			settings = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			JSONObject json = new JSONObject(settings);
			ChannelAndGameInfo.getInstance().setSettings(json);
			// A missing ip_address gives an empty string, so endpoints become bare paths such as
			// /sdk/login.
			MCHConstant.getInstance().setIpAddress(json.optString("ip_address"));
		} catch (IOException e) {
			MCLog.e(TAG, "fun#init read " + SETTINGS_FILE + " failed: " + e);
			// Returning here skips all three initializers and leaves the earlier settings in
			// place.
			return;
		} catch (JSONException e) {
			MCLog.e(TAG, "fun#init parse " + SETTINGS_FILE + " failed: " + e);
			return;
		}
		MakInitializer.getInstance().initJBY(settings, context);
		LogoInitializer.getInstance().initLogo(context);
		CheckDeviceInitializer.getInstance().initcheckdevice(context);
	}

	public Context getContext() {
		return context;
	}

	public String getDeviceNo(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getOS() {
		return Build.VERSION.RELEASE;
	}

	public String getPhoneModel() {
		return Build.MODEL;
	}

	public String getNetOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}

	public String getNetMode(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the result is an empty string rather than null.
		return info == null ? "" : info.getTypeName();
	}
}
