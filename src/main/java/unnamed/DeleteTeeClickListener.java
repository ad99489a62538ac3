/*
 * The tee list and every column's distance list are parallel by index, so one index removes the
 * same tee from each of them.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.dorlelio.fragment.TeeboxSetupFragment;
import com.dorlelio.model.ScorecardColumn;
import com.dorlelio.model.ScorecardData;

/**
 * Deletes the tee at index: the tee, its distance in every hole and its row. A selected tee after
 * it moves down one place with its index; deleting the selected tee selects the first one. The
 * scorecard is then saved to file.
 */
public class DeleteTeeClickListener implements DialogInterface.OnClickListener {
    public final TeeboxSetupFragment fragment;
    public final int index;
    public final View row;

    public DeleteTeeClickListener(TeeboxSetupFragment teeboxSetupFragment, int index, View row) {
        this.fragment = teeboxSetupFragment;
        this.index = index;
        this.row = row;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ScorecardData scorecard = this.fragment.scorecard;
        // The index must be valid in every list; the tee list and each column lose the same
        // position so they stay aligned.
        scorecard._teeInfoList.removeElementAt(this.index);
        for (ScorecardColumn column : scorecard._scoreDataList) {
            column._teeDistanceList.removeElementAt(this.index);
        }
        this.fragment.container.removeView(this.row);

        // Example: tees 0 to 3 with 3 selected; deleting 1 makes the selection 2, which is the
        // same tee. If 0 is selected and 0 is deleted, the selection stays 0, which is now the
        // former second tee.
        if (scorecard._teeSelectionIndex > this.index) {
            scorecard._teeSelectionIndex--;
        } else if (scorecard._teeSelectionIndex == this.index) {
            scorecard._teeSelectionIndex = 0;
        }

        // Refreshed after removal, because the tee count has just dropped.
        this.fragment.updateAddButton();
        ScorecardData.saveObjectToFile(this.fragment.activity, scorecard);
    }
}
