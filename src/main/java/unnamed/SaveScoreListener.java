/*
 * Dialog button handler that calls ScoreEntryFragment's static saveScore and then
 * showScoreCardAndExit on the bound fragment, in that order, for any button index.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorlelio.fragment.ScoreEntryFragment;

/**
 * Saves the entered score, then opens the scorecard and leaves the score screen.
 */
public class SaveScoreListener implements DialogInterface.OnClickListener {
    /**
     * The fragment whose static helpers do the work; the listener holds nothing else.
     */
    public final ScoreEntryFragment fragment;

    public SaveScoreListener(ScoreEntryFragment scoreEntryFragment) {
        this.fragment = scoreEntryFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ScoreEntryFragment.saveScore(this.fragment);
        ScoreEntryFragment.showScoreCardAndExit(this.fragment);
    }
}
