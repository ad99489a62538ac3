/*
 * Lets the user list, add, edit and delete the tee boxes of the current scorecard held by
 * YardageActivity. onCreateView builds one row per TeeInfo in scorecard order. Every edit and
 * delete maps a row back to its list entry by the row's position in the container, so rows and
 * list entries must stay in the same order. Dialogs collect input and hand it to the click
 * listeners, and saveTee writes edited values back to the scorecard and refreshes the row. The add
 * button hides once four tees exist.
 */
package com.dorlelio.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dorlelio.R;
import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.activity.Global;
import com.dorlelio.activity.YardageActivity;
import com.dorlelio.model.ScorecardData;
import com.dorlelio.model.TeeInfo;

import unnamed.AddTeeClickListener;
import unnamed.DeleteTeeClickListener;
import unnamed.SaveTeeClickListener;

public class TeeboxSetupFragment extends Fragment {

    /**
     * Set in onCreate by casting the host activity, so this fragment only works inside
     * YardageActivity.
     */
    public YardageActivity activity;

    /**
     * Taken from the activity and may be null; then no rows are shown and the add button stays
     * visible.
     */
    public ScorecardData scorecard = null;
    /**
     * Holds the tee rows; child index i corresponds to _teeInfoList entry i.
     */
    public LinearLayout container = null;
    public Button addButton = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_tee_setup, container, false);

        try {
            this.container = rootView.findViewById(R.id.tee_boxes_container);
            addButton = rootView.findViewById(R.id.btn_add_new_tee);

            addButton.setOnClickListener(new AddTeeClickListener(this));

            // Clearing first keeps exactly one row per tee, in list order, when the view is
            // created again.
            this.container.removeAllViews();
            this.scorecard = activity.getScorecard();

            if (scorecard != null) {
                for (int i = 0; i < scorecard._teeInfoList.size(); i++) {
                    addTeeRow(scorecard._teeInfoList.elementAt(i));
                }
            }

            // Runs after the rows are built so the button's visibility reflects the loaded list.
            updateAddButton();

        } catch (Exception e) {
            Global.error(e);
        }
        return rootView;
    }

    /**
     * Appends the row at the end of the container, so a new TeeInfo must also go at the end of the
     * list to keep indices aligned.
     */
    public final void addTeeRow(final TeeInfo teeInfo) {
        final View row = activity.getLayoutInflater().inflate(R.layout.tee_setup_row, container, false);

        TextView infoText = row.findViewById(R.id.txt_tee_info);
        // For a tee named Blue with rating 71.2 and slope 128, the label reads "Blue", then on a
        // new line "Rating: 71.2, Slope: 128.0".
        infoText.setText(teeInfo.getTeeName() + "\nRating: " + teeInfo.getRating() + ", Slope: " + teeInfo.getSlope());

        Button editButton = row.findViewById(R.id.btn_edit_tee);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row itself is captured, so its index is looked up at click time and stays
                // correct after earlier rows are deleted.
                TeeboxSetupFragment.showTeeDialog(TeeboxSetupFragment.this, row);
            }
        });

        Button deleteButton = row.findViewById(R.id.btn_delete_tee);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeeboxSetupFragment.confirmDelete(TeeboxSetupFragment.this, row);
            }
        });

        View viewColor = row.findViewById(R.id.view_color);
        viewColor.setBackgroundColor(AppStaticMethods.getColorCodeInName(teeInfo.getTeeName()));

        container.addView(row);
    }

    // Shows the add dialog when row is null, otherwise the edit dialog for that row
    public static void showTeeDialog(TeeboxSetupFragment fragment, final View row) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
        builder.setTitle(R.string.add_new_tee);

        TeeInfo teeInfo = null;
        int buttonText = R.string.add;


        // In edit mode, the row's index picks the TeeInfo whose values pre-fill the three fields.
        if (row != null) {
            int rowIndex = fragment.indexOfRow(row);
            builder.setTitle("Edit tee");
            buttonText = R.string.save;
            teeInfo = fragment.scorecard._teeInfoList.elementAt(rowIndex);
        }

        LinearLayout layout = new LinearLayout(fragment.activity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setPadding(30, 30, 30, 0);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText teeNameInput = new EditText(fragment.activity);
        teeNameInput.setSingleLine(true);
        teeNameInput.setHint("Tee name*");
        if(teeInfo != null)
            teeNameInput.setText(teeInfo.getTeeName());
        layout.addView(teeNameInput);

        final EditText teeRatingInput = new EditText(fragment.activity);
        teeRatingInput.setSingleLine(true);
        teeRatingInput.setHint("Rating");
        // Allows a sign and a decimal point in the rating, while the slope field below accepts
        // whole digits only.
        teeRatingInput.setKeyListener(DigitsKeyListener.getInstance(true, true));
        if(teeInfo != null)
            teeRatingInput.setText(Float.toString(teeInfo.getRating()));
        layout.addView(teeRatingInput);

        final EditText teeSlopeInput = new EditText(fragment.activity);
        teeSlopeInput.setSingleLine(true);
        teeSlopeInput.setHint("Slope");
        teeSlopeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        if(teeInfo != null)
            teeSlopeInput.setText(Float.toString(teeInfo.getSlope()));
        layout.addView(teeSlopeInput);

        builder.setView(layout);
        // row is passed on unchanged, so the listener can tell an add (null) from an edit.
        builder.setPositiveButton(buttonText, new SaveTeeClickListener(fragment,
                teeNameInput, teeRatingInput, teeSlopeInput, row));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }


    public static void confirmDelete(TeeboxSetupFragment fragment, final View row) {
        // The index is taken when the dialog opens and is handed to the listener together with the
        // row.
        final int index = fragment.indexOfRow(row);
        TeeInfo teeInfo = fragment.scorecard._teeInfoList.elementAt(index);

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
        builder.setTitle("Delete a tee");
        builder.setMessage("Do you want to delete " + teeInfo.getTeeName() + " tee from the current scorecard?");
        builder.setPositiveButton(R.string.yes, new DeleteTeeClickListener(fragment, index, row));
        builder.setNegativeButton(R.string.no, null);
        builder.show();
    }

    public final void updateAddButton() {
        // Four tees is the cap; with no scorecard the button stays visible.
        addButton.setVisibility(scorecard != null && scorecard._teeInfoList.size() >= 4 ? View.GONE : View.VISIBLE);
    }


    /**
     * Matches by object identity; a row not found in the container, including null, yields 0.
     */
    public final int indexOfRow(View row) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) == row)
                return i;
        }

        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (YardageActivity) this.getActivity();
    }


    /**
     * Each field is applied on its own, so a rejected name does not stop the rating and slope from
     * being saved.
     */
    public static void saveTee(TeeboxSetupFragment fragment, String teeName, String teeRating, String teeSlope, View row) {
        int rowIndex = fragment.indexOfRow(row);

        // The name is compared, trimmed and case-insensitive, against every other tee in the list.
        // On any match, the name is left unchanged and a toast is shown.
        if(AppStaticMethods.isRightName(teeName)) {
            boolean nameDuplicated = false;
            for(int i = 0; i < fragment.scorecard._teeInfoList.size(); i++) {
                TeeInfo teeInfo = fragment.scorecard._teeInfoList.elementAt(i);
                if(i != rowIndex && teeInfo.getTeeName().trim().toLowerCase().trim().equals(teeName.toLowerCase().trim())) {
                    nameDuplicated = true;
                    continue;
                }
            }

            if(!nameDuplicated)
                fragment.scorecard._teeInfoList.elementAt(rowIndex).setTeeName(teeName);
            else
                Toast.makeText(fragment.activity, "Tee name is duplicated.", Toast.LENGTH_SHORT).show();
        }

        // A parsed result of zero or below leaves the stored rating, and likewise the slope below,
        // unchanged.
        float rating = AppStaticMethods.getParsedFloat(teeRating);
        if(rating > 0)
            fragment.scorecard._teeInfoList.elementAt(rowIndex).setRating(rating);

        float slope = AppStaticMethods.getParsedFloat(teeSlope);
        if(slope > 0)
            fragment.scorecard._teeInfoList.elementAt(rowIndex).setSlope(slope);

        // The row is redrawn from the stored entry, so it shows the values actually kept rather
        // than the raw input.
        TeeInfo teeInfo = fragment.scorecard._teeInfoList.elementAt(rowIndex);
        View viewColor = row.findViewById(R.id.view_color);
        viewColor.setBackgroundColor(AppStaticMethods.getColorCodeInName(teeInfo.getTeeName()));
        TextView infoText = row.findViewById(R.id.txt_tee_info);
        infoText.setText(teeInfo.getTeeName() + "\nRating: " + teeInfo.getRating() + ", Slope: " + teeInfo.getSlope());
    }
}
