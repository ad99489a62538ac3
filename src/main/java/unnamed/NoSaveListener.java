/*
 * Dialog button handler bound to one score-entry fragment. On click it runs two of that fragment's
 * static steps in order, whichever button index it is given.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorlelio.fragment.ScoreEntryFragment;

/**
 * Discards the entered score, then opens the scorecard and leaves the score screen.
 */
public class NoSaveListener implements DialogInterface.OnClickListener {
    /**
     * The fragment whose static helpers do all the work; the listener keeps no other state.
     */
    public final ScoreEntryFragment fragment;

    public NoSaveListener(ScoreEntryFragment scoreEntryFragment) {
        this.fragment = scoreEntryFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ScoreEntryFragment.cancelEntry(this.fragment);
        ScoreEntryFragment.showScoreCardAndExit(this.fragment);
    }
}
