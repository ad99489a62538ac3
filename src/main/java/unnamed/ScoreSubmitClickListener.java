/*
 * Dialog button listener that sends one hole's score data for a named round through
 * Global.postScoreData once clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorlelio.activity.Global;
import com.dorlelio.fragment.ScoreCardFragment;
import com.dorlelio.model.ScorecardData;

public class ScoreSubmitClickListener implements DialogInterface.OnClickListener {
    public final ScoreCardFragment fragment;
    public final String roundName;
    public final int holeNumber;
    public final ScorecardData scorecard;

    public ScoreSubmitClickListener(ScoreCardFragment scoreCardFragment, String roundName, int holeNumber, ScorecardData scorecardData) {
        this.fragment = scoreCardFragment;
        this.roundName = roundName;
        this.holeNumber = holeNumber;
        this.scorecard = scorecardData;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The round name and hole number are fixed at construction, but the fragment's activity
        // and the scorecard's contents are read at click time; which button was pressed is
        // ignored.
        Global.postScoreData(this.fragment.activity, this.roundName, this.holeNumber, this.scorecard);
    }
}
