/*
 * Runs the AppStaticMethods parsers on replies fetched from the hosts over HTTP, and on short
 * hand-written replies that reach their edge branches. Plain replies come from TestSupport.get and
 * are wrapped in a StringBuffer, the type the parsers take. Encoded replies go through getEncoded,
 * which decodes them the way the connection code does. Expected values come from the requests each
 * test makes first, such as a recorded free course or a posted round, or from fields read out of
 * the same reply. Parsers that save as they parse, extractCourseData and extractScorecard, need a
 * built YardageActivity, and their results are read back through DataObject and ScorecardData.
 */
package com.dorlelio;

import android.content.Intent;
import android.location.Location;

import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.activity.Global;
import com.dorlelio.activity.YardageActivity;
import com.dorlelio.connection.HttpConnectionManager;
import com.dorlelio.model.CourseDetailsInfo;
import com.dorlelio.model.DataObject;
import com.dorlelio.model.FreeCourseInfo;
import com.dorlelio.model.HoleItemObject;
import com.dorlelio.model.ScorecardColumn;
import com.dorlelio.model.ScorecardData;
import com.dorlelio.model.TeeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The AppStaticMethods parsers on the stand-in's real replies, and their own edge branches. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
	private static final String HOST = "https://www.golfapp.example/android2/";

	/** An encoded reply, read byte by byte and decoded as HttpConnectionManager does. */
	private static StringBuffer getEncoded(String url) throws Exception {
		// The bytes are read whole and turned into a String with ISO-8859-1, so each byte becomes
		// one char unchanged before it is decoded.
		try (InputStream in = new URL(url).openStream()) {
			return HttpConnectionManager.decodeResponse(null, new StringBuffer(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1)));
		}
	}

	@Test
	public void versionReplyGivesFeaturesLicenceAndFreeCourses() throws Exception {
		// The device id goes into each request, so the replies describe this account on this
		// device.
		String email = TestSupport.signUp("parsers-version", true);
		String device = Global.getDeviceId(RuntimeEnvironment.getApplication());
		TestSupport.get("https://www.golfcourses.example/android2/recordAsFree.php?vid=" + email + "&vcourseid=CR1001&vdevid=" + device);
		// one 9-hole round of 5s, so the 9-hole average is 45 and the 18-hole one stays 0
		StringBuilder body = new StringBuilder("<DOCUMENT><TEE-COLOR>Blue</TEE-COLOR><RATING>34.0</RATING><SLOPE>131</SLOPE><ROUND-DATA>");
		for (int i = 1; i <= 9; i++)
			body.append("<HOLE><NAME>HOLE ").append(i).append("</NAME><SCORE>5</SCORE><PUTTS>2</PUTTS></HOLE>");
		HttpURLConnection post = (HttpURLConnection) new URL(HOST + "postscoredata.php?vid=" + email + "&vcode=CR1002").openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write(body.append("</ROUND-DATA></DOCUMENT>").toString().getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, post.getResponseCode());

		StringBuffer reply = new StringBuffer(TestSupport.get("https://www.nrange.com/android2/appVersionNew.php?vid=" + email + "&vdevid=" + device));
		AppSettingsObj settings = new AppSettingsObj();
		// getAppVersionFeatures fills the free limit and the averages, and getResponseCode then
		// fills the licence status from the same reply.
		AppStaticMethods.getAppVersionFeatures(reply, settings);
		assertEquals(2, settings.getFreeCourseLimit());
		assertEquals(45f, settings.getAvarage9Score(), 0.01);
		assertEquals(0f, settings.getAvarage18Score(), 0.01);
		assertEquals(Global.RESPONSE_CODE_SUCCESSFULLY, AppStaticMethods.getResponseCode(reply, settings));
		assertEquals(Global.TIMETYPE_FREE, settings.getStatusTimeType());
		assertEquals("You are using Free Version.", settings.getExpireDateTime());
		List<FreeCourseInfo> free = AppStaticMethods.getFreeCourseList(reply);
		assertEquals(1, free.size());
		assertEquals("Cedar Ridge Golf Club", free.get(0).getClubName());
		assertEquals("Ridge Course", free.get(0).getCourseName());
		assertEquals("CR1001", free.get(0).getCourseCode());

		// statistics of that round, read by tag name
		String stats = TestSupport.get("https://www.golfstats.example/android2/roundStatistics.php?vid=" + email + "&vopt=all");
		// Tags are read by name: a round count, a handicap that is not yet set and an average for
		// par-3 holes.
		assertEquals("1", AppStaticMethods.getDocumentByName(stats, "ROUNDS"));
		assertEquals("NH", AppStaticMethods.getDocumentByName(stats, "HANDICAP-INDEX"));
		assertEquals("5.00", AppStaticMethods.getDocumentByName(stats, "PAR3"));
		// A missing tag and an empty reply both give an empty string, not null.
		assertEquals("", AppStaticMethods.getDocumentByName(stats, "NOSUCHTAG"));
		assertEquals("", AppStaticMethods.getDocumentByName("", "ROUNDS"));
		// recordAsFree on the yardage host answers with a code and LUCK
		StringBuffer luck = new StringBuffer(TestSupport.get(HOST + "recordAsFree.php?vid=" + email + "&vcourseid=CR1001&vdevid=" + device));
		assertEquals(Global.RESPONSE_CODE_SUCCESSFULLY, AppStaticMethods.getResponseCode(luck));
		assertEquals("yes", AppStaticMethods.getItemByName(luck, "LUCK"));
		// getItemByName also gives an empty string for a missing tag.
		assertEquals("", AppStaticMethods.getItemByName(luck, "MISSING"));
	}

	/** The year,month,day,hour of a date tag, as getResponseCode counts whole hours. */
	private static LocalDateTime hourOf(CharSequence reply, String tag) {
		// Only the first four comma fields are matched, so minutes and seconds are ignored; the
		// assertion fails if the tag is missing.
		Matcher m = Pattern.compile("<" + tag + ">(\\d+),(\\d+),(\\d+),(\\d+),").matcher(reply);
		assertTrue(m.find());
		return LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), 0);
	}

	@Test
	public void responseCodesAndLicenceWindows() {
		// an unverified account: hours left from now to the end of its 3-day window
		String email = TestSupport.signUp("parsers-unverified", false);
		StringBuffer reply = new StringBuffer(TestSupport.get("https://www.nrange.com/android2/emailcheck.php?vid=" + email
				+ "&vdevid=" + Global.getDeviceId(RuntimeEnvironment.getApplication())));
		AppSettingsObj settings = new AppSettingsObj();
		assertEquals(Global.RESPONSE_CODE_SUCCESSFULLY, AppStaticMethods.getResponseCode(reply, settings));
		assertEquals(Global.TIMETYPE_VALIDATION, settings.getStatusTimeType());
		// Example: if SDATETIME's hour and VALIDATION's hour lie 72 hours apart, the expected
		// count is 71, and that number also appears in the message.
		long hours = Duration.between(hourOf(reply, "SDATETIME"), hourOf(reply, "VALIDATION")).toHours() - 1;
		assertEquals(hours, settings.getValidationLeftHours());
		assertEquals("Your email address has not been verified yet, please verify your email address in " + hours + " hours.", settings.getExpireDateTime());

		// error codes, and no code or an empty reply read as an error
		assertEquals(Global.RESPONSE_CODE_DENIED_BY_ADMIN, AppStaticMethods.getResponseCode(new StringBuffer(TestSupport.get(HOST
				+ "emailcheck.php?vid=blocked@golfapp.example&vdevid=blocked-device")), new AppSettingsObj()));
		// An unknown vid in a round-history request gives the not-registered code.
		assertEquals(Global.RESPONSE_CODE_NOT_REGISTERED, AppStaticMethods.getResponseCode(new StringBuffer(TestSupport.get(HOST + "roundHistory.php?vid=nobody@golfapp.example"))));
		// Both overloads read a reply with no RCODE, or an empty one, as an error.
		assertEquals(Global.RESPONSE_CODE_ERROR, AppStaticMethods.getResponseCode(new StringBuffer("<DOCUMENT></DOCUMENT>")));
		assertEquals(Global.RESPONSE_CODE_ERROR, AppStaticMethods.getResponseCode(new StringBuffer("")));
		assertEquals(Global.RESPONSE_CODE_ERROR, AppStaticMethods.getResponseCode(new StringBuffer(""), new AppSettingsObj()));

		// a subscription still running, and one that ended, which makes the user free
		String head = "<RCODE>0</RCODE><TSTATUS>2</TSTATUS><SDATETIME>2024,5,1,10,0,0,</SDATETIME><EXPIREDATE>";
		AppSettingsObj paid = new AppSettingsObj();
		// An expiry two days after the server's time keeps the subscription and leaves the message
		// empty.
		AppStaticMethods.getResponseCode(new StringBuffer(head + "2024,5,3,10,0,0,</EXPIREDATE>"), paid);
		assertEquals(Global.TIMETYPE_SUBSCRIBE, paid.getStatusTimeType());
		assertEquals("", paid.getExpireDateTime());
		AppSettingsObj ended = new AppSettingsObj();
		ended.setFreeCourseLimit(2);
		// An expiry before the server's time turns the user free, and the message quotes the free
		// limit of 2 set just above.
		AppStaticMethods.getResponseCode(new StringBuffer(head + "2024,4,30,9,0,0,</EXPIREDATE>"), ended);
		assertEquals(Global.TIMETYPE_FREE, ended.getStatusTimeType());
		assertEquals("The Free version allows you to use 2 free courses that are", ended.getExpireDateTime());
	}

	@Test
	public void courseListsFromNearbyAndSearchReplies() {
		Location me = new Location("gps");
		me.setLatitude(40.03);
		me.setLongitude(-105.215);
		// vlimit=2 limits the reply to the two nearest courses, matching the size asserted below.
		String nearby = TestSupport.get("https://www.golfcourses.example/android2/getListCourse.php?vx=-105.215&vy=40.03&vlimit=2&vdevid=x");
		List<CourseDetailsInfo> list = AppStaticMethods.getCourseList(new StringBuffer(nearby), me);
		assertEquals(2, list.size());
		CourseDetailsInfo first = list.get(0);
		assertEquals("CR1002", first.getCourseCode());
		assertEquals("Valley Nine", first.getCourseName());
		assertEquals("Cedar Ridge Golf Club", first.getCourseClub());
		assertEquals("Boulder, CO", first.getCourseStat());
		// The course's status text maps to COURSE_ACTIVE.
		assertEquals(Global.COURSE_ACTIVE, first.getCtrltype());
		// distances in miles, as the server measured them
		Matcher m = Pattern.compile("<DISTANCE>([0-9.]+)<").matcher(nearby);
		for (CourseDetailsInfo c : list) {
			assertTrue(m.find());
			assertEquals(Double.parseDouble(m.group(1)), c.getDistance(), 0.01);
		}

		// without a location each course is taken at its code
		String found = TestSupport.get("https://www.golfcourses.example/android2/searchbyterm.php?vid=x&vnum=100&vsrch=harbor_point&vdevid=x");
		// A null location is allowed, and the search reply still parses into its one course.
		list = AppStaticMethods.getCourseList(new StringBuffer(found), null);
		assertEquals(1, list.size());
		assertEquals("HP2001", list.get(0).getCourseCode());
		assertEquals("Harbor Point Links", list.get(0).getCourseClub());
		assertEquals("Portland, ME", list.get(0).getCourseStat());
		// An INACTIVE status maps to COURSE_INACTIVE.
		assertEquals(Global.COURSE_INACTIVE, AppStaticMethods.getCourseList(new StringBuffer(
				"<COURSE><STATUS>INACTIVE</STATUS><NAME>N</NAME><CLUB>C</CLUB><CODE>X1</CODE></COURSE>"), null).get(0).getCtrltype());
		// A reply that holds no course, or an empty one, gives an empty list and not null.
		assertTrue(AppStaticMethods.getCourseList(new StringBuffer("<COURSES></COURSES>"), me).isEmpty());
		assertTrue(AppStaticMethods.getFreeCourseList(new StringBuffer("")).isEmpty());
	}

	@Test
	public void courseAndScorecardFromEncodedReplies() throws Exception {
		// A built YardageActivity is needed because the parsers write into its course data and
		// scorecard.
		YardageActivity activity = Robolectric.buildActivity(YardageActivity.class).setup().get();
		CourseDetailsInfo course = new CourseDetailsInfo("CR1001", "Ridge Course", "Cedar Ridge Golf Club", "Boulder, CO", '1');
		StringBuffer kml = getEncoded(HOST + "getKML.php?vcode=CR1001&vdevid=x");
		// extractCourseData returns the parsed holes and also saves them, which the restore below
		// shows.
		assertEquals(18, AppStaticMethods.extractCourseData(kml, activity, course).size());
		DataObject saved = DataObject.restoreInstance(activity);
		assertEquals("CR1001", saved.getCourseDetails().getCourseCode());
		assertEquals(18, saved.getHoleItemList().size());
		HoleItemObject hole1 = saved.getHoleItemList().get(0);
		assertEquals("1", hole1.getHoleNumber());
		assertEquals(40.04075, hole1.getCenterLocation().getLatitude(), 1e-9);
		assertEquals(-105.22009, hole1.getCenterLocation().getLongitude(), 1e-9);
		// the six green points, closed by the first again
		assertEquals(7, hole1.getPolygonLocations().size());
		for (int i : new int[]{0, 6}) {
			assertEquals(40.04061, hole1.getPolygonLocations().get(i).getLatitude(), 1e-9);
			assertEquals(-105.22015, hole1.getPolygonLocations().get(i).getLongitude(), 1e-9);
		}
		assertEquals("18", saved.getHoleItemList().get(17).getHoleNumber());
		// The activity's own course data holds the same 18 holes as the saved file.
		assertEquals(18, activity.getCourseData().getHoleItemList().size());
		// no DOCUMENT, or centres and greens that do not pair up
		assertNull(AppStaticMethods.extractCourseData(new StringBuffer("<KML></KML>"), activity, course));
		// A hole with a centre but no green makes the whole parse return null.
		assertNull(AppStaticMethods.extractCourseData(new StringBuffer(
				"<DOCUMENT><FOLDER><NAME>HOLE 1</NAME><CENTER><NAME>C</NAME><COORDINATES>1,2,0</COORDINATES></CENTER></FOLDER></DOCUMENT>"), activity, course));

		StringBuffer card = getEncoded(HOST + "reqscorecard.php?vid=x&vcode=CR1001&vdevid=x");
		// With TOURNEY set to no, the scorecard is saved and false is returned.
		assertFalse(AppStaticMethods.extractScorecard(card, activity));
		ScorecardData scorecard = ScorecardData.restoreInstance(activity);
		assertEquals(3, scorecard.getTeeInfoList().size());
		// The White tee comes second of the three, and its rating and slope are kept.
		TeeInfo white = scorecard.getTeeInfoList().get(1);
		assertEquals("White", white.getTeeName());
		assertEquals(69.8f, white.getRating(), 0.001);
		assertEquals(126f, white.getSlope(), 0.001);
		assertEquals(18, scorecard.getScoreDataList().size());
		ScorecardColumn hole10 = scorecard.getScoreDataList().get(9);
		assertEquals("10", hole10.getHoleNumber());
		assertEquals(4, hole10.getManPar());
		assertEquals(12, hole10.getManHcp());
		assertEquals(4, hole10.getLadyPar());
		assertEquals(11, hole10.getLadyHcp());
		// Each hole lists one distance for each tee, in the order the tees are listed.
		assertEquals(List.of("385", "360", "308"), hole10.getTeeDistanceList());
		assertEquals(18, activity.getScorecard().getScoreDataList().size());
		// a tourney flag, a reply too short to hold a scorecard, and a broken one
		assertTrue(AppStaticMethods.extractScorecard(new StringBuffer(card.toString().replace("<TOURNEY>no", "<TOURNEY>yes")), activity));
		// A reply too short to be a scorecard returns false and leaves no current instance.
		assertFalse(AppStaticMethods.extractScorecard(new StringBuffer("<SCORECARD><TOURNEY>no</TOURNEY></SCORECARD>"), activity));
		assertNull(ScorecardData._instance);
		// Removing the TOURNEY tag also returns false, with no instance left behind.
		assertFalse(AppStaticMethods.extractScorecard(new StringBuffer(card.toString().replace("<TOURNEY>no</TOURNEY>", "")), activity));
		assertNull(ScorecardData._instance);
	}

	@Test
	public void distanceAndNumberHelpers() {
		// getWholeValue drops the fraction instead of rounding, so 123.98 gives "123" and 0.4
		// gives "0".
		assertEquals("123", AppStaticMethods.getWholeValue(123.98));
		assertEquals("0", AppStaticMethods.getWholeValue(0.4));
		// Text that is not a whole number parses to 0, and an empty string gives 0f in
		// getParsedFloat.
		assertEquals(0, AppStaticMethods.getParsedInt("12a"));
		assertEquals(2.5f, AppStaticMethods.getParsedFloat("2.5"), 0);
		assertEquals(0f, AppStaticMethods.getParsedFloat(""), 0);
		// day numbers: leap years, century rule, month ends
		assertEquals(2, AppStaticMethods.countDay(2024, 3, 1) - AppStaticMethods.countDay(2024, 2, 28));
		assertEquals(1, AppStaticMethods.countDay(2100, 3, 1) - AppStaticMethods.countDay(2100, 2, 28));
		assertEquals(366, AppStaticMethods.countDay(2025, 1, 1) - AppStaticMethods.countDay(2024, 1, 1));
		assertEquals(1, AppStaticMethods.countDay(2024, 9, 1) - AppStaticMethods.countDay(2024, 8, 31));
		// the midpoint is half way along the path
		Location a = new Location("gps");
		a.setLatitude(40.04075);
		a.setLongitude(-105.22009);
		Location b = new Location("gps");
		b.setLatitude(40.04149);
		b.setLongitude(-105.21789);
		// Both ends are compared with the midpoint to within 0.1 metres, so the point lies half
		// way between them and not off to one side.
		Location mid = AppStaticMethods.findMidLocation(a, b);
		assertEquals(a.distanceTo(b) / 2, a.distanceTo(mid), 0.1);
		assertEquals(a.distanceTo(b) / 2, b.distanceTo(mid), 0.1);
		// a course passed on to the next screen arrives whole
		CourseDetailsInfo course = new CourseDetailsInfo("CR1001", "Ridge Course", "Cedar Ridge Golf Club", "Boulder, CO", Global.COURSE_SPONSORED);
		course.setCounterGames(4);
		course.setFreeCourse(true);
		Intent intent = new Intent();
		// The course is written into the intent's extras and read back through passDataFromOldAct,
		// and the counter and free flag survive the trip as well.
		AppStaticMethods.passCourseInfoToIntent(intent, course);
		CourseDetailsInfo passed = AppStaticMethods.passDataFromOldAct(intent);
		assertEquals("CR1001", passed.getCourseCode());
		assertEquals("Ridge Course", passed.getCourseName());
		assertEquals("Cedar Ridge Golf Club", passed.getCourseClub());
		assertEquals("Boulder, CO", passed.getCourseStat());
		assertEquals(Global.COURSE_SPONSORED, passed.getCtrltype());
		assertEquals(4, passed.getCounterGames());
		assertTrue(passed.isFreeCourse());
	}
}
