/*
 * One listener class serves two kinds of click, and the constructor chosen decides which one
 * works. The View click uses fragment and the dialog click uses yardageFragment.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.dorlelio.R;
import com.dorlelio.fragment.TeeboxSetupFragment;
import com.dorlelio.fragment.YardageFragment;

/**
 * The tee screen's add button opens the add-tee dialog. As the "Add a tee" button of the yardage
 * screen's missing-scorecard dialog it opens the tee screen. Each constructor sets one of the two
 * fragments and leaves the other null.
 */
public class AddTeeClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final TeeboxSetupFragment fragment;
    public final YardageFragment yardageFragment;

    public AddTeeClickListener(TeeboxSetupFragment teeboxSetupFragment) {
        this.fragment = teeboxSetupFragment;
        this.yardageFragment = null;
    }

    public AddTeeClickListener(YardageFragment yardageFragment) {
        this.fragment = null;
        this.yardageFragment = yardageFragment;
    }

    @Override
    public void onClick(View view) {
        // Relies on the tee-screen constructor; built for the yardage screen, fragment is null
        // here, and that null is passed on to showTeeDialog. The second argument null marks a new
        // tee rather than an edit.
        TeeboxSetupFragment.showTeeDialog(this.fragment, null);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Relies on the yardage constructor, since yardageFragment is null otherwise. The which
        // argument is ignored.
        this.yardageFragment.mYardageActivity.replaceOtherFragment(new TeeboxSetupFragment(), R.string.teeboxes);
    }
}
