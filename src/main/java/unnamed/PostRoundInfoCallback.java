/*
 * Material-dialog button callback that passes the yardage fragment's activity to Global. It
 * ignores both the dialog and the action it is given.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorlelio.activity.Global;
import com.dorlelio.fragment.YardageFragment;

/**
 * "Post Round Info" of the end-round dialog: starts posting the round's scores.
 */
public class PostRoundInfoCallback implements MaterialDialog.SingleButtonCallback {
    public final YardageFragment fragment;

    public PostRoundInfoCallback(YardageFragment yardageFragment) {
        this.fragment = yardageFragment;
    }

    @Override
    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
        // Reads the fragment's activity field when the button is pressed, not when the callback
        // was built.
        Global.setPostScoreData(this.fragment.mActivity);
    }
}
