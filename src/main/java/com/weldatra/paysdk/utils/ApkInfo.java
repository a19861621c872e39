/*
 * Reads an installed package's version code; a package that isn't installed throws
 * NameNotFoundException to the caller.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkInfo {

	/**
	 * 已安装应用的版本号
	 */
	public static int versionCode(Context context, String packageName) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
	}
}
