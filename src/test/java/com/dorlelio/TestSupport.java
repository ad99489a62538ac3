package com.dorlelio;

import android.app.Dialog;
import android.widget.TextView;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.activity.Global;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: each test signs up its own account on the server stand-in that the build starts,
 * and waits for the app's requests by idling the main looper.
 */
public final class TestSupport {
	private static final AtomicInteger counter = new AtomicInteger();

	/** A fresh device id and address, so the stand-in ties a new account to them. */
	public static String newDevice(String name) {
		String id = name + "-" + System.nanoTime() + "-" + counter.incrementAndGet();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
		return id + "@golfapp.example";
	}

	/**
	 * Signs a new account up on the stand-in (verified: as the emailed link does, making it a free
	 * user) and stores it in the app's settings as the email check does.
	 */
	public static String signUp(String name, boolean verified) {
		Context context = RuntimeEnvironment.getApplication();
		String email = newDevice(name);
		String check = "https://www.nrange.com/android2/emailcheck.php?vid=" + email + "&vdevid=" + Global.getDeviceId(context);
		get(check);
		if (verified)
			get("https://www.nrange.com/android2/verify.php?email=" + email);
		String reply = get(check);
		AppSettingsObj settings = AppSettingsObj.getInstance(context);
		AppStaticMethods.getResponseCode(new StringBuffer(reply), settings);
		settings.setUserEmail(context, email);
		settings.setTrailStatus(String.valueOf(settings.getStatusTimeType()));
		settings.saveObjectToFile(context);
		return email;
	}

	/** A plain GET to the server stand-in. */
	public static String get(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until done holds (requests to the stand-in run on background threads). */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Waits for a showing dialog other than the one given and returns it. */
	public static Dialog nextDialog(Dialog previous) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The message of an alert dialog (framework or AppCompat). */
	public static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** Presses an alert dialog's button: DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
	public static void press(Dialog dialog, int which) {
		int id = which == -1 ? android.R.id.button1 : which == -2 ? android.R.id.button2 : android.R.id.button3;
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
