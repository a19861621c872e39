/*
 * Posts an update check to a server and reports the outcome to a caller-supplied Handler as a
 * Message whose what is 0, 1 or 50. post sends the request through xUtils HttpUtils, and its
 * callback decodes the Base64 reply as UTF-8 JSON, copies the fields into this object and picks
 * the message to send through noticeResult. The Handler is the only output, so a caller must pass
 * one to the constructor to learn the result.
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

public class CheckYouXinUpdateRequest {
	HttpUtils http = new HttpUtils();
	Handler mHandler;
	private static final String TAG = "youxin";
	/**
	 * Fields of the last decoded reply; each successful parse overwrites them, and here they are
	 * read only for logging.
	 */
	private String return_code;
	private String return_msg;
	private String update_status;
	private String update_code;
	private String update_title;
	private String update_content;
	private String update_url;

	public CheckYouXinUpdateRequest(Handler mhandler) {
		if (mhandler != null) {
			this.mHandler = mhandler;
		}
	}

	public void post(String url, RequestParams params) {
		if (!TextUtils.isEmpty(url) && params != null) {
			MCLog.e(TAG, "fun#post url = " + url);
			// Sets the cache expiry for this request to zero so that a cached reply is not reused
			// in place of a fresh check.
			http.configCurrentHttpCacheExpiry(0L);
			http.send(HttpRequest.HttpMethod.POST, url,
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i(TAG, "Mak post success : " + responseInfo.result);
							// A plain-text server error arrives undecoded, so it is matched before
							// the Base64 step and reported as what 0.
							if (responseInfo.result.equals("Unable to open file!")) {
								noticeResult(0, "服务器异常");
								return;
							}
							Log.i(TAG, "MCHConstant.getInstance().getCheckYouXinUpdateUrl()===" + MCHConstant.getInstance().getCheckYouXinUpdateUrl());
							try {
								String result = new String(Base64.decode(responseInfo.result), "utf-8");
								JSONObject json = new JSONObject(result);
								update_status = json.optString("status");
								return_code = json.optString("return_code");
								return_msg = json.optString("return_msg");
								update_code = json.optString("code");
								update_title = json.optString("title");
								update_content = json.optString("content");
								update_url = json.optString("url");
								Log.i(TAG, "result===" + result);
								// status must be "1" for an update answer; a missing status reads
								// as "" and falls to the else branch. With status "1", code "0"
								// sends what 1 with obj "0", while codes "1" and "2" send what 1
								// with the whole decoded JSON text, so the receiver tells them
								// apart by obj. Any other code sends no message.
								if (update_status.equals("1")){
									if (update_code.equals("0")){
										noticeResult(1, update_code);
										Log.i(TAG, "result===" + result);
									}else if(update_code.equals("1")){
										noticeResult(1, result);
										Log.i(TAG, "result===" + result);
									}else if(update_code.equals("2")){
										noticeResult(1, result);
										Log.i(TAG, "result===" + result);
									}
								}else {
									noticeResult(0, return_msg);
								}
								Log.i(TAG, "update_status===" + update_status);
								Log.i(TAG, "return_code===" + return_code);
								Log.i(TAG, "return_msg===" + return_msg);
								Log.i(TAG, "update_code===" + update_code);
								Log.i(TAG, "update_title===" + update_title);
								Log.i(TAG, "update_content===" + update_content);
								Log.i(TAG, "update_url===" + update_url);
								
							} catch (UnsupportedEncodingException e) {
								// An unsupported encoding only prints the stack trace, and no
								// message reaches the Handler.
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
								noticeResult(0, "解析数据异常");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							MCLog.e(TAG, "onFailure" + msg);
							noticeResult(0, "网络异常");
						}
					});
		} else {
			MCLog.e(TAG, "fun#post url is null add params is null");
			// Invalid arguments use what 50, a code separate from the 0 used for server and parse
			// failures.
			noticeResult(50, "参数错误");
		}
	}

	private void noticeResult(int task, Object object) {
		Message msg = new Message();
		msg.what = task;
		msg.obj = object;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
}
