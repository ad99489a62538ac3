/*
 * Sets all four view edges in one call through View.setLeftTopRightBottom.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(22)
public class ViewBoundsHelper extends ViewLayoutBase {
    /**
     * Static, so one NoSuchMethodError turns the call off for every instance; later setBounds
     * calls then leave the view's bounds unchanged.
     */
    public static boolean supported = true;

    @SuppressLint("NewApi")
    @Override
    public void setBounds(@NonNull View view, int left, int top, int right, int bottom) {
        if (supported) {
            try {
                view.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError e) {
                supported = false;
            }
        }
    }
}
