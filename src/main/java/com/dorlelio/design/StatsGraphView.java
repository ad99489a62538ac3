/*
 * Draws golf statistics straight onto the canvas of a LinearLayout, choosing the picture from
 * mStatsType. Scoring distribution, fairway hits and greens in regulation become a pie chart with
 * a colour legend. Scoring by par becomes horizontal bars measured from even par, and the
 * putts-and-drive type becomes three aligned text rows. Callers set the data with setStatistics
 * and setStatsType, and dispatchDraw reads both on the next draw. The two paints and _textSize are
 * shared by every branch; colours, alignment, stroke width and text size changed during one draw
 * carry into later ones.
 */
package com.dorlelio.design;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dorlelio.R;
import com.dorlelio.activity.Global;
import com.dorlelio.model.StatisticsItemObj;
import com.dorlelio.model.StatisticsObj;

import java.text.DecimalFormat;
import java.util.Vector;

public class StatsGraphView extends LinearLayout {
    /**
     * Read by every branch of dispatchDraw; while it is null nothing is drawn at all.
     */
    public StatisticsObj mStats = new StatisticsObj();
    // 1 scoring, 2 par averages, 3 greens in regulation, 4 fairways, 5 averages
    public int mStatsType = Global.STATS_TYPE_PUTTS_DRIVE;

    /**
     * Holds the slices of the pie types only, and dispatchDraw replaces it with a fresh vector on
     * each draw, so it never keeps items from an earlier draw.
     */
    public Vector<StatisticsItemObj> mStatsItems = new Vector<StatisticsItemObj>();

    /**
     * Base unit in pixels for text and for every layout distance in dispatchDraw. Once
     * dispatchDraw shrinks it, nothing restores it, so later draws keep the smaller size.
     */
    public int _textSize = 16;
    /**
     * Paints shapes: pie slices, legend squares, grid lines and bars. Its colour and stroke width
     * are changed per branch and never reset.
     */
    public Paint fillPaint = null;
    /**
     * Paints all text, and its alignment is switched between LEFT, RIGHT and CENTER inside the
     * branches.
     */
    public Paint mTextPaint = null;

