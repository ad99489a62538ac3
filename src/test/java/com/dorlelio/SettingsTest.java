/*
 * Tests the settings tab of the main screen, using SettingsFragment preferences and the activities
 * and dialogs they open. The helpers open the tab, tap a preference, wait for its dialog while
 * skipping loading dialogs, and type into or pick from that dialog. Results are read back through
 * AppSettingsObj, started intents, and server replies fetched with TestSupport.get. The night mode
 * is process-wide, so it is reset after every test.
 */
package com.dorlelio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragment;
import androidx.preference.SwitchPreference;
import androidx.preference.TwoStatePreference;

import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.Global;
import com.dorlelio.activity.MainActivity;
import com.dorlelio.activity.RegistrationActivity;
import com.dorlelio.activity.SetThemeActivity;
import com.dorlelio.activity.SettingsActivity;
import com.dorlelio.dialog.DialogFeedBack;
import com.dorlelio.dialog.DialogLoading;
import com.dorlelio.fragment.SettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * AppCompatDelegate keeps the night mode in a static field, so a test that changes it would
	 * otherwise affect the tests run after it.
	 */
	@After
	public void followSystemTheme() {
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
	}

	@Test
	public void emailChangeSignsOutToRegistrationWithNewEmail() {
		String email = TestSupport.signUp("chmail", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingsFragment settings = open(main);
		Preference pref = settings.findPreference(main.getString(R.string.s_account_email));
		assertEquals(email, pref.getSummary());
		// Entering the current address again brings up an error dialog instead of a confirmation.
		assertEquals("New email address can not be same old email address.", TestSupport.message(next(edit(pref, email))));

		String newEmail = "new-" + email;
		Dialog confirm = next(edit(pref, newEmail));
		assertTrue(TestSupport.message(confirm).startsWith("Do you really want to change your email address to " + newEmail + "?"));
		TestSupport.press(confirm, DialogInterface.BUTTON_POSITIVE);
		Dialog done = next(confirm);
		assertEquals("Successfully email address was sent to " + newEmail + ". Sign out now.", TestSupport.message(done));
		TestSupport.press(done, DialogInterface.BUTTON_POSITIVE);

		// Confirming signs the user out: the main screen finishes, the stored email is cleared,
		// and the registration screen starts with the new address passed to it.
		Intent intent = RoundsTest.started(main, RegistrationActivity.class.getName());
		assertTrue(main.isFinishing());
		assertEquals("", AppSettingsObj.getUserEmail(main));
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
		assertEquals(newEmail, ((EditText) registration.findViewById(R.id.editEmail)).getText().toString());
		// The server moved the account to the new address, on this device, to be verified again.
		String reply = TestSupport.get("https://www.nrange.com/android2/emailcheck.php?vid=" + newEmail + "&vdevid=" + Global.getDeviceId(main));
		assertTrue(reply, reply.startsWith("<RCODE>0</RCODE><TSTATUS>0</TSTATUS>"));
	}

	/** Addresses with '+' reach the server as typed. */
	@Test
	public void emailChangeKeepsPlusSigns() {
		String email = TestSupport.signUp("ch+plus", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Preference pref = open(main).findPreference(main.getString(R.string.s_account_email));
		String newEmail = "new+" + email;
		Dialog confirm = next(edit(pref, newEmail));
		TestSupport.press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Successfully email address was sent to " + newEmail + ". Sign out now.", TestSupport.message(next(confirm)));
		// Uri.encode keeps '+' from being read as a space by the server, so a matching reply shows
		// that the address was stored with its '+'.
		String reply = TestSupport.get("https://www.nrange.com/android2/emailcheck.php?vid=" + Uri.encode(newEmail) + "&vdevid=" + Global.getDeviceId(main));
		assertTrue(reply, reply.startsWith("<RCODE>0</RCODE><TSTATUS>0</TSTATUS>"));
	}

	@Test
	public void accountAndGpsSettingsReachTheApp() {
		TestSupport.signUp("prefs", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingsFragment settings = open(main);
		edit(settings.findPreference(main.getString(R.string.s_account_name)), "Ann Lee");
		edit(settings.findPreference(main.getString(R.string.s_account_handicap)), "12.4");
		// Index 1 of the par list is the choice that makes the man-par getter return false.
		choose(settings.findPreference(main.getString(R.string.s_account_par)), 1);
		// Index 1 of the distance-unit list makes the app report meters ("m").
		choose(settings.findPreference(main.getString(R.string.s_gp_distance_unit)), 1);
		edit(settings.findPreference(main.getString(R.string.s_gp_green_distance)), "25");
		assertEquals("Ann Lee", AppSettingsObj.getGolferName(main));
		assertEquals(12.4f, AppSettingsObj.getHandicapIndex(main), 0);
		assertFalse(AppSettingsObj.getIsManParSelected(main));
		assertEquals("m", AppSettingsObj.getYardOrMeter(main));
		assertEquals(25f, AppSettingsObj.getCloseToGreenDistance(main), 0);

		TwoStatePreference autoHole = settings.findPreference(main.getString(R.string.s_gp_auto_change_hole));
		TwoStatePreference autoScore = settings.findPreference(main.getString(R.string.s_gp_auto_show_score));
		// Turning on auto change hole, then auto show score, clears auto change hole; turning auto
		// change hole on again clears auto show score. The last click turns it off, and both end
		// off, so at most one of them is ever on.
		autoHole.performClick();
		assertTrue(AppSettingsObj.getIsAutoChangeHole(main));
		autoScore.performClick();
		assertTrue(AppSettingsObj.getIsAutoShowScore(main));
		assertFalse(autoHole.isChecked() || AppSettingsObj.getIsAutoChangeHole(main));
		autoHole.performClick();
		assertFalse(autoScore.isChecked() || AppSettingsObj.getIsAutoShowScore(main));
		assertTrue(AppSettingsObj.getIsAutoChangeHole(main));
		autoHole.performClick();
		assertFalse(autoScore.isChecked() || autoHole.isChecked());

		settings.findPreference(main.getString(R.string.s_gp_3d_map)).performClick();
		settings.findPreference(main.getString(R.string.s_gp_show_scorecard)).performClick();
		assertTrue(AppSettingsObj.getIs3DMap(main) && AppSettingsObj.getIsShowScorecardRotate(main));
	}

	@Test
	public void manageStatsSwitchesAndReset() {
		TestSupport.signUp("mstats", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		open(main).findPreference("btn_stats").performClick();
		Intent intent = RoundsTest.started(main, SettingsActivity.class.getName());
		// The stats button starts SettingsActivity with the fragment to show passed in the
		// platform's show-fragment extra.
		assertEquals(SettingsActivity.ManageStatsPreferenceFragment.class.getName(), intent.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		// The stats screen is a PreferenceFragment held by the activity's platform fragment
		// manager, and it is the first fragment there.
		PreferenceFragment stats = (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
		((SwitchPreference) stats.findPreference(main.getString(R.string.s_stats_puts))).performClick();
		((SwitchPreference) stats.findPreference(main.getString(R.string.s_stats_driving_distance))).performClick();
		// Switching off putts and driving distance turns off only those two; score stays on.
		assertFalse(AppSettingsObj.getIsEnabledPutts(main) || AppSettingsObj.getIsEnabledDriveDist(main));
		assertTrue(AppSettingsObj.getIsEnabledScore(main));

		// Reset turns all seven stats switches back on.
		stats.findPreference(main.getString(R.string.s_stats_reset_settings)).performClick();
		assertTrue(AppSettingsObj.getIsEnabledPutts(main) && AppSettingsObj.getIsEnabledDriveDist(main) && AppSettingsObj.getIsEnabledScore(main)
				&& AppSettingsObj.getIsEnabledGir(main) && AppSettingsObj.getIsEnabledFairway(main)
				&& AppSettingsObj.getIsEnabledSandShots(main) && AppSettingsObj.getIsEnabledPenalties(main));
	}

	@Test
	public void feedbackSendsTypedTextToSupport() {
		TestSupport.signUp("feedback", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		open(main).findPreference("btn_feedback").performClick();
		DialogFeedBack dialog = (DialogFeedBack) next(null);
		// Text made only of spaces keeps the send button disabled.
		dialog.editFeedback.setText("   ");
		assertFalse(dialog.sendButton.isEnabled());
		dialog.editFeedback.setText("  Great greens view  ");
		assertTrue(dialog.sendButton.isEnabled());
		dialog.sendButton.performClick();
		assertFalse(dialog.isShowing());

		Intent chooser = RoundsTest.started(main, Intent.ACTION_CHOOSER);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@golfapp.example", mail.getDataString());
		// The mail body is the typed text with its outer spaces trimmed, sent as a SENDTO intent
		// wrapped in a chooser.
		assertEquals("Great greens view", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void themeChoiceSetsNightModeAndIsKept() {
		TestSupport.signUp("theme", true);
		TestSupport.forgetEarlierActivities();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		open(main).findPreference("btn_theme").performClick();
		Intent intent = RoundsTest.started(main, SetThemeActivity.class.getName());
		int[][] choices = {{R.id.rb_theme_dark, AppCompatDelegate.MODE_NIGHT_YES}, {R.id.rb_theme_light, AppCompatDelegate.MODE_NIGHT_NO},
				{R.id.rb_theme_system, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM}};
		int shown = R.id.rb_theme_system;
		// Each pass builds a new theme screen from the same intent; it shows the choice saved on
		// the previous pass, starting with the system setting. Saving finishes the screen, sets
		// the night mode and stores the same mode as the theme id.
		for (int[] choice : choices) {
			SetThemeActivity theme = Robolectric.buildActivity(SetThemeActivity.class, intent).setup().get();
			RadioGroup group = theme.findViewById(R.id.rg_theme);
			assertEquals(shown, group.getCheckedRadioButtonId());
			theme.findViewById(choice[0]).performClick();
			theme.findViewById(R.id.btn_theme_save).performClick();
			assertTrue(theme.isFinishing());
			assertEquals(choice[1], AppCompatDelegate.getDefaultNightMode());
			assertEquals(choice[1], Global.getThemeID(theme));
			shown = choice[0];
		}
		// Back on the main screen, which restarts itself (MainActivityTest checks that) and so leaves no restart pending.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void factoryResetAsksThenClearsAccount() {
		TestSupport.signUp("reset", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Preference reset = open(main).findPreference("btn_reset_settings");
		reset.performClick();
		Dialog ask = next(null);
		assertEquals("Are you sure want to reset settings?", TestSupport.message(ask));
		// "No" leaves the screen open and the account in place.
		TestSupport.press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		assertFalse(AppSettingsObj.getUserEmail(main).isEmpty());

		reset.performClick();
		// ask is the dialog already answered, so next waits for the new confirmation.
		TestSupport.press(next(ask), DialogInterface.BUTTON_POSITIVE);
		Intent intent = RoundsTest.started(main, RegistrationActivity.class.getName());
		// A reset opens registration with no new-email extra, unlike a change of email.
		assertFalse(intent.hasExtra("NEW_EMAIL"));
		assertTrue(main.isFinishing());
		assertEquals("", AppSettingsObj.getUserEmail(main));
		// The stored settings object is gone, so restoring it returns null.
		assertNull(AppSettingsObj.restoreInstance(main));
	}

	private static SettingsFragment open(MainActivity main) {
		main.findViewById(R.id.tab_settings).performClick();
		// Running the looper commits the tab's fragment transaction, so the container already
		// holds the settings fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
	}

	/** Waits for a showing dialog other than the one given, passing over the loading dialogs of requests. */
	private static Dialog next(Dialog previous) {
		TestSupport.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A loading dialog shown during a request is never returned; the wait goes on until a
			// showing dialog that is neither the previous one nor a loading dialog appears.
			return dialog != null && dialog != previous && dialog.isShowing() && !(dialog instanceof DialogLoading);
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Taps a text preference, types the text into its dialog and presses OK; returns that dialog. */
	private static Dialog edit(Preference pref, String text) {
		Dialog before = ShadowDialog.getLatestDialog();
		pref.performClick();
		Dialog dialog = next(before);
		((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
		TestSupport.press(dialog, DialogInterface.BUTTON_POSITIVE);
		return dialog;
	}

	/** Taps a list preference and picks the entry at the position. */
	private static void choose(Preference pref, int position) {
		Dialog before = ShadowDialog.getLatestDialog();
		pref.performClick();
		ListView list = ((AlertDialog) next(before)).getListView();
		// The item is clicked with the adapter's own row view, and running the looper afterwards
		// applies the change before the caller reads the settings.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
