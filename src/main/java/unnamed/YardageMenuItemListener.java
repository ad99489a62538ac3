/*
 * Handles the yardage screen's popup-menu choices by item id: ending the round, jumping to a hole,
 * opening the round history, statistics or account settings fragments, launching the manage-stats
 * settings screen, and showing the feedback dialog. Ending a round first checks the scorecard for
 * any entered score. That check decides between a confirmation dialog and clearing the round data
 * outright.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.dorlelio.R;
import com.dorlelio.activity.SettingsActivity;
import com.dorlelio.dialog.DialogFeedBack;
import com.dorlelio.fragment.RoundsFragment;
import com.dorlelio.fragment.SettingsFragment;
import com.dorlelio.fragment.StatsFragment;
import com.dorlelio.fragment.YardageFragment;
import com.dorlelio.model.DataObject;
import com.dorlelio.model.ScorecardData;

import java.util.ArrayList;

public class YardageMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final YardageFragment fragment;

    public YardageMenuItemListener(YardageFragment yardageFragment) {
        this.fragment = yardageFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_end_round) {
            // The course's hole count bounds the scan, e.g. 18 holes checks indexes 0 to 17 of the
            // scorecard list.
            int size = this.fragment.mYardageActivity.getCourseData().getHoleItemList().size();
            boolean hasScore = false;
            // Scanning stops at the first entered score or at the first unreadable entry
            for (int i = 0; i < size; i++) {
                try {
                    // A score of 0 counts as not entered.
                    if (this.fragment.mYardageActivity.getScorecard().getScoreDataList().elementAt(i).getScore() != 0) {
                        hasScore = true;
                        break;
                    }
                } catch (Exception ignored) {
                    break;
                }
            }
            // With at least one score, the user picks posting, not posting or dismissing, and the
            // callbacks decide what follows; the buttons are always stacked and aligned to the
            // end.
            if (hasScore) {
                new MaterialDialog.Builder(this.fragment.mActivity).content("Confirmation")
                        .contentColor(ContextCompat.getColor(this.fragment.mActivity, R.color.colorDark))
                        .positiveText("Post Round Info").onPositive(new PostRoundInfoCallback(this.fragment))
                        .neutralText(R.string.dismiss)
                        .neutralColor(ContextCompat.getColor(this.fragment.mActivity, R.color.color_red))
                        .negativeText("Don't Post Round Info").onNegative(new SkipPostRoundCallback(this.fragment))
                        .btnStackedGravity(GravityEnum.END).stackingBehavior(StackingBehavior.ALWAYS).show();
            } else {
                // With no scores the round is dropped without asking: both stored data objects are
                // cleared before the activity finishes.
                DataObject.clearInstance(this.fragment.mActivity);
                ScorecardData.clearInstance(this.fragment.mActivity);
                this.fragment.mActivity.finish();
            }
        } else if (menuItem.getItemId() == R.id.action_go_to_hole) {
            int size = this.fragment.mYardageActivity.getCourseData().getHoleItemList().size();
            ArrayList<String> holes = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // Labels are 1-based, e.g. index 0 shows Hole 1, while the item listener receives
                // the 0-based position.
                holes.add(new StringBuilder("Hole ").append(i + 1).toString());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this.fragment.mActivity,
                    R.style.AlertDialogListTheme));
            builder.setIcon(R.drawable.ic_golf_flag);
            builder.setTitle("Go to:");
            builder.setItems(holes.toArray(new String[holes.size()]), new GoToHoleClickListener(this.fragment));
            // A null listener makes Cancel only dismiss the dialog.
            builder.setNegativeButton("Cancel", null);
            builder.show();
        } else if (menuItem.getItemId() == R.id.action_round_history) {
            // Each of the three fragment items swaps in a new fragment and sets the matching title
            // string.
            this.fragment.mYardageActivity.replaceOtherFragment(new RoundsFragment(), R.string.round_history);
        } else if (menuItem.getItemId() == R.id.action_statistics) {
            this.fragment.mYardageActivity.replaceOtherFragment(new StatsFragment(), R.string.statistics);
        } else if (menuItem.getItemId() == R.id.action_acc_settings) {
            this.fragment.mYardageActivity.replaceOtherFragment(SettingsFragment.newInstance(true), R.string.acc_settings);
        } else if (menuItem.getItemId() == R.id.action_manage_stats) {
            Intent intent = new Intent(this.fragment.getActivity(), SettingsActivity.class);
            // These extras tell the preference screen to open the manage-stats fragment directly
            // and hide the header list.
            intent.putExtra(":android:show_fragment", SettingsActivity.ManageStatsPreferenceFragment.class.getName());
            intent.putExtra(":android:no_headers", true);
            this.fragment.startActivity(intent);
        } else if (menuItem.getItemId() == R.id.action_feedback_q) {
            DialogFeedBack dialog = new DialogFeedBack(this.fragment.mActivity);
            dialog.setYesClickListener(new ContactUsClickListener(this.fragment.mActivity));
            // Color 0 is fully transparent, so only the dialog's own layout shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.show();
        }
        // Returning true marks every click as handled, including ids that none of the branches
        // match.
        return true;
    }
}
