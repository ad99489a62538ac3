/*
 * Shows and edits one hole's scoring record inside YardageActivity: par, handicap, tee distance,
 * driving distance, score, putts, green in regulation, fairway, sand shots, penalties and friends'
 * scores. onCreate takes the hole index from the activity's yardage fragment, and onCreateView
 * reads the activity's scorecard. bindViews then fills the widgets from the stored hole column,
 * and only after that does bindListeners wire the pickers, radio groups and buttons. Edits live
 * only in the widgets and in the gir and fairwayHit fields until saveScore copies them back into
 * the scorecard and writes it to a file. Settings from AppSettingsObj decide which optional rows
 * appear and whether men's or ladies' par and handicap are used. The static helpers take the
 * fragment instance, and the dialog and menu listener classes are given that instance too.
 */
package com.dorlelio.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlelio.R;
import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.activity.Global;
import com.dorlelio.activity.YardageActivity;
import com.dorlelio.adapter.ScoreCardHoleProgressAdapter;
import com.dorlelio.model.DataObject;
import com.dorlelio.model.FriendScoringTrack;
import com.dorlelio.model.HoleItemObject;
import com.dorlelio.model.ScorecardColumn;
import com.dorlelio.model.ScorecardData;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import unnamed.NoSaveListener;
import unnamed.ScoreValueClickListener;
import unnamed.FriendNameSaveListener;
import unnamed.FriendMenuItemListener;
import unnamed.SaveScoreListener;

public class ScoreEntryFragment extends Fragment {
    // constants
    public final static int DIALOG_TV_TAG_SCORE = 2;
    /**
     * With DIALOG_TV_TAG_SCORE, these codes name the value a picker edits; createValueDialog uses
     * them to pick the title and range and hands them on to ScoreValueClickListener.
     */
    public final static int DIALOG_TV_TAG_PUTTS = 3;
    public final static int DIALOG_TV_TAG_SAND_SHOTS = 6;
    public final static int DIALOG_TV_TAG_PENALTIES = 7;

    // views references
    public Activity activity;
    /**
     * parInput, distanceInput and handicapInput are shown only when the stored value is zero or
     * its status char is '1' or '2', and saveScore reads each back only while isShown() is true;
     * drivingDistInput follows the driving-distance setting instead.
     */
    public EditText parInput, distanceInput, handicapInput, drivingDistInput;
    /**
     * Tapping these opens the pickers built by createValueDialog; their text is the working value
     * that saveScore and the screen check parse back, so it must stay a plain number.
     */
    public TextView scoreValue, puttsValue, sandShotsValue, penaltiesValue;
    /**
     * Radio groups whose listeners in bindListeners keep gir and fairwayHit in step with the
     * checked button.
     */
    public SegmentedGroup girGroup, fairwayGroup;
    /**
     * screenButton opens the score card, but first asks whether to save if any widget differs from
     * the stored hole.
     */
    public Button saveButton, cancelButton, screenButton, addFriendButton;

    /**
     * Horizontal strip showing the course's holes through holeProgressAdapter.
     */
    public RecyclerView holeIndicator;
    public LinearLayoutManager holeLayoutManager;

    public ScoreCardHoleProgressAdapter holeProgressAdapter;

    // values
    public ScorecardData scorecard = null;
    /**
     * Index of the hole being edited, read once in onCreate; it indexes the scorecard's score data
     * list and each friend's score list, and the save button compares holeIndex + 1 with 9 and
     * with the hole count.
     */
    public int holeIndex = 0;
    /**
     * Copy of the course hole list; only its size is passed to the progress adapter.
     */
    public List<HoleItemObject> holeItems = new ArrayList<>();
    /**
     * Host activity cast once in onCreate; the scorecard, course data and navigation all come
     * through it.
     */
    public YardageActivity yardageActivity;

    // friends score views
    public LinearLayout friendContainer;

    /**
     * Number of rows bindViews built from stored named friend entries; the screen check compares
     * it with the container's child count to notice rows added after binding.
     */
    public int friendRowCount = 0;
    /**
     * Counts the optional rows bindViews made visible; bindViews only increments it and never
     * resets it.
     */
    public int visibleFieldCount = 0;
    /**
     * Working GIR value: set from the stored hole in bindViews, changed by girGroup's listener,
     * written by saveScore.
     */
    public boolean gir = false;
    /**
     * Working fairway code: '1' for a hit, '2' for right, '3' for left, matching the radio
     * buttons; any other stored char is kept as it is, with no button checked.
     */
    public char fairwayHit = '1';

