/*
 * Takes a free account past its course allowance and into a plan purchase that cannot complete,
 * then checks the screen, the local settings and the server. TestSupport supplies sign-up, raw
 * HTTP GETs, app launch and the dialog that followed a given one. Two courses are recorded as free
 * for this account and device before launch, so HP2001 opens as one beyond them. The last checks
 * read the restored settings object and the server's version reply.
 */
package com.dorlelio;

import android.app.Dialog;
import android.view.View;

import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.Global;
import com.dorlelio.activity.YardageActivity;
import com.dorlelio.dialog.DialogUpgradePro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	/**
	 * At the free limit the yardage screen offers the plans; a plan goes to the real billing
	 * library, whose setup ends unavailable here: the user is told so and stays a free user.
	 */
	@Test
	public void planPurchaseTellsBillingUnavailable() {
		String email = TestSupport.signUp("upgrade", true);
		String device = Global.getDeviceId(RuntimeEnvironment.getApplication());
		// Each GET records one course as used for free, keyed by the same email and device id that
		// the version check at the end sends.
		for (String code : new String[]{"CR1001", "CR1002"})
			TestSupport.get("https://www.golfcourses.example/android2/recordAsFree.php?vid=" + email + "&vcourseid=" + code + "&vdevid=" + device);
		TestSupport.launch();
		YardageActivity yardage = TestSupport.startYardage("HP2001", "Harbor Point");

		yardage.findViewById(R.id.yardage_score_btn).performClick();
		DialogUpgradePro plans = (DialogUpgradePro) TestSupport.nextReply(null);
		assertEquals("This course is not free course.\nOur plan gives you:", plans.messageText.getText().toString());
		// Only the lifetime button is pressed; the day pass button is expected hidden on this
		// screen.
		assertEquals(View.GONE, plans.dayPassButton.getVisibility());
		plans.lifeTimeButton.performClick();
		assertFalse(plans.isShowing());
		// The billing message comes as a new dialog once the plan dialog has closed, so it is
		// looked up as the reply that follows plans.
		Dialog told = TestSupport.nextReply(plans);
		assertEquals(yardage.getString(R.string.billing_unavailable), TestSupport.message(told));

		// Both the local settings and the server's status reply are checked, so a purchase state
		// kept on only one side would fail the test.
		assertTrue(AppSettingsObj.restoreInstance(yardage).isFreeUser());
		assertTrue(TestSupport.get("https://www.nrange.com/android2/appVersionNew.php?vid=" + email + "&vdevid=" + device)
				.contains("<TSTATUS>1</TSTATUS>"));
	}
}
