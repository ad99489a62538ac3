/*
 * Positive-button listener of the friend name dialog; it only changes views and never the
 * scorecard.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelio.R;
import com.dorlelio.activity.Global;
import com.dorlelio.fragment.ScoreEntryFragment;
import com.dorlelio.model.FriendScoringTrack;

/**
 * With no row it adds a row for a new friend, and hides the add button once five rows are shown;
 * with a row it renames that row's friend. The scorecard takes the name when the score is saved.
 * An empty name does nothing.
 */
public class FriendNameSaveListener implements DialogInterface.OnClickListener {
    public final ScoreEntryFragment fragment;
    public final EditText nameInput;
    public final LinearLayout row;

    public FriendNameSaveListener(ScoreEntryFragment scoreEntryFragment, EditText nameInput, LinearLayout row) {
        this.fragment = scoreEntryFragment;
        this.nameInput = nameInput;
        this.row = row;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String name = this.nameInput.getText().toString().trim();
        // Checked after trimming, so a name of only spaces is ignored.
        if (!Global.isExists(name)) {
            return;
        }

        if (this.row == null) {
            FriendScoringTrack track = new FriendScoringTrack();
            track.setGolferName(name);
            ScoreEntryFragment.addFriendRow(this.fragment, track);
            // The count already includes the row just added; the fifth friend hides the button.
            if (this.fragment.friendContainer.getChildCount() >= 5) {
                this.fragment.addFriendButton.setVisibility(View.GONE);
            }
        } else {
            TextView friendName = this.row.findViewById(R.id.txt_score_friend_name);
            // The display text carries a suffix, so the bare name is kept in the tag for later
            // reading.
            friendName.setText(name + "'s score:");
            friendName.setTag(name);
        }
    }
}
