/*
 * Role report whose postWithServer only runs the inherited post, so callers set the fields first.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

/**
 * 角色等级上报（type 2）
 */
public class ChangePlayerLevelProcess extends SubmitRoleLoginProcess {

	public void postWithServer(Handler handler) {
		post(handler);
	}
}