    /**
     * Both paints are built once here and reused on every draw instead of being allocated in
     * dispatchDraw.
     */
    public StatsGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float ratio = getContext().getResources().getDisplayMetrics().density;
        // 16dp in pixels, truncated after scaling: 2.75 gives 44 pixels and 0.75 gives 12.
        _textSize = (int) (ratio * 16);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.white));
        fillPaint.setStrokeWidth(3.0f);
        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setTextSize(_textSize);
        fillPaint.setTypeface(Typeface.DEFAULT);
        fillPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(_textSize);
        mTextPaint.setTypeface(null);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.black));
    }

    /**
     * Only stores the reference; no redraw is requested, so the view changes on its next draw.
     */
    public void setStatistics(StatisticsObj stats) {
        mStats = stats;
    }

    /**
     * A value that matches no case in dispatchDraw makes the view draw nothing.
     */
    public void setStatsType(int statsType) {
        mStatsType = statsType;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (mStats == null)
            return;

        int nry = 4;
        float gradX = 0;
        float gradY = 0;
        float radius = 0;
        boolean draw = true;
        mStatsItems = new Vector<StatisticsItemObj>();
        float angle = 180;
        float legendY = 0;
        float scoreWidth = 0;

        // The par graph is 20 text heights wide. For example, with _textSize 44, the grid is
        // 880px. If "Par 3 " measures 120px on a 900px view, 1000 > 900, so the size becomes (900
        // - 120) / 20 = 39. The label is measured at the old size.
        scoreWidth = _textSize * 20f;
        if (scoreWidth + mTextPaint.measureText("Par 3 ") > getWidth()) {
            // Shrink the text so the par graph fits the width
            _textSize = (int) ((getWidth() - mTextPaint.measureText("Par 3 ")) / 20f);
            mTextPaint.setTextSize(_textSize);
            fillPaint.setTextSize(_textSize);
        }

        switch (mStatsType) {
            case Global.STATS_TYPE_SCORING_DIST:
                // These are running sums, so dBogeys ends as the total of all five percentages.
                // For 2, 10, 40, 30 and 10 it is 92, and others = 8 is folded into the last slice,
                // labelled 18%. At 0, or at 100 or more, others stays 0.
                float eagles = mStats.getScoringEagles();
                float birdies = mStats.getScoringBirdies() + eagles;
                float pars = mStats.getScoringPars() + birdies;
                float bogeys = mStats.getScoringBogeys() + pars;
                float dBogeys = mStats.getScoringDoubleBogeys() + bogeys;
                float others = 0;
                if (dBogeys > 0 && dBogeys < 100) {
                    others = 100 - dBogeys;
                }

                // "#.##" prints up to two decimals and drops trailing zeros: 33.333 gives "33.33"
                // and 40.0 gives "40".
                DecimalFormat df = new DecimalFormat("#.##");

                // Items go in the order the slices are drawn, clockwise from the 9 o'clock start
                // angle. Each colour is an ARGB literal with full alpha.
                mStatsItems.add(new StatisticsItemObj("Eagles: " + df.format(mStats.getScoringEagles()) + "%",
                        mStats.getScoringEagles(),
                        0xffff7f27));
                mStatsItems.add(new StatisticsItemObj("Birdies: " + df.format(mStats.getScoringBirdies()) + "%",
                        mStats.getScoringBirdies(),
                        0xffb97a57));
                mStatsItems.add(new StatisticsItemObj("Pars: " + df.format(mStats.getScoringPars()) + "%",
                        mStats.getScoringPars(),
                        0xff00a2e8));
                mStatsItems.add(new StatisticsItemObj("Bogeys: " + df.format(mStats.getScoringBogeys()) + "%",
                        mStats.getScoringBogeys(),
                        0xff7092be));
                mStatsItems.add(new StatisticsItemObj("2Bogeys +: " + df.format(mStats.getScoringDoubleBogeys() + others) + "%",
                        mStats.getScoringDoubleBogeys() + others,
                        0xffa349a4));
                break;

            case Global.STATS_TYPE_FAIRWAY_HIT:
                DecimalFormat df2 = new DecimalFormat("#.##");
                mStatsItems.add(new StatisticsItemObj("Fairway: " + df2.format(mStats.getFairwayHits()) + "%",
                        mStats.getFairwayHits(),
                        0xff7cb729));
                mStatsItems.add(new StatisticsItemObj("Right: " + df2.format(mStats.getFairwayToRight()) + "%",
                        mStats.getFairwayToRight(),
                        0xfff47821));
                mStatsItems.add(new StatisticsItemObj("Left: " + df2.format(mStats.getFairwayToLeft()) + "%",
                        mStats.getFairwayToLeft(),
                        0xff898989));
                break;
            case Global.STATS_TYPE_GIR:
                DecimalFormat df3 = new DecimalFormat("#.##");
                mStatsItems.add(new StatisticsItemObj("GIR: " + df3.format(mStats.getGirGot()) + "%",
                        mStats.getGirGot(),
                        0xff7cb729));
                mStatsItems.add(new StatisticsItemObj("Missed: " + df3.format(mStats.getGirMissed()) + "%",
                        mStats.getGirMissed(),
                        0xff898989));
                break;
            case Global.STATS_TYPE_SCORING_BY_PAR:
                // The grid is 20 text heights wide and 7 tall. It is centred, then moved right by
                // half the "Par 3 " width so that label and grid are centred together.
                float mapWBorder = 20;
                float mapHBorder = 7;
                float hw = _textSize * mapWBorder;
                float hh = _textSize * mapHBorder;
                float left = (getWidth() - hw) / 2;
                left += mTextPaint.measureText("Par 3 ") / 2;
                float top = (getHeight() - hh) / 2;

                // Draw grid
                fillPaint.setColor(0xff898989);
                fillPaint.setStrokeWidth(0.5f);

                nry = 4;
                // Four horizontal lines, going up from the bottom at 7, 5, 3 and 1 text heights
                // below top. Each bar below sits midway between two of them.
                float py = top + hh;
                float px = left;
                for (int i = 0; i < nry; i++) {
                    canvas.drawLine(left, py, left + hw, py, fillPaint);
                    py -= _textSize * 2;
                }

                // Six vertical lines run leftward from the right edge, 2 text heights apart, down
                // to the centre (hw/2 is 10 heights). Since one stroke is 2 heights, they mark
                // even par through +5.
                px = left + hw;
                nry = 6;
                for (int i = 0; i < nry; i++) {
                    canvas.drawLine(px, top, px, top + hh, fillPaint);
                    px -= _textSize * 2;
                }

                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.black));
                // Labels are right-aligned at the grid's left edge. The baseline at 2.5 text
                // heights below top lines up with the bottom of the first bar.
                float par3 = top + _textSize * 3 - _textSize / 2;
                canvas.drawText("Par 3 ", left, par3 - 2, mTextPaint);
                float par4 = par3 + _textSize * 2;
                canvas.drawText("Par 4 ", left, par4 - 2, mTextPaint);
                float par5 = par4 + _textSize * 2;
                canvas.drawText("Par 5 ", left, par5 - 2, mTextPaint);

                mTextPaint.setColor(0xff898989);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                // Column headers sit half a text height above the grid. "+2" and "+4" are 4 and 8
                // heights right of the centre, at 2 heights per stroke.
                float ox = left + hw / 2;
                float oy = top - _textSize / 2;
                canvas.drawText("E", ox, oy, mTextPaint);
                canvas.drawText("+2", ox + _textSize * 4, oy, mTextPaint);
                canvas.drawText("+4", ox + _textSize * 8, oy, mTextPaint);

                // One stroke over par is 2 text heights, so a par 3 average of 3.5 with _textSize
                // 40 gives 40 * 8 * 0.5 / 4 = 40px. The clamp keeps it within ±hw/2, or ±5
                // strokes.
                float width = _textSize * 8 * (mStats.getScoringPar3() - 3) / 4;
                if (Math.abs(width) > hw / 2) {
                    if (width >= 0) {
                        width = hw / 2;
                    } else {
                        width = hw * -1 / 2;
                    }
                }
                float ay = top + _textSize * 3f / 2;
                float ax = left + hw / 2;
                fillPaint.setColor(0xff898989);
                // The bar runs from the grid's left edge to centre plus width. Because of the
                // clamp its right edge never falls left of its left edge, and an under-par score
                // simply gives a bar shorter than half.
                Rect rec = new Rect((int) left, (int) ay, (int) (ax + width), (int) (ay + _textSize));
                RectF recf = new RectF(rec);
                canvas.drawRoundRect(recf, _textSize / 4, _textSize / 4, fillPaint);
                mTextPaint.setColor(0xff000000);
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                par3 = top + _textSize * 3 - _textSize / 2;
                // The average is printed just past the bar's end, on the same baseline as the
                // row's par label.
                canvas.drawText(" " + mStats.getScoringPar3(), ax + width, par3 - 2, mTextPaint);

                width = _textSize * 8 * (mStats.getScoringPar4() - 4) / 4;
                if (Math.abs(width) > hw / 2) {
                    if (width >= 0) {
                        width = hw / 2;
                    } else {
                        width = hw * -1 / 2;
                    }
                }
                ay = top + _textSize * 7f / 2;
                ax = left + hw / 2;
                fillPaint.setColor(0xfff47821);
                Rect rec2 = new Rect((int) left, (int) ay, (int) (ax + width), (int) (ay + _textSize));
                RectF recf2 = new RectF(rec2);
                canvas.drawRoundRect(recf2, _textSize / 4, _textSize / 4, fillPaint);

                mTextPaint.setTextAlign(Paint.Align.LEFT);
                par4 = top + _textSize * 5 - _textSize / 2;
                canvas.drawText(" " + mStats.getScoringPar4(), ax + width, par4 - 2, mTextPaint);

                width = _textSize * 8 * (mStats.getScoringPar5() - 5) / 4;
                if (Math.abs(width) > hw / 2) {
                    if (width >= 0) {
                        width = hw / 2;
                    } else {
                        width = hw * -1 / 2;
                    }
                }
                ay = top + _textSize * 11f / 2;
                ax = left + hw / 2;
                fillPaint.setColor(0xff7cb729);
                Rect rec3 = new Rect((int) left, (int) ay, (int) (ax + width), (int) (ay + _textSize));
                RectF recf3 = new RectF(rec3);
                canvas.drawRoundRect(recf3, _textSize / 4, _textSize / 4, fillPaint);

                mTextPaint.setTextAlign(Paint.Align.LEFT);
                par5 = top + _textSize * 7 - _textSize / 2;
                canvas.drawText(" " + mStats.getScoringPar5(), ax + width, par5 - 2, mTextPaint);
                draw = false;
                break;
            case Global.STATS_TYPE_PUTTS_DRIVE:
                // The three full strings are used here only to measure the widest line, which
                // centres the block horizontally.
                String advDist = "Average Driving Distance: " + mStats.getAverageDriveDistance();
                String pPutts = "Average Putts per GIR: " + mStats.getAveragePuttsPerGIR();
                String pHoles = "Average Putts per Hole: " + mStats.getAveragePuttsPerHole();

                float wdt = mTextPaint.measureText(advDist);
                if (mTextPaint.measureText(pPutts) > wdt)
                    wdt = mTextPaint.measureText(pPutts);
                if (mTextPaint.measureText(pHoles) > wdt)
                    wdt = mTextPaint.measureText(pHoles);
                float left2 = (getWidth() - wdt) / 2;
                // The block is taken as 6 text heights tall, and the three baselines are 2 heights
                // apart.
                top = (getHeight() - (_textSize * 6f)) / 2;
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                // Labels are right-aligned and values left-aligned at the same x, left2 plus the
                // longest label width, so the colons line up in one column.
                float labelWidth = mTextPaint.measureText("Average Driving Distance: ");
                canvas.drawText("Average Driving Distance: ", left2 + labelWidth, top, mTextPaint);
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("" + mStats.getAverageDriveDistance(), left2 + labelWidth, top, mTextPaint);

                top = top + _textSize * 2;
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("Average Putts per Hole: ", left2 + labelWidth, top, mTextPaint);
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("" + mStats.getAveragePuttsPerHole(), left2 + labelWidth, top, mTextPaint);

                top = top + _textSize * 2;
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("Average Putts per GIR: ", left2 + labelWidth, top, mTextPaint);
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("" + mStats.getAveragePuttsPerGIR(), left2 + labelWidth, top, mTextPaint);
                draw = false;
                break;
            default:
                draw = false;
                break;
        }
        // Only the three pie types reach the chart code below.
        if (!draw)
            return;

        // For example, with width 1080 and _textSize 44, radius = 270 - 44 = 226 and the centre x
        // = 540 + 270 - 88 = 722, in the right half of the view.
        radius = getWidth() / 4f - _textSize;
        gradX = getWidth() / 2f + getWidth() / 4f - _textSize * 2;
        gradY = getHeight() / 2;
        legendY = 0;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The grey-to-transparent circle is one text height larger than the pie and is drawn
        // first, so it shows as a soft ring around the slices.
        RadialGradient gradient = new RadialGradient(gradX, gradY, (radius + _textSize),
                0xff898989, 0x00000000, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawCircle(gradX, gradY, (radius + _textSize), paint);

        // Sweeps are shares of this sum, not of 100, so the slices always close the full circle.
        // If every value is 0, each item is skipped below and nothing is divided by zero.
        float total = 0;
        for (int i = 0; i < mStatsItems.size(); i++) {
            total += mStatsItems.elementAt(i).getItemValue();
        }

        // Rows are _textSize + 20 px apart, and the block is centred on all items, counting those
        // skipped below for being zero.
        legendY = getHeight() / 2 - (mStatsItems.size() * (_textSize + 20)) / 2;
        for (int i = 0; i < mStatsItems.size(); i++) {
            StatisticsItemObj item = mStatsItems.elementAt(i);
            if (item.getItemValue() == 0) {
                continue;
            }

            // Values 60, 25 and 15 give a total of 100 and sweeps of 216, 90 and 54 degrees.
            float sweep = (float) (360.0 * item.getItemValue() / total);
            fillPaint.setColor(item.getItemColor());
            RectF oval = new RectF();
            oval.top = gradY - radius;
            oval.right = gradX + radius;
            oval.bottom = gradY + radius;
            oval.left = gradX - radius;
            canvas.drawArc(oval, angle, sweep, true, fillPaint);
            // The legend square is _textSize wide at x = 20, and its text starts 20px to the right
            // with the baseline 5px above the square's bottom.
            canvas.drawRect(20, legendY, _textSize + 20, legendY + _textSize, fillPaint);
            canvas.drawText(item.getItemName(), _textSize + 20 + 20, legendY + _textSize - 5, mTextPaint);
            legendY += _textSize + 20;
            // With the slice's middle at θ in the arc's frame, a = θ + 90, and sin a and -cos a
            // equal cos θ and sin θ, so (x, y) is the rim point at the slice's middle. For
            // example, start 180 and sweep 216 give θ = 288, x ≈ 0.31r and y ≈ -0.95r, up and to
            // the right.
            float a = (float) (angle + 90 + sweep / 2.0);
            double radians = Math.toRadians(a);
            float x = (float) ((radius * Math.sin(radians)));
            float y = (float) ((radius * -1) * Math.cos(radians));
            DecimalFormat df = new DecimalFormat("#.##");
            String percentText = df.format(item.getItemValue()) + "%";
            float offsetX = 0;
            float offsetY = 0;
            // This leaves a as the slice's middle in the arc's frame, clockwise from 3 o'clock, from 0
            // to 360. The branches below shift the label left or down by quadrant so the text sits
            // outside the rim rather than over the slice.
            a -= 90;
            a = a % 360;
            if (a >= 0 && a <= 45) {
                offsetX = 10;
                offsetY = 0;
            } else if (a > 45 && a <= 90) {
                offsetX = 10;
                offsetY = _textSize / 2;
            } else if (a > 90 && a <= 135) {
                offsetY = _textSize;
                offsetX = mTextPaint.measureText(percentText) * -1 / 2;
            } else if (a > 135 && a <= 180) {
                offsetY = _textSize / 2;
                offsetX = mTextPaint.measureText(percentText) * -1;
            } else if (a > 180 && a <= 225) {
                offsetX = mTextPaint.measureText(percentText) * -1;
                offsetY = 0;
            } else if (a > 225 && a <= 270) {
                offsetX = mTextPaint.measureText(percentText) * -1 / 2;
                offsetY = _textSize * -1 / 2;
            } else if (a > 270 && a <= 315) {
                offsetX = 0;
                offsetY = 0;
            } else if (a > 315 && a <= 360) {
                offsetX = 0;
                offsetY = 0;
            } else if (a > 360 && a <= 405) {
                offsetX = mTextPaint.measureText(percentText) * -1 / 2;
                offsetY = _textSize;
            } else if (a > 405 && a <= 450) {
                offsetX = mTextPaint.measureText(percentText) * -1 / 2;
                offsetY = _textSize;
            } else if (a > 450 && a <= 505) {
                offsetX = mTextPaint.measureText(percentText) * -1 / 2;
                offsetY = _textSize;
            }

            // Drawn with mTextPaint at whatever alignment and colour the constructor or an earlier
            // draw left it.
            canvas.drawText(percentText, gradX + x + offsetX, gradY + y + offsetY, mTextPaint);

            // The next slice starts where this one ended, so the start angle runs from 180 to 540
            // across the pie.
            angle += sweep;
        }
    }
}
