/*
 * Sends an order-creation POST through xUtils and reports the result to the Handler given at
 * construction as an android Message. The response body is Base64-decoded to UTF-8 JSON. Its
 * fields are copied into the instance fields, which each response overwrites. Success posts what
 * 112 with pay_order_id, server or parse errors post 113 with a message, and a missing url or
 * params posts 50.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.Base64;
import com.weldatra.paysdk.utils.MCLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class YouXinCreateOrderRequest {
	
	private static final String TAG = "YouXinCreateOrderRequest";
	
	Handler mHandler;

	HttpUtils http = new HttpUtils();
	private String createOrderStatus;
	private String return_code;
	private String return_msg;
	private String youxinOrderNumber;
	
	/**
	 * A null handler is accepted; noticeResult then silently drops every result.
	 */
	public YouXinCreateOrderRequest(Handler mHandler) {
		if (mHandler!=null) {
			this.mHandler = mHandler;
		}
	}
	
	public void post(String url, RequestParams params) {
		if (!TextUtils.isEmpty(url) && params != null) {
			MCLog.e(TAG, "fun#post url = " + url);
			// The cache expiry is set to zero before each send, so a cached reply is not reused
			// for this request.
			http.configCurrentHttpCacheExpiry(0);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("youxin", "Mak post success : " + responseInfo.result);
							// This literal body is treated as a server error before any Base64
							// decoding is tried.
							if (responseInfo.result.equals("Unable to open file!")) {
								noticeResult(113, "服务器异常");
								return;
							}else{
								Log.i("youxin", "MCHConstant.getInstance().getYouxinCreateOrderUrl()===" + MCHConstant.getInstance().getYouxinCreateOrderUrl());
								
								try {
									// 响应内容为 Base64 编码的 JSON
									String result = new String(Base64.decode(responseInfo.result), "utf-8");
									JSONObject object = new JSONObject(result);
									createOrderStatus = object.optString("status");
									return_code = object.optString("return_code");
									return_msg = object.optString("return_msg");
									youxinOrderNumber = object.optString("pay_order_id");
									// optString returns "" for absent keys, so these comparisons
									// cannot throw. Both checks must pass: status "1" with
									// return_code "fail" still gives 113 with return_msg.
									if (createOrderStatus.equals("1")) {
										if (return_code.endsWith("success")) {
											noticeResult(112, youxinOrderNumber);
										}else {
											noticeResult(113, return_msg);
										}
									}else {
										noticeResult(113, return_msg);
									}
									
									Log.i("youxin", "result===" + result);
									Log.i("youxin", "createOrderStatus===" + createOrderStatus);
									Log.i("youxin", "youxinOrderNumber===" + youxinOrderNumber);
									Log.i("youxin", "return_msg===" + return_msg);
									
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
									noticeResult(113, "解析数据异常");
								}
								
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							MCLog.e(TAG, "onFailure" + msg);
							// Any transport failure is reported as 113, the same code as a
							// server-side refusal.
							noticeResult(113, "网络异常");
						}

					});
		} else {
			MCLog.e(TAG, "fun#post url is null add params is null");
			// Code 50 is used only here, for an empty url or null params, and no request is sent.
			noticeResult(50, "参数错误");
		}
	}

	/**
	 * The Message is built directly rather than from the pool and is delivered on the handler's
	 * thread.
	 */
	private void noticeResult(int what, Object object) {
		Message message = new Message();
		message.what = what;
		message.obj = object;
		if (mHandler != null) {
			mHandler.sendMessage(message);
		}
	}

}
