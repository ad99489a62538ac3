/*
 * Drives YardageActivity under Robolectric against the Cedar Ridge course data, feeding GPS fixes
 * through the LocationManager shadow and reading the fragment's views, map shapes and dialogs. The
 * helpers open a course and wait until its scorecard and map exist, push one fix past the
 * provider's minimum interval, pick overflow menu rows, and turn point pairs into the whole yards
 * the screen shows. LabelCanvas is installed only by the map test, so that marker bitmaps carry
 * their drawn text for assertAim to compare with computed distances. Within a test, state moves
 * through the default preferences and the DataObject and ScorecardData singletons, so tests set a
 * preference with commit() or clear an instance before acting.
 */
package com.dorlelio;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.activity.ScoreCardActivity;
import com.dorlelio.activity.SettingsActivity;
import com.dorlelio.activity.YardageActivity;
import com.dorlelio.dialog.DialogFeedBack;
import com.dorlelio.dialog.DialogLoading;
import com.dorlelio.fragment.RoundsFragment;
import com.dorlelio.fragment.SettingsFragment;
import com.dorlelio.fragment.StatsFragment;
import com.dorlelio.fragment.YardageFragment;
import com.dorlelio.model.CourseDetailsInfo;
import com.dorlelio.model.DataObject;
import com.dorlelio.model.ScorecardColumn;
import com.dorlelio.model.ScorecardData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The yardage screen on Cedar Ridge (CR1001 in stubs/server/golf-data.json), fed with GPS fixes.
 * Hole 1: centre 40.04075,-105.22009, par 4; hole 2 par 3.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp")
public class YardageTest {

	/** Legacy canvas that keeps the last text drawn into a bitmap as its description: the map labels. */
	@Implements(Canvas.class)
	public static class LabelCanvas extends ShadowLegacyCanvas {
		/**
		 * Set only by the bitmap constructor below; drawText tags this bitmap with the text it
		 * draws.
		 */
		private Bitmap bitmap;

		/**
		 * Robolectric runs this in place of Canvas(Bitmap); the super call keeps the legacy
		 * shadow's own bookkeeping before the bitmap is remembered.
		 */
		@Implementation
		protected void __constructor__(Bitmap bitmap) {
			super.__constructor__(bitmap);
			this.bitmap = bitmap;
		}

		@Implementation
		protected void drawText(String text, float x, float y, Paint paint) {
			super.drawText(text, x, y, paint);
			// Each call overwrites the description, so only the last text drawn into a bitmap
			// survives; assertAim relies on each label bitmap holding just its distance.
			shadowOf(bitmap).setDescription(text);
		}
	}

