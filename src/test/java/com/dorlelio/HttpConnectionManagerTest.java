/*
 * Robolectric tests of HttpConnectionManager's network check, retry and decoding. Most tests point
 * the manager at a local JDK HttpServer whose handler counts requests in hits, so the number of
 * tries can be asserted. The decoding test calls the live server instead. Reply records which
 * callback fired, and the tests poll it.
 */
package com.dorlelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dorlelio.activity.OnboardingActivity;
import com.dorlelio.connection.HttpConnectionManager;
import com.dorlelio.connection.OnHttpConnectionLoad;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionManagerTest {

	/**
	 * JUnit makes a new instance for each test method, so the count starts at zero in every test.
	 * It is atomic because the server's handler thread updates it.
	 */
	private final AtomicInteger hits = new AtomicInteger();

	/** Without a network the user is told so and no request goes out. */
	@Test
	public void noNetworkShowsDialogAndSendsNothing() throws IOException {
		Activity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
		// Null network info makes the device look offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HttpServer server = countingServer();
		Reply reply = new Reply();
		new HttpConnectionManager(activity, true, false, null, reply).sendRequest(url(server));
		// Idling the main looper lets the posted dialog appear.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No internet connection", shadowOf(dialog).getTitle().toString());
		assertEquals("Please check internet connection.", shadowOf(dialog).getMessage().toString());
		// The server is stopped first, so the count read below is final.
		server.stop(0);
		assertEquals(0, hits.get());
		// Neither callback fires: in the offline case the manager only shows the dialog.
		assertFalse(reply.failed);
		assertNull(reply.result);
	}

	/** A failed answer is tried once more: two failures report failure, a failure then success delivers the text. */
	@Test
	public void failedRequestIsTriedTwice() throws IOException {
		Activity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
		HttpServer server = countingServer();
		Reply gone = new Reply();
		new HttpConnectionManager(activity, true, false, null, gone).sendRequest(url(server));
		TestSupport.waitFor(() -> gone.failed);
		// The first request meets hits 1 and 2, both 404, so it fails after two tries.
		assertEquals(2, hits.get());
		assertNull(gone.result);

		Reply flaky = new Reply();
		new HttpConnectionManager(activity, true, false, null, flaky).sendRequest(url(server));
		TestSupport.waitFor(() -> flaky.result != null);
		server.stop(0);
		// The second request meets hit 3 (404) and then hit 4 (200), which makes four hits in all
		// and delivers the body.
		assertEquals(4, hits.get());
		assertEquals("<RCODE>0</RCODE>", flaky.result.toString());
		assertFalse(flaky.failed);
	}

	/** A body cut off while it is read counts as a failed try: the second, whole answer is delivered. */
	@Test
	public void cutOffBodyIsTriedAgain() throws IOException {
		Activity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of 0 makes the response chunked, so the client can only tell the body ended
			// early when the connection drops.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("<RCODE>".getBytes());
			exchange.getResponseBody().flush();
			// Counted after the partial write, so the first request receives "<RCODE>" and is then
			// dropped.
			if (hits.incrementAndGet() == 1)
				throw new IOException("connection dropped"); // the server closes it mid-body
			exchange.getResponseBody().write("0</RCODE>".getBytes());
			exchange.close();
		});
		server.start();
		Reply reply = new Reply();
		new HttpConnectionManager(activity, true, false, null, reply).sendRequest(url(server));
		TestSupport.waitFor(() -> reply.result != null || reply.failed);
		server.stop(0);
		assertEquals(2, hits.get());
		// The whole body arrives, not the cut-off "<RCODE>" joined to it, so the text from the
		// failed try is thrown away.
		assertEquals("<RCODE>0</RCODE>", String.valueOf(reply.result));
	}

	/** An encoded endpoint (getKML) arrives decoded: the course's 18 holes, first hole's centre as lon,lat. */
	@Test
	public void encodedResponseIsDecoded() {
		Activity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
		Reply reply = new Reply();
		// Uses the constructor that takes one more text argument; the request goes to the live
		// server.
		new HttpConnectionManager(activity, true, false, null, reply, "Loading course...")
				.sendRequest("https://www.golfapp.example/android2/getKML.php?vcode=CR1001");
		TestSupport.waitFor(() -> reply.result != null || reply.failed);
		String kml = reply.result.toString();
		assertTrue(kml, kml.startsWith("<DOCUMENT><FOLDER><NAME>HOLE 1</NAME><CENTER><NAME>CENTER</NAME><COORDINATES>-105.22009,40.04075,0</COORDINATES>"));
		assertTrue(kml, kml.endsWith("</FOLDER></DOCUMENT>"));
		// split gives one more piece than there are "<FOLDER>" tags, hence the minus one: 18 tags
		// give 19 pieces.
		assertEquals(18, kml.split("<FOLDER>").length - 1);
	}

	/** A local server that answers 404 to its first three requests, then 200. */
	private HttpServer countingServer() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "<RCODE>0</RCODE>".getBytes();
			// Hits 1 to 3 get 404 and from 4 on 200; the body is the same either way.
			exchange.sendResponseHeaders(hits.incrementAndGet() < 4 ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	private static String url(HttpServer server) {
		// The handler sits on "/", so any path reaches it.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/android2/check.php";
	}

	/**
	 * The callbacks record the result or a failure flag for the tests to poll.
	 */
	private static class Reply implements OnHttpConnectionLoad {
		StringBuffer result;
		boolean failed;

		@Override
		public void onHttpConnectionExecuted(StringBuffer buffer) {
			result = buffer;
		}

		@Override
		public void onHttpConnectionFailed() {
			failed = true;
		}
	}
}
