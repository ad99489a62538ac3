/*
 * Callback for one round's statistics request. On success it passes the server's reply with that
 * round to RoundsFragment; on failure it shows a generic error dialog on the fragment's activity.
 */
package unnamed;

import com.dorlelio.connection.OnHttpConnectionLoad;
import com.dorlelio.dialog.GlobalDialog;
import com.dorlelio.fragment.RoundsFragment;
import com.dorlelio.model.RoundDetails;

/**
 * Opens the details of the tapped round with the statistics the server sent for it.
 */
public class RoundStatsListener implements OnHttpConnectionLoad {
    public final RoundsFragment fragment;
    /**
     * The round the request was made for, kept so the reply can be paired with it.
     */
    public final RoundDetails round;

    public RoundStatsListener(RoundsFragment roundsFragment, RoundDetails roundDetails) {
        this.fragment = roundsFragment;
        this.round = roundDetails;
    }

    @Override
    public void onHttpConnectionExecuted(StringBuffer buffer) {
        // The buffer is turned into a String here, so openRoundDetails gets the whole reply text.
        RoundsFragment.openRoundDetails(this.fragment, this.round, buffer.toString());
    }

    @Override
    public void onHttpConnectionFailed() {
        GlobalDialog.showMessageDialog(this.fragment.activity, "Error.");
    }
}
