/*
 * Builds the quick-play request body and passes it to FastGameRequest, which sends it and handles
 * the reply. Game and channel fields come from ChannelAndGameInfo and device fields come from
 * MCApiFactory's API. These are serialized into one string by RequestParamUtil. Callers set
 * thirdLoginType, and ykAccount for visitor login, before calling post. The type controls both the
 * extra body fields and the flag given to the request.
 */
package com.weldatra.paysdk.http.thirdlogin;

import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class FastGameProcess {
	private static final String TAG = "ThirdLoginProcess";
	
	public static final int THIRDLOGIN_WB = 1; //新浪微博
	public static final int THIRDLOGIN_QQ = 2; //腾讯QQ
	public static final int THIRDLOGIN_WX = 3; //微信第三方登陆方式
	public static final int THIRDLOGIN_BD = 4; //百度登陆
	public static final int THIRDLOGIN_YK = 5; //游客第三方登录方式
	
	/**
	 * Read by getParamStr and post, so it must be set before post; the default 0 matches none of
	 * the constants.
	 */
	public int thirdLoginType; //第三方登录的类型
	public String ykAccount; // 游客登录账号
	
	//请求的参数
	private String getParamStr() {
		Map<String, String> params = new HashMap<String, String>();
			params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
			params.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
			params.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
			params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
			params.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
			
			params.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));  // 获取 设备号
			params.put("system_version", MCApiFactory.getMCApi().getOS()); //获取系统版本
			params.put("device_name", MCApiFactory.getMCApi().getPhoneModel()); // 获取手机型号
			params.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext())); //获取设备sim服务商
			params.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext())); // 获取联网所用的网络类型
			// Only type 5 adds login_type "yk". The account is added only when ykAccount is
			// non-empty, so a first visitor login sends no account. Other types send just the
			// common fields.
			if (thirdLoginType == THIRDLOGIN_YK) { //游客第三方登录方式
				params.put("login_type", "yk");
				if (!TextUtils.isEmpty(ykAccount)) {
					params.put("account", ykAccount);
				}
			}
			MCLog.w("youxin", "fun#getParamStr params:" + params.toString());
			MCLog.w("youxin", "fun#getParamStr params==" + ":" + RequestParamUtil.getRequestParamString(params));
		// The same map is serialized again, so the body matches the string logged above.
		return RequestParamUtil.getRequestParamString(params);
	}
	
	// 快速游戏请求
	public void post(Handler handler) {
		RequestParams params = new RequestParams();
		try {
			// If the entity cannot be built, params becomes null and the check below skips
			// sending. No message reaches the handler in that case.
			params.setBodyEntity(new StringEntity(getParamStr()));
		} catch (UnsupportedEncodingException e) {
			MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
			params = null;
		}
		
		if (handler!=null && params!=null) {
			FastGameRequest fastGameRequest = new FastGameRequest(handler);
			// The request gets a visitor flag that mirrors thirdLoginType, e.g. type 5 gives true
			// and type 2 gives false.
			if (THIRDLOGIN_YK == thirdLoginType) {
				fastGameRequest.setYKLogin(true);
			}else {
				fastGameRequest.setYKLogin(false);
			}
			Log.i("youxin", "快速游戏3");
			fastGameRequest.post(MCHConstant.getInstance().getFastGameRequestUrl(), params);
		}else {
			// With a null handler nothing is sent and the failure is only logged.
			MCLog.e(TAG, "fun#post handler is null or url is null");
		}
	}

}
