/*
 * Positive-button listener of the scoring prompt on the yardage screen.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.fragment.YardageFragment;

/**
 * Turns scoring on, then presses the score button again so the next check runs.
 */
public class EnableScoringListener implements DialogInterface.OnClickListener {
    public final YardageFragment fragment;

    public EnableScoringListener(YardageFragment yardageFragment) {
        this.fragment = yardageFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The setting is stored before the re-press, so pressedOnScoreBtn finds scoring enabled.
        AppSettingsObj.setEnabledScore(this.fragment.mActivity, true);
        this.fragment.pressedOnScoreBtn();
    }
}
