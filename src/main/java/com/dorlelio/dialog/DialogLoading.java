/*
 * Borderless, transparent, full-screen loading dialog that shows a message and can be made
 * non-cancelable. The message and the cancel flag are read only in onCreate, which runs on first
 * show. So setMessage and the constructor flag must be set before show to take effect.
 */
package com.dorlelio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorlelio.R;
import com.dorlelio.activity.Global;

public class DialogLoading extends Dialog {
	
	public String message = "";
	/**
	 * Defaults to false, so the one-argument constructor gives a dialog that the back key cannot
	 * close.
	 */
	public boolean cancelable = false;

	public DialogLoading(Context context) {
		super(context);
	}
	
	public DialogLoading(Context context, boolean cancelableDialog) {
		super(context);
		cancelable = cancelableDialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading_screen);
		
		try {
			
			android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			getWindow().setAttributes(params);
			// The transparent background lets the layout draw over the screen without the default
			// dialog frame.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		    //setting width and height of Dialog
		    getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		    setCancelable(cancelable);
		    
			
		    TextView txtMsg = findViewById(R.id.txt_load_msg);
		    txtMsg.setText(message);
		} 
		catch (Exception e) {
			Global.error(e);
		}
	}
	
	
	public void setMessage(String msg) {
		this.message = msg;
	}
}
