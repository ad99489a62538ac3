/*
 * Checks that AppSettingsObj, DataObject and ScorecardData come back from their files after the
 * in-memory singleton is dropped, and that clearing them works. Each test fills a model, saves it,
 * nulls the static instance so that getInstance has to read the file, and compares the fields. It
 * then clears the model and checks that restoreInstance gives null while getInstance gives a
 * default object. Settings are split between the object's own file and the default
 * SharedPreferences, so both are checked, and clearing is shown to forget both. All tests share
 * the application context held in the field.
 */
package com.dorlelio;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.model.CourseDetailsInfo;
import com.dorlelio.model.DataItemObject;
import com.dorlelio.model.DataObject;
import com.dorlelio.model.FreeCourseInfo;
import com.dorlelio.model.HoleItemObject;
import com.dorlelio.model.ScorecardColumn;
import com.dorlelio.model.ScorecardData;
import com.dorlelio.model.TeeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The models' save, restore and clear: what a restarted app finds again. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void settingsSurviveRestartUntilCleared() {
		// Clearing first makes getInstance start from defaults, whatever an earlier test left on
		// disk.
		AppSettingsObj.clearInstance(context);
		AppSettingsObj settings = AppSettingsObj.getInstance(context);
		settings.setFreeCourseLimit(2);
		settings.setAvarage18Score(84.5f);
		settings.setTrailStatus("1");
		// getFreeCourses returns the settings' own list, so adding to it changes what is saved.
		settings.getFreeCourses().add(new FreeCourseInfo("Cedar Ridge Golf Club", "Ridge Course", "CR1001"));
		// a favourite played again counts up; at most 20 are kept
		settings.addFavoriteCourses(new CourseDetailsInfo("CR1001", "Ridge Course", "Cedar Ridge Golf Club", "Boulder, CO", '1'));
		settings.addFavoriteCourses(new CourseDetailsInfo("CR1001", "Ridge Course", "Cedar Ridge Golf Club", "Boulder, CO", '1'));
		// Worked count: CR1001 once and then 25 new codes makes 26 distinct favourites; 20 remain,
		// and CR1001 is still at index 0 with two games.
		for (int i = 0; i < 25; i++)
			settings.addFavoriteCourses(new CourseDetailsInfo("X" + i, "N", "C", "S", '1'));
		assertEquals(20, settings.getFavoriteCourses().size());
		assertEquals(2, settings.getFavoriteCourses().get(0).getCounterGames());
		settings.setUserEmail(context, "golfer@golfapp.example");
		assertTrue(settings.saveObjectToFile(context));

		// Nulling the static instance forces getInstance to read the file instead of returning the
		// object above.
		AppSettingsObj.instance = null;
		AppSettingsObj restored = AppSettingsObj.getInstance(context);
		assertNotSame(settings, restored);
		assertEquals(2, restored.getFreeCourseLimit());
		assertEquals(84.5f, restored.getAvarage18Score(), 0);
		// A trail status of "1" reads back as a free user and not as a paid one.
		assertTrue(restored.isFreeUser());
		assertFalse(restored.isPaidUser());
		assertEquals("CR1001", restored.getFreeCourses().get(0).getCourseCode());
		assertEquals("Ridge Course", restored.getFavoriteCourses().get(0).getCourseName());
		assertEquals(2, restored.getFavoriteCourses().get(0).getCounterGames());
		assertEquals("golfer@golfapp.example", AppSettingsObj.getUserEmail(context));

		// preferences read back under the names they are written with; yards until metres are chosen
		AppSettingsObj.setHandicapIndex(context, 12.4f);
		AppSettingsObj.setIsManParSelected(context, false);
		AppSettingsObj.setGolferName(context, "Ann");
		// setCloseToGreenDistance is called on an instance, while the other preference setters
		// here are static.
		restored.setCloseToGreenDistance(context, 25f);
		assertEquals(12.4f, AppSettingsObj.getHandicapIndex(context), 0);
		assertFalse(AppSettingsObj.getIsManParSelected(context));
		assertEquals("Ann", AppSettingsObj.getGolferName(context));
		assertEquals(25f, AppSettingsObj.getCloseToGreenDistance(context), 0);
		// With no unit chosen, distances use the yards factor and the "Yds" label.
		assertEquals(1.09361f, AppSettingsObj.getMeasureConverter(context), 0);
		assertEquals("Yds", AppSettingsObj.getYardsOrMeters(context));
		// Writing "2" under the distance-unit key switches to metres, with a factor of 1 and the
		// label "m".
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.s_gp_distance_unit), "2").apply();
		assertEquals(1f, AppSettingsObj.getMeasureConverter(context), 0);
		assertEquals("m", AppSettingsObj.getYardOrMeter(context));

		// a factory reset forgets file and preferences
		AppSettingsObj.clearInstance(context);
		assertNull(AppSettingsObj.restoreInstance(context));
		AppSettingsObj fresh = AppSettingsObj.getInstance(context);
		// A fresh instance has a free limit of 0 and no user status, an empty email and name, and
		// a close-to-green distance of 30.
		assertEquals(0, fresh.getFreeCourseLimit());
		assertFalse(fresh.isFreeUser() || fresh.isPaidUser() || fresh.isVerifyUser());
		assertEquals("", AppSettingsObj.getUserEmail(context));
		assertEquals("", AppSettingsObj.getGolferName(context));
		assertEquals(30f, AppSettingsObj.getCloseToGreenDistance(context), 0);
	}

	@Test
	public void courseDataSurvivesRestartUntilCleared() throws Exception {
		DataObject data = new DataObject(new CourseDetailsInfo("CR1002", "Valley Nine", "Cedar Ridge Golf Club", "Boulder, CO", '1'));
		HoleItemObject hole = new HoleItemObject("1", 40.02758, -105.21151);
		hole.getPolygonLocations().add(new DataItemObject(40.02771, -105.21144));
		data.getHoleItemList().add(hole);
		// A non-default hole number shows that the current hole is saved along with the hole list.
		data.setCurrentHoleNum(5);
		assertTrue(DataObject.saveObjectToFile(context, data));
		// the round's scorecard and the settings have files of their own
		assertTrue(ScorecardData.saveObjectToFile(context, new ScorecardData()));
		assertTrue(new AppSettingsObj().saveObjectToFile(context));

		// After nulling, the first getInstance restores from the file and later calls return that
		// same object.
		DataObject.setInstance(null);
		DataObject restored = DataObject.getInstance(context);
		assertNotSame(data, restored);
		assertSame(restored, DataObject.getInstance(context));
		assertEquals("CR1002", restored.getCourseDetails().getCourseCode());
		assertEquals("Valley Nine", restored.getCourseDetails().getCourseName());
		assertEquals(5, restored.getCurrentHoleNum());
		assertEquals(-105.21151, restored.getHoleItemList().get(0).getCenterLocation().getLongitude(), 0);
		assertEquals(40.02771, restored.getHoleItemList().get(0).getPolygonLocations().get(0).getLatitude(), 0);

		DataObject.clearInstance(context);
		assertNull(DataObject.restoreInstance(context));
		assertTrue(ScorecardData.restoreInstance(context) != null && AppSettingsObj.restoreInstance(context) != null);
		// After a clear, getInstance gives an empty DataObject with an empty course code, not
		// null.
		assertTrue(DataObject.getInstance(context).getHoleItemList().isEmpty());
		assertEquals("", DataObject.getInstance(context).getCourseDetails().getCourseCode());
		// an unreadable file counts as none
		try (FileOutputStream out = context.openFileOutput(DataObject.RESTORE_FILE_NAME, Context.MODE_PRIVATE)) {
			out.write("not a round".getBytes());
		}
		DataObject.setInstance(null);
		// The unreadable file yields an empty round instead of an exception.
		assertTrue(DataObject.getInstance(context).getHoleItemList().isEmpty());
	}

	@Test
	public void scorecardSurvivesRestartUntilCleared() {
		ScorecardData card = new ScorecardData();
		// A new scorecard starts with five friend entries.
		assertEquals(5, card.getFriendsScore().size());
		TeeInfo tee = new TeeInfo();
		tee.setTeeName("White");
		tee.setRating(69.8f);
		// The slope is set as an integer and read back as a float, so 126 compares as 126f.
		tee.setSlope(126);
		card.getTeeInfoList().add(tee);
		ScorecardColumn column = new ScorecardColumn();
		column.setHoleNumber("1");
		column.setScore(5);
		column.setPutts(2);
		column.setFairwayHit('3');
		column.setDrivingDist(231.5f);
		column.getTeeDistanceList().add("370");
		card.getScoreDataList().add(column);
		card.getFriendsScore().get(0).setGolferName("Bob");
		card.getFriendsScore().get(0).getScoreList().add("6");
		card.setTeeSelectionIndex(0);
		card.setIsAskedSelectTeebox(true);
		// The card is also made the current instance, so that replacing it later affects this
		// object.
		ScorecardData.setInstance(card);
		assertTrue(ScorecardData.saveObjectToFile(context, card));

		// _instance is nulled so that getInstance has to read the file back.
		ScorecardData._instance = null;
		ScorecardData restored = ScorecardData.getInstance(context);
		assertNotSame(card, restored);
		assertEquals("White", restored.getTeeInfoList().get(0).getTeeName());
		assertEquals(126f, restored.getTeeInfoList().get(0).getSlope(), 0);
		ScorecardColumn hole1 = restored.getScoreDataList().get(0);
		assertEquals(5, hole1.getScore());
		assertEquals(2, hole1.getPutts());
		assertEquals('3', hole1.getFairwayHit());
		assertEquals(231.5f, hole1.getDrivingDist(), 0);
		assertEquals("370", hole1.getTeeDistanceList().get(0));
		assertEquals("Bob", restored.getFriendsScore().get(0).getGolferName());
		assertEquals("6", restored.getFriendsScore().get(0).getScoreList().get(0));
		assertTrue(restored.getIsAskedSelectTeebox());

		// a new scorecard empties the lists of the one it replaces
		ScorecardData.setInstance(new ScorecardData());
		// After the replacement, the old object's score list is null, so code still holding the
		// old reference must not keep reading from it.
		assertNull(restored.getScoreDataList());
		ScorecardData.clearInstance(context);
		assertNull(ScorecardData.restoreInstance(context));
		ScorecardData fresh = ScorecardData.getInstance(context);
		assertTrue(fresh.getScoreDataList().isEmpty());
		// Even after a clear, the new card has its five friend entries again.
		assertEquals(5, fresh.getFriendsScore().size());
	}
}
