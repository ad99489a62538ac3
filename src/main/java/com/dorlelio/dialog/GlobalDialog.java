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
	 * Cannot be cancelled, so OK is the only exit. OK clears stored settings and finishes
	 * mContext, which must be an Activity for the cast.
	 */
	public static void showErrorFinish(final Context mContext, int errorCode) {
		AlertDialog.Builder alwt = new AlertDialog.Builder(mContext, R.style.AlertDialogStyle);
		alwt.setMessage(Global.getErrorValue(errorCode));
		alwt.setCancelable(false);
		alwt.setPositiveButton(mContext.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						// clear local object and finish activity
						AppSettingsObj.clearInstance(mContext);
						((Activity) mContext).finish();
					}
				});
		alwt.show();
	}


	/**
	 * Plain message box whose OK button only closes it.
	 */
	public static void showMessageDialog(final Context mContext, String message) {
		AlertDialog.Builder alwt = new AlertDialog.Builder(mContext, R.style.AlertDialogStyle);
		alwt.setMessage(message);
		alwt.setPositiveButton("OK", null);
		alwt.show();
	}
	
	/**
	 * Same as above with a title. RegistrationFragment passes null to show no title.
	 */
	public static void showMessageDialog(final Context mContext, String title, String message) {
		AlertDialog.Builder alwt = new AlertDialog.Builder(mContext, R.style.AlertDialogStyle);
		alwt.setTitle(title);
		alwt.setMessage(message);
		alwt.setPositiveButton("OK", null);
		alwt.show();
	}
}
