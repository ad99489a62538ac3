/*
 * Tests the course search list on the main screen and on the yardage screen: the nearby list
 * sorted by a faked GPS fix, typed and submitted searches, favourites, and the free-user rules for
 * adding courses. Helpers fake location or deny the permission, read course codes from the
 * adapter, and wait for the list to match an expected string. opened() takes started intents off
 * the shadow application's queue until one for YardageActivity appears. Dialogs are followed with
 * TestSupport.nextDialog or nextReply, so each step relies on the previous one having shown its
 * dialog.
 */
package com.dorlelio;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.Global;
import com.dorlelio.activity.MainActivity;
import com.dorlelio.activity.YardageActivity;
import com.dorlelio.fragment.SearchFragment;
import com.dorlelio.model.CourseDetailsInfo;
import com.dorlelio.model.LockCourseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Location on, a last fix at the given place, permission granted. */
	private void locatedAt(double latitude, double longitude) {
		// All three calls act on the shadowed GPS provider, so the screen finds an enabled
		// provider with a last fix and is allowed to read it.
		LocationManager manager = app.getSystemService(LocationManager.class);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** The user refuses the location permission the main screen asks for. */
	private static void deny(MainActivity main) {
		// The permission request is made from a posted task, so the looper is run first; the
		// result is then delivered as if the user had refused.
		ShadowLooper.idleMainLooper();
		main.onRequestPermissionsResult(105, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				new int[]{PackageManager.PERMISSION_DENIED});
	}

	private static List<String> codes(ListView list) {
		List<String> codes = new ArrayList<>();
		// Assumes every adapter item is a CourseDetailsInfo; the list's toString() gives "[A, B]",
		// and that is the form the expected strings use.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			codes.add(((CourseDetailsInfo) list.getAdapter().getItem(i)).getCourseCode());
		return codes;
	}

	private static void waitForList(ListView list, String expected) {
		TestSupport.waitFor(() -> codes(list).toString().equals(expected));
	}

	/** The intent of the next YardageActivity started. */
	private Intent opened() {
		// A one-element array, because the lambda cannot assign to a local variable.
		Intent[] found = new Intent[1];
		TestSupport.waitFor(() -> {
			// Each call removes an intent from the queue, so intents that do not start
			// YardageActivity are skipped and lost to later checks.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(YardageActivity.class.getName()))
				found[0] = next;
			return found[0] != null;
		});
		return found[0];
	}

	/** The search field, focused as a tap on it does. */
	private TextView field(MainActivity main) {
		// The text field inside the SearchView is found through the platform id
		// "android:id/search_src_text", looked up by name.
		TextView field = main.findViewById(R.id.search_courses).findViewById(app.getResources().getIdentifier("android:id/search_src_text", null, null));
		assertTrue(field.requestFocus());
		return field;
	}

	/** Types the query and presses the search key. */
	private void submit(MainActivity main, String query) {
		TextView field = field(main);
		field.setText(query);
		// The search key action runs the search right away, without the delay that applies to
		// typing.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static MaterialDialog tap(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		// Course taps that need confirmation reply with a MaterialDialog; a tap that opens the
		// course directly would break this cast.
		return (MaterialDialog) TestSupport.nextReply(null);
	}

	/** Nearby courses come nearest first; opening one (a user awaiting validation: version check first) makes it a favourite, and a long press deletes that. */
	@Test
	public void nearbyCourseOpensAndBecomesFavorite() {
		TestSupport.signUp("nearby", false);
		locatedAt(40.0297, -105.2105);
		MainActivity main = TestSupport.launch();
		ListView list = main.findViewById(R.id.search_list_view);
		// At this fix CR1002 is the nearest of the three courses and HP2001 the farthest.
		waitForList(list, "[CR1002, CR1001, HP2001]");
		assertTrue(((CourseDetailsInfo) list.getAdapter().getItem(2)).getDistance() > 1700);
		// A long press does nothing in the nearby list and returns false, since favourites can
		// only be deleted from the favourites list.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));

		shadowOf(list).performItemClick(0);
		// For a user awaiting validation the course opens directly with no offer dialog, and
		// opening it adds it to the favourites.
		assertEquals("CR1002", opened().getStringExtra(Global.PASS_KEY_COURSE_CODE));

		main.findViewById(R.id.search_favorite_toggle).performClick();
		assertEquals("[CR1002]", codes(list).toString());
		TextView counter = list.getAdapter().getView(0, null, list).findViewById(R.id.nearby_course_distance);
		// In the favourites list the distance field holds the value "1" instead of a distance.
		assertEquals("1", counter.getText().toString());
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		Dialog confirm = TestSupport.nextDialog(null);
		assertEquals("Do you want delete Valley Nine course from favorite?", TestSupport.message(confirm));
		TestSupport.press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertEquals("[]", codes(list).toString());
		// Deleting the favourite removes it from the stored settings as well, not only from the
		// adapter.
		assertTrue(AppSettingsObj.restoreInstance(main).getFavoriteCourses().isEmpty());

		// Back to nearby: the rows show their distances again.
		main.findViewById(R.id.search_nearby_toggle).performClick();
		waitForList(list, "[CR1002, CR1001, HP2001]");
		TextView distance = list.getAdapter().getView(0, null, list).findViewById(R.id.nearby_course_distance);
		assertTrue(distance.getText().toString().endsWith(AppSettingsObj.getYardsOrKm(main)));
		// Only the stored preference changes here and the list is not reloaded; the next getView
		// call already shows kilometres.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString(main.getString(R.string.s_gp_distance_unit), "2").commit();
		distance = list.getAdapter().getView(2, null, list).findViewById(R.id.nearby_course_distance);
		assertEquals("2910.7km", distance.getText().toString());
	}

	/** Typing searches after a 1 s pause, the search key at once; clearing the field goes back to the nearby list. */
	@Test
	public void searchByTerm() {
		TestSupport.signUp("term", false);
		// From this fix the order is reversed, with HP2001 nearest.
		locatedAt(43.6650, -70.2300);
		MainActivity main = TestSupport.launch();
		ListView list = main.findViewById(R.id.search_list_view);
		waitForList(list, "[HP2001, CR1002, CR1001]");

		TextView field = field(main);
		field.setText("val");
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		field.setText("valley");
		// The second edit comes 600 ms after the first and starts the 1 s delay again, so 1200 ms
		// after the first keystroke nothing has been searched and all three nearby rows remain.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(3, list.getAdapter().getCount());
		// Another 400 ms makes 1 s since the last edit, and the search for "valley" runs.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		waitForList(list, "[CR1002]");
		// Search results hide the distance field by making it invisible.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.nearby_course_distance).getVisibility());

		submit(main, "cedar ridge");
		waitForList(list, "[CR1001, CR1002]");

		// The close button of the SearchView clears the field, which brings back the nearby list
		// in its distance order.
		main.findViewById(R.id.search_courses).findViewById(app.getResources().getIdentifier("android:id/search_close_btn", null, null)).performClick();
		waitForList(list, "[HP2001, CR1002, CR1001]");
	}

	/** A term with '&' and an address with '+' reach the server as typed: nothing is named "harbor & point"; the course is added. */
	@Test
	public void termAndAddressReachServerAsTyped() {
		// The second argument appears to mark a free user, since the free-user tests below pass
		// true; the '+' in this name is carried into the account address.
		TestSupport.signUp("plus+term", true);
		MainActivity main = TestSupport.launch();
		// Without location the list starts empty, so only search results fill it.
		deny(main);
		ListView list = main.findViewById(R.id.search_list_view);
		submit(main, "harbor & point");
		Dialog loading = ShadowDialog.getLatestDialog();
		// The empty result is checked only after the loading dialog has closed, so the request has
		// been answered.
		TestSupport.waitFor(() -> !loading.isShowing());
		// Nothing matches the whole term; a term cut off at '&' would have been "harbor ", which
		// does match HP2001, as the next search shows.
		assertEquals("[]", codes(list).toString());
		submit(main, "harbor");
		waitForList(list, "[HP2001]");
		// Opening a course needs the confirm button of the offer dialog; the course then opens for
		// the account whose address contains '+'.
		tap(list, 0).getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals("HP2001", opened().getStringExtra(Global.PASS_KEY_COURSE_CODE));
	}

	/** Hosted by the yardage screen, the first toggle lists the free courses at once. */
	@Test
	public void yardageSearchListsFreeCourses() {
		String email = TestSupport.signUp("yardsearch", true);
		YardageActivity yardage = TestSupport.startYardage("CR1002", "Valley Nine");
		// The stored lock makes HP2001 one of this user's free courses.
		Global.saveLockCourse(yardage, email, new LockCourseItem(email, "Harbor Point Links", "Harbor Point", "HP2001"));
		yardage.replaceOtherFragment(SearchFragment.newInstance(true), R.string.free_courses);
		ShadowLooper.idleMainLooper();
		// Running the looper once is enough for the list to be filled, so no wait is needed.
		assertEquals("[HP2001]", codes(yardage.findViewById(R.id.search_list_view)).toString());
	}

	/**
	 * A free user's list: free courses from the server plus locks younger than 24 h (older ones are
	 * deleted). Opening another course offers to add it: recordAsFree.php "1" stores a lock and opens
	 * it; a refusal (the server's limit is reached, locks not counted here) shows an error.
	 */
	@Test
	public void freeUserAddsCourseAsFree() {
		String email = TestSupport.signUp("free", true);
		String device = Global.getDeviceId(app);
		// Records CR1002 as free for this account and device on the server before the app starts.
		TestSupport.get("https://www.golfcourses.example/android2/recordAsFree.php?vid=" + email + "&vcourseid=CR1002&vdevid=" + device);
		LockCourseItem old = new LockCourseItem(email, "Harbor Point Links", "Harbor Point", "HP2001");
		// Dating the lock 25 hours back puts it past the 24-hour limit.
		old.createDate = new Date(System.currentTimeMillis() - 25 * 3600 * 1000L);
		MainActivity main = TestSupport.launch();
		Global.saveLockCourse(main, email, old);
		deny(main);
		ListView list = main.findViewById(R.id.search_list_view);
		waitForList(list, "[CR1002]");
		// The expired lock is deleted while the list loads, and an empty string means no lock is
		// stored.
		assertEquals("", Global.getLockCourse(main, email, "HP2001"));

		submit(main, "ridge");
		waitForList(list, "[CR1001, CR1002]");
		MaterialDialog offer = tap(list, 0);
		assertEquals("The Free version allows you to use 2 courses. Do you want to set Ridge Course as a free club?",
				offer.getContentView().getText().toString());
		assertEquals("Add as second free course", offer.getActionButton(DialogAction.POSITIVE).getText().toString());
		// Confirming stores a lock and opens the course with the free-course flag set.
		offer.getActionButton(DialogAction.POSITIVE).performClick();
		Intent added = opened();
		assertEquals("CR1001", added.getStringExtra(Global.PASS_KEY_COURSE_CODE));
		assertTrue(added.getBooleanExtra(Global.PASS_KEY_FREE_COURSE, false));
		assertFalse(Global.getLockCourse(main, email, "CR1001").isEmpty());
		// Delivering the denied result again reloads the list, which now contains the new lock
		// with its start date.
		deny(main);
		waitForList(list, "[CR1002, CR1001]");
		assertNotNull(((CourseDetailsInfo) list.getAdapter().getItem(1)).getStartDate());

		submit(main, "harbor");
		waitForList(list, "[HP2001]");
		tap(list, 0).getActionButton(DialogAction.POSITIVE).performClick();
		// The server refuses HP2001, which the offer did not predict because it does not count the
		// stored locks.
		Dialog error = TestSupport.nextReply(null);
		assertEquals("Try latter please.", TestSupport.message(error));
		// The refusal stores no lock.
		assertEquals("", Global.getLockCourse(main, email, "HP2001"));
	}

	/** At the limit: own free courses open at once; another offers only the 3-hole preview or the subscription. */
	@Test
	public void freeUserAtLimit() {
		String email = TestSupport.signUp("limit", true);
		for (String code : new String[]{"CR1001", "CR1002"})
			TestSupport.get("https://www.golfcourses.example/android2/recordAsFree.php?vid=" + email + "&vcourseid=" + code + "&vdevid=" + Global.getDeviceId(app));
		MainActivity main = TestSupport.launch();
		deny(main);
		ListView list = main.findViewById(R.id.search_list_view);
		waitForList(list, "[CR1001, CR1002]");
		// A course the user already has as free opens directly, without an offer.
		shadowOf(list).performItemClick(1);
		assertEquals("CR1002", opened().getStringExtra(Global.PASS_KEY_COURSE_CODE));

		submit(main, "harbor");
		waitForList(list, "[HP2001]");
		MaterialDialog offer = tap(list, 0);
		assertEquals("The Free version allows you to use 2 courses. You already have 2 free courses!",
				offer.getContentView().getText().toString());
		offer.getActionButton(DialogAction.NEGATIVE).performClick();
		// The negative button starts the subscription flow; billing is unavailable in the test, so
		// that message is shown and the user remains free.
		Dialog billing = TestSupport.nextReply(offer);
		assertEquals(main.getString(R.string.billing_unavailable), TestSupport.message(billing));
		TestSupport.press(billing, DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppSettingsObj.getInstance(main).isFreeUser());

		tap(list, 0).getActionButton(DialogAction.POSITIVE).performClick();
		Intent preview = opened();
		assertEquals("HP2001", preview.getStringExtra(Global.PASS_KEY_COURSE_CODE));
		// The preview does not set the free-course flag; the default of true means the flag must
		// be set to false on purpose.
		assertFalse(preview.getBooleanExtra(Global.PASS_KEY_FREE_COURSE, true));
	}
}
