/*
 * Shows a golf round as a scrollable scorecard table and lets the player post it. onCreate keeps
 * the host activity. onCreateView binds the views, attaches the button listeners, reads the
 * current hole from the launching intent, then calls populateScoreCard. populateScoreCard reloads
 * the DataObject and ScorecardData singletons, builds the header labels and row data through
 * buildColumns, and hands both to a ScoreCardTableFixAdapter. Each row has one cell per hole, a
 * subtotal after hole 9, an IN or OUT subtotal and a TOTAL. The post button reads the same two
 * objects to decide which confirmation to show before handing off to ScoreSubmitClickListener.
 */
package com.dorlelio.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.dorlelio.R;
import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.activity.Global;
import com.dorlelio.adapter.ScoreCardTableFixAdapter;
import com.dorlelio.dialog.DialogScoreLegend;
import com.dorlelio.dialog.GlobalDialog;
import com.dorlelio.dialog.SelectTeeDialog;
import com.dorlelio.model.DataObject;
import com.dorlelio.model.FriendScoringTrack;
import com.dorlelio.model.ScoreCardColItem;
import com.dorlelio.model.ScorecardColumn;
import com.dorlelio.model.ScorecardData;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScoreSubmitClickListener;

public class ScoreCardFragment extends Fragment {

