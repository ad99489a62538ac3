/*
 * Writes the four edges one at a time through the view's public setters, left and top before right
 * and bottom.
 */
package unnamed;

import android.view.View;

/**
 * Sets a view's bounds; ViewBoundsHelper does it through the platform's hidden call.
 */
public class ViewLayoutBase {
    public void setBounds(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }
}
