/*
 * Shared helpers for the Robolectric tests, working against the test server the build starts.
 * signUp makes a fresh account tied to a fresh device id from newDevice and saves it in the app's
 * settings file. postRound and startYardage then act as that account, and launch starts the app
 * past the loading screen. Requests run on background threads while results arrive on the main
 * looper, so waitFor keeps idling the looper until a condition holds. The dialog, view and button
 * helpers build on waitFor. Tests must sign up before any call that reads the saved account.
 */
package com.dorlelio;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;

import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.activity.Global;
import com.dorlelio.activity.MainActivity;
import com.dorlelio.activity.RegistrationActivity;
import com.dorlelio.dialog.DialogLoading;
import com.dorlelio.activity.YardageActivity;
import com.dorlelio.model.CourseDetailsInfo;
import com.dorlelio.model.ScorecardColumn;
import com.dorlelio.model.ScorecardData;
import com.dorlelio.model.TeeInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: each test signs up its own account on the server stand-in that the build starts,
 * and waits for the app's requests by idling the main looper.
 */
public final class TestSupport {
	/**
	 * The counter keeps ids distinct even when two calls read the same nanoTime.
	 */
	private static final AtomicInteger counter = new AtomicInteger();

	/** A fresh device id and address, so the stand-in ties a new account to them; a '+' in name stays in the address only. */
	public static String newDevice(String name) {
		String id = name + "-" + System.nanoTime() + "-" + counter.incrementAndGet();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id.replace("+", ""));
		return id + "@golfapp.example";
	}

	/**
	 * Signs a new account up on the stand-in (verified: as the emailed link does, making it a free
	 * user) and stores it in the app's settings as the email check does.
	 */
	public static String signUp(String name, boolean verified) {
		Context context = RuntimeEnvironment.getApplication();
		// The app keeps its settings in a static: start from what this test's files hold.
		AppSettingsObj.instance = null;
		String email = newDevice(name);
		// The check URL carries both the address and the device id just stored, so the server can
		// pair them.
		String check = "https://www.nrange.com/android2/emailcheck.php?vid=" + Uri.encode(email) + "&vdevid=" + Global.getDeviceId(context);
		get(check);
		// The first check creates the account. Verification, when asked for, must fall between the
		// two checks so that the second reply reflects it.
		if (verified)
			get("https://www.nrange.com/android2/verify.php?email=" + Uri.encode(email));
		String reply = get(check);
		AppSettingsObj settings = AppSettingsObj.getInstance(context);
		// The second reply is parsed into settings the same way the app parses it, which fills the
		// status read by getStatusTimeType on the next lines.
		AppStaticMethods.getResponseCode(new StringBuffer(reply), settings);
		settings.setUserEmail(context, email);
		settings.setTrailStatus(String.valueOf(settings.getStatusTimeType()));
		// The settings are saved to file so that activities started later, which reload them, see
		// this account.
		settings.saveObjectToFile(context);
		return email;
	}

	/**
	 * Posts a round of the signed-up account as the scorecard does (Global.postScoreData, tee Blue 71.7/131),
	 * one score per hole from hole 1; fairways gives each hole's Global.FAIRWAY_HIT_* code, repeating.
	 */
	public static void postRound(String course, int[] scores, String fairways) {
		// A bare activity serves only as a context for postScoreData; waiting for it to finish
		// marks the post as done.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ScorecardData card = new ScorecardData();
		TeeInfo tee = new TeeInfo();
		tee.setTeeName("Blue");
		tee.setRating(71.7f);
		tee.setSlope(131);
		card.getTeeInfoList().add(tee);
		for (int i = 0; i < scores.length; i++) {
			ScorecardColumn column = new ScorecardColumn();
			column.setScore(scores[i]);
			// Every hole gets two putts.
			column.setPutts(2);
			// charAt(i % length) repeats the code string: "1" gives every hole the code '1', while
			// "12" would alternate.
			column.setFairwayHit(fairways.charAt(i % fairways.length()));
			card.getScoreDataList().add(column);
		}
		Global.postScoreData(activity, course, scores.length, card);
		waitFor(activity::isFinishing);
	}

	/** Opens a course of the stand-in in YardageActivity as SearchFragment does; waits for its scorecard. */
	public static YardageActivity startYardage(String code, String name) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YardageActivity.class);
		AppStaticMethods.passCourseInfoToIntent(intent, new CourseDetailsInfo(code, name, "Cedar Ridge Golf Club", "Boulder, CO", '1'));
		YardageActivity activity = Robolectric.buildActivity(YardageActivity.class, intent).setup().get();
		// Waits until the scorecard has its holes, which arrive from the server after setup
		// returns.
		waitFor(() -> activity.getScorecard().getScoreDataList().size() > 0);
		return activity;
	}

	/** The scorecard as saved in its file, or null; read without replacing the app's shared instance. */
	public static ScorecardData savedScorecard() {
		try (ObjectInputStream in = new ObjectInputStream(RuntimeEnvironment.getApplication().openFileInput(ScorecardData.RESTORE_FILE_NAME))) {
			return (ScorecardData) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			// Also returns null when the file is missing or holds an object that cannot be read.
			return null;
		}
	}

	/**
	 * Starts the app past sign-up as a user does: the loading screen's version check stores the
	 * account (free-course limit, free courses) and opens the main screen, which is returned.
	 */
	public static MainActivity launch() {
		Robolectric.buildActivity(RegistrationActivity.class).setup();
		Intent[] main = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the first one found is kept in
		// the array and later polls short-circuit on it. The array gives the lambda a slot it can
		// assign.
		waitFor(() -> main[0] != null || (main[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
	}

	/**
	 * Drops the activities earlier tests left alive (Robolectric destroys none) from AppCompat's
	 * static list, which a night-mode change would otherwise recreate, old windows and all.
	 */
	public static void forgetEarlierActivities() {
		try {
			// The private static AppCompat field is read by reflection; if the library renames it,
			// the test fails with an AssertionError.
			Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
			delegates.setAccessible(true);
			((Collection<?>) delegates.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A plain GET to the server stand-in. */
	public static String get(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// The IOException becomes unchecked so callers need no handling, and any failed
			// request fails the test.
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until done holds (requests to the stand-in run on background threads). */
	public static void waitFor(BooleanSupplier done) {
		// Gives up after 30 seconds, sleeping 20 ms between looper idles so that background
		// requests can finish.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// The condition is checked once more after the loop, so one met on the last round still
		// passes, and a timeout fails with "timed out".
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Waits for a showing dialog other than the one given and returns it. */
	public static Dialog nextDialog(Dialog previous) {
		// Requiring isShowing skips a dialog that was created but not yet shown, or one already
		// dismissed.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The views of the given type under root (root included), in layout order. */
	public static <T extends View> List<T> all(View root, Class<T> type) {
		// The walk is depth-first with each parent before its children, so the list comes out in
		// layout order.
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/** The first view under root that shows exactly this text. */
	public static TextView find(View root, String text) {
		for (TextView view : all(root, TextView.class))
			if (view.getText().toString().equals(text))
				return view;
		// Throws rather than returning null, so a missing label fails the test at once.
		throw new AssertionError("no view shows " + text);
	}

	/** Waits for the dialog that answers a request: a showing one other than previous, past the loading screen. */
	public static Dialog nextReply(Dialog previous) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
				&& ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof DialogLoading));
		return ShadowDialog.getLatestDialog();
	}

	/** The message of an alert dialog (framework or AppCompat). */
	public static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** Presses an alert dialog's button: DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
	public static void press(Dialog dialog, int which) {
		// Positive maps to button1 and negative to button2; any other value, neutral included,
		// maps to button3.
		int id = which == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1 : which == DialogInterface.BUTTON_NEGATIVE ? android.R.id.button2 : android.R.id.button3;
		dialog.findViewById(id).performClick();
		// Idling runs the work the click posts, such as dismissing the dialog or starting the next
		// request.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
