/*
 * Upgrade offer dialog whose buttons report a purchase choice as an int to a registered
 * OnClickListener and then dismiss. onCreate sizes the window, finds the views, hides the day-pass
 * button, wires each button to its code and sets the message text. Without a listener set through
 * setOnClickListener, each button only closes the dialog.
 */
package com.dorlelio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorlelio.R;
import com.dorlelio.activity.Global;

public class DialogUpgradePro extends Dialog {

	public TextView messageText;
	public Button lifeTimeButton;
	public Button oneTimeButton;
	public Button dayPassButton;

	public OnClickListener clickListener = null;

	public DialogUpgradePro(Activity a) {
		super(a);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_upgrade_pro);

		try {
			// setting width and height of Dialog
			getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			setCancelable(true);

			messageText = findViewById(R.id.txt_text);
			lifeTimeButton = findViewById(R.id.btn_life_time);
			oneTimeButton = findViewById(R.id.btn_one_time);
			dayPassButton = findViewById(R.id.btn_24_hour);
			// Hidden, so users can reach only codes 0 and 1, although the handler for code 2 stays
			// wired.
			dayPassButton.setVisibility(View.GONE);

			// Click listener
			lifeTimeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null)
						clickListener.buttonClicked(0);
					dismiss();
				}
			});
			oneTimeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null)
						clickListener.buttonClicked(1);
					dismiss();
				}
			});
			dayPassButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null)
						clickListener.buttonClicked(2);
					dismiss();
				}
			});
			messageText.setText("This course is not free course.\nOur plan gives you:");
			

		} catch (Exception e) {
			Global.error(e);
		}
	}

	public void setOnClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}

	public interface OnClickListener {
		void buttonClicked(int value);
	}
}
