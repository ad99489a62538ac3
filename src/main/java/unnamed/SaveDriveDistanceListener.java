/*
 * Dialog button handler that forwards to YardageFragment's static saveDrivingDistance for the
 * fragment it was built with; it never checks which button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorlelio.fragment.YardageFragment;

/**
 * Saves the measured shot as the current hole's driving distance.
 */
public class SaveDriveDistanceListener implements DialogInterface.OnClickListener {
    public final YardageFragment fragment;

    public SaveDriveDistanceListener(YardageFragment yardageFragment) {
        this.fragment = yardageFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        YardageFragment.saveDrivingDistance(this.fragment);
    }
}
