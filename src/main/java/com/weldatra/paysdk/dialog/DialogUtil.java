/*
 * Builds, but does not show, a two-button alert dialog whose confirm button runs a View click
 * listener.
 */
package com.weldatra.paysdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtil {

	/**
	 * 提示框：确定执行 listener，取消关闭
	 */
	public static Dialog mch_alert_msg(Context context, String title, String message, Context appContext,
			String ok, String cancel, final View.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener receives the dialog's own positive Button as its view, and
						// the dialog still closes after the click.
						listener.onClick(((AlertDialog) dialog).getButton(which));
					}
				})
				.setNegativeButton(cancel, null)
				.create();
	}
}
