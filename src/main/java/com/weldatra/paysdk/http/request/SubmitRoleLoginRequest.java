/*
 * Uploads a role login record and reports to a Handler, with what 86 on success and what 85 on
 * every failure. The callback reads the reply through RequestUtil.getResponse, parses it as JSON
 * and checks status. noticeResult drops the message when no Handler was supplied.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitRoleLoginRequest {
	HttpUtils http = new HttpUtils();
	Handler mHandler;
	/**
	 * Set to "" when empty or null, so it is never null.
	 */
	String type;
	private static final String TAG = "SubmitRoleLoginRequest";

	public SubmitRoleLoginRequest(Handler mhandler, String type) {
		if (mhandler != null) {
			this.mHandler = mhandler;
		}
		if(!TextUtils.isEmpty(type)){
			this.type = type;
		}else{
			this.type = "";
		}
	}

	public void post(String url, RequestParams params) {
		if (!TextUtils.isEmpty(url) && params != null) {
			MCLog.w(TAG, "fun#post url = " + url);
			http.send(HttpRequest.HttpMethod.POST, url,
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String response = RequestUtil.getResponse(responseInfo);
							try {
								JSONObject json = new JSONObject(response);

								// 验证提交角色登录状态
								String statusString = json.optString("status");
								// Only status "1" counts as success and forwards the server's
								// return_msg. Every other status, including a missing one, sends
								// the fixed text 上传失败 rather than the server message.
								if ("1".equals(statusString)) {
									// 上传成功状态提示
									String msg = json.optString("return_msg");
									noticeResult(86,msg);
								} else {
									String msg = json.optString("return_msg");
									noticeResult(85,"上传失败");
								}
							} catch (JSONException e) {
								noticeResult(85, "解析数据异常");
							} catch (Exception e) {
								// Any other exception during parsing gets the same text as a JSON
								// error.
								noticeResult(85, "解析数据异常");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							MCLog.e(TAG, "onFailure" + msg);
							MCLog.e(TAG, "onFailure" + error.getExceptionCode()+error.getStackTrace()+error.getMessage());
							noticeResult(85, "网络异常");
						}
					});
		} else {
			MCLog.e(TAG, "fun#post url is null add params is null");
			// A missing URL or params also yields what 85, so the receiver can tell this case
			// apart only by obj.
			noticeResult(85, "参数为空");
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
