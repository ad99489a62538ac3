/*
 * Item listener of the hole list dialog on the yardage screen.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.fragment.YardageFragment;
import com.dorlelio.model.HoleItemObject;

/**
 * Goes to the hole picked from the list (0-based position). As with the previous and next
 * buttons, a free user is stopped before any hole numbered above 3.
 */
public class GoToHoleClickListener implements DialogInterface.OnClickListener {
    public final YardageFragment fragment;

    public GoToHoleClickListener(YardageFragment yardageFragment) {
        this.fragment = yardageFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        HoleItemObject hole = this.fragment.mYardageActivity.getCourseData().getHoleItemList().elementAt(i);
        // The check uses the hole's own number, parsed, not its list position. Example: position 3
        // holding hole "4" is blocked for a free user, while a paid user passes.
        if (AppStaticMethods.getParsedInt(hole.getHoleNumber()) > 3 && this.fragment.mYardageActivity.isFreeUser()) {
            this.fragment.showFreeLimitDialog();
        } else {
            // The position i is stored, not the hole number, and the buttons are then relabelled
            // for it.
            this.fragment.currentHoleNumber = i;
            this.fragment.setPrevNextBtnLabel();
        }
    }
}
