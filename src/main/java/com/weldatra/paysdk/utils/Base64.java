/*
 * Wraps android.util.Base64 for the platform's encoded requests and replies.
 */
package com.weldatra.paysdk.utils;

/**
 * 平台服务器的请求和响应均为 Base64 编码
 */
public class Base64 {

	/**
	 * 不是 Base64 的内容解码为空，由调用方按 JSON 解析失败处理
	 */
	public static byte[] decode(String str) {
		try {
			return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}

	public static String encode(byte[] data) {
		// NO_WRAP keeps the encoded body on one line with no trailing newline.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
