/*
 * Robolectric tests of the launch path. The splash chooses between onboarding and registration by
 * the saved settings, and afterSplashDelay fixes the moment it moves on. Each test builds the next
 * activity from the intent the previous one started, so the chain is checked screen by screen.
 */
package com.dorlelio;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.OnboardingActivity;
import com.dorlelio.activity.RegistrationActivity;
import com.dorlelio.activity.SplashScreen;
import com.dorlelio.fragment.LoadingFragment;
import com.dorlelio.fragment.RegistrationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** First run: the splash shows the version, then onboarding leads on to the sign-up form. */
	@Test
	public void firstRunGoesThroughOnboardingToSignUp() {
		// Read before the splash is built, so the delay is measured from before its onCreate.
		long created = SystemClock.uptimeMillis();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The splash shows the app's version name with a leading "v".
		assertEquals("v4.0.6", ((TextView) splash.findViewById(R.id.txtAppVersionSpl)).getText().toString());
		Intent next = afterSplashDelay(splash, created);
		assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());

		OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
		// The start button launches registration and finishes onboarding.
		onboarding.findViewById(R.id.btn_onboarding_start).performClick();
		next = shadowOf(onboarding).getNextStartedActivity();
		assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(onboarding.isFinishing());

		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
		// A first-time user gets the sign-up form in the fragment container.
		assertTrue(registration.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RegistrationFragment);
	}

	/** Saved settings: the splash opens registration, which shows loading and keeps the account. */
	@Test
	public void returningUserLandsOnLoading() {
		// signUp leaves saved settings behind, which sends the splash to registration instead of
		// onboarding.
		String email = TestSupport.signUp("launch", true);
		long created = SystemClock.uptimeMillis();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = afterSplashDelay(splash, created);
		assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());

		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
		// With an account saved, registration opens on the loading fragment instead of the form,
		// and the stored email is unchanged.
		assertTrue(registration.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoadingFragment);
		assertEquals(email, AppSettingsObj.getUserEmail(registration));
	}

	/** Nothing starts before 1.75 s after the splash was created; then the next screen starts and the splash finishes. */
	private static Intent afterSplashDelay(SplashScreen splash, long created) {
		// Idles until 1749 ms after creation: created at 1000, it idles until 2749, one
		// millisecond short of the delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1749 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(splash).getNextStartedActivity());
		// One more millisecond reaches 1750 ms, and the next activity must start then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}
}
