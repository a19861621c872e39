/*
 * Activity that publishes its latest instance in a static field when created, so other code can
 * reach it.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 透明页面：支付控件检测期间显示，检测结束时关闭
 */
public class TransparencyActivity extends Activity {
	public static TransparencyActivity transparencyActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transparencyActivity = this;
	}
}
