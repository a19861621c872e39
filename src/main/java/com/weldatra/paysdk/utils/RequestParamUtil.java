/*
 * Encodes request parameters as a JSON object, then as UTF-8 bytes, then as Base64, which is the
 * reverse of what RequestUtil decodes.
 */
package com.weldatra.paysdk.utils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class RequestParamUtil {

	/**
	 * 请求参数：JSON 对象，Base64 编码
	 */
	public static String getRequestParamString(Map<String, String> params) {
		String json = new JSONObject(params).toString();
		return Base64.encode(json.getBytes(StandardCharsets.UTF_8));
	}
}
