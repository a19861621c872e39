/*
 * Role report whose postWithServerId only runs the inherited post, so callers set the fields
 * first.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

/**
 * 角色改名上报（type 1）
 */
public class ChangeRoleNameProcess extends SubmitRoleLoginProcess {

	public void postWithServerId(Handler handler) {
		post(handler);
	}
}
