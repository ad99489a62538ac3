/*
 * List-dialog handler for score entry. It picks one of the fragment's four value views by the tag
 * it was built with and writes the chosen item's text into that view.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.TextView;

import com.dorlelio.fragment.ScoreEntryFragment;

/**
 * Puts the picked value into the view the tag names. As in createValueDialog, any tag other than
 * score, putts or sand shots means penalties.
 */
public class ScoreValueClickListener implements DialogInterface.OnClickListener {
    public final ScoreEntryFragment fragment;
    /**
     * One of the fragment's DIALOG_TV_TAG constants rather than a layout id, compared with them by
     * value.
     */
    public final int sourceViewId;
    /**
     * The array the dialog listed, so the tapped position indexes it directly.
     */
    public final String[] items;

    public ScoreValueClickListener(ScoreEntryFragment scoreEntryFragment, int sourceViewId, String[] items) {
        this.fragment = scoreEntryFragment;
        this.sourceViewId = sourceViewId;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        TextView target;
        if (this.sourceViewId == ScoreEntryFragment.DIALOG_TV_TAG_SCORE) {
            target = this.fragment.scoreValue;
        } else if (this.sourceViewId == ScoreEntryFragment.DIALOG_TV_TAG_PUTTS) {
            target = this.fragment.puttsValue;
        } else if (this.sourceViewId == ScoreEntryFragment.DIALOG_TV_TAG_SAND_SHOTS) {
            target = this.fragment.sandShotsValue;
        } else {
            target = this.fragment.penaltiesValue;
        }
        // i is the tapped row's position: with items {"1","2","3"}, a tap on the second row writes
        // "2".
        target.setText(this.items[i]);
    }
}