    /**
     * Table widget that receives a fresh adapter every time populateScoreCard runs.
     */
    public TableFixHeaders tableFixHeaders;
    /**
     * Both data fields are reassigned by populateScoreCard and read by the post-score listener, so
     * the listener sees whatever the last populate call loaded.
     */
    public ScorecardData scorecardData;
    public DataObject dataObject;
    public Button changeTeeButton;
    public Button postScoreButton;
    public TextView parInfoText;
    public ImageButton infoButton;
    public ImageButton backButton;
    public Activity activity;
    /**
     * Number of holes on the course, taken from the hole item list; it bounds every per-hole loop
     * and decides between the IN and OUT headers.
     */
    public int holeCount = 0;
    /**
     * Hole to highlight and scroll to; passed to the adapter and used as the horizontal scroll
     * offset.
     */
    public int currentHole = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because every listener, dialog and settings lookup below uses this
        // activity.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score_card, container, false);
        // Any exception during setup goes to Global.error and the inflated view is still returned,
        // so the screen may show partly wired.
        try {
            bindViews(view);
            setClickListeners();
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                // Bundle.getInt returns 0 when the key is absent, which scrolls the table to its
                // start.
                currentHole = extras.getInt("CURRENT_HOLE_NUMBER");
            }
            populateScoreCard();
        } catch (Exception e) {
            Global.error(e);
        }
        return view;
    }

    /**
     * Must run before setClickListeners, which attaches listeners to these fields.
     */
    public final void bindViews(View view) {
        tableFixHeaders = view.findViewById(R.id.table_fix_score_card);
        backButton = view.findViewById(R.id.btn_back);
        changeTeeButton = view.findViewById(R.id.btn_change_tee);
        postScoreButton = view.findViewById(R.id.btn_post_score);
        parInfoText = view.findViewById(R.id.txt_par_info);
        infoButton = view.findViewById(R.id.btn_info);
    }

    public final void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        changeTeeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a tee is picked, the whole card is rebuilt, because populateScoreCard
                // reads the tee selection index again for distances, rating and slope.
                SelectTeeDialog selectTeeDialog = new SelectTeeDialog(activity, false);
                selectTeeDialog.setSelectTeeListener(new SelectTeeDialog.teeClickListener() {
                    @Override
                    public void teeClicked() {
                        refreshScoreCard(ScoreCardFragment.this);
                    }
                });
                selectTeeDialog.show();
            }
        });

        postScoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String courseCd, incompleteHoles;
                DataObject dbObj;
                ScorecardData scObj;
                ArrayList<Integer> completedHoles;

                // Relies on populateScoreCard having already assigned both fields.
                scObj = ScoreCardFragment.this.scorecardData;
                dbObj = ScoreCardFragment.this.dataObject;
                courseCd = dbObj.getCourseDetails().getCourseCode();

                // The score list must have at least as many entries as the hole list, or elementAt
                // throws.
                int totalHoles = dbObj.getHoleItemList().size();
                // collect the holes that already have a score and list the missing ones
                completedHoles = new ArrayList<Integer>();
                incompleteHoles = "";

                // A hole counts as completed only when its score is nonzero. Example on 18 holes
                // with scores on holes 1 to 9: completedHoles is [1..9] and incompleteHoles is
                // "10, 11, ..., 18, ".
                for (int j = 0; j < totalHoles; j++) {
                    if (scObj.getScoreDataList().elementAt(j).getScore() != 0) {
                        completedHoles.add(j + 1);
                    } else {
                        incompleteHoles = incompleteHoles + (j + 1) + ", ";
                    }
                }

                AlertDialog.Builder builder;
                if (completedHoles.size() == 0) {
                    GlobalDialog.showMessageDialog(activity,"You should play at least one hole in order to post score.");
                } else {
                    // exactly nine holes played, ending on hole 9 or the last hole: offer a 9 hole round
                    if (completedHoles.size() == 9 && (completedHoles.get(8) == 9 || completedHoles.get(8) == totalHoles)) {
                        builder = new AlertDialog.Builder(activity);
                        builder.setMessage("Do you want to post a 9 hole round?");
                        // All three branches pass the same arguments to ScoreSubmitClickListener;
                        // only the message and button labels differ, and a null negative listener
                        // just dismisses the dialog.
                        builder.setPositiveButton(R.string.yes, new ScoreSubmitClickListener(ScoreCardFragment.this, courseCd, totalHoles, scObj));
                        builder.setNegativeButton(R.string.continue_play, null);
                    } else if (Global.isExists(incompleteHoles) && completedHoles.size() < totalHoles) {
                        builder = new AlertDialog.Builder(activity);
                        builder.setMessage("Score data for Hole " + incompleteHoles + "are still missing!");
                        builder.setPositiveButton("Post Anyway", new ScoreSubmitClickListener(ScoreCardFragment.this, courseCd, totalHoles, scObj));
                        builder.setNegativeButton(R.string.continue_play, null);
                    } else {
                        // Covers, for example, a round where every hole has a score.
                        builder = new AlertDialog.Builder(activity);
                        builder.setMessage("Are you sure want to post your scoring info?");
                        builder.setPositiveButton(R.string.yes, new ScoreSubmitClickListener(ScoreCardFragment.this, courseCd, totalHoles, scObj));
                        builder.setNegativeButton(R.string.no, null);
                    }


                    builder.show();
                }
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogScoreLegend dialog = new DialogScoreLegend(activity);
                dialog.show();
            }
        });

    }

    /**
     * Static entry point the tee dialog callback uses to rebuild this fragment's table.
     */
    public static void refreshScoreCard(ScoreCardFragment fragment) {
        fragment.populateScoreCard();
    }


    /**
     * Any failure here is logged and the host activity is finished rather than showing a
     * half-built card.
     */
    public final void populateScoreCard() {
        try {
            dataObject = DataObject.getInstance(activity);
            scorecardData = ScorecardData.getInstance(activity);
            holeCount = dataObject.getHoleItemList().size();
            List<ScoreCardColItem> items;
            ScoreCardTableFixAdapter adapter = new ScoreCardTableFixAdapter(activity, currentHole);
            ArrayList<String> headers = new ArrayList<>();
            // Header labels must line up with the row data from buildColumns. With 18 holes they
            // are 1..9, OUT, 10..18, IN, TOTAL (21 labels); with 6 holes they are 1..6, OUT,
            // TOTAL.
            for (int i = 1; i <= holeCount; i++) {
                headers.add(String.valueOf(i));
                if (i == 9) {
                    headers.add("OUT");
                }
            }

            if (holeCount < 9) {
                headers.add("OUT");
            } else {
                headers.add("IN");
            }
            headers.add("TOTAL");
            items = buildColumns();
            // Index 2 is the Par row, because buildColumns always adds the tee, Handicap and Par
            // rows first in that order.
            adapter.setPar(items.get(2).data);
            adapter.setFirstHeader("Hole");
            adapter.setHeader(headers);
            adapter.setFirstBody(items);
            adapter.setBody(items);
            adapter.setSection(items);
            tableFixHeaders.setAdapter(adapter);
            // The offset grows by 150 per hole, so hole 5 scrolls to 750.
            tableFixHeaders.scrollTo(currentHole * 150, 0);

            // The same men/ladies setting picks the par and handicap values in buildColumns, so
            // the label matches the numbers shown.
            String parType = AppSettingsObj.getIsManParSelected(activity)?
                    getString(R.string.men_s_par):
                    getString(R.string.ladies_s_par);

            // Rating and slope come from the currently selected tee's entry in the tee info list.
            int teeIndex = scorecardData.getTeeSelectionIndex();
            parInfoText.setText(parType+"\nRtn: "+scorecardData.getTeeInfoList().elementAt(teeIndex).getRating()+
                    ", Slp: "+scorecardData.getTeeInfoList().elementAt(teeIndex).getSlope());
        } catch (Exception e) {
            Global.error(e);
            activity.finish();
        }
    }

    /**
     * Returns the rows in this order: tee distances (titled with the tee name), Handicap, Par,
     * Score, the optional stat rows enabled in settings, then one row per named friend.
     */
    public final List<ScoreCardColItem> buildColumns() {
        ScorecardColumn sColObj;
        List<ScoreCardColItem> items = new ArrayList<>();
        ArrayList<String> dataTees = new ArrayList<>();
        ArrayList<String> dataHcp = new ArrayList<>();
        ArrayList<String> dataPar = new ArrayList<>();
        // The inc counters pair up: the plain or OUT one resets after hole 9, while the Total one
        // runs across all holes. tmpInt is reused below for friend scores.
        int tmpInt, colHcp, colPar, incDist = 0, incPar = 0, incTotal = 0, incParTotal = 0;
        String tmpString;

        int teeIndex = scorecardData.getTeeSelectionIndex();

        for (int i = 1; i <= holeCount; i++) {
            sColObj = scorecardData.getScoreDataList().elementAt(i - 1);

            // Distances are stored as strings per tee and parsed with getParsedInt only for the
            // sums; the raw string is what gets displayed.
            tmpString = sColObj.getTeeDistanceList().elementAt(teeIndex);

            if (AppSettingsObj.getIsManParSelected(activity)) {
                colHcp = sColObj.getManHcp();
                colPar = sColObj.getManPar();
            } else {
                colHcp = sColObj.getLadyHcp();
                colPar = sColObj.getLadyPar();
            }

            dataTees.add(tmpString);
            dataHcp.add(String.valueOf(colHcp));
            dataPar.add(String.valueOf(colPar));

            // incDist sums tee distances and incPar sums par. Both reset after
            // hole 9, so after the loop they hold the holes after 9, or the whole course when it
            // has fewer than 9 holes.
            incDist = incDist + AppStaticMethods.getParsedInt(tmpString);
            incTotal = incTotal + AppStaticMethods.getParsedInt(tmpString);

            incPar = incPar + colPar;
            incParTotal = incParTotal + colPar;

            // Inserting the subtotal right after the ninth hole keeps this column in line with the
            // OUT header.
            if (i == 9) {
                dataTees.add(String.valueOf(incDist));
                dataHcp.add("");
                dataPar.add(String.valueOf(incPar));
                incPar = 0;
                incDist = 0;
            }
        }
        // Trailing subtotal. With 18 holes it is holes 10 to 18; with exactly 9 holes it is 0
        // because of the reset; with 6 holes it covers all 6.
        dataTees.add(String.valueOf(incDist));
        dataHcp.add("");
        dataPar.add(String.valueOf(incPar));

        dataTees.add(String.valueOf(incTotal));
        dataHcp.add("");
        dataPar.add(String.valueOf(incParTotal));

        // These three rows get their title as a separate argument. The stat rows below instead
        // carry their label as the first element of their data list.
        items.add(new ScoreCardColItem(scorecardData.getTeeInfoList().elementAt(teeIndex).getTeeName(), dataTees));
        items.add(new ScoreCardColItem("Handicap", dataHcp));
        items.add(new ScoreCardColItem("Par", dataPar));

        // initiating statistics rows
        ArrayList<String> dataScore = new ArrayList<>();
        ArrayList<String> dataGir = new ArrayList<>();
        ArrayList<String> dataPutts = new ArrayList<>();
        ArrayList<String> dataFairway = new ArrayList<>();
        ArrayList<String> dataSandShot = new ArrayList<>();
        ArrayList<String> dataPenalties = new ArrayList<>();
        ArrayList<String> dataDrivingDst = new ArrayList<>();

        // Played counters are the denominators for the GIR and fairway percentages; the OUT ones
        // reset at hole 9 and then serve as the IN figures.
        int teePlayedOUT = 0;
        int teePlayedTotal = 0;

        int girPlayedTotal = 0;
        int girPlayedOUT = 0;

        int fairwayPlayedOUT = 0;
        int fairwayPlayedTotal = 0;

        int fairwayHitOUT = 0;
        int fairwayHitTotal = 0;

        int incScoreOUT = 0;
        int incScoreTotal = 0;

        int incPuttsOUT = 0;
        int incPuttsTotal = 0;

        int incSandShotOUT = 0;
        int incSandShotTotal = 0;

        int incPenOUT = 0;
        int incPenTotal = 0;

        int incDrivingDstOUT = 0;
        int incDrivingDstTotal = 0;

        dataScore.add("Score");
        dataGir.add("GIR");
        dataPutts.add("Putts");
        dataFairway.add("Fairway");
        dataSandShot.add("Sand shots");
        dataPenalties.add("Penalties");
        dataDrivingDst.add("Driving dist");

        for (int i = 1; i <= holeCount; i++) {

            sColObj = scorecardData.getScoreDataList().elementAt(i - 1);

            if (AppSettingsObj.getIsManParSelected(activity)) {
                colPar = sColObj.getManPar();
            } else {
                colPar = sColObj.getLadyPar();
            }

            // Score
            int score = sColObj.getScore();
            dataScore.add(String.valueOf(score));
            // Only holes with a nonzero score count as played, so an unscored hole adds neither to
            // the GIR count nor to its percentage base.
            if (score != 0) {
                teePlayedOUT++;
                teePlayedTotal++;
                if(sColObj.getGir()) {
                    dataGir.add("yes");
                    girPlayedOUT++;
                    girPlayedTotal++;
                }else {
                    dataGir.add("");
                }
            }else{
                dataGir.add("");
            }
            // Zero scores are summed too, which leaves the totals unchanged.
            incScoreOUT = incScoreOUT + score;
            incScoreTotal = incScoreTotal + score;

            // Putts
            int putt = sColObj.getPutts();
            dataPutts.add(String.valueOf(putt));
            incPuttsOUT = incPuttsOUT + putt;
            incPuttsTotal = incPuttsTotal + putt;

            // Fairway hit
            if (score != 0) {
                // Fairways are tracked only on holes with a par above 3, or with a par of 0; par-3
                // holes get a blank cell and do not count. Any fairway code other than the three
                // matched ones still counts as played but not hit.
                if ((colPar > 3) || (colPar == 0)) {
                    fairwayPlayedOUT++;
                    fairwayPlayedTotal++;

                    char fwHit = sColObj.getFairwayHit();
                    if(fwHit == Global.FAIRWAY_HIT_NO_TOLEFT){
                        dataFairway.add("L");
                    }else if(fwHit == Global.FAIRWAY_HIT_YES){
                        dataFairway.add("yes");
                        fairwayHitOUT++;
                        fairwayHitTotal++;
                    }else if(fwHit == Global.FAIRWAY_HIT_NO_TORIGHT){
                        dataFairway.add("R");
                    }else {
                        dataFairway.add("");
                    }
                } else {
                    dataFairway.add("");
                }
            }else {
                dataFairway.add("");
            }

            // Sand shots
            int sandShots = sColObj.getSandShots();
            dataSandShot.add(String.valueOf(sandShots));
            incSandShotOUT = sandShots + incSandShotOUT;
            incSandShotTotal = sandShots + incSandShotTotal;

            // penalties data
            int penalties = sColObj.getPenalty();
            dataPenalties.add(String.valueOf(penalties));
            incPenOUT = penalties + incPenOUT;
            incPenTotal = penalties + incPenTotal;

            // driving distance data
            int drivingDst = (int) sColObj.getDrivingDist();
            dataDrivingDst.add(String.valueOf(drivingDst));
            incDrivingDstOUT = drivingDst + incDrivingDstOUT;
            incDrivingDstTotal = drivingDst + incDrivingDstTotal;

            if (i == 9) {
                dataScore.add(String.valueOf(incScoreOUT));
                // Arguments are (played, hits). For example, 9 played holes with 4 greens hit give
                // 44%.
                dataGir.add(percentage(teePlayedOUT,girPlayedOUT));
                dataPutts.add(String.valueOf(incPuttsOUT));

                dataFairway.add(percentage(fairwayPlayedOUT,fairwayHitOUT));
                dataSandShot.add(String.valueOf(incSandShotOUT));
                dataPenalties.add(String.valueOf(incPenOUT));
                dataDrivingDst.add(String.valueOf(incDrivingDstOUT));

                // init by zero
                teePlayedOUT = 0;
                incScoreOUT = 0;
                girPlayedOUT = 0;
                incPuttsOUT = 0;
                fairwayPlayedOUT = 0;
                fairwayHitOUT = 0;
                incSandShotOUT = 0;
                incPenOUT = 0;
                incDrivingDstOUT = 0;
            }
        }
        // IN (or OUT when the course has fewer than 9 holes)
        dataScore.add(String.valueOf(incScoreOUT));
        dataGir.add(percentage(teePlayedOUT,girPlayedOUT));
        dataPutts.add(String.valueOf(incPuttsOUT));
        dataFairway.add(percentage(fairwayPlayedOUT,fairwayHitOUT));
        dataSandShot.add(String.valueOf(incSandShotOUT));
        dataPenalties.add(String.valueOf(incPenOUT));
        dataDrivingDst.add(String.valueOf(incDrivingDstOUT));
        // TOTAL
        dataScore.add(String.valueOf(incScoreTotal));
        dataGir.add(percentage(teePlayedTotal,girPlayedTotal));
        dataPutts.add(String.valueOf(incPuttsTotal));
        dataFairway.add(percentage(fairwayPlayedTotal,fairwayHitTotal));
        dataSandShot.add(String.valueOf(incSandShotTotal));
        dataPenalties.add(String.valueOf(incPenTotal));
        dataDrivingDst.add(String.valueOf(incDrivingDstTotal));

        items.add(new ScoreCardColItem(dataScore));
        // Score is always shown, while each remaining stat row is added only when its setting is
        // on, in this fixed order.
        if (AppSettingsObj.getIsEnabledGir(activity)) {
            items.add(new ScoreCardColItem(dataGir));
        }
        if (AppSettingsObj.getIsEnabledPutts(activity)) {
            items.add(new ScoreCardColItem(dataPutts));
        }
        if (AppSettingsObj.getIsEnabledFairway(activity)) {
            items.add(new ScoreCardColItem(dataFairway));
        }
        if (AppSettingsObj.getIsEnabledSandShots(activity)) {
            items.add(new ScoreCardColItem(dataSandShot));
        }
        if (AppSettingsObj.getIsEnabledPenalties(activity)) {
            items.add(new ScoreCardColItem(dataPenalties));
        }
        if (AppSettingsObj.getIsEnabledDriveDist(activity)) {
            items.add(new ScoreCardColItem(dataDrivingDst));
        }

        ArrayList<ScoreCardColItem> fsItems = new ArrayList<>();
        ScoreCardColItem fItem;
        FriendScoringTrack fsObj;
        int incFsScoreOUT, incFsScoreTotal;
        // Friends with no golfer name, as judged by Global.isExists, get no row.
        for (int k = 0; k < scorecardData.getFriendsScore().size(); k++) {
            fsObj = scorecardData.getFriendsScore().elementAt(k);
            incFsScoreOUT = 0;
            incFsScoreTotal = 0;

            // Both friend counters are reset above before this check, so a skipped friend leaves
            // nothing behind.
            if (!Global.isExists(fsObj.getGolferName()))
                continue;

            ArrayList<String> fsHoleScore = new ArrayList<>();
            fsHoleScore.add(fsObj.getGolferName() + "'s score");
            for (int i = 1; i <= holeCount; i++) {
                // A friend score list shorter than holeCount gives blank cells that count as 0 in
                // the sums. A non-numeric entry makes Integer.parseInt throw, which reaches
                // populateScoreCard's catch and finishes the activity.
                if (fsObj.getScoreList().size() > (i - 1)) {
                    tmpInt = Integer.parseInt(fsObj.getScoreList().elementAt(i - 1));
                    fsHoleScore.add(fsObj.getScoreList().elementAt(i - 1));
                } else {
                    tmpInt = 0;
                    fsHoleScore.add("");
                }
                incFsScoreOUT = tmpInt + incFsScoreOUT;
                incFsScoreTotal = tmpInt + incFsScoreTotal;
                // Same subtotal layout as the player's rows, so friend rows match the headers.
                if (i == 9) {
                    fsHoleScore.add(String.valueOf(incFsScoreOUT));
                    incFsScoreOUT = 0;
                }
            }
            fsHoleScore.add(String.valueOf(incFsScoreOUT));
            fsHoleScore.add(String.valueOf(incFsScoreTotal));
            fItem = new ScoreCardColItem(fsHoleScore);
            fsItems.add(fItem);
        }

        if (fsItems.size() > 0) {
            items.addAll(fsItems);
        }
        return items;
    }

    /**
     * Returns an empty string when total is 0, otherwise the share truncated to a whole percent;
     * for example, 2 hits of 3 gives 66.66, shown as 66%.
     */
    public final String percentage(int total, int hits){
        String result="";
        if(total != 0){
            int pr = (int) (100F*hits/total);
            result = pr+"%";
        }
        return result;
    }
}
