/*
 * Exercises, under Robolectric, the offer a free account gets when it presses Score on a course
 * that is not free. The offer helper clicks Score, checks the label on the positive button and
 * accepts. The test then reads the reply dialog, the locally restored settings and the server's
 * listing for the account. A second course is offered only after a direct server request has spent
 * the account's free course limit, so the refusal path is also reached.
 */
package com.dorlelio;

import android.app.Dialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.Global;
import com.dorlelio.activity.YardageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordAsFreeTest {

	/** A free user presses Score on a course that is not free: the yardage screen offers to add it. */
	private static MaterialDialog offer(YardageActivity yardage, String label) {
		// Clicking Score is what raises the offer; the dialog is then read back through
		// TestSupport.
		yardage.findViewById(R.id.yardage_score_btn).performClick();
		// null means there is no earlier dialog to pass over, so the first dialog that appears is
		// taken.
		MaterialDialog offer = (MaterialDialog) TestSupport.nextReply(null);
		// The label follows how many free courses the account has: "first" with none stored,
		// "second" after one.
		assertEquals(label, offer.getActionButton(DialogAction.POSITIVE).getText().toString());
		offer.getActionButton(DialogAction.POSITIVE).performClick();
		return offer;
	}

	/**
	 * recordAsFree.php on www.golfapp.example answers RCODE 0 + LUCK yes: the course is stored as
	 * free, here and on the server, and no longer gated. LUCK no (the server's limit was used up
	 * elsewhere) stores nothing and says so.
	 */
	@Test
	public void yardageRecordsCourseAsFree() {
		// The returned address is the account id sent as vid in the server requests below.
		String email = TestSupport.signUp("record", true);
		TestSupport.launch();
		YardageActivity ridge = TestSupport.startYardage("CR1001", "Ridge Course");
		MaterialDialog offer = offer(ridge, "Add as first free course");
		Dialog added = TestSupport.nextReply(offer);
		assertEquals("Successfully added \"Ridge Course\" as free course. If you have any questions or feedbacks, please email us at support@golfapp.example.",
				TestSupport.message(added));
		// The course is persisted in the restored AppSettingsObj; as its only free course it sits
		// at index 0.
		assertEquals("CR1001", AppSettingsObj.restoreInstance(ridge).getFreeCourses().get(0).getCourseCode());
		String device = Global.getDeviceId(RuntimeEnvironment.getApplication());
		// The device id is paired with the email, so the listing is for this account on this
		// device, and it must now name CR1001.
		assertTrue(TestSupport.get("https://www.nrange.com/android2/appVersionNew.php?vid=" + email + "&vdevid=" + device)
				.contains("<COURSECODE>CR1001</COURSECODE>"));
		ridge.findViewById(R.id.yardage_score_btn).performClick();
		// Once the course is stored as free, Score no longer gates it, so whatever follows the
		// click is not a MaterialDialog offer.
		assertFalse(TestSupport.nextReply(added) instanceof MaterialDialog);

		// Records CR1002 as free for the same account and device directly on the server, spending
		// the limit without touching local settings.
		TestSupport.get("https://www.golfcourses.example/android2/recordAsFree.php?vid=" + email + "&vcourseid=CR1002&vdevid=" + device);
		YardageActivity harbor = TestSupport.startYardage("HP2001", "Harbor Point");
		Dialog refused = TestSupport.nextReply(offer(harbor, "Add as second free course"));
		assertEquals("You have already selected possible free courses. Please check your free courses.", TestSupport.message(refused));
		// The refusal stores nothing, so the local list still holds only CR1001.
		assertEquals(1, AppSettingsObj.restoreInstance(harbor).getFreeCourses().size());
	}
}
