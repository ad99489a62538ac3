/*
 * Drives RegistrationActivity's startup check with Robolectric against the replies of the hosts
 * that TestSupport reaches. Each test first sets up an account through TestSupport, and where
 * needed a saved DataObject or a settings file. It then builds the activity and waits until the
 * activity finishes or its DataLoading dialog closes, because the request runs off the main
 * thread. Only after that does it check which activity was started, which buttons or dialogs
 * appeared and what AppSettingsObj stored. postRound posts rounds beforehand so that the averages
 * in the server's reply are known numbers.
 */
package com.dorlelio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.MainActivity;
import com.dorlelio.activity.RegistrationActivity;
import com.dorlelio.dialog.DialogLoading;
import com.dorlelio.fragment.LoadingFragment;
import com.dorlelio.model.CourseDetailsInfo;
import com.dorlelio.model.DataObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.AppVersionListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

	/** The version check stores averages, free limit, free courses and status, then opens the main screen. */
	@Test
	public void storesServerAnswerAndOpensMain() throws IOException {
		String email = TestSupport.signUp("loading", true);
		// Recording CR1002 as a free course makes the reply list exactly one free course, which is
		// the one asserted at the end.
		TestSupport.get("https://www.golfcourses.example/android2/recordAsFree.php?vid=" + email + "&vcourseid=CR1002");
		// Example: one 9-hole round of fives gives 9 × 5 = 45, and one 18-hole round of fours
		// gives 18 × 4 = 72, the two averages asserted below.
		postRound(email, 9, 5);
		postRound(email, 18, 4);

		RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		// Setup returns before the reply arrives, so the test polls until the activity finishes
		// rather than checking at once.
		TestSupport.waitFor(() -> activity.isFinishing());
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// No round was saved on the device, so main is started without the continue flag.
		assertFalse(main.hasExtra("IS_CONTINUE_MAP"));

		// restoreInstance reads the settings file, so these assertions check what was persisted
		// and not only what is in memory.
		AppSettingsObj settings = AppSettingsObj.restoreInstance(activity);
		assertEquals(72f, settings.getAvarage18Score(), 0.01f);
		assertEquals(45f, settings.getAvarage9Score(), 0.01f);
		assertEquals(2, settings.getFreeCourseLimit());
		assertEquals(1, settings.getFreeCourses().size());
		assertEquals("CR1002", settings.getFreeCourses().get(0).getCourseCode());
		assertTrue(settings.isFreeUser());
	}

	/** A saved round: the reply opens nothing, CONTINUE reopens the round and NEW starts afresh. */
	@Test
	public void savedRoundOffersContinueOrNew() {
		TestSupport.signUp("saved", false);
		// A saved DataObject that carries course details is what makes the screen show the two
		// buttons instead of opening main.
		DataObject.saveObjectToFile(RuntimeEnvironment.getApplication(),
				new DataObject(new CourseDetailsInfo("CR1001", "Ridge Course", "Cedar Ridge Golf Club", "Boulder, CO", 'A')));
		// Each pass builds a fresh activity, because either click finishes the one it was made on.
		for (int button : new int[]{R.id.btn_continue_course, R.id.btn_new_course}) {
			RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
			// The loading dialog closing marks the point where the reply has been handled and the
			// buttons are set.
			TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLoading);
			assertNull(shadowOf(activity).getNextStartedActivity());
			Button continueButton = activity.findViewById(R.id.btn_continue_course);
			assertEquals(View.VISIBLE, continueButton.getVisibility());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_new_course).getVisibility());
			// The continue label puts the course's state text and name on a second line.
			assertEquals("CONTINUE\nBoulder, CO, Ridge Course", continueButton.getText().toString());

			activity.findViewById(button).performClick();
			Intent main = shadowOf(activity).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			// Only the continue button sets IS_CONTINUE_MAP to true, and the new button leaves it
			// false.
			assertEquals(button == R.id.btn_continue_course, main.getBooleanExtra("IS_CONTINUE_MAP", false));
			assertTrue(activity.isFinishing());
		}
	}

	/** A reply naming a newer version than the app's asks for the update instead of going on. */
	@Test
	public void outdatedAppShowsUpdateDialog() {
		TestSupport.signUp("outdated", true);
		DataObject.saveObjectToFile(RuntimeEnvironment.getApplication(), new DataObject());
		RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof DialogLoading);

		// The fragment is looked up so that a listener can be handed a reply directly, which puts
		// the version number under the test's control.
		LoadingFragment fragment = (LoadingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		new AppVersionListener(fragment, null).onHttpConnectionExecuted(
				new StringBuffer("<RCODE>0</RCODE><TSTATUS>1</TSTATUS><VNUMBER>37</VNUMBER><VFEATURES>4.0.7</VFEATURES>"));
		// nextDialog waits for a dialog other than the loading one, which is the update prompt.
		Dialog update = TestSupport.nextDialog(loading);
		assertEquals("A new version of the app is available. Please update it.", TestSupport.message(update));
		// Nothing is started while the prompt is open, so the app goes no further until the user
		// answers.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The positive button starts a view intent whose data is the app's store page.
		TestSupport.press(update, DialogInterface.BUTTON_POSITIVE);
		assertEquals("https://play.google.com/store/apps/details?id=com.dorlelio",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/** An account the server does not know: error dialog, OK clears the settings and finishes. */
	@Test
	public void unknownAccountShowsErrorAndFinishes() {
		String email = TestSupport.newDevice("unknown");
		AppSettingsObj settings = new AppSettingsObj();
		// Only an email is saved, so the check runs for an account the server has no record of.
		settings.setUserEmail(RuntimeEnvironment.getApplication(), email);
		settings.saveObjectToFile(RuntimeEnvironment.getApplication());
		RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		Dialog error = TestSupport.nextReply(null);
		assertEquals("Error not registered.", TestSupport.message(error));
		TestSupport.press(error, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// restoreInstance returning null shows that pressing OK removed the settings file and did
		// not just hide the dialog.
		assertNull(AppSettingsObj.restoreInstance(activity));
	}

	/** Posts a round of the given holes, each with the given score, as the scorecard does. */
	private static void postRound(String email, int holes, int score) throws IOException {
		// Every hole gets the same score, so the average of the round is simply that score.
		StringBuilder xml = new StringBuilder("<ROUND><TEE-COLOR>White</TEE-COLOR>");
		for (int i = 1; i <= holes; i++)
			xml.append("<HOLE><NAME>").append(i).append("</NAME><SCORE>").append(score).append("</SCORE></HOLE>");
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"https://www.golf-scoring.example/android2/postscoredata.php?vid=" + email + "&vcode=CR1001").openConnection();
		// setDoOutput makes the connection send the XML as a POST body.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(xml.append("</ROUND>").toString().getBytes(StandardCharsets.UTF_8));
		}
		// getResponseCode sends the request and waits for it to complete, so the round is stored
		// before the activity runs; any status other than 200 fails the test.
		assertEquals(200, connection.getResponseCode());
	}
}
