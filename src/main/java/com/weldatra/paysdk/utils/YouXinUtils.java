/*
 * Marks accounts as logged in on this device with files, one per account, under login_record in
 * the app's files directory.
 */
package com.weldatra.paysdk.utils;

import com.weldatra.open.MCApiFactory;

import java.io.File;
import java.io.IOException;

/**
 * 本设备登录记录：每个在本设备登录过的账号一个文件
 */
public class YouXinUtils {
	private static final String TAG = "YouXinUtils";
	private static final String RECORD_DIR = "login_record";

	private static File recordDir() {
		return new File(MCApiFactory.getMCApi().getContext().getFilesDir(), RECORD_DIR);
	}

	/**
	 * 在记录目录下的 path 中创建名为 fileName 的文件
	 */
	public static void createFile(String path, String fileName) {
		File dir = new File(recordDir(), path);
		dir.mkdirs();
		try {
			new File(dir, fileName).createNewFile();
		} catch (IOException e) {
			MCLog.e(TAG, "fun#createFile " + e);
		}
	}

	/**
	 * 该账号是否在本设备登录过
	 */
	public static boolean checkUserLoginOnThisDevice(String account) {
		// Looks only directly under login_record. createFile with an empty path and the account as
		// fileName matches; a file inside a subfolder does not.
		return new File(recordDir(), account).isFile();
	}
}
