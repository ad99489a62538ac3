/*
 * Material-dialog button callback that ignores its dialog and action. It calls
 * Global.clearDataAndFinish with the yardage fragment's activity, read at the moment of the click.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorlelio.activity.Global;
import com.dorlelio.fragment.YardageFragment;

/**
 * "Don't Post Round Info" of the end-round dialog: clears the saved course and scorecard and
 * closes the yardage screen.
 */
public class SkipPostRoundCallback implements MaterialDialog.SingleButtonCallback {
    public final YardageFragment fragment;

    public SkipPostRoundCallback(YardageFragment yardageFragment) {
        this.fragment = yardageFragment;
    }

    @Override
    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
        Global.clearDataAndFinish(this.fragment.mActivity);
    }
}
