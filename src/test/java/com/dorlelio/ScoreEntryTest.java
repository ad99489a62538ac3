/*
 * Exercises score entry on the yardage screen under Robolectric: it opens the entry panel, answers
 * its dialogs, picks values, saves or cancels, and then checks both the views and the scorecard
 * written to storage. Most tests begin with startNamed, which signs up, starts a round on hole 1
 * with a tee chosen and closes the panel again. Each later openEntry call reopens the panel for
 * the current hole. Dialogs are followed by remembering the latest one before a click and waiting
 * for a newer one, so every step depends on the one before it having shown its dialog.
 */
package com.dorlelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.ScoreCardActivity;
import com.dorlelio.activity.YardageActivity;
import com.dorlelio.fragment.ScoreEntryFragment;
import com.dorlelio.model.FriendScoringTrack;
import com.dorlelio.model.ScorecardColumn;
import com.dorlelio.model.ScorecardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScoreEntryTest {
	/**
	 * Shared application context that the settings getters and setters read from and write to.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** The scoring, account and tee prompts lead to hole 1; every value picked is saved and the yardage screen moves on. */
	@Test
	public void promptsThenSaveStoresHoleAndMovesOn() {
		// Scoring is switched off here so that the score button has to ask to enable it; that
		// prompt is the first one this test expects.
		TestSupport.signUp("score", false);
		AppSettingsObj.setEnabledScore(context, false);
		YardageActivity activity = TestSupport.startYardage("CR1001", "Ridge Course");
		Dialog d = ShadowDialog.getLatestDialog();
		activity.findViewById(R.id.yardage_score_btn).performClick();
		// Each nextDialog call waits for a dialog other than the one passed in, so d must be
		// updated after every step to follow the chain of prompts.
		d = TestSupport.nextDialog(d);
		assertEquals("Do you want to enable scoring?", TestSupport.message(d));
		TestSupport.press(d, BUTTON_POSITIVE);
		d = TestSupport.nextDialog(d);
		List<EditText> edits = TestSupport.all(d.getWindow().getDecorView(), EditText.class);
		// The name takes text, the handicap a number.
		assertEquals(android.text.InputType.TYPE_CLASS_TEXT, edits.get(0).getInputType() & android.text.InputType.TYPE_MASK_CLASS);
		// Masking with TYPE_MASK_CLASS compares only the input class, so flags such as a decimal
		// flag on the handicap field do not change the result.
		assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, edits.get(1).getInputType() & android.text.InputType.TYPE_MASK_CLASS);
		edits.get(0).setText("Joe");
		edits.get(1).setText("12.4");
		// Choosing ladies' par here is what later makes the handicap title read "Ladies' HCP:" and
		// leaves the stored man-par choice false.
		TestSupport.find(d.getWindow().getDecorView(), "Ladies' par").performClick();
		TestSupport.press(d, BUTTON_POSITIVE);
		d = TestSupport.nextDialog(d);
		// Picking the tee closes the last prompt; "White" is the second tee, which is why the
		// saved tee selection index is 1.
		TestSupport.find(d.getWindow().getDecorView(), "White").performClick();
		ScoreEntryFragment entry = entry(activity);
		View view = entry.getView();
		assertEquals("Hole 1", text(view, R.id.txt_score_hole_num));
		assertEquals("Tee: White\nRating: 69.8, Slope: 126.0", text(view, R.id.txt_score_hole_tee_info));
		assertEquals("Ladies' HCP:", text(view, R.id.txt_score_hcp_title));
		assertEquals("4 12 370", text(view, R.id.txt_score_par_value) + " " + text(view, R.id.txt_score_hcp_value) + " " + text(view, R.id.txt_score_distance_value));
		// This hole already has a known par, so the manual par field stays hidden; compare the
		// test below, where par is missing.
		assertFalse(view.findViewById(R.id.edit_score_par_input).isShown());

		// The score picker offers 13 choices and the shown text equals the index picked, so index
		// 5 means a score of 5.
		pick(view.findViewById(R.id.txt_score_value), 13, 5);
		// With a score of 5 the putts picker offers only 5 choices, 0 through 4, and index 2 gives
		// 2 putts.
		pick(view.findViewById(R.id.txt_putts_value), 5, 2); // putts stay below the score
		pick(view.findViewById(R.id.txt_sand_shots_value), 11, 1);
		pick(view.findViewById(R.id.txt_penalties_value), 11, 3);
		view.findViewById(R.id.radio_gir_no).performClick();
		view.findViewById(R.id.radio_fairway_right).performClick();
		((EditText) view.findViewById(R.id.edit_driving_dist)).setText("245");
		addFriend(view, "Ann");
		pick(((View) TestSupport.find(view, "Ann's score:").getParent()).findViewById(R.id.txt_score_friend_score), 13, 6);
		view.findViewById(R.id.btn_score_save).performClick();
		// The entry panel is hidden once the save is done; waiting for that keeps the following
		// checks from reading state in the middle of the save.
		TestSupport.waitFor(() -> activity.findViewById(R.id.other_fragments).getVisibility() == View.GONE);

		// The hole number is zero-based: saving the first hole moves the screen on to index 1.
		assertEquals(1, activity.yardageFragment.currentHoleNumber);
		// No activity was started, because only the ninth and the last hole open the scorecard
		// after a save.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Joe", AppSettingsObj.getGolferName(context));
		assertEquals(12.4f, AppSettingsObj.getHandicapIndex(context), 0.001);
		assertFalse(AppSettingsObj.getIsManParSelected(context));
		ScorecardData saved = TestSupport.savedScorecard();
		assertEquals(1, saved.getTeeSelectionIndex());
		ScorecardColumn hole = saved.getScoreDataList().get(0);
		// The right-fairway radio button is stored as 2 in this field, and the driving distance
		// typed as "245" is read back as the float 245.0.
		assertEquals("5 2 1 3 false 2 245.0", hole.getScore() + " " + hole.getPutts() + " " + hole.getSandShots() + " "
				+ hole.getPenalty() + " " + hole.getGir() + " " + hole.getFairwayHit() + " " + hole.getDrivingDist());
		FriendScoringTrack friend = saved.getFriendsScore().get(0);
		// The friend's score list holds one entry per hole played so far, here only the 6 picked
		// for hole 1.
		assertEquals("Ann [6]", friend.getGolferName() + " " + friend.getScoreList());
	}

	/** A continued round whose hole 1 lacks par, handicap and distance asks for them; only values in range are kept, entered ones stay editable. */
	@Test
	public void unknownParHandicapAndDistanceAreAsked() {
		// Starts a round and finishes the activity so that its scorecard is in storage and can be
		// edited there before the next start.
		startNamed("unknown").finish();
		ScorecardData card = ScorecardData.restoreInstance(context); // as a restarted app loads the round
		ScorecardColumn hole = card.getScoreDataList().get(0);
		hole.setManPar(0);
		hole.setManHcp(0);
		// Zeroing par, handicap and the first tee distance makes hole 1 look as if none of them
		// were known.
		hole.getTeeDistanceList().set(0, "0");
		ScorecardData.saveObjectToFile(context, card);
		YardageActivity activity = Robolectric.buildActivity(YardageActivity.class,
				new Intent(context, YardageActivity.class).putExtra("IS_CONTINUE_MAP", true)).setup().get();
		View view = openEntry(activity).getView();
		EditText par = view.findViewById(R.id.edit_score_par_input), hcp = view.findViewById(R.id.edit_score_hcp_input),
				distance = view.findViewById(R.id.edit_score_distance_input);
		// Every unknown value gets an input field, and the fairway row is shown even though par is
		// unknown.
		assertTrue(par.isShown() && hcp.isShown() && distance.isShown() && view.findViewById(R.id.linear_fairway).isShown());
		assertEquals("", par.getText().toString() + hcp.getText() + distance.getText());
		par.setText("12");
		hcp.setText("7");
		distance.setText("355");
		view.findViewById(R.id.btn_score_save).performClick();
		hole = TestSupport.savedScorecard().getScoreDataList().get(0);
		// Par 12 is out of range and not kept, so par stays 0, while handicap 7 and distance 355
		// are kept and both of their statuses become 2.
		assertEquals("0 7 2 355 2", hole.getManPar() + " " + hole.getManHcp() + " " + hole.getManHcpStatus() + " "
				+ hole.getTeeDistanceList().get(0) + " " + hole.getDistanceStatus());

		// The save moved the screen to hole index 1, so "previous" returns to the hole whose
		// values were just typed.
		activity.findViewById(R.id.btn_prev_hole).performClick();
		view = openEntry(activity).getView();
		// Par is empty again because it was not stored, while the kept handicap and distance come
		// back prefilled.
		assertEquals("|7|355", ((EditText) view.findViewById(R.id.edit_score_par_input)).getText() + "|"
				+ ((EditText) view.findViewById(R.id.edit_score_hcp_input)).getText() + "|"
				+ ((EditText) view.findViewById(R.id.edit_score_distance_input)).getText());
		// An entered handicap remains an editable field and is not turned into a fixed label.
		assertTrue(view.findViewById(R.id.edit_score_hcp_input).isShown());
	}

	/** Saving hole 9 or the last hole opens the scorecard; other holes just close the entry. */
	@Test
	public void saveAfterNinthAndLastHoleOpensScorecard() {
		YardageActivity activity = startNamed("ninth");
		// Eight clicks on "next" move from hole index 0 to index 8, which is hole 9.
		for (int i = 0; i < 8; i++)
			activity.findViewById(R.id.btn_next_hole).performClick();
		View view = openEntry(activity).getView();
		assertEquals("Hole 9", text(view, R.id.txt_score_hole_num));
		pick(view.findViewById(R.id.txt_score_value), 13, 4);
		view.findViewById(R.id.btn_score_save).performClick();
		// After hole 9 is saved the screen has moved on to index 9, and that is the hole number
		// passed to the scorecard.
		assertScorecardOpened(activity, 9);

		for (int i = 0; i < 8; i++) // hole 10 to 18
			activity.findViewById(R.id.btn_next_hole).performClick();
		view = openEntry(activity).getView();
		assertEquals("Hole 18", text(view, R.id.txt_score_hole_num));
		view.findViewById(R.id.btn_score_save).performClick();
		// Saving the last hole passes 0 to the scorecard, so the round wraps back to the first
		// hole.
		assertScorecardOpened(activity, 0);
		// Index 8 is hole 9; the 4 saved there is still in storage after hole 18 has also been
		// saved.
		assertEquals(4, TestSupport.savedScorecard().getScoreDataList().get(8).getScore());
	}

	/** The scorecard button asks about unsaved changes (No discards, Yes saves) and opens at once without any; cancel discards. */
	@Test
	public void scorecardButtonAsksAboutUnsavedChanges() {
		YardageActivity activity = startNamed("unsaved");
		View view = openEntry(activity).getView();
		// Keeps the latest dialog so the test can show below that no new dialog appeared.
		Dialog before = ShadowDialog.getLatestDialog();
		view.findViewById(R.id.btn_score_screen).performClick();
		// With nothing changed, the scorecard opens directly, with no prompt, for the current hole
		// index 0.
		assertScorecardOpened(activity, 0);
		assertEquals(before, ShadowDialog.getLatestDialog());

		view = openEntry(activity).getView();
		pick(view.findViewById(R.id.txt_score_value), 13, 4);
		Dialog d = ShadowDialog.getLatestDialog();
		view.findViewById(R.id.btn_score_screen).performClick();
		d = TestSupport.nextDialog(d);
		assertEquals("Do you want to save your score info?", TestSupport.message(d));
		TestSupport.press(d, BUTTON_NEGATIVE);
		assertScorecardOpened(activity, 0);
		// "No" opens the scorecard but throws the picked score away, so the stored score stays 0.
		assertEquals(0, TestSupport.savedScorecard().getScoreDataList().get(0).getScore());

		view = openEntry(activity).getView();
		pick(view.findViewById(R.id.txt_score_value), 13, 4);
		view.findViewById(R.id.btn_score_screen).performClick();
		// d is still the prompt answered with "No", so this waits for a new prompt of the same
		// kind and answers it with "Yes".
		TestSupport.press(TestSupport.nextDialog(d), BUTTON_POSITIVE);
		assertScorecardOpened(activity, 0);
		assertEquals(4, TestSupport.savedScorecard().getScoreDataList().get(0).getScore());

		view = openEntry(activity).getView();
		// The score saved through "Yes" is shown as the starting value when the panel reopens.
		assertEquals("4", text(view, R.id.txt_score_value));
		pick(view.findViewById(R.id.txt_score_value), 13, 7);
		view.findViewById(R.id.btn_score_cancel).performClick();
		TestSupport.waitFor(() -> activity.findViewById(R.id.other_fragments).getVisibility() == View.GONE);
		// Cancel throws away the 7 just picked, so storage keeps the 4, and the hole does not move
		// on.
		assertEquals(4, TestSupport.savedScorecard().getScoreDataList().get(0).getScore());
		assertEquals(0, activity.yardageFragment.currentHoleNumber);
	}

	/** Up to five friends are added; they are renamed and deleted from their row's menu; the scorecard keeps what was saved. */
	@Test
	public void friendsAreAddedRenamedAndDeleted() {
		YardageActivity activity = startNamed("friends");
		View view = openEntry(activity).getView();
		View add = view.findViewById(R.id.btn_add_friend_score);
		for (String name : new String[] {"Ann", "Bob", "Cy", "Di", "Ed"})
			addFriend(view, name);
		// With five friends the add button is hidden, so five is the most the panel offers.
		assertEquals(View.GONE, add.getVisibility());
		// Clicking the row label opens that friend's popup menu, which popupClick then uses.
		TestSupport.find(view, "Ann's score:").performClick();
		popupClick(activity, "Delete");
		// Deleting one friend brings the add button back.
		assertEquals(View.VISIBLE, add.getVisibility());
		TestSupport.find(view, "Bob's score:").performClick();
		popupClick(activity, "Edit");
		Dialog d = TestSupport.nextDialog(null);
		EditText name = TestSupport.all(d.getWindow().getDecorView(), EditText.class).get(0);
		assertEquals("Bob", name.getText().toString());
		name.setText("Rob");
		TestSupport.press(d, BUTTON_POSITIVE);
		pick(((View) TestSupport.find(view, "Cy's score:").getParent()).findViewById(R.id.txt_score_friend_score), 13, 5);
		view.findViewById(R.id.btn_score_save).performClick();
		TestSupport.waitFor(() -> activity.findViewById(R.id.other_fragments).getVisibility() == View.GONE);

		StringBuilder saved = new StringBuilder();
		for (FriendScoringTrack friend : TestSupport.savedScorecard().getFriendsScore())
			saved.append(friend.getGolferName()).append(friend.getScoreList()).append(' ');
		// Ann's entry is gone and the four named friends come first, followed by one unnamed entry
		// with an empty list. Only Cy received a score; the others get 0 for this hole.
		assertEquals("Rob[0] Cy[5] Di[0] Ed[0] [] ", saved.toString());
		view = openEntry(activity).getView();
		// Reopening the panel shows one row per named friend, so the unnamed entry gets no row.
		assertEquals(4, ((ViewGroup) view.findViewById(R.id.linear_friend_container)).getChildCount());
	}

	/**
	 * Signs up under the given name and sets a golfer name, so the only prompt left after the
	 * score button is the tee choice. It picks "Blue", then cancels the panel, which leaves the
	 * activity on hole index 0 with a started round.
	 */
	private YardageActivity startNamed(String name) {
		TestSupport.signUp(name, false);
		AppSettingsObj.setGolferName(context, "Joe");
		YardageActivity activity = TestSupport.startYardage("CR1001", "Ridge Course");
		Dialog d = ShadowDialog.getLatestDialog();
		activity.findViewById(R.id.yardage_score_btn).performClick();
		d = TestSupport.nextDialog(d);
		TestSupport.find(d.getWindow().getDecorView(), "Blue").performClick();
		entry(activity).getView().findViewById(R.id.btn_score_cancel).performClick();
		TestSupport.waitFor(() -> activity.findViewById(R.id.other_fragments).getVisibility() == View.GONE);
		return activity;
	}

	/**
	 * Reopens the entry panel for the current hole; this only works while the panel is closed.
	 */
	private static ScoreEntryFragment openEntry(YardageActivity activity) {
		activity.findViewById(R.id.yardage_score_btn).performClick();
		return entry(activity);
	}

	private static ScoreEntryFragment entry(YardageActivity activity) {
		// Running the main looper lets the queued fragment transaction commit before the wait
		// starts.
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment must be in the container and must also have created its view; otherwise
		// getView() would return null to the caller.
		TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.other_fragments) instanceof ScoreEntryFragment
				&& activity.getSupportFragmentManager().findFragmentById(R.id.other_fragments).getView() != null);
		return (ScoreEntryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.other_fragments);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call checks only one opening
	 * of the scorecard. The default of -1 makes a missing hole extra fail the check.
	 */
	private static void assertScorecardOpened(YardageActivity activity, int hole) {
		TestSupport.waitFor(() -> activity.findViewById(R.id.other_fragments).getVisibility() == View.GONE);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScoreCardActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(hole, intent.getIntExtra("CURRENT_HOLE_NUMBER", -1));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks a value, checks how many choices its picker offers and picks one. */
	private static void pick(View value, int choices, int index) {
		// Remembering the latest dialog lets nextDialog ignore any picker left over from an
		// earlier pick.
		Dialog before = ShadowDialog.getLatestDialog();
		value.performClick();
		AlertDialog d = (AlertDialog) TestSupport.nextDialog(before);
		assertEquals(choices, d.getListView().getCount());
		shadowOf(d).clickOnItem(index);
		// The text of the value equals the index picked, so every picker starts at 0.
		assertEquals(String.valueOf(index), ((TextView) value).getText().toString());
	}

	private static void addFriend(View view, String name) {
		Dialog before = ShadowDialog.getLatestDialog();
		view.findViewById(R.id.btn_add_friend_score).performClick();
		Dialog d = TestSupport.nextDialog(before);
		TestSupport.all(d.getWindow().getDecorView(), EditText.class).get(0).setText(name);
		TestSupport.press(d, BUTTON_POSITIVE);
		// A friend's row is labelled with the name followed by "'s score:", and other tests use
		// that label to find the row.
		assertTrue(TestSupport.find(view, name + "'s score:").isShown());
	}

	/** Clicks an item of the popup menu shown last. */
	private static void popupClick(Activity activity, String title) {
		// The popup menu is the last window added to the window manager, so its list is the first
		// ListView under the last root view.
		List<View> roots = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		ListView list = TestSupport.all(roots.get(roots.size() - 1), ListView.class).get(0);
		for (int i = 0; i < list.getCount(); i++)
			if (list.getAdapter().getItem(i).toString().equals(title))
				list.performItemClick(null, i, i);
	}

	/** A par-3 hole hides the fairway row: the scorecard button and save keep the fairway stored for it. */
	@Test
	public void hiddenFairwayRowKeepsStoredFairway() {
		YardageActivity activity = startNamed("parthree");
		activity.findViewById(R.id.btn_next_hole).performClick(); // hole 2, par 3
		// Sets the fairway value on the in-memory scorecard only, without showing it in a dialog,
		// so the test can check it survives untouched.
		activity.getScorecard().getScoreDataList().get(1).setFairwayHit('3');
		View view = openEntry(activity).getView();
		assertFalse(view.findViewById(R.id.linear_fairway).isShown());
		Dialog before = ShadowDialog.getLatestDialog();
		view.findViewById(R.id.btn_score_screen).performClick();
		assertScorecardOpened(activity, 1);
		// The hidden fairway row does not count as a change, so no save prompt appears.
		assertEquals(before, ShadowDialog.getLatestDialog());
		openEntry(activity).getView().findViewById(R.id.btn_score_save).performClick();
		// Saving keeps the stored fairway value instead of overwriting it from the hidden row.
		assertEquals('3', TestSupport.savedScorecard().getScoreDataList().get(1).getFairwayHit());
	}

	/** A named friend after an unnamed entry of the list: its row saves to that friend. */
	@Test
	public void friendAfterUnnamedEntrySavesToItself() {
		YardageActivity activity = startNamed("gap");
		// The entry at index 1 is named while entry 0 stays unnamed, which is what this test sets
		// up.
		FriendScoringTrack ann = activity.getScorecard().getFriendsScore().get(1);
		ann.setGolferName("Ann");
		// The 6 added here takes the place of hole 1, and the pick below replaces it rather than
		// adding a second value.
		ann.getScoreList().add("6");
		View view = openEntry(activity).getView();
		pick(((View) TestSupport.find(view, "Ann's score:").getParent()).findViewById(R.id.txt_score_friend_score), 13, 3);
		view.findViewById(R.id.btn_score_save).performClick();
		StringBuilder saved = new StringBuilder();
		for (FriendScoringTrack friend : TestSupport.savedScorecard().getFriendsScore())
			saved.append(friend.getGolferName()).append(friend.getScoreList()).append(' ');
		// The friend's score list holds only the picked 3. In the saved order this friend comes
		// first and the four unnamed entries keep empty lists.
		assertEquals("Ann[3] [] [] [] [] ", saved.toString());
	}
}