	/** Opens the course as SearchFragment does, with location granted, and waits for course, scorecard and map. */
	static YardageActivity open(String code, boolean grant) {
		// Granting up front avoids the runtime request; the GPS test passes false so that it can
		// see the request being made.
		if (grant)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YardageActivity.class);
		AppStaticMethods.passCourseInfoToIntent(intent, new CourseDetailsInfo(code, "Ridge Course", "Cedar Ridge Golf Club", "Boulder, CO", '1'));
		// setup() runs the activity through create, start, resume and visible, so course loading
		// and map setup begin here.
		YardageActivity activity = Robolectric.buildActivity(YardageActivity.class, intent).setup().get();
		// Course data and the map arrive asynchronously; waiting for both keeps later fixes and
		// clicks from meeting an empty scorecard or a null map.
		TestSupport.waitFor(() -> activity.getScorecard().getScoreDataList().size() > 0 && activity.yardageFragment.googleMap != null);
		return activity;
	}

	/** A GPS fix 4 s after the last one (the fused stand-in asks for 3 s at the fastest). */
	static void fix(YardageActivity activity, double lat, double lon) {
		// Advancing the main looper clock keeps consecutive fixes 4 s apart, which is what the
		// Javadoc's 3 s fastest interval needs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		// Both time stamps come from the shadow clocks just advanced, so each fix is newer than
		// the one before it.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
		// The listener runs on the main looper, so this idle delivers the fix and the screen's
		// updates before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an item of the overflow menu (popup_yardage.xml order). */
	static void menu(YardageActivity activity, int position) {
		// The overflow button shows a popup window; idling lets its list lay out rows so
		// getChildAt can return them.
		activity.yardageFragment.btnBottomInfo.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// performItemClick is given the row view, position and id as the adapter would supply
		// them; the idle after it runs whatever the item posts.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whole yards between two points, as the screen shows them. */
	static int yards(double lat1, double lon1, double lat2, double lon2) {
		float[] metres = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, metres);
		// Metres times 1.09361 yards per metre, truncated toward zero: 100 m gives (int) 109.361 =
		// 109 yd.
		return (int) (metres[0] * 1.09361f);
	}

	static int text(android.widget.TextView view) {
		// Throws NumberFormatException if the view shows anything but an integer, so a blank or
		// unit-suffixed distance fails the test at once.
		return Integer.parseInt(view.getText().toString());
	}

	@Test
	public void gpsFixShowsGreenDistancesParAndDrawing() {
		TestSupport.signUp("yardage-gps", false);
		YardageActivity activity = open("CR1001", false);
		YardageFragment yardage = activity.yardageFragment;
		// open() was told not to grant, so the screen must have asked for fine location itself.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Calling the result callback replays the user's answer; 0 is
		// PackageManager.PERMISSION_GRANTED.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});

		// Due south of the centre: the line crosses the green's south edge (corners 6 -> 1, the
		// closing edge) and its north edge (corners 3 -> 4) at these latitudes.
		fix(activity, 40.0395, -105.22009);
		// Front and back compare with a delta of 1 yd, since the crossing latitudes are given to
		// seven decimals; the centre distance must match exactly.
		assertEquals(yards(40.0395, -105.22009, 40.0406271, -105.22009), text(yardage.frontDistText), 1);
		assertEquals(yards(40.0395, -105.22009, 40.04075, -105.22009), text(yardage.centerDistText));
		assertEquals(yards(40.0395, -105.22009, 40.0408629, -105.22009), text(yardage.backDistText), 1);
		assertEquals("4", yardage.parText.getText().toString());

		// The green is drawn facing the player: back marks above the centre mark, front marks below.
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		yardage.mainGreenLayout.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		// Exactly one path is drawn, in light green; the first drawn circle gives the centre
		// mark's y, against which line ends are sorted.
		assertEquals(1, drawn.getPathPaintHistoryCount());
		assertEquals(activity.getColor(R.color.light_green), drawn.getDrawnPathPaint(0).getColor());
		float centreY = drawn.getDrawnCircle(0).centerY;
		boolean above = false, below = false;
		for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
			ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(i);
			// Screen y grows downward: a line ending above the centre counts as a back mark, one
			// starting below it as a front mark.
			above |= line.stopY < centreY;
			below |= line.startY > centreY;
		}
		assertTrue(above && below);

		// In metres the same fix reads 139 m to the centre.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(activity.getString(R.string.s_gp_distance_unit), "2").commit();
		// The same spot is sent again so the distance views are worked out once more under the new
		// unit.
		fix(activity, 40.0395, -105.22009);
		float[] metres = new float[1];
		Location.distanceBetween(40.0395, -105.22009, 40.04075, -105.22009, metres);
		// Metres are truncated as yards are, just without the 1.09361 factor.
		assertEquals((int) metres[0], text(yardage.centerDistText));
	}

	@Test
	public void holeButtonsGoToHoleAndAutoChange() {
		TestSupport.signUp("yardage-holes", false);
		YardageActivity activity = open("CR1001", true);
		YardageFragment yardage = activity.yardageFragment;
		fix(activity, 40.0395, -105.22009);
		// From hole 1 the next button shows hole 2: par 3, distance to its centre at
		// 40.04149,-105.21789.
		yardage.btnNextHole.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", yardage.parText.getText().toString());
		assertEquals(yards(40.0395, -105.22009, 40.04149, -105.21789), text(yardage.centerDistText));
		yardage.btnPrevHole.performClick();
		yardage.btnPrevHole.performClick();
		// currentHoleNumber counts from 0: two steps back from index 1 wrap past index 0 to 17,
		// the last hole, and the next button then reads 1.
		assertEquals(17, yardage.currentHoleNumber);
		assertEquals("1", yardage.btnNextHole.getTitle());

		// Menu row 1 opens the go-to-hole list, an AlertDialog with one row per hole; row 4 reads
		// Hole 5.
		menu(activity, 1);
		Dialog holes = ShadowDialog.getLatestDialog();
		ListView list = ((android.app.AlertDialog) holes).getListView();
		assertEquals("Hole 5", ((android.widget.TextView) list.getChildAt(4)).getText().toString());
		list.performItemClick(list.getChildAt(4), 4, 4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, yardage.currentHoleNumber);
		// The chosen hole is also stored in DataObject, which continueRestoresSavedRound shows a
		// resumed round reading back.
		assertEquals(4, DataObject.restoreInstance(activity).getCurrentHoleNum());

		// With auto change on, reaching the green (within 30 yd) moves on to the next hole.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(activity.getString(R.string.s_gp_auto_change_hole), true).commit();
		fix(activity, 40.0335, -105.20932);
		assertEquals(4, yardage.currentHoleNumber);
		// The same longitude, 0.00057 degrees further north, brings the player within 30 yd of
		// hole 5's green, so the index moves from 4 to 5.
		fix(activity, 40.03407, -105.20932);
		assertEquals(5, yardage.currentHoleNumber);
	}

	@Test
	public void freePreviewStopsAtHoleThree() {
		TestSupport.signUp("yardage-free", true);
		TestSupport.launch();
		YardageActivity activity = open("CR1001", true);
		YardageFragment yardage = activity.yardageFragment;
		// Two next clicks reach index 2, which is hole 3; the third click is refused.
		yardage.btnNextHole.performClick();
		yardage.btnNextHole.performClick();
		assertEquals(2, yardage.currentHoleNumber);
		// The current latest dialog is kept so nextDialog can return only a dialog shown after it.
		Dialog before = ShadowDialog.getLatestDialog();
		yardage.btnNextHole.performClick();
		Dialog limit = TestSupport.nextDialog(before);
		assertEquals("The Free version allows you to use 2 courses.", ((MaterialDialog) limit).getContentView().getText().toString());
		assertEquals(2, yardage.currentHoleNumber);
		limit.dismiss();

		menu(activity, 1);
		Dialog goTo = ShadowDialog.getLatestDialog();
		ListView list = ((android.app.AlertDialog) goTo).getListView();
		// Row 6 is hole 7, beyond the free preview, so choosing it raises another MaterialDialog
		// and the hole stays at index 2.
		list.performItemClick(list.getChildAt(6), 6, 6);
		assertTrue(TestSupport.nextDialog(goTo) instanceof MaterialDialog);
		assertEquals(2, yardage.currentHoleNumber);
	}

	@Test
	public void measuredShotSavesDrivingDistance() {
		TestSupport.signUp("yardage-shot", false);
		YardageActivity activity = open("CR1001", true);
		YardageFragment yardage = activity.yardageFragment;
		ScorecardColumn hole1 = activity.getScorecard().getScoreDataList().get(0);
		fix(activity, 40.0375, -105.22009);
		// The first press starts a measurement at the current fix, reading 0Yd; later fixes update
		// it, with the unit written Yds.
		yardage.measureButton.performClick();
		assertEquals("0Yd", yardage.measureDistText.getText().toString());
		fix(activity, 40.0395, -105.22009);
		int shot = yards(40.0375, -105.22009, 40.0395, -105.22009);
		assertEquals(shot + "Yds", yardage.measureDistText.getText().toString());
		Dialog before = ShadowDialog.getLatestDialog();
		// A second press ends the measurement and asks whether to save it as hole 1's drive.
		yardage.measureButton.performClick();
		Dialog ask = TestSupport.nextDialog(before);
		// The positive button stores the shot, in whole yards, in the first scorecard column.
		TestSupport.press(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals(shot, hole1.getDrivingDist(), 0);

		// Asked once per hole: a second shot on hole 1 saves nothing.
		yardage.measureButton.performClick();
		fix(activity, 40.0405, -105.22009);
		yardage.measureButton.performClick();
		// Passes when no newer dialog came up, or when one did but is not showing; the stored
		// drive must be unchanged either way.
		assertFalse(ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(shot, hole1.getDrivingDist(), 0);

		// "Autosave next time" saves this one and the next without asking.
		yardage.btnNextHole.performClick();
		// On hole 2 the measurement starts at the last fix, 40.0405, and ends at 40.0395, so the
		// neutral button saves that distance and turns on autosave.
		yardage.measureButton.performClick();
		fix(activity, 40.0395, -105.22009);
		yardage.measureButton.performClick();
		TestSupport.press(TestSupport.nextDialog(ask), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(yards(40.0405, -105.22009, 40.0395, -105.22009), activity.getScorecard().getScoreDataList().get(1).getDrivingDist(), 0);
		yardage.btnNextHole.performClick();
		yardage.measureButton.performClick();
		fix(activity, 40.0380, -105.22009);
		// Hole 3's shot, from 40.0395 to 40.0380, is stored with no dialog pressed.
		yardage.measureButton.performClick();
		assertEquals(yards(40.0395, -105.22009, 40.0380, -105.22009), activity.getScorecard().getScoreDataList().get(2).getDrivingDist(), 0);
	}

	@Test
	@Config(shadows = LabelCanvas.class)
	public void mapTapAndDragMoveAimWithLinesAndLabels() {
		TestSupport.signUp("yardage-map", false);
		YardageActivity activity = open("CR1001", true);
		YardageFragment yardage = activity.yardageFragment;
		fix(activity, 40.0395, -105.22009);

		long t = SystemClock.uptimeMillis();
		yardage.mapLayerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 120, 100, 0));
		// Down and up at the same pixel are within the touch slop, so they make a tap rather than
		// a drag; the aim is expected where the projection maps (120, 100).
		yardage.mapLayerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 120, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertAim(yardage, yardage.googleMap.getProjection().fromScreenLocation(new Point(120, 100)));

		// Dragging the ring moves the aim with the finger.
		yardage.mapLayerView.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 500, MotionEvent.ACTION_DOWN, 120, 100, 0));
		// The drag starts on the ring at (120, 100) and moves 40 px right and 40 px down before
		// lifting.
		yardage.mapLayerView.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 600, MotionEvent.ACTION_MOVE, 160, 140, 0));
		yardage.mapLayerView.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 700, MotionEvent.ACTION_UP, 160, 140, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertAim(yardage, yardage.googleMap.getProjection().fromScreenLocation(new Point(160, 140)));
	}

	/** Dragging the ring off the view takes the you-to-aim line out of it; back in view, its label is on the map again. */
	@Test
	public void labelComesBackWhenLineReturnsIntoView() {
		TestSupport.signUp("yardage-offview", false);
		YardageActivity activity = open("CR1001", true);
		YardageFragment yardage = activity.yardageFragment;
		fix(activity, 40.0395, -105.22009);
		yardage.holeNumberView.performClick();
		fix(activity, 40.0300, -105.2100); // below and right of the view
		// The player's pixel is the base for a drag 2000 px to the right, far outside the
		// 360dp-wide view.
		Point you = yardage.googleMap.getProjection().toScreenLocation(new LatLng(40.0300, -105.2100));
		// The drag starts on the current aim so it grabs the ring instead of tapping the map.
		float x = yardage.mapLayerView.getTargetX(), y = yardage.mapLayerView.getTargetY();
		long t = SystemClock.uptimeMillis();
		yardage.mapLayerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		yardage.mapLayerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, you.x + 2000, you.y, 0));
		// Idling while the ring is off view lets the screen react to the line leaving it before
		// the drag returns to (40, 100).
		shadowOf(Looper.getMainLooper()).idle();
		yardage.mapLayerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 40, 100, 0));
		yardage.mapLayerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 40, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
		tapLabel(yardage, yardage.targetMarker);
	}

	/** After a configuration change the retained screen follows the new activity's fixes and draws on its map. */
	@Test
	public void fixesAndMapFollowRecreatedActivity() {
		TestSupport.signUp("yardage-recreate", false);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YardageActivity.class);
		AppStaticMethods.passCourseInfoToIntent(intent, new CourseDetailsInfo("CR1001", "Ridge Course", "Cedar Ridge Golf Club", "Boulder, CO", '1'));
		ActivityController<YardageActivity> controller = Robolectric.buildActivity(YardageActivity.class, intent).setup();
		YardageActivity first = controller.get();
		TestSupport.waitFor(() -> first.getScorecard().getScoreDataList().size() > 0 && first.yardageFragment.googleMap != null);
		fix(first, 40.0395, -105.22009);
		// Moving to hole 2 before recreating lets the later distance to hole 2's centre show the
		// hole was kept.
		first.yardageFragment.btnNextHole.performClick();
		// The old map is kept so the wait below can tell when the recreated fragment has a
		// different GoogleMap.
		GoogleMap oldMap = first.yardageFragment.googleMap;
		// recreate() destroys and rebuilds the activity through the same controller, as a
		// configuration change does.
		YardageActivity activity = controller.recreate().get();
		TestSupport.waitFor(() -> activity.getScorecard().getScoreDataList().size() > 0 && activity.yardageFragment.googleMap != oldMap);
		fix(activity, 40.0375, -105.22009);
		// The fix goes to the new activity's location shadow; a distance measured to hole 2's
		// centre shows the retained screen received it.
		assertEquals(yards(40.0375, -105.22009, 40.04149, -105.21789), text(activity.yardageFragment.centerDistText));
		tapLabel(activity.yardageFragment, activity.yardageFragment.targetMarker);
	}

	/** Taps a distance label: one on the map takes the aim to itself, else the tap aims at the map below it. */
	static void tapLabel(YardageFragment yardage, Marker label) {
		Point p = yardage.googleMap.getProjection().toScreenLocation(label.getPosition());
		// Marker icons are anchored at their bottom centre, so half the icon height above the
		// anchor lands inside the label.
		int y = p.y - label.getIcon().bitmap.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		yardage.mapLayerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, y, 0));
		yardage.mapLayerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Only a hit on the label passes: a miss would aim at the tapped pixel, half an icon
		// height above p.y.
		assertEquals(p.y, yardage.mapLayerView.getTargetY(), 0);
	}

	/** Ring at the aim, white lines you -> aim -> green centre, each labelled with its length. */
	static void assertAim(YardageFragment yardage, LatLng aim) {
		LatLng you = new LatLng(40.0395, -105.22009), green = new LatLng(40.04075, -105.22009);
		// The ring must sit on the expected aim to 1e-6 degrees and have been given a radius.
		assertEquals(aim.latitude, yardage.outerCircle.getCenter().latitude, 1e-6);
		assertEquals(aim.longitude, yardage.outerCircle.getCenter().longitude, 1e-6);
		assertTrue(yardage.outerCircle.getRadius() > 0);
		// Line ends are checked by index: youTargetLine runs from the player (0) to the aim (1),
		// and targetCenterLine ends at the green centre (1).
		assertEquals(you.latitude, yardage.youTargetLine.getPoints().get(0).latitude, 1e-9);
		assertEquals(aim.latitude, yardage.youTargetLine.getPoints().get(1).latitude, 1e-6);
		assertEquals(green.longitude, yardage.targetCenterLine.getPoints().get(1).longitude, 1e-9);
		// Label text is the description LabelCanvas stored from the last drawText on each icon
		// bitmap.
		assertEquals(String.valueOf(yards(you.latitude, you.longitude, aim.latitude, aim.longitude)),
				shadowOf(yardage.targetMarker.getIcon().bitmap).getDescription());
		assertEquals(String.valueOf(yards(aim.latitude, aim.longitude, green.latitude, green.longitude)),
				shadowOf(yardage.centerMarker.getIcon().bitmap).getDescription());
	}

	@Test
	public void overflowMenuOpensScreens() {
		TestSupport.signUp("yardage-menu", false);
		YardageActivity activity = open("CR1001", true);
		// Rows 2 to 4 open these fragments in other_fragments; back closes each before the next
		// row is picked.
		Class<?>[] screens = {RoundsFragment.class, StatsFragment.class, SettingsFragment.class};
		for (int i = 0; i < 3; i++) {
			menu(activity, 2 + i);
			assertTrue(screens[i].isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.other_fragments)));
			assertTrue(activity.isOtherFragmentShown);
			// The screen's request holds its loading dialog until the reply is in.
			TestSupport.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof DialogLoading) || !ShadowDialog.getLatestDialog().isShowing());
			activity.onBackPressed();
			assertFalse(activity.isOtherFragmentShown);
		}
		// Row 5 starts SettingsActivity showing the stats preference fragment through the
		// :android:show_fragment extra; row 6 shows the feedback dialog.
		menu(activity, 5);
		Intent stats = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), stats.getComponent().getClassName());
		assertEquals(SettingsActivity.ManageStatsPreferenceFragment.class.getName(), stats.getStringExtra(":android:show_fragment"));
		menu(activity, 6);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogFeedBack && ShadowDialog.getLatestDialog().isShowing());
	}

	/** Location off: the settings dialog (2001) is shown; turning location on there starts the updates. */
	@Test
	public void locationTurnedOnInDialogStartsUpdates() {
		TestSupport.signUp("yardage-gps-off", false);
		LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		YardageActivity activity = open("CR1001", true);
		assertEquals(2001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The provider is switched on before the result is replayed, so the updates started in
		// response can receive the next fix.
		activity.onActivityResult(2001, android.app.Activity.RESULT_OK, null);
		fix(activity, 40.0395, -105.22009);
		assertEquals(yards(40.0395, -105.22009, 40.04075, -105.22009), text(activity.yardageFragment.centerDistText));
	}

	@Test
	public void continueRestoresSavedRound() {
		TestSupport.signUp("yardage-continue", false);
		YardageActivity first = open("CR1001", true);
		first.yardageFragment.btnNextHole.performClick();
		first.yardageFragment.btnNextHole.performClick();
		first.yardageFragment.btnNextHole.performClick();
		first.finish();
		// As after a restart: the round comes back from its files, as MainActivity reopens it.
		DataObject.instance = null;
		ScorecardData._instance = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YardageActivity.class);
		// No course info is put in the intent; the course has to come back from the saved round.
		intent.putExtra("IS_CONTINUE_MAP", true);
		YardageActivity activity = Robolectric.buildActivity(YardageActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> activity.yardageFragment.googleMap != null);
		fix(activity, 40.0395, -105.22009);
		assertEquals("CR1001", activity.getCurrentCourse().getCourseCode());
		// Three next clicks from index 0 left index 3, hole 4: par 4, with its centre at
		// 40.0375,-105.20906.
		assertEquals(3, activity.yardageFragment.currentHoleNumber);
		assertEquals("4", activity.yardageFragment.parText.getText().toString());
		assertEquals(yards(40.0395, -105.22009, 40.0375, -105.20906), text(activity.yardageFragment.centerDistText));
	}

	@Test
	public void scorecardOpensOnRotateOnlyWhenSet() {
		TestSupport.signUp("yardage-rotate", false);
		YardageActivity activity = open("CR1001", true);
		// A landscape angle starts nothing while the show-scorecard preference is off.
		activity.orientationListener.onOrientationChanged(90);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The screen goes back to portrait first, so 270 below is a new turn into landscape.
		activity.orientationListener.onOrientationChanged(0);
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(activity.getString(R.string.s_gp_show_scorecard), true).commit();
		activity.orientationListener.onOrientationChanged(270);
		Intent scorecard = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScoreCardActivity.class.getName(), scorecard.getComponent().getClassName());
		// The extra holds the zero-based current hole: 0 for hole 1.
		assertEquals(0, scorecard.getIntExtra("CURRENT_HOLE_NUMBER", -1));
	}

	@Test
	public void unknownCourseShowsError() {
		TestSupport.signUp("yardage-unknown", false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YardageActivity.class);
		AppStaticMethods.passCourseInfoToIntent(intent, new CourseDetailsInfo("XX0000", "Nowhere", "No Club", "", '1'));
		Robolectric.buildActivity(YardageActivity.class, intent).setup();
		// The course lookup fails asynchronously, so the test waits for the error dialog instead
		// of checking right away.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
		assertEquals("Error getKML!", TestSupport.message(ShadowDialog.getLatestDialog()));
	}
}
