/*
 * Robolectric tests of Global's static helpers and of TLSSocketFactory. Some run offline against a
 * bare activity; the version and TLS tests reach the live server, through TestSupport or a direct
 * connection. The lock-course test covers the whole lifecycle: save, read, separation by user, the
 * expiry edge and removal.
 */
package com.dorlelio;

import android.app.Activity;
import android.util.Log;

import com.dorlelio.activity.Global;
import com.dorlelio.connection.TLSSocketFactory;
import com.dorlelio.model.LockCourseItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Global's helpers and TLSSocketFactory, each on its own. */
@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

	@Test
	public void emailCheckAndErrorTexts() {
		// The rejected cases show that both an @ and a dotted domain are required.
		assertTrue(Global.isEmailValid("golfer@golfapp.example"));
		assertFalse(Global.isEmailValid("golfer.golfapp.example"));
		assertFalse(Global.isEmailValid("golfer@golfapp"));
		// the codes the server sends, as the user reads them
		assertEquals("Different email address has been used for this device.", Global.getErrorValue(Global.RESPONSE_CODE_PHONE_ON_ANOTHER));
		assertEquals("Different email address has been used for this account.", Global.getErrorValue(Global.RESPONSE_CODE_USER_ON_ANOTHER));
		assertEquals("Denied by admin", Global.getErrorValue(Global.RESPONSE_CODE_DENIED_BY_ADMIN));
		assertEquals("Error expired date.", Global.getErrorValue(Global.RESPONSE_CODE_EXPIRED_DATE));
		assertEquals("Error not found phone.", Global.getErrorValue(Global.RESPONSE_CODE_NOT_FOUND_PHONE));
		assertEquals("Error not registered.", Global.getErrorValue(Global.RESPONSE_CODE_NOT_REGISTERED));
		assertEquals("Error.", Global.getErrorValue(Global.RESPONSE_CODE_ERROR));
		assertEquals("Reserve.", Global.getErrorValue(Global.RESPONSE_CODE_FINISHED_INACTIVE));
		// Success has no error text; it maps to the empty string.
		assertEquals("", Global.getErrorValue(Global.RESPONSE_CODE_SUCCESSFULLY));
	}

	@Test
	public void lockedCoursesAreKeptPerUserFor24Hours() {
		// Built but never set up: the helpers need it only as a Context.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		String email = TestSupport.newDevice("global-lock");
		Global.saveLockCourse(activity, email, new LockCourseItem(email, "Cedar Ridge Golf Club", "Ridge Course", "CR1001"));
		Global.saveLockCourse(activity, email, new LockCourseItem(email, "Harbor Point Links", "Harbor Point", "HP2001"));
		// Two saves with different course codes give two entries, so entries are kept per course
		// code.
		Map<String, ?> all = Global.getAllLockCourse(activity, email).getAll();
		assertEquals(2, all.size());
		// getLockCourse returns the item as JSON, which Gson turns back into an object so each
		// field can be checked.
		LockCourseItem item = new Gson().fromJson(Global.getLockCourse(activity, email, "CR1001"), LockCourseItem.class);
		assertEquals("CR1001", item.getCourseCode());
		assertEquals("Cedar Ridge Golf Club", item.getClubName());
		assertEquals("Ridge Course", item.getCourseName());
		assertEquals(email, item.getEmail());
		// The create date is set when the item is made, so the lock is not yet a day old.
		assertFalse(Global.is24HoursAgo(item.getCreateDate()));
		// Locks are kept per email: another user sees none of them.
		assertTrue(Global.getAllLockCourse(activity, "other@golfapp.example").getAll().isEmpty());
		// the lock runs out a day after it was made
		long now = System.currentTimeMillis();
		// One minute before and one minute after a full day, so the expiry edge falls between the
		// two.
		assertFalse(Global.is24HoursAgo(new Date(now - Global.MILLIS_PER_DAY + Global.MILLIS_PER_MINUTE)));
		assertTrue(Global.is24HoursAgo(new Date(now - Global.MILLIS_PER_DAY - Global.MILLIS_PER_MINUTE)));
		Global.removeLockCourse(activity, email, "CR1001");
		// A removed code reads back as the empty string, and only that entry is removed.
		assertEquals("", Global.getLockCourse(activity, email, "CR1001"));
		assertEquals(1, Global.getAllLockCourse(activity, email).getAll().size());
		Global.clearLockCourse(activity, email);
		assertTrue(Global.getAllLockCourse(activity, email).getAll().isEmpty());
	}

	@Test
	public void appVersionAgainstServerAndErrorLog() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		String email = TestSupport.signUp("global-version", true);
		String reply = TestSupport.get("https://www.nrange.com/android2/appVersionNew.php?vid=" + email + "&vdevid=" + Global.getDeviceId(activity));
		// The build's own version code and name, which the server reply is compared with.
		assertEquals(36, Global.getApkVersionCode(activity));
		assertEquals("4.0.6", Global.getApkVersionName(activity));
		// The reply carries the server's version number in VNUMBER. Only a number above the app's
		// 36 marks the app as old: 37 does, while 35 and an equal 36 do not.
		assertFalse(Global.isOldApkVersion(reply, activity));
		assertTrue(Global.isOldApkVersion(reply.replace("<VNUMBER>36<", "<VNUMBER>37<"), activity));
		assertFalse(Global.isOldApkVersion(reply.replace("<VNUMBER>36<", "<VNUMBER>35<"), activity));
		// A reply with no version number never counts as old.
		assertFalse(Global.isOldApkVersion("<RCODE>0</RCODE>", activity));
		// the device id falls back to the Android id
		assertEquals(email, Global.getDeviceId(activity) + "@golfapp.example");
		// errors go to the crash-reporting log
		Exception error = new IllegalStateException("parser broke");
		Global.error(error);
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics"))
			logged |= item.type == Log.ERROR && item.throwable == error;
		assertTrue(logged);
	}

	@Test
	public void tlsSocketFactoryEnablesTlsOnItsSockets() throws Exception {
		TLSSocketFactory factory = new TLSSocketFactory();
		try (SSLSocket socket = (SSLSocket) factory.createSocket("www.golfapp.example", 443)) {
			// only these two, where the platform default also offers others (TLSv1.3 here)
			List<String> enabled = Arrays.asList(socket.getEnabledProtocols());
			assertTrue(enabled.contains("TLSv1.2"));
			assertTrue(Arrays.asList("TLSv1.1", "TLSv1.2").containsAll(enabled));
			// The handshake with the server settles on TLSv1.2.
			socket.startHandshake();
			assertEquals("TLSv1.2", socket.getSession().getProtocol());
		}
		// as the factory of an https connection (layered sockets) it reaches the server
		HttpsURLConnection connection = (HttpsURLConnection) new URL(
				"https://www.nrange.com/android2/emailcheck.php?vid=bad&vdevid=x").openConnection();
		connection.setSSLSocketFactory(factory);
		try (InputStream in = connection.getInputStream()) {
			// Any reply from the server, here a code for the bad address, shows the request went
			// out through the factory's sockets.
			assertEquals("<RCODE>7</RCODE>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
