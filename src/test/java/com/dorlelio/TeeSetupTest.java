/*
 * Drives the tee editor reached from the yardage screen's tee prompt. It adds, rejects, edits and
 * deletes tees through their dialogs and checks each rendered row. It then reads the saved
 * scorecard file to confirm the remaining tees and their per-hole distances, and finally picks the
 * new tee for score entry. teeDialog opens a dialog from a button, reports the values it was
 * prefilled with, then fills and saves it. rows joins the shown tee rows with '|' so the whole
 * list compares as one string.
 */
package com.dorlelio;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.YardageActivity;
import com.dorlelio.fragment.ScoreEntryFragment;
import com.dorlelio.model.ScorecardData;
import com.dorlelio.model.TeeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TeeSetupTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The tee screen (from the tee prompt's Add/Edit tee) adds a tee with unknown distances up to 4 tees,
	 * refuses duplicate and invalid names, edits and deletes; the new tee can then be chosen and its distance is asked.
	 */
	@Test
	public void teesAreAddedEditedAndDeleted() {
		TestSupport.signUp("tees", false);
		AppSettingsObj.setGolferName(context, "Joe");
		YardageActivity activity = TestSupport.startYardage("CR1002", "Valley Nine");
		// The latest dialog is taken before the score button is pressed, so the tee prompt that
		// follows can be told apart from it.
		Dialog d = ShadowDialog.getLatestDialog();
		activity.findViewById(R.id.yardage_score_btn).performClick();
		// The prompt's positive button opens the tee screen in the other_fragments container once
		// the looper runs its transaction.
		TestSupport.press(TestSupport.nextDialog(d), BUTTON_POSITIVE);
		shadowOf(Looper.getMainLooper()).idle();
		View view = activity.getSupportFragmentManager().findFragmentById(R.id.other_fragments).getView();
		ViewGroup rows = view.findViewById(R.id.tee_boxes_container);
		View add = view.findViewById(R.id.btn_add_new_tee);
		assertEquals("Blue\nRating: 34.0, Slope: 131.0|White\nRating: 33.0, Slope: 126.0|Red\nRating: 31.2, Slope: 124.0", rows(rows));

		teeDialog(add, "BLUE", "35", "120");
		assertEquals("Tee name is duplicated.", ShadowToast.getTextOfLatestToast());
		teeDialog(add, "Back tee", "35", "120");
		assertEquals("Tee name is invalid.", ShadowToast.getTextOfLatestToast());
		// Neither refused name added a row.
		assertEquals(3, rows.getChildCount());
		assertEquals("||", teeDialog(add, "Gold", "35.5", "128"));
		assertEquals(4, rows.getChildCount());
		// With four tees the add button is hidden, matching the limit in the class comment.
		assertEquals(View.GONE, add.getVisibility());

		// Renaming Red to an existing name that differs only in case is refused. The rows read
		// later show Red at rating 32.0 and slope 124.0: the entered rating is there and the blank
		// slope kept its old value.
		assertEquals("Red|31.2|124.0", teeDialog(rows.getChildAt(2).findViewById(R.id.btn_edit_tee), "white", "32", ""));
		assertEquals("Tee name is duplicated.", ShadowToast.getTextOfLatestToast());
		// An edited tee is not a duplicate of itself: a case-only rename saves, its own name may stay.
		int toasts = ShadowToast.shownToastCount();
		View gold = rows.getChildAt(3).findViewById(R.id.btn_edit_tee);
		// Blank rating and slope keep the stored values, as the next dialog's prefill of 35.5 and
		// 128.0 shows.
		teeDialog(gold, "gold", "", "");
		assertEquals("gold|35.5|128.0", teeDialog(gold, "Gold", "35.5", "128"));
		// The unchanged toast count shows that neither Gold save was refused.
		assertEquals(toasts, ShadowToast.shownToastCount());
		Dialog before = ShadowDialog.getLatestDialog();
		rows.getChildAt(1).findViewById(R.id.btn_delete_tee).performClick();
		d = TestSupport.nextDialog(before);
		assertEquals("Do you want to delete White tee from the current scorecard?", TestSupport.message(d));
		TestSupport.press(d, BUTTON_POSITIVE);
		// White is gone, Red's edited rating is kept, and the add button is back since only three
		// tees remain.
		assertEquals("Blue\nRating: 34.0, Slope: 131.0|Red\nRating: 32.0, Slope: 124.0|Gold\nRating: 35.5, Slope: 128.0", rows(rows));
		assertEquals(View.VISIBLE, add.getVisibility());
		ScorecardData saved = TestSupport.savedScorecard();
		StringBuilder names = new StringBuilder();
		for (TeeInfo tee : saved.getTeeInfoList())
			names.append(tee.getTeeName()).append(' ');
		// Each hole's distance list follows the tee order. Holes 1 and 9 keep Blue and Red,
		// White's entry is gone, and Gold, added without distances, holds 0.
		assertEquals("Blue Red Gold [340, 272, 0] [385, 308, 0]", names + saved.getScoreDataList().get(0).getTeeDistanceList().toString()
				+ " " + saved.getScoreDataList().get(8).getTeeDistanceList());

		// Back returns to the yardage screen; the latest dialog is taken so the next tee prompt
		// can be recognized.
		activity.onBackPressed();
		d = ShadowDialog.getLatestDialog();
		activity.findViewById(R.id.yardage_score_btn).performClick();
		TestSupport.find(TestSupport.nextDialog(d).getWindow().getDecorView(), "Gold").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View entry = ((ScoreEntryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.other_fragments)).getView();
		assertEquals("Tee: Gold\nRating: 35.5, Slope: 128.0", ((TextView) entry.findViewById(R.id.txt_score_hole_tee_info)).getText().toString());
		// Gold's distance is 0, so score entry asks for it.
		assertTrue(entry.findViewById(R.id.edit_score_distance_input).isShown());
	}

	/** Opens the tee dialog with button, returns what it was filled with ("name|rating|slope"), enters the values and saves. */
	private static String teeDialog(View button, String name, String rating, String slope) {
		Dialog before = ShadowDialog.getLatestDialog();
		button.performClick();
		Dialog d = TestSupport.nextDialog(before);
		List<EditText> edits = TestSupport.all(d.getWindow().getDecorView(), EditText.class);
		// The fields are read before they are overwritten, so the return value is the prefill:
		// empty for a new tee, the stored values for an edit.
		String shown = edits.get(0).getText() + "|" + edits.get(1).getText() + "|" + edits.get(2).getText();
		edits.get(0).setText(name);
		edits.get(1).setText(rating);
		edits.get(2).setText(slope);
		TestSupport.press(d, BUTTON_POSITIVE);
		return shown;
	}

	private static String rows(ViewGroup rows) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++)
			sb.append(i > 0 ? "|" : "").append(((TextView) rows.getChildAt(i).findViewById(R.id.txt_tee_info)).getText());
		return sb.toString();
	}
}
