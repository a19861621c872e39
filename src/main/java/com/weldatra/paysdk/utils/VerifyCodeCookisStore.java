/*
 * Global slot for one cookie store, null until some code sets it.
 */
package com.weldatra.paysdk.utils;

import org.apache.http.client.CookieStore;

/**
 * 获取验证码时的 cookie，绑定手机等请求需带上
 */
public class VerifyCodeCookisStore {
	public static CookieStore cookieStore;
}
