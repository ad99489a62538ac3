/*
 * Dialog button handler for the tee box setup screen. It reads name, rating and slope as text,
 * then either forwards an edit or checks a new tee and appends it to the fragment's scorecard.
 * When it appends, it keeps every hole's distance list in step with the tee list. Both paths end
 * in one save of the whole scorecard, but the add path returns before that save when it rejects
 * the name.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.fragment.TeeboxSetupFragment;
import com.dorlelio.model.ScorecardColumn;
import com.dorlelio.model.ScorecardData;
import com.dorlelio.model.TeeInfo;

/**
 * Saves the tee dialog. With no row it adds a new tee at the end of the list, a "0" (unknown)
 * distance for it at the end of every hole's distances, and its row; a name saveTee would refuse
 * (empty, with a space, or already used) adds nothing. With a row it edits that tee through
 * saveTee. The scorecard is then saved to file.
 */
public class SaveTeeClickListener implements DialogInterface.OnClickListener {
    public final TeeboxSetupFragment fragment;
    public final EditText nameInput;
    public final EditText ratingInput;
    public final EditText slopeInput;
    /**
     * Row of the tee being edited; null means the dialog was opened to add a tee.
     */
    public final View row;

    public SaveTeeClickListener(TeeboxSetupFragment teeboxSetupFragment, EditText nameInput, EditText ratingInput, EditText slopeInput, View row) {
        this.fragment = teeboxSetupFragment;
        this.nameInput = nameInput;
        this.ratingInput = ratingInput;
        this.slopeInput = slopeInput;
        this.row = row;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // All three inputs are read as raw text; rating and slope are parsed here only on the add
        // path.
        String name = this.nameInput.getText().toString();
        String rating = this.ratingInput.getText().toString();
        String slope = this.slopeInput.getText().toString();

        if (this.row != null) {
            // saveTee checks and applies an edit on its own, and the scorecard is saved afterwards
            // whatever it decided.
            TeeboxSetupFragment.saveTee(this.fragment, name, rating, slope, this.row);
        } else {
            if (!AppStaticMethods.isRightName(name)) {
                Toast.makeText(this.fragment.activity, "Tee name is invalid.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both sides are trimmed and lowercased before comparing, so a new "blue" is rejected
            // when "Blue " already exists.
            for (TeeInfo teeInfo : this.fragment.scorecard._teeInfoList) {
                if (teeInfo.getTeeName().trim().toLowerCase().equals(name.toLowerCase().trim())) {
                    Toast.makeText(this.fragment.activity, "Tee name is duplicated.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            TeeInfo teeInfo = new TeeInfo();
            teeInfo.setTeeName(name);
            teeInfo.setRating(AppStaticMethods.getParsedFloat(rating));
            teeInfo.setSlope(AppStaticMethods.getParsedFloat(slope));
            // Appending puts the new tee at the last index. The loop below puts its "0" distance
            // at the last index of every column, so the tee and its distances share a position.
            this.fragment.scorecard._teeInfoList.add(teeInfo);
            for (ScorecardColumn column : this.fragment.scorecard._scoreDataList) {
                column._teeDistanceList.add("0");
            }
            // The row and add button are refreshed only after the model changes, so both see the
            // new tee.
            this.fragment.addTeeRow(teeInfo);
            this.fragment.updateAddButton();
        }
        ScorecardData.saveObjectToFile(this.fragment.activity, this.fragment.scorecard);
    }
}
