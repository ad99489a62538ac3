/*
 * Supplies the score-card table's layout and cells to TableFixHeaderAdapter: fixed row heights and
 * per-column widths from dimension resources, and a fresh ScoreCardCellViewGroup for each cell
 * type. A row is treated as a section when its own item says so. Each cell receives the pars list
 * reference at creation, so setPar has to run before the table creates its cells.
 */
package com.dorlelio.adapter;

import android.content.Context;

import com.dorlelio.R;
import com.dorlelio.model.ScoreCardColItem;

import java.util.ArrayList;
import java.util.List;

import miguelbcr.ui.tableFixHeadesWrapper.TableFixHeaderAdapter;

/**
 * Score card table. Every cell type is a ScoreCardCellViewGroup sharing currentHole and pars.
 */
public class ScoreCardTableFixAdapter extends TableFixHeaderAdapter<String, ScoreCardCellViewGroup, String, ScoreCardCellViewGroup, ScoreCardColItem, ScoreCardCellViewGroup, ScoreCardCellViewGroup, ScoreCardCellViewGroup> {

    public Context context;

    public int currentHole = 0;
    public List<String> pars = new ArrayList<>();

    /**
     * currentHole is passed to every cell as its holeIndex, the column it highlights.
     */
    public ScoreCardTableFixAdapter(Context context, int currentHole) {
        super(context);
        this.context = context;
        this.currentHole = currentHole;
    }

    @Override
    public int getHeaderHeight() {
        // getDimension returns pixels as a float, and the cast drops the fraction.
        return (int) context.getResources().getDimension(R.dimen.dp_35);
    }

    @Override
    public int getSectionHeight() {
        return (int) context.getResources().getDimension(R.dimen.dp_40);
    }

    @Override
    public int getBodyHeight() {
        return (int) context.getResources().getDimension(R.dimen.dp_40);
    }

    @Override
    public List<Integer> getHeaderWidths() {
        List<Integer> list = new ArrayList<>();

        int widthFirst = (int) context.getResources().getDimension(R.dimen.dp_110);
        int widthNormal = (int) context.getResources().getDimension(R.dimen.dp_50);
        int widthTot = (int) context.getResources().getDimension(R.dimen.dp_80);

        // Index 0 is the row-label column, so header index i maps to width index i + 1.
        list.add(widthFirst);

        int max = getHeader().size();

        // Adds one width per header, giving max + 1 entries. At i == 11 the entry at index 10,
        // header 9, becomes a total width. With 21 headers there are 22 widths: 110dp first, 80dp
        // at indices 10, 20 and 21, and 50dp elsewhere.
        for (int i = 1; i <= max; i++) {
            list.add(widthNormal);

            if (i == 11) {
                list.set(10, widthTot);
            }
        }

        // Widens the last two columns to total width. An empty header makes set(-1) throw.
        list.set(max - 1, widthTot);
        list.set(max, widthTot);

        return list;
    }

    @Override
    public ScoreCardCellViewGroup inflateFirstHeader() {
        return new ScoreCardCellViewGroup(context, currentHole, pars);
    }

    @Override
    public ScoreCardCellViewGroup inflateHeader() {
        return new ScoreCardCellViewGroup(context, currentHole, pars);
    }

    @Override
    public ScoreCardCellViewGroup inflateFirstBody() {
        return new ScoreCardCellViewGroup(context, currentHole, pars);
    }

    @Override
    public ScoreCardCellViewGroup inflateBody() {
        return new ScoreCardCellViewGroup(context, currentHole, pars);
    }

    @Override
    public ScoreCardCellViewGroup inflateSection() {
        return new ScoreCardCellViewGroup(context, currentHole, pars);
    }

    @Override
    public boolean isSection(List<ScoreCardColItem> list, int row) {
        // Section rows are marked by the item itself, not by their position.
        return list.get(row).isSection();
    }

    public void setPar(List<String> list) {
        // Cells keep the list reference they were given, so a new list reaches only cells inflated
        // after this call.
        this.pars = list;
    }

}
