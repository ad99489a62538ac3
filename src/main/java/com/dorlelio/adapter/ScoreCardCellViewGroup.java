/*
 * Renders one cell of the score-card table, implementing all five TableFixHeaderAdapter binders so
 * a single view class fills the corner, the column headers, the row labels, body cells and section
 * rows. Each binder first resets the background, text, font and alignment, because cells are
 * reused, then most call highlightHole to mark total columns and the current hole. holeIndex and
 * pars come from the creating adapter: holeIndex picks the highlighted hole, and pars gives the
 * par per body column so the score row can be coloured by its difference from par.
 */
package com.dorlelio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dorlelio.R;
import com.dorlelio.activity.Global;
import com.dorlelio.model.ScoreCardColItem;

import java.util.ArrayList;
import java.util.List;

import miguelbcr.ui.tableFixHeadesWrapper.TableFixHeaderAdapter;

public class ScoreCardCellViewGroup extends FrameLayout implements TableFixHeaderAdapter.FirstHeaderBinder<String>, TableFixHeaderAdapter.HeaderBinder<String>, TableFixHeaderAdapter.FirstBodyBinder<ScoreCardColItem>, TableFixHeaderAdapter.BodyBinder<ScoreCardColItem>, TableFixHeaderAdapter.SectionBinder<ScoreCardColItem> {

    public View layoutBG;
    public TextView txtItem;
    public CheckBox checkItem;
    public Context context;

    /**
     * Stays 0 when the view is built from XML attributes, so hole 0 is highlighted in that case.
     */
    public int holeIndex = 0;
    public List<String> pars = new ArrayList<>();

    public Typeface typeface;

    public ScoreCardCellViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        typeface = ResourcesCompat.getFont(getContext(), R.font.bebas_neue_regular);
        initViews();
    }

    public ScoreCardCellViewGroup(Context context, int holeIndex, List<String> pars) {
        super(context);

        this.context = context;
        this.holeIndex = holeIndex;
        this.pars = pars;
        typeface = ResourcesCompat.getFont(getContext(), R.font.bebas_neue_regular);
        initViews();
    }

    // Column 9 and columns past 18 are totals; hole columns after the front nine are shifted by one
    public final void highlightHole(int colIndex) {

        if (colIndex == 9 || colIndex > 18) {
            layoutBG.setBackgroundResource(R.color.dark_green);
            txtItem.setTextColor(ContextCompat.getColor(context, R.color.whiteWhite));
        } else {
            if (colIndex > 9)
                colIndex --;

            if (holeIndex == colIndex) {
                layoutBG.setBackgroundResource(R.color.score_cur_grey);
                txtItem.setTextColor(ContextCompat.getColor(context, R.color.whiteWhite));
            }
        }
    }

    public final void initViews() {

        // Attaching to this FrameLayout makes the inflated views its children, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_score_card_group, this, true);
        layoutBG = findViewById(R.id.layout_background);
        txtItem = findViewById(R.id.txt_item);
        checkItem = findViewById(R.id.check_item);
    }

    @Override
    public void bindHeader(String data, int index) {
        layoutBG.setBackgroundResource(R.color.light_green);
        txtItem.setText(data.toUpperCase());
        txtItem.setTypeface(typeface);
        txtItem.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        txtItem.setTextColor(ContextCompat.getColor(context, R.color.colorDark));

        highlightHole(index);
    }

    @Override
    public void bindFirstHeader(String data) {
        layoutBG.setBackgroundResource(R.color.light_green);
        txtItem.setText(data);
        txtItem.setTypeface(null, Typeface.BOLD);
        txtItem.setGravity(Gravity.END);
        txtItem.setTypeface(typeface);
    }

    @Override
    public void bindFirstBody(ScoreCardColItem data, int row) {
        layoutBG.setBackgroundResource(R.color.light_blue);
        // Element 0 of the row data is the row label, which is why body cells read at col + 1.
        txtItem.setText(data.data.get(0));
        txtItem.setTypeface(typeface);
        txtItem.setGravity(Gravity.END);
    }

    @Override
    public void bindBody(ScoreCardColItem data, int row, int col) {
        layoutBG.setBackgroundResource(R.color.white_dark);

        String cellText = data.data.get(col + 1);
        // A value that Global.isExists rejects, or a "0", is shown as a blank cell.
        if (!Global.isExists(cellText) || cellText.equals("0")) {
            cellText = "";
        }

        txtItem.setText(cellText);
        txtItem.setTypeface(typeface);
        txtItem.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        txtItem.setTextColor(ContextCompat.getColor(context, R.color.colorDark));

        // A "yes" value shows a checkbox in place of text. Both branches set visibility because a
        // reused cell may hold either state.
        if (cellText.equals("yes")) {
            txtItem.setVisibility(GONE);
            checkItem.setVisibility(VISIBLE);
        } else {
            txtItem.setVisibility(VISIBLE);
            checkItem.setVisibility(GONE);
        }

        // Only row 3 is coloured by par, and only on hole columns: column 9 and columns from 19 on
        // are totals. The cell text and pars.get(col) must both parse as integers. For example,
        // par "4" and score "3" give the birdie colour.
        if (row == 3 && Global.isExists(cellText) && col != 9 && col < 19) {
            int color = R.color.white_dark;
            int txtColor = R.color.colorDark;

            int cScore = Integer.parseInt(cellText);
            int cPar = Integer.parseInt(pars.get(col));

            // Only exact differences of -2 to +2 are coloured. A score of par - 3 or par + 3 keeps
            // the plain white_dark background.
            if (cScore == cPar - 2) {
                color = R.color.rt_eagle;
                txtColor = R.color.whiteWhite;
            } else if (cScore == cPar - 1) {
                color = R.color.rt_birdie;
                txtColor = R.color.whiteWhite;
            } else if (cScore == cPar) {
                color = R.color.rt_par;
                txtColor = R.color.whiteWhite;
            } else if (cScore == cPar + 1) {
                color = R.color.rt_bogey;
                txtColor = R.color.whiteWhite;
            } else if (cScore == cPar + 2) {
                color = R.color.rt_bogey_2;
                txtColor = R.color.whiteWhite;
            }

            layoutBG.setBackgroundResource(color);
            txtItem.setTextColor(ContextCompat.getColor(context, txtColor));

        }

        // Called after the par colouring, so the current-hole or total highlight wins over it.
        highlightHole(col);
    }

    @Override
    public void bindSection(ScoreCardColItem data, int row, int col) {
        layoutBG.setBackgroundResource(R.color.score_grey);
        String val = "";

        // Column 0 shows the section's type label. Other columns read data at col - 1, and
        // highlightHole gets the same shift, so section data lines up with the headers. Null data
        // leaves the cell blank.
        if (col == 0) {
            val = data.type;
        } else {
            if (data.data != null) {
                val = data.data.get(col - 1);
            }
        }

        txtItem.setText(val);
        txtItem.setTypeface(typeface);
        txtItem.setGravity(col == 0 ? Gravity.END : Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        txtItem.setTextColor(ContextCompat.getColor(context, R.color.colorDark));

        highlightHole(col - 1);
    }

}