    /**
     * Runs before onCreateView, so holeIndex and yardageActivity are already set when the views
     * are bound; the cast assumes the host is a YardageActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        yardageActivity = ((YardageActivity) getActivity());
        holeIndex = yardageActivity.yardageFragment.currentHoleNumber;
    }

    /**
     * Any exception while reading the scorecard or binding goes to Global.error, and the inflated
     * view is still returned, possibly with some widgets unfilled or without listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_score_entry, container, false);

        try {
            // Read before bindViews, which dereferences the scorecard straight away.
            scorecard = yardageActivity.getScorecard();

            bindViews(rootView);
            bindListeners();
        } catch (Exception ex) {
            Global.error(ex);
        }

        return rootView;
    }

    /**
     * Fills every widget from the scorecard column at holeIndex and the current settings. For par,
     * handicap and tee distance it chooses between an editable field and fixed text; it hides the
     * optional rows the settings turn off and rebuilds the friend rows. The radio checks here
     * happen before bindListeners attaches any listener, so gir and fairwayHit are also assigned
     * directly.
     */
    public final void bindViews(View rootView) {
        TextView tvHoleNumber = rootView.findViewById(R.id.txt_score_hole_num);
        TextView tvTeeInfo = rootView.findViewById(R.id.txt_score_hole_tee_info);

        // The heading shows the hole number stored in the column, which need not equal holeIndex.
        tvHoleNumber.setText("Hole " + scorecard.getScoreDataList().elementAt(holeIndex).getHoleNumber());
        int selectedTeeIndex = scorecard.getTeeSelectionIndex();

        // Name, rating and slope all come from the tee chosen by the scorecard's tee selection
        // index; the same index later picks the tee distance.
        String teeInfo = "Tee: " + scorecard.getTeeInfoList().elementAt(selectedTeeIndex).getTeeName()
                + "\nRating: " + scorecard.getTeeInfoList().elementAt(selectedTeeIndex).getRating()
                + ", Slope: " + scorecard.getTeeInfoList().elementAt(selectedTeeIndex).getSlope();

        tvTeeInfo.setText(teeInfo);

        TextView tvHandicapTitle = rootView.findViewById(R.id.txt_score_hcp_title);

        TextView tvParValue = rootView.findViewById(R.id.txt_score_par_value);
        TextView tvDistanceValue = rootView.findViewById(R.id.txt_score_distance_value);
        TextView tvHandicapValue = rootView.findViewById(R.id.txt_score_hcp_value);

        parInput = rootView.findViewById(R.id.edit_score_par_input);
        distanceInput = rootView.findViewById(R.id.edit_score_distance_input);
        handicapInput = rootView.findViewById(R.id.edit_score_hcp_input);
        drivingDistInput = rootView.findViewById(R.id.edit_driving_dist);

        TextView tvDrivingDistUnit = rootView.findViewById(R.id.txt_driving_dist_unit);
        tvDrivingDistUnit.setText(AppSettingsObj.getYardOrMeter(activity));

        scoreValue = rootView.findViewById(R.id.txt_score_value);
        puttsValue = rootView.findViewById(R.id.txt_putts_value);

        girGroup = rootView.findViewById(R.id.radio_gir);
        fairwayGroup = rootView.findViewById(R.id.radio_fairway);

        sandShotsValue = rootView.findViewById(R.id.txt_sand_shots_value);
        penaltiesValue = rootView.findViewById(R.id.txt_penalties_value);

        addFriendButton = rootView.findViewById(R.id.btn_add_friend_score);
        friendContainer = rootView.findViewById(R.id.linear_friend_container);

        saveButton = rootView.findViewById(R.id.btn_score_save);
        cancelButton = rootView.findViewById(R.id.btn_score_cancel);
        screenButton = rootView.findViewById(R.id.btn_score_screen);

        // bind hole indicator
        holeIndicator = rootView.findViewById(R.id.hole_num_indicator);
        // Horizontal orientation makes the indicator scroll sideways; setHasFixedSize tells
        // RecyclerView that item changes do not alter the strip's own size.
        holeLayoutManager = new LinearLayoutManager(getContext());
        holeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holeIndicator.setLayoutManager(holeLayoutManager);
        holeIndicator.setHasFixedSize(true);

        DataObject courseData = yardageActivity.getCourseData();
        holeItems.addAll(courseData.getHoleItemList());

        // The adapter gets the hole count and the course's current hole number, not holeIndex.
        holeProgressAdapter = new ScoreCardHoleProgressAdapter(getContext(), holeItems.size(), courseData.getCurrentHoleNum());
        holeIndicator.setAdapter(holeProgressAdapter);

        // process data for current hole
        ScorecardColumn scoreData = scorecard.getScoreDataList().elementAt(holeIndex);

        int par, handicap;
        char parStatus, hcpStatus;
        // The men's/ladies' setting picks which par, handicap and status chars are shown;
        // saveScore and the screen check read the same setting, so all three work on the same set.
        if (AppSettingsObj.getIsManParSelected(activity)) {
            tvHandicapTitle.setText(R.string.men_hcp_);
            par = scoreData.getManPar();
            handicap = scoreData.getManHcp();
            parStatus = scoreData.getManParStatus();
            hcpStatus = scoreData.getManHcpStatus();
        } else {
            tvHandicapTitle.setText(R.string.ladies_hcp_);
            par = scoreData.getLadyPar();
            handicap = scoreData.getLadyHcp();
            parStatus = scoreData.getLadyParStatus();
            hcpStatus = scoreData.getLadyHcpStatus();
        }

        // Status '1' or '2' keeps a field editable even when a value exists. saveScore sets '2'
        // when a value is first entered over a zero, so a user-entered par stays editable on the
        // next visit. Example: stored par 0, user types 4, it is saved with status '2', and it
        // shows again as an editable 4.
        boolean parStatusInstall = (parStatus == '2') || (parStatus == '1');
        boolean hcpStatusInstall = (hcpStatus == '2') || (hcpStatus == '1');
        int score = scoreData.getScore();
        // Tee distances are stored as strings; the parsed float is truncated to int, so 385.7
        // would show as 385.
        int distance = (int) AppStaticMethods.getParsedFloat(scoreData.getTeeDistanceList().elementAt(selectedTeeIndex));

        // A driving distance of zero shows as an empty field rather than 0; saveScore stores 0
        // back for an empty or non-positive entry.
        int drivingDistance = (int) scoreData.getDrivingDist();
        if (drivingDistance != 0)
            drivingDistInput.setText(Integer.toString(drivingDistance));
        else
            drivingDistInput.setText("");

        // show either editable inputs or fixed values
        if (scorecard != null) {
            // show / hide par fields
            if (par == 0 || parStatusInstall) {
                // enable editing par
                tvParValue.setVisibility(View.GONE);
                parInput.setVisibility(View.VISIBLE);

                // An unknown par of 0 shows as a blank field rather than "0".
                if (par == 0)
                    parInput.setText("");
                else
                    parInput.setText(Integer.toString(par));
            } else {
                // disable editing par
                tvParValue.setVisibility(View.VISIBLE);
                parInput.setVisibility(View.GONE);

                tvParValue.setText(Integer.toString(par));
            }

            // show / hide handicap fields
            if (handicap == 0 || hcpStatusInstall) {
                // enable editing handicap
                tvHandicapValue.setVisibility(View.GONE);
                handicapInput.setVisibility(View.VISIBLE);

                if (handicap == 0)
                    handicapInput.setText("");
                else
                    handicapInput.setText(Integer.toString(handicap));
            } else {
                // disable editing handicap
                tvHandicapValue.setVisibility(View.VISIBLE);
                handicapInput.setVisibility(View.GONE);

                tvHandicapValue.setText(Integer.toString(handicap));
            }

            // show / hide distance fields
            if (distance == 0 || (scoreData.getDistanceStatus() == '2' || scoreData.getDistanceStatus() == '1')) {
                // enable editing distance
                tvDistanceValue.setVisibility(View.GONE);
                // Distance follows the same rule as par and handicap, but its status comes from
                // getDistanceStatus, which is not split into men's and ladies' values.
                distanceInput.setVisibility(View.VISIBLE);

                if (distance != 0)
                    distanceInput.setText(Integer.toString(distance));
                else
                    distanceInput.setText("");
            } else {
                // disable editing distance
                tvDistanceValue.setVisibility(View.VISIBLE);
                distanceInput.setVisibility(View.GONE);

                tvDistanceValue.setText(Integer.toString(distance));
            }
        } else {
            tvParValue.setVisibility(View.GONE);
            parInput.setVisibility(View.VISIBLE);

            if (par == 0)
                parInput.setText("");
            else
                parInput.setText(Integer.toString(par));

            tvHandicapValue.setVisibility(View.GONE);
            handicapInput.setVisibility(View.VISIBLE);

            if (handicap == 0)
                handicapInput.setText("");
            else
                handicapInput.setText(Integer.toString(handicap));

            tvDistanceValue.setVisibility(View.GONE);
            distanceInput.setVisibility(View.VISIBLE);

            if (distance != 0)
                distanceInput.setText(Integer.toString(distance));
            else
                distanceInput.setText("");
        }

        LinearLayout linearDrivingDistance = rootView.findViewById(R.id.linear_driving_dist);
        View viewDrivingDistanceDivider = rootView.findViewById(R.id.view_driving_dist);
        if (AppSettingsObj.getIsEnabledDriveDist(activity)) {
            // Each optional row that the settings enable adds one to visibleFieldCount.
            visibleFieldCount++;

            linearDrivingDistance.setVisibility(View.VISIBLE);
            viewDrivingDistanceDivider.setVisibility(View.VISIBLE);
        } else {
            linearDrivingDistance.setVisibility(View.GONE);
            viewDrivingDistanceDivider.setVisibility(View.GONE);
        }

        // The score text is set even when its row is hidden, because saveScore always parses
        // scoreValue and the putts picker reads it for its range.
        scoreValue.setText(Integer.toString(score));
        LinearLayout linearScore = rootView.findViewById(R.id.linear_score);
        View viewScoreDivider = rootView.findViewById(R.id.view_score);
        if (AppSettingsObj.getIsEnabledScore(activity)) {
            visibleFieldCount++;

            TextView scoreTitle = rootView.findViewById(R.id.txt_score_title);
            scoreTitle.setText("Score:");

            linearScore.setVisibility(View.VISIBLE);
            viewScoreDivider.setVisibility(View.VISIBLE);
        } else {
            linearScore.setVisibility(View.GONE);
            viewScoreDivider.setVisibility(View.GONE);
        }

        LinearLayout linearPutts = rootView.findViewById(R.id.linear_putts);
        View viewPuttsDivider = rootView.findViewById(R.id.view_putts);
        if (AppSettingsObj.getIsEnabledPutts(activity)) {
            visibleFieldCount++;

            int putts = scoreData.getPutts();
            puttsValue.setText(Integer.toString(putts));

            TextView puttsTitle = rootView.findViewById(R.id.txt_putts_title);
            puttsTitle.setText("Putts:");

            linearPutts.setVisibility(View.VISIBLE);
            viewPuttsDivider.setVisibility(View.VISIBLE);
        } else {
            linearPutts.setVisibility(View.GONE);
            viewPuttsDivider.setVisibility(View.GONE);
        }

        LinearLayout linearGir = rootView.findViewById(R.id.linear_gir);
        View viewGirDivider = rootView.findViewById(R.id.view_gir);
        if (AppSettingsObj.getIsEnabledGir(activity)) {
            visibleFieldCount++;

            TextView girTitle = rootView.findViewById(R.id.txt_gir_title);
            girTitle.setText("GIR:");

            boolean gir = scoreData.getGir();
            // girGroup has no listener yet, so the field is set next to the radio check.
            girGroup.check(gir ? R.id.radio_gir_yes : R.id.radio_gir_no);
            this.gir = gir;

            linearGir.setVisibility(View.VISIBLE);
            viewGirDivider.setVisibility(View.VISIBLE);
        } else {
            linearGir.setVisibility(View.GONE);
            viewGirDivider.setVisibility(View.GONE);
        }

        LinearLayout linearFairway = rootView.findViewById(R.id.linear_fairway);
        View viewFairwayDivider = rootView.findViewById(R.id.view_fairway);
        // The fairway row appears only when par is above 3 or unknown (0): par 3 hides it, par 4
        // or 5 shows it. When it is hidden, fairwayGroup.isShown() is false, so saveScore and the
        // screen check both skip fairwayHit.
        if (AppSettingsObj.getIsEnabledFairway(activity) && (par > 3 || par == 0)) {
            visibleFieldCount++;

            TextView fairwayTitle = rootView.findViewById(R.id.txt_fairway_title);
            fairwayTitle.setText("Fairway:");

            char fairwayHit = scoreData.getFairwayHit();

            // check the radio button matching the stored fairway result
            if (fairwayHit == '3') {
                this.fairwayHit = '3';
                fairwayGroup.check(R.id.radio_fairway_left);
            } else {
                if (fairwayHit == '1') {
                    this.fairwayHit = '1';
                    fairwayGroup.check(R.id.radio_fairway_yes);
                } else {
                    if (fairwayHit == '2') {
                        this.fairwayHit = '2';
                        fairwayGroup.check(R.id.radio_fairway_right);
                    }
                }
            }

            // The stored char is copied whatever it is, so the nested branches above only choose
            // which button to check.
            this.fairwayHit = fairwayHit;

            linearFairway.setVisibility(View.VISIBLE);
            viewFairwayDivider.setVisibility(View.VISIBLE);
        } else {
            linearFairway.setVisibility(View.GONE);
            viewFairwayDivider.setVisibility(View.GONE);
        }

        LinearLayout linearSandShots = rootView.findViewById(R.id.linear_sand_shots);
        View viewSandShotsDivider = rootView.findViewById(R.id.view_sand_shots);
        if (AppSettingsObj.getIsEnabledSandShots(activity)) {
            visibleFieldCount++;

            TextView sandShotsTitle = rootView.findViewById(R.id.txt_sand_shots_title);
            sandShotsTitle.setText("Sand shots:");

            int sandShots = scoreData.getSandShots();
            sandShotsValue.setText(Integer.toString(sandShots));

            linearSandShots.setVisibility(View.VISIBLE);
            viewSandShotsDivider.setVisibility(View.VISIBLE);
        } else {
            linearSandShots.setVisibility(View.GONE);
            viewSandShotsDivider.setVisibility(View.GONE);
        }

        LinearLayout linearPenalties = rootView.findViewById(R.id.linear_penalties);
        View viewPenaltiesDivider = rootView.findViewById(R.id.view_penalties);
        if (AppSettingsObj.getIsEnabledPenalties(activity)) {
            visibleFieldCount++;

            TextView penaltiesTitle = rootView.findViewById(R.id.txt_penalties_title);
            penaltiesTitle.setText("Penalties:");

            int penalties = scoreData.getPenalty();
            penaltiesValue.setText(Integer.toString(penalties));

            linearPenalties.setVisibility(View.VISIBLE);
            viewPenaltiesDivider.setVisibility(View.VISIBLE);
        } else {
            linearPenalties.setVisibility(View.GONE);
            viewPenaltiesDivider.setVisibility(View.GONE);
        }

        // list friends score
        friendContainer.removeAllViews();
        // The container is cleared first so a repeat bind does not duplicate rows; container rows
        // and list entries must line up one to one from index 0.
        friendRowCount = 0;

        // A stable partition of the friends list: each named entry moves to position
        // friendRowCount, pushing the unnamed ones back. Example: [A, unnamed, B] becomes A at 0,
        // then B moves from 2 to 1, giving [A, B, unnamed] and rows A, B. Only positions at or
        // before index shift, so no entry is skipped or visited twice.
        for (int index = 0; index < scorecard.getFriendsScore().size(); index++) {
            FriendScoringTrack friendScoring = scorecard.getFriendsScore().elementAt(index);

            // Entries whose name fails Global.isExists get no row and stay in the list behind the
            // named ones.
            if (Global.isExists(friendScoring.getGolferName())) {
                // Named friends move ahead of unnamed entries, so row n is list entry n.
                scorecard.getFriendsScore().add(friendRowCount, scorecard.getFriendsScore().remove(index));
                friendRowCount++;
                inflateFriendRow(friendScoring);
            }
        }

        // The add button hides once five rows exist; addFriendRow itself does not repeat this
        // check.
        if (friendContainer.getChildCount() < 5) {
            addFriendButton.setVisibility(View.VISIBLE);
        } else {
            addFriendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Clears focus from the driving-distance field, then hides the soft keyboard through the
     * window token of whichever view still has focus; with no focused view the keyboard call is
     * skipped. saveScore, createValueDialog and cancelEntry call this first.
     */
    public final void hideKeyboard() {
        drivingDistInput.clearFocus();
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Builds one friend row and appends it to friendContainer, so a row's position in the
     * container is its index in the scorecard's friends list; saveScore and the screen check rely
     * on that. The visible name carries a suffix, so the raw golfer name is kept in the name
     * view's tag, which the menu and saveScore read instead.
     */
    public final void inflateFriendRow(FriendScoringTrack track) {
        final LinearLayout row = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.layout_friends_score, friendContainer, false);

        final TextView friendName = row.findViewById(R.id.txt_score_friend_name);
        final TextView friendScore = row.findViewById(R.id.txt_score_friend_score);

        friendName.setText(track.getGolferName() + "'s score:");
        friendName.setTag(track.getGolferName());

        friendName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreEntryFragment.showFriendMenu(ScoreEntryFragment.this, v, row);
            }
        });

