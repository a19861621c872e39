/*
 * Submits a bind-phone change and reports to a Handler: what 114 on success, what 115 on a failed
 * or unreadable reply or a network error, and what 52 when url or params are missing. Before
 * sending, it installs the shared cookie store from VerifyCodeCookisStore when one exists, so the
 * request carries the cookies held there. noticeResult sends only a String as obj.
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
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.VerifyCodeCookisStore;

import org.json.JSONObject;

public class UserChangeBindPhoneRequest {
	HttpUtils http = new HttpUtils();
	Handler mHandler;
	private static final String TAG = "UserChangeBindPhoneRequest";

	public UserChangeBindPhoneRequest(Handler mhandler) {
		if (mhandler != null) {
			this.mHandler = mhandler;
		}
	}

	public void post(String url, RequestParams params) {
		if (!TextUtils.isEmpty(url) && params != null) {
			MCLog.e(TAG, "fun#post url = " + url);
			// When the shared store is null, the request is still sent, just without that store
			// configured.
			if (VerifyCodeCookisStore.cookieStore != null) {
				http.configCookieStore(VerifyCodeCookisStore.cookieStore);
				MCLog.e(TAG, "fun#post cookieStore not null");
			} else {
				MCLog.e(TAG, "fun#post cookieStore is null");
			}
			http.send(HttpRequest.HttpMethod.POST, url,
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String response = RequestUtil.getResponse(responseInfo);
							// Defaults for a reply that cannot be parsed. If new JSONObject
							// throws, status stays "-1", which is not "1", so the result is what
							// 115 with tip 参数异常.
							String status = "-1";
							String tip = "参数异常";

							try {
								JSONObject json = new JSONObject(response);
								status = json.optString("status");
								tip = json.optString("return_msg");
								Log.i("youxin","绑定手机号返回信息：response===="+response);
								Log.i("youxin","绑定手机号返回信息：response===="+json.toString());
								MCLog.e(TAG, "tip:" + tip);
							} catch (Exception e) {
								// keep the default status and tip when parsing fails
							}
							// A reply without status reads as "" and is reported as 115 with its
							// return_msg, which may be empty.
							if ("1".equals(status)) {
								noticeResult(114,
										tip);
							} else {
								noticeResult(115,
										tip);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							MCLog.e(TAG, "onFailure" + msg);
							noticeResult(115, "网络异常");
						}
					});
		} else {
			MCLog.e(TAG, "fun#post url is null add params is null");
			// This branch uses what 52 instead of the 115 used for the other failures.
			noticeResult(52, "参数异常");
		}
	}

	private void noticeResult(int task, String str) {
		Message msg = new Message();
		msg.what = task;
		msg.obj = str;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
}
