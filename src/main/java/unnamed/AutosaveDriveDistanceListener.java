/*
 * The flag lives on the fragment instance and is not written to settings here, so it resets
 * whenever a new YardageFragment is made.
 */
package unnamed;

import android.content.DialogInterface;

import com.dorlelio.fragment.YardageFragment;

/**
 * Saves the measured shot as the current hole's driving distance, and from then on later
 * measurements are saved without asking.
 */
public class AutosaveDriveDistanceListener implements DialogInterface.OnClickListener {
    public final YardageFragment fragment;

    public AutosaveDriveDistanceListener(YardageFragment yardageFragment) {
        this.fragment = yardageFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The flag is set before the save call.
        this.fragment.autosaveDriveDistance = true;
        YardageFragment.saveDrivingDistance(this.fragment);
    }
}
