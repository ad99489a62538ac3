/*
 * Dialog button handler that reads three inputs of the account dialog and writes each into the app
 * settings of the fragment's activity. Only then does it call back into the fragment, so the next
 * check sees the new values.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.fragment.YardageFragment;

/**
 * Stores the golfer's name, handicap index and men's or ladies' par from the account dialog, then
 * presses the score button again so the next check runs.
 */
public class SaveNameHandicapListener implements DialogInterface.OnClickListener {
    public final YardageFragment fragment;
    public final EditText nameInput;
    public final EditText handicapInput;
    public final RadioButton menParButton;

    public SaveNameHandicapListener(YardageFragment yardageFragment, EditText nameInput, EditText handicapInput, RadioButton menParButton) {
        this.fragment = yardageFragment;
        this.nameInput = nameInput;
        this.handicapInput = handicapInput;
        this.menParButton = menParButton;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The name is stored as typed, with no trimming or check here.
        AppSettingsObj.setGolferName(this.fragment.mActivity, this.nameInput.getText().toString());
        // The handicap text goes through getParsedFloat, so what an unparsable entry stores
        // depends on that helper.
        AppSettingsObj.setHandicapIndex(this.fragment.mActivity, AppStaticMethods.getParsedFloat(this.handicapInput.getText().toString()));
        // Stores the men's button's checked state, so false stands for ladies' par.
        AppSettingsObj.setIsManParSelected(this.fragment.mActivity, this.menParButton.isChecked());
        // Runs last, so the check it starts reads the values just saved.
        this.fragment.pressedOnScoreBtn();
    }
}
