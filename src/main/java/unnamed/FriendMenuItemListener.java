/*
 * Positive-button listener of a friend row's popup menu, holding the row and the friend name it
 * was opened with.
 */
package unnamed;

import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;

import com.dorlelio.R;
import com.dorlelio.fragment.ScoreEntryFragment;
import com.dorlelio.model.FriendScoringTrack;
import com.dorlelio.model.ScorecardData;

/**
 * Edit opens the rename dialog for the row's friend. Delete removes the row and the friend at the
 * same place in the scorecard, which keeps its five friend slots with an empty one at the end, and
 * saves the scorecard to file.
 */
public class FriendMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final ScoreEntryFragment fragment;
    public final LinearLayout row;
    public final String name;

    public FriendMenuItemListener(ScoreEntryFragment scoreEntryFragment, LinearLayout row, String name) {
        this.fragment = scoreEntryFragment;
        this.row = row;
        this.name = name;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_edit) {
            ScoreEntryFragment.showFriendNameDialog(this.fragment, this.row, this.name);
        } else if (menuItem.getItemId() == R.id.action_delete) {
            // Rows follow the scorecard's friend order, as bindViews and saveScore use it.
            int index = this.fragment.friendContainer.indexOfChild(this.row);
            // The index is read before the row is removed, because afterwards indexOfChild would
            // return -1.
            this.fragment.friendContainer.removeView(this.row);
            // Removing and then appending keeps the slot count fixed. Example: [A, B, C, empty,
            // empty] with row 1 deleted becomes [A, C, empty, empty, empty].
            this.fragment.scorecard.getFriendsScore().removeElementAt(index);
            this.fragment.scorecard.getFriendsScore().add(new FriendScoringTrack());
            ScorecardData.saveObjectToFile(this.fragment.activity, this.fragment.scorecard);
            // A slot has just been freed, so adding a friend is offered again.
            this.fragment.addFriendButton.setVisibility(View.VISIBLE);
        }
        // Returns true for every item, matched or not, so the click is always consumed.
        return true;
    }
}
