/*
 * Checks MainActivity's tab switching, its location flow into the nearby course search, its
 * restart after a theme change and its reopening of a saved round. Tabs load their data behind a
 * modal DataLoading dialog, so shown() runs the main looper and waits for every such dialog to
 * close before it reads the fragment in main_container. The theme test stops the main activity,
 * saves a theme in SetThemeActivity and then resumes main, which must come back as a new instance.
 * The After method restores the process-wide night mode and activity tracking, so these changes do
 * not leak into the next test.
 */
package com.dorlelio;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.dorlelio.activity.Global;
import com.dorlelio.activity.MainActivity;
import com.dorlelio.activity.SetThemeActivity;
import com.dorlelio.activity.YardageActivity;
import com.dorlelio.dialog.DialogLoading;
import com.dorlelio.fragment.RoundsFragment;
import com.dorlelio.fragment.SearchFragment;
import com.dorlelio.fragment.SettingsFragment;
import com.dorlelio.fragment.StatsFragment;
import com.dorlelio.model.CourseDetailsInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void systemTheme() {
		TestSupport.forgetEarlierActivities();
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
	}

	/** The tab's fragment, once its loading dialog (modal while the request runs) has closed. */
	private static Fragment shown(MainActivity activity) {
		// Idling runs the pending fragment transaction, so the tab's dialog exists before the wait
		// begins.
		ShadowLooper.idleMainLooper();
		// All shown dialogs are checked because each tab may open its own loading dialog, and the
		// latest one alone could miss an earlier dialog that is still open.
		TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof DialogLoading && d.isShowing()));
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
	}

	@Test
	public void tabsOpenTheirScreens() {
		TestSupport.signUp("tabs", true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shown(activity) instanceof SearchFragment);
		activity.findViewById(R.id.tab_rounds).performClick();
		assertTrue(shown(activity) instanceof RoundsFragment);
		activity.findViewById(R.id.tab_stats).performClick();
		assertTrue(shown(activity) instanceof StatsFragment);
		activity.findViewById(R.id.tab_settings).performClick();
		assertTrue(shown(activity) instanceof SettingsFragment);
		activity.findViewById(R.id.tab_search).performClick();
		assertTrue(shown(activity) instanceof SearchFragment);
	}

	/** No permission: it is asked for; once granted and with no last fix, the first fix fills the nearby list. */
	@Test
	public void locationFixFeedsNearbySearch() {
		TestSupport.signUp("where", false);
		Application app = RuntimeEnvironment.getApplication();
		LocationManager manager = app.getSystemService(LocationManager.class);
		// The GPS provider is enabled so that the activity can register for updates once
		// permission is granted.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no permission granted yet, first setup asks for fine location.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		// The permission is granted in the shadow application before the callback runs, since the
		// activity may check it again when registering for updates.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The callback is called directly, standing in for the system's answer to the permission
		// dialog.
		activity.onRequestPermissionsResult(105, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				new int[]{PackageManager.PERMISSION_GRANTED});
		ShadowLooper.idleMainLooper();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(43.6650);
		fix.setLongitude(-70.2300);
		// simulateLocation hands the fix to the listeners registered with the manager; with no
		// last known fix, this one is the first the activity sees.
		shadowOf(manager).simulateLocation(fix);

		ListView list = activity.findViewById(R.id.search_list_view);
		// The nearby search request completes later, so the test polls until the adapter holds the
		// three courses of the reply.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("HP2001", ((CourseDetailsInfo) list.getAdapter().getItem(0)).getCourseCode());
		// getMyLocation keeps the fix that was received, which is the fix later searches use.
		assertEquals(43.6650, MainActivity.getMyLocation().getLatitude(), 1e-9);
	}

	/** Saving a theme in SetThemeActivity makes the main screen restart itself in that theme. */
	@Test
	public void themeChangeRestartsMainScreen() {
		TestSupport.signUp("theme", true);
		// Earlier activities are forgotten here so that the restart is judged on this main
		// instance only.
		TestSupport.forgetEarlierActivities();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity first = main.get();
		// Main is paused and stopped, as it would be while the theme screen covers it.
		main.pause().stop();

		SetThemeActivity theme = Robolectric.buildActivity(SetThemeActivity.class).setup().get();
		theme.themeGroup.check(R.id.rb_theme_dark);
		theme.findViewById(R.id.btn_theme_save).performClick();
		assertTrue(theme.isFinishing());

		// On restart the activity must recreate itself; if the same object came back,
		// assertNotSame would fail.
		main.restart().resume();
		ShadowLooper.idleMainLooper();
		MainActivity dark = main.get();
		assertNotSame(first, dark);
		// Only the night bits of uiMode are compared, since the other bits hold the UI mode type.
		assertEquals(Configuration.UI_MODE_NIGHT_YES, dark.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

		// Saving again (dark is preselected, so nothing changes for AppCompat) still restarts it.
		main.pause().stop();
		// The new theme screen starts with dark already checked, so saving writes the same value
		// again.
		Robolectric.buildActivity(SetThemeActivity.class).setup().get().findViewById(R.id.btn_theme_save).performClick();
		assertEquals(AppCompatDelegate.MODE_NIGHT_YES, Global.getThemeID(dark));
		main.restart().resume();
		ShadowLooper.idleMainLooper();
		// A save that changes nothing for AppCompat still makes main recreate on its next restart.
		assertNotSame(dark, main.get());
	}

	/** IS_CONTINUE_MAP: the main screen reopens the saved round in the yardage screen. */
	@Test
	public void continueReopensSavedRound() {
		TestSupport.signUp("continue", false);
		// startYardage leaves a saved round on CR1002, the 9-hole course.
		TestSupport.startYardage("CR1002", "Valley Nine");
		// Activities started by startYardage are cleared, so the next started intent read below
		// can only come from MainActivity.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("IS_CONTINUE_MAP", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(YardageActivity.class.getName(), next.getComponent().getClassName());
		// Building the yardage screen from that exact intent shows it reopens the saved round,
		// with its course and nine holes.
		YardageActivity yardage = Robolectric.buildActivity(YardageActivity.class, next).setup().get();
		assertEquals("CR1002", yardage.getCurrentCourse().getCourseCode());
		assertEquals(9, yardage.getCourseData().getHoleItemList().size());
	}
}