        // A friend whose score list is shorter than holeIndex + 1 shows "0" for this hole.
        // Example: a list of 3 scores with holeIndex 5 shows "0".
        friendScore.setText(track.getScoreList().size() > holeIndex ? track.getScoreList().elementAt(holeIndex) : "0");
        friendScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a value from 0 to 12 only changes the row's text; the scorecard changes
                // only when saveScore runs.
                final String[] items = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};

                android.app.AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogListTheme));
                builder.setTitle(track.getGolferName() + "'s score");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        friendScore.setText(items[which]);
                    }
                });

                builder.create().show();
            }
        });

        friendContainer.addView(row);
    }

    /**
     * A null row means adding a friend, with an empty field and the add button label; a non-null
     * row means renaming, with the field prefilled from name. FriendNameSaveListener receives the
     * instance, the input and the same null-or-row value.
     */
    public static void showFriendNameDialog(ScoreEntryFragment instance, final LinearLayout row, String name) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(instance.activity);
        final EditText inputFriendName = new EditText(instance.activity);

        int positiveBtnString;
        if (row == null) {
            builder.setTitle(R.string.add_friend);
            inputFriendName.setText("");
            positiveBtnString = R.string.add;
        } else {
            inputFriendName.setText(name);
            builder.setTitle("Update friend name");
            positiveBtnString = R.string.save;
        }

        inputFriendName.setSingleLine(true);
        inputFriendName.setHint("Enter your friend's name");
        inputFriendName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Margins are in pixels: 30 on each side and 10 on top inside the dialog.
        lp.setMargins(30, 10, 30, 0);

        inputFriendName.setLayoutParams(lp);
        builder.setView(inputFriendName);

        builder.setPositiveButton(positiveBtnString, new FriendNameSaveListener(instance, inputFriendName, row));

        builder.setNegativeButton(R.string.cancel, null);

        builder.show();
    }

    // handle popup menu
    public static void showFriendMenu(ScoreEntryFragment instance, View v, LinearLayout row) {
        // The name comes from the tag set in inflateFriendRow, not from the visible text with its
        // "'s score:" suffix; FriendMenuItemListener receives the row and that name.
        TextView friendName = row.findViewById(R.id.txt_score_friend_name);
        String name = friendName.getTag().toString();

        PopupMenu popupMenu = new PopupMenu(instance.activity, v);

        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.popup_edit_delete, popupMenu.getMenu());
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new FriendMenuItemListener(instance, row, name));
    }

    /**
     * Copies the widgets back into the hole column at holeIndex and into the friends' score lists,
     * then writes the whole scorecard to a file. Par, handicap and distance are read only while
     * their input is shown, so fixed values are not overwritten. Optional values are read only
     * while their setting is on, and the score is always written.
     */
    public static void saveScore(ScoreEntryFragment instance) {
        // hide keyboard before save
        instance.hideKeyboard();

        // save data for current hole
        ScorecardColumn scoreData = instance.scorecard.getScoreDataList().elementAt(instance.holeIndex);
        if (instance.parInput.isShown()) {
            int par = AppStaticMethods.getParsedInt(instance.parInput.getText().toString());
            boolean isManPar = AppSettingsObj.getIsManParSelected(instance.activity);

            // Par must be 1 to 9; anything else, such as 12, sets the stored par to 0 without
            // changing its status. A first valid entry over 0 sets the status to '2', so the field
            // stays editable when the hole is opened again.
            if (par > 0 && par < 10) {
                if (isManPar) {
                    if (scoreData.getManPar() == 0) {
                        scoreData.setManParStatus('2');
                    }

                    scoreData.setManPar(par);
                } else {
                    if (scoreData.getLadyPar() == 0) {
                        scoreData.setLadyParStatus('2');
                    }

                    scoreData.setLadyPar(par);
                }
            } else {
                if (isManPar)
                    scoreData.setManPar(0);
                else
                    scoreData.setLadyPar(0);
            }
        }

        if (instance.handicapInput.isShown()) {
            int hcp = AppStaticMethods.getParsedInt(instance.handicapInput.getText().toString());
            boolean isManPar = AppSettingsObj.getIsManParSelected(instance.activity);

            // Handicap follows the same rules as par, with a valid range of 1 to 99.
            if (hcp > 0 && hcp < 100) {
                if (isManPar) {
                    if (scoreData.getManHcp() == 0) {
                        scoreData.setManHcpStatus('2');
                    }

                    scoreData.setManHcp(hcp);
                } else {
                    if (scoreData.getLadyHcp() == 0) {
                        scoreData.setLadyHcpStatus('2');
                    }

                    scoreData.setLadyHcp(hcp);
                }
            } else {
                if (isManPar)
                    scoreData.setManHcp(0);
                else
                    scoreData.setLadyHcp(0);
            }
        }

        if (instance.distanceInput.isShown()) {
            String distance = instance.distanceInput.getText().toString();
            int parsedDistance = AppStaticMethods.getParsedInt(distance);
            int selectedTeeIndex = instance.scorecard.getTeeSelectionIndex();

            // A distance from 1 to 9999 is stored as the text the user typed, not the parsed
            // number, in the selected tee's slot, and the distance status becomes '2'; otherwise
            // the slot becomes "0". Example: "410" with tee index 1 sets slot 1 to "410".
            if (parsedDistance > 0 && parsedDistance < 10000) {
                scoreData.setDistanceStatus('2');
                scoreData._teeDistanceList.set(selectedTeeIndex, distance);
            } else {
                scoreData._teeDistanceList.set(selectedTeeIndex, "0");
            }
        }

        if (AppSettingsObj.getIsEnabledDriveDist(instance.activity)) {
            // The driving distance is parsed as an int and widened to float; zero or negative
            // values are stored as 0.
            float distance = AppStaticMethods.getParsedInt(instance.drivingDistInput.getText().toString());

            if (distance > 0) {
                scoreData.setDrivingDist(distance);
            } else {
                scoreData.setDrivingDist(0);
            }
        }

        scoreData.setScore(AppStaticMethods.getParsedInt(instance.scoreValue.getText().toString()));

        if (AppSettingsObj.getIsEnabledPutts(instance.activity))
            scoreData.setPutts(AppStaticMethods.getParsedInt(instance.puttsValue.getText().toString()));

        if (AppSettingsObj.getIsEnabledGir(instance.activity))
            scoreData.setGir(instance.gir);

        // On par 3 holes bindViews hid the fairway row, so isShown() is false and the stored
        // fairway result is left alone.
        if (AppSettingsObj.getIsEnabledFairway(instance.activity) && instance.fairwayGroup.isShown())
            scoreData.setFairwayHit(instance.fairwayHit);

        if (AppSettingsObj.getIsEnabledSandShots(instance.activity))
            scoreData.setSandShots(AppStaticMethods.getParsedInt(instance.sandShotsValue.getText().toString()));

        if (AppSettingsObj.getIsEnabledPenalties(instance.activity))
            scoreData.setPenalty(AppStaticMethods.getParsedInt(instance.penaltiesValue.getText().toString()));

        // save friend score data
        for (int index = 0; index < instance.friendContainer.getChildCount(); index++) {
            // Child n of the container is paired with friends entry n, which holds because
            // bindViews put named entries first and rows are appended in list order.
            View row = instance.friendContainer.getChildAt(index);

            if (row instanceof LinearLayout) {
                LinearLayout rowLayout = (LinearLayout) row;

                TextView friendName = rowLayout.findViewById(R.id.txt_score_friend_name);
                TextView friendScore = rowLayout.findViewById(R.id.txt_score_friend_score);

                FriendScoringTrack friendTracking = instance.scorecard.getFriendsScore().elementAt(index);
                friendTracking.setGolferName(friendName.getTag().toString());

                // If the score list is too short for this hole, holeIndex + 1 zeros are appended,
                // which is enough for set(holeIndex). Example: an empty list with holeIndex 2
                // becomes ["0", "0", "0"], then slot 2 gets the row's text.
                if (friendTracking.getScoreList().size() <= instance.holeIndex) {
                    for (int i = 0; i <= instance.holeIndex; i++) {
                        friendTracking.getScoreList().add("0");
                    }
                }

                String score = friendScore.getText().toString();

                friendTracking.getScoreList().set(instance.holeIndex, score);
            }
        }

        // Persists the scorecard only after every field and friend score has been updated in
        // memory.
        ScorecardData.saveObjectToFile(instance.activity, instance.scorecard);
    }

    /**
     * Builds the list picker for score, putts, sand shots or penalties. The items are the strings
     * 0 to maxItem − 1, and ScoreValueClickListener receives the source code and the same array to
     * apply the pick.
     */
    public static Dialog createValueDialog(ScoreEntryFragment instance, int sourceViewId) {
        instance.hideKeyboard();

        String title;
        String[] items;

        // The default of 11 gives sand shots and penalties the choices 0 to 10; score raises it to
        // 13, giving 0 to 12.
        int maxItem = 11;
        if (sourceViewId == DIALOG_TV_TAG_SCORE) {
            title = "Score";
            maxItem = 13;
        } else {
            if (sourceViewId == DIALOG_TV_TAG_PUTTS) {
                title = "Putts";

                String score = instance.scoreValue.getText().toString().trim();
                // Putts are capped below the current score: a score of 5 gives choices 0 to 4, and
                // a score of 0 falls back to 12, giving 0 to 11.
                if (AppStaticMethods.getParsedInt(score) == 0)
                    score = "12";
                else
                    score = Integer.toString(AppStaticMethods.getParsedInt(score));

                maxItem = Integer.parseInt(score);
            } else {
                if (sourceViewId == DIALOG_TV_TAG_SAND_SHOTS) {
                    title = "Sand shots";
                } else {
                    title = "Penalties";
                }
            }
        }

        List<String> itemList = new ArrayList<>();
        for (int index = 0; index < maxItem; ++index) {
            itemList.add(String.valueOf(index));
        }

        items = itemList.toArray(new String[itemList.size()]);

        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(instance.activity, R.style.AlertDialogListTheme));
        builder.setTitle(title);
        builder.setItems(items, new ScoreValueClickListener(instance, sourceViewId, items));

        return builder.create();
    }

    /**
     * Only hides the keyboard; widget edits are dropped because nothing is written to the
     * scorecard.
     */
    public static void cancelEntry(ScoreEntryFragment instance) {
        instance.hideKeyboard();
    }

    /**
     * Opens the score card, then leaves this screen through the activity's back handling.
     */
    public static void showScoreCardAndExit(ScoreEntryFragment instance) {
        instance.yardageActivity.showScoreCardActivity();

        instance.yardageActivity.onBackPressed();
    }

    /**
     * Appends a row for the given entry without changing the friends list; saveScore pairs the new
     * row with the list entry at the same container index.
     */
    public static void addFriendRow(ScoreEntryFragment instance, FriendScoringTrack friendScoring) {
        instance.inflateFriendRow(friendScoring);
    }

    /**
     * Attaches handlers after bindViews has set the initial radio checks. The four value views
     * open pickers keyed by the DIALOG_TV_TAG codes, the radio groups update gir and fairwayHit,
     * and the buttons save, cancel, add a friend or go to the score card.
     */
    public final void bindListeners() {
        scoreValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = ScoreEntryFragment.createValueDialog(ScoreEntryFragment.this, DIALOG_TV_TAG_SCORE);

                dialog.show();
            }
        });

        puttsValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = ScoreEntryFragment.createValueDialog(ScoreEntryFragment.this, DIALOG_TV_TAG_PUTTS);

                dialog.show();
            }
        });

        // Only the two known ids change gir; any other id leaves it as it was.
        girGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_gir_yes:
                        gir = true; break;

                    case R.id.radio_gir_no:
                        gir = false; break;
                }
            }
        });

        // Maps the buttons to the same codes bindViews reads: left '3', right '2', hit '1'.
        fairwayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_fairway_left: fairwayHit = '3'; break;

                    case R.id.radio_fairway_right: fairwayHit = '2'; break;

                    case R.id.radio_fairway_yes: fairwayHit = '1'; break;
                }
            }
        });

        sandShotsValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = ScoreEntryFragment.createValueDialog(ScoreEntryFragment.this, DIALOG_TV_TAG_SAND_SHOTS);

                dialog.show();
            }
        });

        penaltiesValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = ScoreEntryFragment.createValueDialog(ScoreEntryFragment.this, DIALOG_TV_TAG_PENALTIES);

                dialog.show();
            }
        });

        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null row and name put showFriendNameDialog in add mode.
                ScoreEntryFragment.showFriendNameDialog(ScoreEntryFragment.this, null, null);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving happens before the yardage fragment moves to the next hole; holeIndex
                // still refers to the hole just saved.
                ScoreEntryFragment.saveScore(ScoreEntryFragment.this);

                yardageActivity.yardageFragment.pressOnNextHoleBtn();

                // after the 9th or the last hole the score card is shown
                int holeCount = yardageActivity.getCourseData().getHoleItemList().size();
                // After the ninth hole or the last hole the score card opens; otherwise the screen
                // just closes. Example with 18 holes: holeIndex 8 or 17 opens the card, and
                // holeIndex 3 goes back.
                if (holeIndex + 1 != 9 && holeIndex + 1 != holeCount) {
                    yardageActivity.onBackPressed();
                } else {
                    showScoreCardAndExit(ScoreEntryFragment.this);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving; the scorecard keeps its stored values.
                ScoreEntryFragment.cancelEntry(ScoreEntryFragment.this);

                yardageActivity.onBackPressed();
            }
        });

        // Checks whether any widget differs from the stored hole, stopping at the first
        // difference. Only values saveScore would write are compared, under the same isShown() and
        // settings conditions.
        screenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get current data to compare with score card
                ScorecardColumn scoreData = scorecard.getScoreDataList().elementAt(holeIndex);

                boolean isManPar = AppSettingsObj.getIsManParSelected(activity);
                boolean hasChanged = false;

                if (parInput.isShown()) {
                    int newPar = AppStaticMethods.getParsedInt(parInput.getText().toString());
                    int par = isManPar ? scoreData.getManPar() : scoreData.getLadyPar();

                    if (par != newPar)
                        hasChanged = true;
                }

                if (!hasChanged && distanceInput.isShown()) {
                    int newDistance = AppStaticMethods.getParsedInt(distanceInput.getText().toString());

                    int selectedTeeIndex = scorecard.getTeeSelectionIndex();
                    int distance = (int) AppStaticMethods.getParsedFloat(scoreData._teeDistanceList.elementAt(selectedTeeIndex));

                    if (newDistance != distance)
                        hasChanged = true;
                }

                if (!hasChanged && handicapInput.isShown()) {
                    int newHandicap = AppStaticMethods.getParsedInt(handicapInput.getText().toString());
                    int handicap = isManPar ? scoreData.getManHcp() : scoreData.getLadyHcp();

                    if (handicap != newHandicap)
                        hasChanged = true;
                }

                // Driving distance is compared as whole numbers because the stored float is
                // truncated to int.
                if (!hasChanged && AppSettingsObj.getIsEnabledDriveDist(activity)) {
                    int newDistance = AppStaticMethods.getParsedInt(drivingDistInput.getText().toString());

                    if (newDistance != (int)scoreData.getDrivingDist())
                        hasChanged = true;
                }

                // The score is always compared, matching saveScore, which always writes it.
                if (!hasChanged) {
                    int newScore = AppStaticMethods.getParsedInt(scoreValue.getText().toString());

                    if (newScore != scoreData.getScore())
                        hasChanged = true;
                }

                if (!hasChanged && AppSettingsObj.getIsEnabledPutts(activity)) {
                    int newPutts = AppStaticMethods.getParsedInt(puttsValue.getText().toString());

                    if (newPutts != scoreData.getPutts())
                        hasChanged = true;
                }

                if (!hasChanged && AppSettingsObj.getIsEnabledGir(activity)) {
                    boolean newGir = gir;
                    boolean scoreGir = scoreData.getGir();

                    if (newGir != scoreGir)
                        hasChanged = true;
                }

                if (!hasChanged && AppSettingsObj.getIsEnabledFairway(activity) && fairwayGroup.isShown()) {
                    if (fairwayHit != scoreData.getFairwayHit())
                        hasChanged = true;
                }

                if (!hasChanged && AppSettingsObj.getIsEnabledSandShots(activity)) {
                    int sandShots = AppStaticMethods.getParsedInt(sandShotsValue.getText().toString());

                    if (sandShots != scoreData.getSandShots())
                        hasChanged = true;
                }

                if (!hasChanged && AppSettingsObj.getIsEnabledPenalties(activity)) {
                    int penalties = AppStaticMethods.getParsedInt(penaltiesValue.getText().toString());

                    if (penalties != scoreData.getPenalty())
                        hasChanged = true;
                }

                // A different row count means friend rows were added or removed since binding.
                // Otherwise each row's text is compared with the stored score for this hole, using
                // "0" when the list is too short, the same default that inflateFriendRow shows.
                if (!hasChanged) {
                    if (friendRowCount != friendContainer.getChildCount()) {
                        hasChanged = true;
                    } else {
                        for (int index = 0; index < friendContainer.getChildCount(); index++) {
                            View row = friendContainer.getChildAt(index);

                            if (row instanceof LinearLayout) {
                                if (index < scorecard.getFriendsScore().size()) {
                                    FriendScoringTrack friendScoring = scorecard.getFriendsScore().elementAt(index);
                                    if (Global.isExists(friendScoring.getGolferName())) {
                                        LinearLayout linearRow = (LinearLayout) row;

                                        TextView txtScore = linearRow.findViewById(R.id.txt_score_friend_score);

                                        String currScore = "0";
                                        if (friendScoring.getScoreList().size() > holeIndex) {
                                            currScore = friendScoring.getScoreList().elementAt(holeIndex);
                                        }

                                        String nextScore = txtScore.getText().toString();
                                        if (!nextScore.equals(currScore)) {
                                            hasChanged = true;
                                            break;
                                        }
                                    }
                                } else {
                                    // A row beyond the end of the friends list counts as a change.
                                    hasChanged = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                // On a change the user chooses between SaveScoreListener and NoSaveListener; with
                // no change the score card opens directly.
                if (hasChanged) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Do you want to save your score info?");

                    builder.setPositiveButton(R.string.yes, new SaveScoreListener(ScoreEntryFragment.this));

                    builder.setNegativeButton(R.string.no, new NoSaveListener(ScoreEntryFragment.this));

                    builder.show();
                } else {
                    showScoreCardAndExit(ScoreEntryFragment.this);
                }
            }
        });
    }
}
