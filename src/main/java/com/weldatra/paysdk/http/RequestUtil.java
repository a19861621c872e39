/*
 * Turns a platform reply into text by Base64-decoding the body and reading the bytes as UTF-8;
 * text that is not Base64 comes out as an empty string.
 */
package com.weldatra.paysdk.http;

import com.lidroid.xutils.http.ResponseInfo;
import com.weldatra.paysdk.utils.Base64;

import java.nio.charset.StandardCharsets;

public class RequestUtil {

	/**
	 * 响应内容为 Base64 编码的 JSON，返回解码后的文本
	 */
	public static String getResponse(ResponseInfo<String> responseInfo) {
		return new String(Base64.decode(responseInfo.result), StandardCharsets.UTF_8);
	}
}
