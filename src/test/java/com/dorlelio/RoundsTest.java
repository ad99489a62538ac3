/*
 * Covers the round history tab of MainActivity, with RoundDetailsActivity's details, its
 * statistics pager and Email me button, and the list's pull-to-refresh. Rounds are posted through
 * TestSupport before the tab opens, and the tests then wait for the list to fill, since it loads
 * asynchronously. Helpers read row texts, catch the next started intent, and draw a statistics
 * page to read its legend. swipeDown fakes a pull, then calls the refresh listener by reflection,
 * because the emulated layout never completes its animation. emailMeNamesPlusAddress swaps the
 * JVM-wide ProxySelector to capture the request query and always restores it.
 */
package com.dorlelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlelio.activity.MainActivity;
import com.dorlelio.activity.RoundDetailsActivity;
import com.dorlelio.design.StatsGraphView;
import com.dorlelio.fragment.StatisticsGraphFragment;
import com.dorlelio.fragment.StatsGraphViewFragment;
import com.dorlelio.model.RoundDetails;
import com.dorlelio.model.StatisticsItemObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoundsTest {
	/** Ridge Course (par 72) one over on every hole: 90, +18. */
	static final int[] RIDGE = {5, 4, 6, 5, 5, 4, 6, 5, 5, 5, 6, 4, 5, 5, 4, 6, 5, 5};
	/** Valley Nine (par 36), one over on the last hole: 37, +1. */
	static final int[] VALLEY = {4, 3, 5, 4, 4, 3, 5, 4, 5};

	@Test
	public void historyListsRoundsOpensDetailsEmailsAndRefreshes() {
		TestSupport.signUp("rounds", true);
		// Rounds are posted on the server before the activity starts, so the first load already
		// finds them.
		TestSupport.postRound("CR1001", RIDGE, "1");
		TestSupport.postRound("CR1002", VALLEY, "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_rounds).performClick();
		// Runs queued main-thread work, such as the tab click's fragment change, before the list
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = main.findViewById(R.id.rounds_list_view);
		// Waits for both the adapter and its two rows.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
		String today = LocalDate.now().toString();
		// Rows come newest first: Valley Nine, posted second, is row 0.
		assertRow(list, 0, "Cedar Ridge Golf Club - Valley Nine", today, "37", "+1");
		assertRow(list, 1, "Cedar Ridge Golf Club - Ridge Course", today, "90", "+18");

		// Robolectric does not start the next activity itself, so the click's intent is caught and
		// the activity is built from it.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = started(main, RoundDetailsActivity.class.getName());
		RoundDetailsActivity details = Robolectric.buildActivity(RoundDetailsActivity.class, intent).setup().get();
		assertEquals("Cedar Ridge Golf Club - Ridge Course", text(details.findViewById(R.id.txt_club_name)));
		assertEquals("Date: " + today, text(details.findViewById(R.id.txt_round_date)));
		assertEquals("Score: 90, vsPar: +18", text(details.findViewById(R.id.txt_round_score)));
		// The statistics pager covers this round alone: a bogey on every hole.
		StatisticsGraphFragment graph = (StatisticsGraphFragment) details.getSupportFragmentManager().findFragmentById(R.id.stats_container);
		// The statistics pager shows five pages.
		assertEquals(5, graph.viewPager.getAdapter().getCount());
		// The percentages are of 18 holes: 18 bogeys give 100%, and every other kind gives 0%.
		assertEquals(List.of("Eagles: 0%", "Birdies: 0%", "Pars: 0%", "Bogeys: 100%", "2Bogeys +: 0%"), labels(graph, 0));

		details.findViewById(R.id.btn_email_me).performClick();
		// The dialog shown at the click is the loading dialog with its sending text.
		Dialog sending = ShadowDialog.getLatestDialog();
		assertEquals("Sending...", text(sending.findViewById(R.id.txt_load_msg)));
		TestSupport.waitFor(() -> !sending.isShowing());
		// The latest dialog is still the loading one, so no other dialog, such as an error,
		// followed the send.
		assertEquals(sending, ShadowDialog.getLatestDialog());

		// A swipe down on the list reloads it with the round posted since.
		TestSupport.postRound("CR1001", RIDGE, "1");
		SwipeRefreshLayout refresh = main.findViewById(R.id.swipe_refresh_layout);
		swipeDown(refresh);
		// Three rows means the refresh fetched the list again.
		TestSupport.waitFor(() -> list.getChildCount() == 3);
		// The round posted last is now on top.
		assertRow(list, 0, "Cedar Ridge Golf Club - Ridge Course", today, "90", "+18");
		// The refresh ends by clearing the spinner.
		assertFalse(refresh.isRefreshing());
	}

	/** Email me from an address with '+': the request names that account, read as a web server reads a query. */
	@Test
	public void emailMeNamesPlusAddress() {
		String email = TestSupport.signUp("mail+x", true);
		// An empty RoundDetails and STATS_RES are enough, since sending needs only the account.
		RoundDetailsActivity details = Robolectric.buildActivity(RoundDetailsActivity.class,
				new Intent().putExtra("ROUND_ITEM", new RoundDetails()).putExtra("STATS_RES", "")).setup().get();
		// A one-element array, so the anonymous selector can store the query.
		String[] query = new String[1];
		ProxySelector proxies = ProxySelector.getDefault();
		// URL connections consult the default ProxySelector for each request URI; because it is
		// JVM-wide, it is restored in finally.
		ProxySelector.setDefault(new ProxySelector() { // notes the query of the request, sends it directly
			@Override
			public List<Proxy> select(URI uri) {
				if (uri.getRawQuery() != null) // not the socket's own look-up
					query[0] = uri.getRawQuery();
				// NO_PROXY lets the request go out unchanged.
				return List.of(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			details.findViewById(R.id.btn_email_me).performClick();
			Dialog sending = ShadowDialog.getLatestDialog();
			// Waits for the loading dialog to close, so the request has been made before the
			// selector is restored.
			TestSupport.waitFor(() -> !sending.isShowing());
		} finally {
			ProxySelector.setDefault(proxies);
		}
		// Takes vid, the first parameter, and decodes it as a server would, where '+' becomes a
		// space. A raw "mail+x…" decodes to "mail x…", while "mail%2Bx…" gives back the address,
		// so equality shows the '+' was percent-encoded. If vid is not first, the pattern does not
		// match and the whole query is compared.
		assertEquals(email, URLDecoder.decode(query[0].replaceFirst("^vid=([^&]*)&.*", "$1"), StandardCharsets.UTF_8));
	}

	@Test
	public void accountWithoutRoundsIsTold() {
		TestSupport.signUp("norounds", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_rounds).performClick();
		// Waits for a shown AlertDialog, passing over the loading dialog, because the message
		// arrives only after the load.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("No rounds Found", TestSupport.message(ShadowDialog.getLatestDialog()));
	}

	/** A refresh that finds no rounds empties the list, so no row is left that a tap cannot open. */
	@Test
	public void refreshWithoutRoundsEmptiesList() {
		TestSupport.signUp("refresh", true);
		TestSupport.postRound("CR1002", VALLEY, "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_rounds).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = main.findViewById(R.id.rounds_list_view);
		TestSupport.waitFor(() -> list.getChildCount() == 1);
		TestSupport.signUp("refreshnone", true); // the app now holds an account without rounds
		// The refresh now loads for the newly signed-up account.
		swipeDown(main.findViewById(R.id.swipe_refresh_layout));
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("No rounds Found", TestSupport.message(ShadowDialog.getLatestDialog()));
		// The adapter is emptied as well as the dialog being shown.
		assertEquals(0, list.getAdapter().getCount());
	}

	private static void assertRow(ListView list, int row, String club, String date, String score, String vsPar) {
		View view = list.getChildAt(row);
		// Comparing the four texts as one list reports the whole row on failure.
		assertEquals(List.of(club, date, score, vsPar), List.of(text(view.findViewById(R.id.rounds_club_name)),
				text(view.findViewById(R.id.rounds_date)), text(view.findViewById(R.id.rounds_score)), text(view.findViewById(R.id.rounds_vspar))));
	}

	/** Waits for the activity to start an intent for the named class or action (passing over others) and returns it. */
	static Intent started(Activity activity, String what) {
		Intent[] found = new Intent[1];
		TestSupport.waitFor(() -> {
			// getNextStartedActivity removes each intent it returns, so intents that do not match
			// are dropped, not revisited.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			// Matches an implicit intent by its action, or an explicit one by its component class
			// name.
			if (intent != null && (what.equals(intent.getAction()) || intent.getComponent() != null && what.equals(intent.getComponent().getClassName())))
				found[0] = intent;
			// Returns false until a match is found, so waitFor keeps polling.
			return found[0] != null;
		});
		return found[0];
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Draws a page of the statistics pager and returns the legend labels of its graph. */
	static List<String> labels(StatisticsGraphFragment graph, int page) {
		// false jumps without smooth scrolling, so the page is current at once.
		graph.viewPager.setCurrentItem(page, false);
		StatsGraphViewFragment fragment = (StatsGraphViewFragment) graph.fragments.get(page);
		// Waits until the page fragment has a view and its graph is laid out, since
		// Bitmap.createBitmap rejects a zero width or height.
		TestSupport.waitFor(() -> fragment.getView() != null && fragment.graphView.getWidth() > 0);
		StatsGraphView view = fragment.graphView;
		// The graph is drawn into an off-screen bitmap before its items are read.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		List<String> labels = new ArrayList<>();
		for (StatisticsItemObj item : view.mStatsItems)
			labels.add(item.getItemName());
		return labels;
	}

	private static void swipeDown(SwipeRefreshLayout view) {
		long t = SystemClock.uptimeMillis();
		// Four points from y 10 down to y 800 at x 100, 20 ms apart: a downward pull of 790
		// pixels.
		float[] ys = {10, 200, 400, 800};
		for (int i = 0; i < ys.length; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 800, 0));
		// Releasing sets the refreshing state, but the listener has not run yet.
		assertTrue(view.isRefreshing());
		// The layout calls its listener when the spinner's view animation ends in a drawn frame;
		// Robolectric draws none, so it is called here as the layout would.
		try {
			// Reads the private listener field of SwipeRefreshLayout, so renaming that field in
			// the library would throw here.
			Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
			listener.setAccessible(true);
			((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
		} catch (ReflectiveOperationException e) {
			// Rethrown unchecked, so the test fails with the cause attached.
			throw new RuntimeException(e);
		}
	}
}
