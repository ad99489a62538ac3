/*
 * Full-screen feedback dialog that passes the trimmed text to a registered clickListener when Send
 * is pressed. onCreate finds the views and adds a TextWatcher that calls refreshSendEnabled after
 * each edit. It also sets the button's starting state. The Send handler checks the text again
 * before calling the listener and dismissing. A listener must be set through setYesClickListener
 * before Send is pressed, or the feedback is dropped.
 */
package com.dorlelio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dorlelio.R;
import com.dorlelio.activity.Global;

public class DialogFeedBack extends Dialog {

	public Activity activity;
	public EditText editFeedback;
	public ImageButton backButton;
	public Button sendButton;
	
	
	public clickListener yesClickListener = null;

	public DialogFeedBack(Activity a) {
		super(a);
		activity = a;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, otherwise the window
		// rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_feedback);

		try {
			// setting width and height of Dialog
			getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			setCancelable(true);

			editFeedback = findViewById(R.id.edit_feedback);
			backButton = findViewById(R.id.btn_tool_back);
			sendButton = findViewById(R.id.btn_send);
			
			editFeedback.addTextChangedListener(new TextWatcher() {
			    @Override
			    public void afterTextChanged(Editable editable) {
			    	refreshSendEnabled(DialogFeedBack.this);
			    }

			    @Override
			    public void beforeTextChanged(CharSequence s, int start,
			            int count, int after) {
			    }
			    @Override
			    public void onTextChanged(CharSequence s, int start, int before,
			            int count) {
			    }
			});

			//Click listener
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Checks the text again, so whitespace-only input never reaches the listener
					// even if the button state lags behind.
					if(editFeedback.getText().toString().trim().isEmpty())
						return;
					
					if (yesClickListener != null)
						yesClickListener.buttonClicked(editFeedback.getText().toString().trim());
						
					dismiss();
				}
			});

			
			refreshSendEnabled(DialogFeedBack.this);
		} 
		catch (Exception e) {
			Global.error(e);
		}
	}
	
	public static void refreshSendEnabled(DialogFeedBack dialog) {
		dialog.updateSendEnabled();
	}
	
	/**
	 * Disables first and re-enables only for non-blank text. For example, "  hi " enables Send
	 * while "   " leaves it disabled. Needs onCreate to have run first, since both views are
	 * assigned there.
	 */
	public final void updateSendEnabled(){
		sendButton.setEnabled(false);
		if(!editFeedback.getText().toString().trim().isEmpty())
		{
			sendButton.setEnabled(true);
		}
	}

	
	public void setYesClickListener(clickListener listener) {
		this.yesClickListener = listener;
	}

	public interface clickListener {
		void buttonClicked(String feedback);
	}
}
