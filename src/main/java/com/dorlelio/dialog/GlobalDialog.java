/*
 * Static helpers that build and show styled AlertDialogs. They show either a plain message with an
 * OK button, or a blocking error that clears stored settings and closes the screen.
 */
package com.dorlelio.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorlelio.R;
import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.Global;

public class GlobalDialog {
	
	/**
	 * mContext must be an Activity, because the OK handler casts it in order to finish it. The
	 * dialog is non-cancelable, so OK is the only way out. Its text comes from
	 * Global.getErrorValue for errorCode.
	 */
	public static void showErrorFinish(final Context mContext, int errorCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogStyle);
		builder.setMessage(Global.getErrorValue(errorCode));
		builder.setCancelable(false);
		builder.setPositiveButton(mContext.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						// clear local object and finish activity
						AppSettingsObj.clearInstance(mContext);
						((Activity) mContext).finish();
					}
				});
		builder.show();
	}


	public static void showMessageDialog(final Context mContext, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogStyle);
		builder.setMessage(message);
		// A null listener means OK only closes the dialog.
		builder.setPositiveButton("OK", null);
		builder.show();
	}
	
	public static void showMessageDialog(final Context mContext, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogStyle);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("OK", null);
		builder.show();
	}
}
