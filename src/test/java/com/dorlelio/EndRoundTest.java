/*
 * Robolectric tests of ending a round from the yardage screen against the live server. Each test
 * signs up a fresh user, opens the course and drives the end-round dialog. Scores are written
 * straight into the activity's scorecard before the menu item is pressed. The server's round
 * history for that user then shows whether a round was posted.
 */
package com.dorlelio;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorlelio.activity.YardageActivity;
import com.dorlelio.model.DataObject;
import com.dorlelio.model.ScorecardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** End round from the yardage overflow menu (first item), on Cedar Ridge: hole 1 par 4, hole 2 par 3. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EndRoundTest {

	/**
	 * Round-history query; the user's email is appended to it.
	 */
	private static final String HISTORY = "https://www.golfservice.example/android2/roundHistory.php?vlimit=10&vid=";

	/** Holes 1 and 2 scored 5 and 3, then "End round": the confirmation dialog. */
	private static MaterialDialog endScoredRound(YardageActivity activity) {
		// Scores 5 + 3 = 8 against par 4 + 3 = 7, which gives the +1 the posting test expects.
		activity.getScorecard().getScoreDataList().get(0).setScore(5);
		activity.getScorecard().getScoreDataList().get(1).setScore(3);
		// Taken before the menu is used, so nextDialog can tell the new dialog from any earlier
		// one.
		Dialog before = ShadowDialog.getLatestDialog();
		YardageTest.menu(activity, 0);
		return (MaterialDialog) TestSupport.nextDialog(before);
	}

	private static void assertRoundCleared(YardageActivity activity) {
		// A cleared round means the activity finishes with RESULT_OK and neither the saved course
		// nor the scorecard can be restored.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNull(DataObject.restoreInstance(activity));
		assertNull(ScorecardData.restoreInstance(activity));
	}

	@Test
	public void postRoundInfoIsStoredByServer() {
		String email = TestSupport.signUp("end-post", false);
		YardageActivity activity = YardageTest.open("CR1001", true);
		MaterialDialog confirm = endScoredRound(activity);
		// Positive posts. Holes 3 onward have no score, so a second dialog lists them before
		// anything is sent.
		confirm.getActionButton(DialogAction.POSITIVE).performClick();
		Dialog missing = TestSupport.nextDialog(confirm);
		assertTrue(TestSupport.message(missing).startsWith("Score data for Hole 3, 4, "));
		TestSupport.press(missing, DialogInterface.BUTTON_POSITIVE);
		// Posting finishes in the background, so the test waits until the activity is finishing
		// before it checks the toast.
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("Successfully posted.", ShadowToast.getTextOfLatestToast());
		assertRoundCleared(activity);
		String history = TestSupport.get(HISTORY + email);
		assertTrue(history, history.contains("<CLUB-NAME>Cedar Ridge Golf Club - Ridge Course</CLUB-NAME>"));
		assertTrue(history, history.contains("<SCORE>8</SCORE><VSPAR>+1</VSPAR>"));
	}

	@Test
	public void dismissKeepsRoundAndDontPostClearsIt() {
		String email = TestSupport.signUp("end-skip", false);
		YardageActivity activity = YardageTest.open("CR1001", true);
		MaterialDialog confirm = endScoredRound(activity);
		// Neutral only closes the dialog: the activity stays open and the scores already entered
		// are kept.
		confirm.getActionButton(DialogAction.NEUTRAL).performClick();
		assertFalse(confirm.isShowing() || activity.isFinishing());
		assertEquals(5, activity.getScorecard().getScoreDataList().get(0).getScore());

		// A new dialog is opened for the negative button, because the first one is already closed.
		endScoredRound(activity).getActionButton(DialogAction.NEGATIVE).performClick();
		assertRoundCleared(activity);
		// An empty history shows that nothing was posted for this user.
		assertEquals("<ROUNDS></ROUNDS>", TestSupport.get(HISTORY + email));
	}

	@Test
	public void endRoundWithoutScoresClosesAtOnce() {
		TestSupport.signUp("end-empty", false);
		YardageActivity activity = YardageTest.open("CR1001", true);
		Dialog before = ShadowDialog.getLatestDialog();
		YardageTest.menu(activity, 0);
		assertTrue(activity.isFinishing());
		// Either no new dialog appeared or the one that did is not showing: with no scores there
		// is nothing to confirm.
		assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());
		assertNull(DataObject.restoreInstance(activity));
	}
}
