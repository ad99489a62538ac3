/*
 * Alert dialog that lists the scorecard's tees as buttons, marks the current pick and stores a new
 * one. Both constructors call buildTeeList, so the list reflects ScorecardData as it was at
 * construction time, not at show time. A tee click stores the index and the asked flag, saves the
 * scorecard to file, notifies teeClickListener and dismisses. The optional positive button swaps
 * in TeeboxSetupFragment through yardageActivity.
 */
package com.dorlelio.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlelio.R;
import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.activity.YardageActivity;
import com.dorlelio.fragment.TeeboxSetupFragment;
import com.dorlelio.model.ScorecardData;
import com.dorlelio.model.TeeInfo;

import java.util.Vector;

public class SelectTeeDialog extends AlertDialog {

	public ScorecardData scorecard;
	public Activity activity;
	public YardageActivity yardageActivity;
	public teeClickListener teeClickListener;
	/**
	 * Controls only whether the Add/Edit tee button is added, and is read once inside
	 * buildTeeList.
	 */
	public boolean showAddButton = true;
	
	public SelectTeeDialog(Activity a, boolean isShowAddButton) {
		super(a);
		activity = a;
		showAddButton = isShowAddButton;
		
		buildTeeList();
	}

	public SelectTeeDialog(YardageActivity a) {
		super(a);
		activity = a;
		yardageActivity = a;
		showAddButton = true;
		
		buildTeeList();
	}

	public final void buildTeeList() {
		scorecard = ScorecardData.getInstance(activity);
		setTitle("Select a tee");
		
		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setPadding(30, 40, 30, 40);
		layout.setOrientation(LinearLayout.VERTICAL);

		Vector<TeeInfo> teeInfoList = scorecard.getTeeInfoList();
		for (int i=0; i<teeInfoList.size(); i++) {
			
			TeeInfo teeInfo= teeInfoList.elementAt(i);

			LinearLayout row = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.select_tee_row, null, false);
			// The row's position is stored as a string tag and parsed back on click, so each
			// button's handler resolves the index of its own row.
			row.setTag(Integer.toString(i));

			Button btn = row.findViewById(R.id.btn_select_tee);
			btn.setText(teeInfo.getTeeName());
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = Integer.parseInt(row.getTag().toString());
					scorecard.setTeeSelectionIndex(index);
					// Setting the asked flag is what makes later builds of this list highlight the
					// chosen row.
					scorecard.setIsAskedSelectTeebox(true);
					// Saves the choice before the listener runs, so it is already stored when the
					// listener is notified.
					ScorecardData.saveObjectToFile(activity, scorecard);
					if (teeClickListener != null) {
						teeClickListener.teeClicked();
					}
					SelectTeeDialog.this.dismiss();
				}
			});
			
			TextView txtRate = row.findViewById(R.id.txt_rate_slope);
			txtRate.setText("Rating: " + teeInfo.getRating() + "\nSlope: " + teeInfo.getSlope());

			View colorView = row.findViewById(R.id.view_color);
			colorView.setBackgroundColor(AppStaticMethods.getColorCodeInName(teeInfo.getTeeName()));
			
			// Highlights a row only once a tee has been chosen, and only when the stored index
			// lies within the list. With three tees and a stored index of 1, the second row gets
			// an orange backing and its label becomes, for example, "*Blue*". A stored index of 3
			// marks no row.
			if (scorecard.getIsAskedSelectTeebox()) {
				if (scorecard.getTeeSelectionIndex() < scorecard.getTeeInfoList().size()) {
					if (scorecard.getTeeSelectionIndex() == i) {
						row.findViewById(R.id.view_color_back).setBackgroundResource(R.color.color_orange);
						btn.setText("*" + teeInfo.getTeeName() + "*");
					}
				}
			}
			layout.addView(row);
			
		}
		
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(layout, new android.view.ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setView(scroll);
		if (showAddButton) {
			setButton(AlertDialog.BUTTON_POSITIVE, "Add/Edit tee", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					yardageActivity.replaceOtherFragment(new TeeboxSetupFragment(), R.string.teeboxes);
				}
			});
		}
		// Cancel only dismisses, leaving the stored selection unchanged.
		setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SelectTeeDialog.this.dismiss();
			}
		});

	}

	
	public void setSelectTeeListener(teeClickListener listener) {
		this.teeClickListener = listener;
	}
	
	public interface teeClickListener {
		void teeClicked();
	}
}
