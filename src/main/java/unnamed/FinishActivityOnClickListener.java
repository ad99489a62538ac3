/*
 * Closes the held SetThemeActivity whenever the view this listener is set on is clicked; which
 * view was clicked is not checked.
 */
package unnamed;

import android.view.View;

import com.dorlelio.activity.SetThemeActivity;

public class FinishActivityOnClickListener implements View.OnClickListener {
    public final SetThemeActivity activity;

    public FinishActivityOnClickListener(SetThemeActivity setThemeActivity) {
        this.activity = setThemeActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
