/*
 * Checks ScoreCardActivity's score table, tee change, colour legend and score posting under
 * Robolectric, on a fixed 360×640 dp screen. Each test signs up and downloads Ridge Course through
 * the yardage screen, which saves a scorecard. It then edits holes in the restored ScorecardData
 * and calls open, which saves the card and builds the activity, so each open sees every edit so
 * far. The table is read by geometry: a row is the set of table children level with the cell
 * holding a label, sorted left to right. Column 0 is hole 1, 9 is OUT, 10 to 18 are holes 10 to
 * 18, 19 is IN and 20 is TOTAL.
 */
package com.dorlelio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.dorlelio.activity.ScoreCardActivity;
import com.dorlelio.model.FriendScoringTrack;
import com.dorlelio.model.ScorecardColumn;
import com.dorlelio.model.ScorecardData;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers fix the screen size, so the table lays out the same cells at the positions that
 * rowCells compares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScoreCardTest {
	/**
	 * Application context used to restore and save the scorecard and to resolve colours.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** Tee, handicap, par, score, stat and friend rows with OUT/IN/TOTAL; scores coloured against par, the current hole marked. */
	@Test
	public void tableShowsRowsWithSubtotals() {
		download("table");
		ScorecardData card = ScorecardData.restoreInstance(context);
		// Hole 1: score 4, 2 putts, green in regulation, fairway code '3'.
		hole(card, 0, 4, 2, true, '3');
		hole(card, 1, 4, 1, false, '1');
		// Index 9 is hole 10, shown in column 10 because OUT takes column 9.
		hole(card, 9, 5, 2, true, '1');
		FriendScoringTrack friend = card.getFriendsScore().get(0);
		// The name is set before open saves the card, and it labels the friend's row as "Ann's
		// score".
		friend.setGolferName("Ann");
		friend.getScoreList().add("5");
		friend.getScoreList().add("4");
		Activity activity = open(card, 9);
		TableFixHeaders table = activity.findViewById(R.id.table_fix_score_card);

		assertEquals("1,2,3,4,5,6,7,8,9,OUT,10,11,12,13,14,15,16,17,18,IN,TOTAL", String.join(",", row(table, "Hole")));
		assertEquals("395 3415 3440 6855", cells(row(table, "Blue"), 0, 9, 19, 20));
		// Columns 0, 10, 19 and 20; the IN and TOTAL cells are empty for handicap, which leaves
		// two trailing spaces.
		assertEquals("11 12  ", cells(row(table, "Handicap"), 0, 10, 19, 20));
		assertEquals("4 36 36 72", cells(row(table, "Par"), 0, 9, 19, 20));
		// Subtotals count played holes only: OUT 4+4 = 8, IN 5, TOTAL 13; unplayed holes stay
		// blank.
		assertEquals("4,4,,,,,,,,8,5,,,,,,,,,5,13", String.join(",", row(table, "Score")));
		// OUT is 1 of 2 played holes, 50%; IN is 1 of 1, 100%; TOTAL is 2 of 3, shown as 66%, so
		// it is cut, not rounded.
		assertEquals("yes 50% 100% 66%", cells(row(table, "GIR"), 0, 9, 19, 20));
		// OUT 2+1 = 3 putts, IN 2, TOTAL 5.
		assertEquals("2 1 3 2 5", cells(row(table, "Putts"), 0, 1, 9, 19, 20));
		assertEquals("L  0% yes 100% 50%", cells(row(table, "Fairway"), 0, 1, 9, 10, 19, 20));
		// The friend's two scores give OUT 9; IN is blank with no back-nine scores, and TOTAL is
		// 9.
		assertEquals("5 4 9  9", cells(row(table, "Ann's score"), 0, 1, 9, 19, 20));
		assertEquals("Men's par\nRtn: 71.7, Slp: 131.0", ((TextView) activity.findViewById(R.id.txt_par_info)).getText().toString());
		// Hole 1's 4 takes the par colour while hole 2's 4 takes the bogey colour, so colouring
		// follows each hole's own par.
		assertEquals(context.getColor(R.color.rt_par), background(table, "Score", 0));
		assertEquals(context.getColor(R.color.rt_bogey), background(table, "Score", 1));
		// The extra is a zero-based index, so 9 marks column 10.
		assertEquals(context.getColor(R.color.score_cur_grey), background(table, "Score", 10)); // current hole 10
	}

	/** Change tee lists the tees without the add button; the table and rating follow the pick, which is stored. */
	@Test
	public void changeTeeRefreshesTable() {
		download("tee");
		Activity activity = open(ScorecardData.restoreInstance(context), 0);
		// Captured before the click, so nextDialog waits for the tee picker.
		Dialog d = ShadowDialog.getLatestDialog();
		activity.findViewById(R.id.btn_change_tee).performClick();
		d = TestSupport.nextDialog(d);
		// button1 is the positive button, hidden in this list.
		assertEquals(View.GONE, d.findViewById(android.R.id.button1).getVisibility());
		// Picking a tee row closes the dialog at once.
		TestSupport.find(d.getWindow().getDecorView(), "Red").performClick();
		assertFalse(d.isShowing());
		TableFixHeaders table = activity.findViewById(R.id.table_fix_score_card);
		assertEquals("316 2732 2752 5484", cells(row(table, "Red"), 0, 9, 19, 20));
		assertEquals("Men's par\nRtn: 65.4, Slp: 124.0", ((TextView) activity.findViewById(R.id.txt_par_info)).getText().toString());
		// The pick is kept in the saved scorecard as tee index 2.
		assertEquals(2, TestSupport.savedScorecard().getTeeSelectionIndex());
	}

	/** The info button shows the colour legend (DialogScoreLegend) in the score cells' colours. */
	@Test
	public void legendShowsScoreColours() {
		download("legend");
		Activity activity = open(ScorecardData.restoreInstance(context), 0);
		Dialog d = ShadowDialog.getLatestDialog();
		activity.findViewById(R.id.btn_info).performClick();
		d = TestSupport.nextDialog(d);
		String[] names = {"Eagle", "Birdie", "Par", "Bogey", "2Bogey +"};
		int[] colours = {R.color.rt_eagle, R.color.rt_birdie, R.color.rt_par, R.color.rt_bogey, R.color.rt_bogey_2};
		for (int i = 0; i < names.length; i++) {
			// Each legend row holds its swatch: climb from the name to its parent, then find
			// view_color.
			View swatch = ((View) TestSupport.find(d.getWindow().getDecorView(), names[i]).getParent()).findViewById(R.id.view_color);
			assertEquals(context.getColor(colours[i]), ((ColorDrawable) swatch.getBackground()).getColor());
		}
		// The negative button closes the legend.
		TestSupport.press(d, BUTTON_NEGATIVE);
		assertFalse(d.isShowing());
	}

	/** Post score asks by holes played (none, incomplete, all); a 9-hole round is posted, stored by the server and the round cleared. */
	@Test
	public void postScoreByHolesPlayed() {
		String email = download("post");
		ScorecardData card = ScorecardData.restoreInstance(context);
		// A fresh card has no scores, so posting is refused before any confirmation.
		assertEquals("You should play at least one hole in order to post score.", postPrompt(open(card, 0)));
		// Only hole 3 (index 2) is played, so the missing list names every other hole.
		hole(card, 2, 6, 2, false, '1');
		Activity activity = open(card, 0);
		assertEquals("Score data for Hole 1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, are still missing!", postPrompt(activity));
		for (int i = 0; i < 18; i++)
			hole(card, i, 5, 2, false, '1');
		// With all 18 holes played, the plain confirmation is asked.
		assertEquals("Are you sure want to post your scoring info?", postPrompt(open(card, 0)));

		// Zeroing the scores of holes 10 to 18 makes them count as unplayed, leaving exactly the
		// front nine.
		for (int i = 9; i < 18; i++)
			hole(card, i, 0, 0, false, '1');
		activity = open(card, 0);
		assertEquals("Do you want to post a 9 hole round?", postPrompt(activity));
		TestSupport.press(ShadowDialog.getLatestDialog(), BUTTON_POSITIVE);
		// Posting ends the activity with RESULT_OK and deletes the saved scorecard.
		TestSupport.waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNull(TestSupport.savedScorecard());
		String history = TestSupport.get("https://www.golf-scoring.example/android2/roundHistory.php?vid=" + email + "&vlimit=5");
		// Nine holes of 5 make 45; against the front-nine par of 36 that is +9.
		assertTrue(history, history.contains("<SCORE>45</SCORE><VSPAR>+9</VSPAR>"));
	}

	/** A post that fails (no connection) says so and keeps the round to post again. */
	@Test
	public void failedPostKeepsRound() {
		download("postfail");
		ScorecardData card = ScorecardData.restoreInstance(context);
		hole(card, 0, 5, 2, false, '1');
		Activity activity = open(card, 0);
		// Opens the confirmation before the proxy changes, so only the post itself meets the
		// refused connection.
		postPrompt(activity);
		ProxySelector proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1))); // nothing listens: refused
		try {
			TestSupport.press(ShadowDialog.getLatestDialog(), BUTTON_POSITIVE);
			TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		} finally {
			// Restored in finally, because the selector is JVM-wide.
			ProxySelector.setDefault(proxies);
		}
		assertEquals("Posting failed. Please try again.", ShadowToast.getTextOfLatestToast());
		// The activity stays open after the failure.
		assertFalse(activity.isFinishing());
		// Hole 1's score is still saved for another attempt.
		assertEquals(5, TestSupport.savedScorecard().getScoreDataList().get(0).getScore());
	}

	/** A played hole with no fairway side recorded keeps its cell, so later fairways stay under their holes. */
	@Test
	public void unrecordedFairwayKeepsColumns() {
		download("fairway");
		ScorecardData card = ScorecardData.restoreInstance(context);
		// Hole 1 is played with fairway code '0'.
		hole(card, 0, 5, 2, false, '0');
		hole(card, 2, 6, 2, false, '2');
		TableFixHeaders table = open(card, 0).findViewById(R.id.table_fix_score_card);
		// Column 0 stays blank and column 2 shows R; without that blank cell, R would shift under
		// hole 2.
		assertEquals(",,R,,,,,,,0%", String.join(",", row(table, "Fairway").subList(0, 10)));
	}

	/** Signs up and downloads Ridge Course (18 holes) as the yardage screen does, which saves the round. */
	private static String download(String name) {
		String email = TestSupport.signUp(name, false);
		// Only the scorecard saved by the download is used, so the yardage screen is closed.
		TestSupport.startYardage("CR1001", "Ridge Course").finish();
		return email;
	}

	/**
	 * Edits the card in memory only; nothing is stored until open saves it.
	 */
	private static void hole(ScorecardData card, int index, int score, int putts, boolean gir, char fairway) {
		ScorecardColumn column = card.getScoreDataList().get(index);
		column.setScore(score);
		column.setPutts(putts);
		column.setGir(gir);
		column.setFairwayHit(fairway);
	}

	/** Saves the scorecard as the score entry does and opens it as the yardage screen does. */
	private Activity open(ScorecardData card, int hole) {
		// Saved first, because the activity reads the stored card, not this object.
		ScorecardData.saveObjectToFile(context, card);
		return Robolectric.buildActivity(ScoreCardActivity.class,
				new Intent(context, ScoreCardActivity.class).putExtra("CURRENT_HOLE_NUMBER", hole)).setup().get();
	}

	private static String postPrompt(Activity activity) {
		// Captured before the click, so the dialog returned is the one the post button opens; it
		// is left showing for the caller to press.
		Dialog d = ShadowDialog.getLatestDialog();
		activity.findViewById(R.id.btn_post_score).performClick();
		return TestSupport.message(TestSupport.nextDialog(d));
	}

	/** The texts of the table's cells level with the first-column cell showing label, left to right after it. */
	private static List<String> row(TableFixHeaders table, String label) {
		List<String> texts = new ArrayList<>();
		// Each cell's text lives in its txt_item view.
		for (View cell : rowCells(table, label))
			texts.add(((TextView) cell.findViewById(R.id.txt_item)).getText().toString());
		return texts;
	}

	private static List<View> rowCells(TableFixHeaders table, String label) {
		// The label's text view is nested inside its cell, so cell climbs to the table's direct
		// child, whose position is what counts.
		View first = cell(table, TestSupport.find(table, label));
		List<View> cells = new ArrayList<>();
		// Only the table's current children are compared, so a cell must be laid out to be found.
		for (int i = 0; i < table.getChildCount(); i++)
			if (table.getChildAt(i).getTop() == first.getTop() && table.getChildAt(i) != first)
				cells.add(table.getChildAt(i));
		// Child order is not column order; sorting by left edge restores it.
		cells.sort(Comparator.comparingInt(View::getLeft));
		return cells;
	}

	private static View cell(TableFixHeaders table, View view) {
		// Climbs until the parent is the table itself.
		while (view.getParent() != table)
			view = (View) view.getParent();
		return view;
	}

	private static String cells(List<String> row, int... columns) {
		StringBuilder sb = new StringBuilder();
		for (int column : columns)
			sb.append(sb.length() > 0 ? " " : "").append(row.get(column));
		return sb.toString();
	}

	private static int background(TableFixHeaders table, String label, int column) {
		// column counts from the first cell after the label, as in row, and the colour is read
		// from its layout_background.
		return ((ColorDrawable) rowCells(table, label).get(column).findViewById(R.id.layout_background).getBackground()).getColor();
	}
}
