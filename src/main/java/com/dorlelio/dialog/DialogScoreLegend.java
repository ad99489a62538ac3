/*
 * Builds a vertical list of rows inflated from rtyyy_row, each with a name and a colour from
 * parallel arrays, wraps the list in a ScrollView and sets it as the dialog view. The negative
 * button only dismisses; nothing is returned to the caller.
 */
package com.dorlelio.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorlelio.R;

/**
 * Fixed legend with one labelled colour swatch per row and a Close button. All views are built in
 * the constructor.
 */
public class DialogScoreLegend extends AlertDialog {

	public Activity activity;

	public DialogScoreLegend(Activity a) {
		super(a);
		activity = a;
		
		setTitle("Rtyyy");
		
		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// These padding values are raw pixels, not dp, so the spacing changes with screen density.
		layout.setPadding(20, 40, 20, 30);
		layout.setOrientation(LinearLayout.VERTICAL);

		// The two arrays are parallel and must both match the loop bound of 5. A new label needs
		// its colour added and the bound raised.
		String[] rtKey = {"Eagle", "Birdie", "Par", "Bogey", "2Bogey +"};
		int[] colorId = {R.color.rt_eagle, R.color.rt_birdie, R.color.rt_par, R.color.rt_bogey, R.color.rt_bogey_2};
		for (int i=0; i<5; i++) {
			
			// Inflating with a null parent drops the layout_ attributes of the row's root, so
			// addView gives the row LinearLayout's default params.
			LinearLayout row = (LinearLayout) a.getLayoutInflater().inflate(R.layout.rtyyy_row, null, false);
			// The tag holds the row position as a string, from "0" to "4".
			row.setTag(Integer.toString(i));
			
			TextView txt = row.findViewById(R.id.txt_rt_name);
			txt.setText(rtKey[i]);
			
			View view = row.findViewById(R.id.view_color);
			// ContextCompat.getColor turns the resource id into a colour value, which
			// setBackgroundColor needs; passing the id itself would paint a wrong colour.
			view.setBackgroundColor(ContextCompat.getColor(activity, colorId[i]));
			
			layout.addView(row);

		}
		
		// Rows are wrapped in a scroll view so they stay reachable on short screens.
		ScrollView scroll = new ScrollView(activity);
		// The content height is WRAP_CONTENT, so the list can grow taller than the scroll view and
		// scroll.
		scroll.addView(layout, new android.view.ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setView(scroll);
		// The button text is a literal, not a string resource.
		setButton(AlertDialog.BUTTON_NEGATIVE, "Close", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		});

		
	}
}
