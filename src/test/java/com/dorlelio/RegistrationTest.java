/*
 * Drives the sign-up form of RegistrationActivity under Robolectric: a valid submission, the
 * validation dialogs, the server's conflict replies and the start-up variants. Each test builds
 * the activity, fills the email field and the terms box, clicks Sign up and reads dialogs through
 * TestSupport. It passes in the dialog last seen, so the helper awaits the next one. Success is
 * judged by the fragment shown and by what AppSettingsObj restores; every failure must leave it
 * restoring null. submit holds the confirm-then-reply sequence that the conflict test repeats
 * three times.
 */
package com.dorlelio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.RegistrationActivity;
import com.dorlelio.fragment.LoadingFragment;
import com.dorlelio.fragment.RegistrationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Test
	public void signUpSavesAccountAndGoesToLoading() {
		// The returned address is the one the saved settings must hold afterwards.
		String email = TestSupport.newDevice("signup");
		RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.editEmail)).setText(email);
		((CheckBox) activity.findViewById(R.id.checkAgreeTerms)).setChecked(true);
		((Button) activity.findViewById(R.id.signUpbtn)).performClick();
		// The first dialog is the confirmation; only its positive button sends the registration.
		TestSupport.press(TestSupport.nextDialog(null), DialogInterface.BUTTON_POSITIVE);
		// Success swaps the container's fragment for LoadingFragment, and the wait covers the
		// network round trip.
		TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoadingFragment);
		// The address must come from the settings restored from storage, not only from the form.
		assertEquals(email, AppSettingsObj.restoreInstance(activity).getUserEmail(activity));
	}

	/** Only the first failing check is shown, and nothing is sent: empty, terms unchecked, bad address. */
	@Test
	public void invalidFormShowsErrors() {
		TestSupport.newDevice("errors");
		RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		EditText email = activity.findViewById(R.id.editEmail);
		Button signUp = activity.findViewById(R.id.signUpbtn);
		// Email empty and terms unchecked, yet only the email message appears, so emptiness is
		// checked first.
		signUp.performClick();
		Dialog dialog = TestSupport.nextDialog(null);
		assertEquals("Please enter your email address.", TestSupport.message(dialog));
		email.setText("someone@golfapp.example");
		signUp.performClick();
		// Passing the previous dialog makes the helper wait for a new one instead of returning the
		// message just read.
		dialog = TestSupport.nextDialog(dialog);
		assertEquals("You need to agree Term of service.", TestSupport.message(dialog));
		((CheckBox) activity.findViewById(R.id.checkAgreeTerms)).setChecked(true);
		// With terms now ticked, the address format is the only check left to fail.
		email.setText("someone-at-golfapp");
		signUp.performClick();
		dialog = TestSupport.nextDialog(dialog);
		assertEquals("Wrong email address.", TestSupport.message(dialog));
		// None of the three attempts saved settings.
		assertNull(AppSettingsObj.restoreInstance(activity));
	}

	/** Address on another device, device of another address, blocked address: each offers Contact us. */
	@Test
	public void accountConflictsOfferContactUs() {
		// other is taken by the first account; the second sign-up leaves this device registered to
		// a different address.
		String other = TestSupport.signUp("elsewhere", false);
		TestSupport.signUp("thisdevice", false);
		// Clearing only the local settings makes the activity show the form again, while the
		// server still knows this device.
		AppSettingsObj.clearInstance(RuntimeEnvironment.getApplication());
		RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		Dialog reply = submit(activity, other, null);
		assertEquals("Different email address has been used for this account.", TestSupport.message(reply));
		// nanoTime makes the address new to the server, so the only conflict left is the device's
		// own account.
		reply = submit(activity, "fresh-" + System.nanoTime() + "@golfapp.example", reply);
		assertEquals("Different email address has been used for this device.", TestSupport.message(reply));
		// This address draws the admin refusal rather than a device conflict.
		reply = submit(activity, "blocked@golfapp.example", reply);
		assertEquals("Denied by admin", TestSupport.message(reply));
		// No conflict reply saves settings.
		assertNull(AppSettingsObj.restoreInstance(activity));

		// The refusal's positive button is Contact us; it starts a chooser wrapped around a mail
		// intent.
		TestSupport.press(reply, DialogInterface.BUTTON_POSITIVE);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent itself travels as the chooser's EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@golfapp.example", mail.getDataString());
	}

	/** Started with NEW_EMAIL (after an email change) the form is prefilled; the terms link opens the terms. */
	@Test
	public void prefillsNewEmailAndOpensTerms() {
		// NEW_EMAIL is the extra read at start-up to prefill the field.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class)
				.putExtra("NEW_EMAIL", "changed@golfapp.example");
		RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
		// Even with an address given, the form fragment is shown, not LoadingFragment.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RegistrationFragment);
		assertEquals("changed@golfapp.example", ((EditText) activity.findViewById(R.id.editEmail)).getText().toString());
		// The terms text is clickable and opens the terms page with ACTION_VIEW.
		activity.findViewById(R.id.txtAgreeTerms).performClick();
		Intent terms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertEquals("https://www.golfapp.example/terms.html", terms.getDataString());
	}

	/** Fills in and confirms the form; returns the dialog that answers the email check. */
	private static Dialog submit(RegistrationActivity activity, String email, Dialog previous) {
		((EditText) activity.findViewById(R.id.editEmail)).setText(email);
		((CheckBox) activity.findViewById(R.id.checkAgreeTerms)).setChecked(true);
		activity.findViewById(R.id.signUpbtn).performClick();
		// The caller's previous reply is passed so the confirmation is a fresh dialog; the first
		// call passes null.
		Dialog confirm = TestSupport.nextDialog(previous);
		// The confirmation repeats the address exactly, which also checks that the form read the
		// new text.
		assertEquals("Do you want to register under " + email + " ?", TestSupport.message(confirm));
		TestSupport.press(confirm, DialogInterface.BUTTON_POSITIVE);
		// Returns the server's answer, the dialog that follows the confirmation.
		return TestSupport.nextReply(confirm);
	}
}
