// Stand-in for the TableFixHeaders widget (not served): a grid whose header row and first column stay put while the body scrolls under them.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class TableFixHeaders extends ViewGroup {

    // Row -1 is the header row and column -1 the first column.
    public interface Adapter {
        int getRowCount();

        int getColumnCount();

        int getWidth(int column);

        int getHeight(int row);

        View getView(int row, int column);
    }

    private int[] widths = new int[0], heights = new int[0];
    // cells[row + 1][column + 1]
    private View[][] cells = new View[0][0];
    private final int touchSlop;
    private float lastX, lastY;

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Makes every cell at once. Body cells are added first, then the header row and first column,
    // then the corner, so the fixed cells draw over the scrolled body.
    public void setAdapter(Adapter adapter) {
        // TableFixHeaders itself makes only the visible cells and recycles them as they scroll
        // out.
        removeAllViews();
        int rows = adapter.getRowCount() + 1, columns = adapter.getColumnCount() + 1;
        widths = new int[columns];
        heights = new int[rows];
        cells = new View[rows][columns];
        for (int c = 0; c < columns; c++) {
            widths[c] = adapter.getWidth(c - 1);
        }
        for (int r = 0; r < rows; r++) {
            heights[r] = adapter.getHeight(r - 1);
        }
        for (int fixed = 0; fixed < 3; fixed++) {
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < columns; c++) {
                    if ((r == 0 ? 1 : 0) + (c == 0 ? 1 : 0) == fixed) {
                        cells[r][c] = adapter.getView(r - 1, c - 1);
                        addView(cells[r][c]);
                    }
                }
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < cells[r].length; c++) {
                cells[r][c].measure(MeasureSpec.makeMeasureSpec(widths[c], MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heights[r], MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(resolveSize(sum(widths), widthMeasureSpec), resolveSize(sum(heights), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Clamps a scroll asked for before the table had its size.
        scrollTo(getScrollX(), getScrollY());
    }

    // Scrolls the body, kept within the table; the fixed cells follow the scroll so they stay put.
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, sum(widths) - getWidth())), Math.max(0, Math.min(y, sum(heights) - getHeight())));
        int top = 0;
        for (int r = 0; r < cells.length; r++) {
            int left = 0;
            for (int c = 0; c < cells[r].length; c++) {
                int cellLeft = c == 0 ? getScrollX() : left, cellTop = r == 0 ? getScrollY() : top;
                cells[r][c].layout(cellLeft, cellTop, cellLeft + widths[c], cellTop + heights[r]);
                left += widths[c];
            }
            top += heights[r];
        }
    }

    // A drag past the touch slop is taken from the cells and scrolls the table.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(event.getX() - lastX, event.getY() - lastY) > touchSlop;
    }

    /**
     * Scrolls only while the finger moves and stops on lift, while TableFixHeaders keeps flinging
     * with a Scroller.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollBy(Math.round(lastX - event.getX()), Math.round(lastY - event.getY()));
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private static int sum(int[] values) {
        int total = 0;
        for (int value : values) {
            total += value;
        }
        return total;
    }
}
