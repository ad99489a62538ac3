/*
 * Checks the statistics tab end to end against the test server. Rounds are posted through
 * TestSupport, and the loading screen fetches the averages. The stats tab must then show the
 * handicap index, the score averages and the range graphs for the last five rounds and for all
 * rounds. A second test stops and then leaves the app while a request is pending. A third draws
 * StatsGraphView directly on a legacy canvas to measure where the par labels and values land. The
 * graph helper waits for a new child StatisticsGraphFragment each time the range changes.
 */
package com.dorlelio;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.dorlelio.activity.Global;
import com.dorlelio.activity.MainActivity;
import com.dorlelio.activity.RegistrationActivity;
import com.dorlelio.design.StatsGraphView;
import com.dorlelio.fragment.StatisticsGraphFragment;
import com.dorlelio.fragment.StatsFragment;
import com.dorlelio.model.StatisticsObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

	@Test
	public void statsShowHandicapAveragesAndRangeGraphs() {
		TestSupport.signUp("stats", true);
		// Oldest first: four 90s and an 81 on the Ridge Course, then a 37 on the Valley Nine. Fairways:
		// all hit in the first two, all left in the next three, all right in the nine.
		int[] r81 = RoundsTest.RIDGE.clone();
		// Lowering every odd-indexed hole (1, 3, … 17) by one takes nine strokes off, turning a 90
		// into the 81.
		for (int i = 1; i < 18; i += 2)
			r81[i]--;
		TestSupport.postRound("CR1001", RoundsTest.RIDGE, "1");
		TestSupport.postRound("CR1001", RoundsTest.RIDGE, "1");
		TestSupport.postRound("CR1001", r81, "3");
		TestSupport.postRound("CR1001", RoundsTest.RIDGE, "3");
		TestSupport.postRound("CR1001", RoundsTest.RIDGE, "3");
		// The 90s give differentials of (90 - 71.7) * 113 / 131 = 15.8, so the single 81 is the
		// best one.
		TestSupport.postRound("CR1002", RoundsTest.VALLEY, "2");
		// The loading screen fetches the averages, as on every start.
		RegistrationActivity loading = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		// The main screen is built only after the loading screen finishes, so the averages it
		// stored are there to be read.
		TestSupport.waitFor(loading::isFinishing);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_stats).performClick();
		// Idling runs the fragment transaction the tab click queued, so the StatsFragment can be
		// found in the container next.
		shadowOf(Looper.getMainLooper()).idle();
		StatsFragment stats = (StatsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
		// Best of five 18-hole differentials: (81 - 71.7) * 113 / 131 = 8.0.
		TestSupport.waitFor(() -> text(main, R.id.txt_handicap_index).equals("8.0"));
		// Four 90s and the 81 give 441 / 5 = 88.2, and the 37 is the only nine-hole round.
		assertEquals("88.2", text(main, R.id.txt_18_hole_score_avg));
		assertEquals("37", text(main, R.id.txt_9_hole_score_avg));

		// Last 5 (preselected): 18 holes hit, 54 left, 9 right.
		StatisticsGraphFragment last5 = graph(stats, null);
		// There are five graph pages; the fairway graph is page 3 and the greens-in-regulation
		// graph is page 2.
		assertEquals(5, last5.viewPager.getAdapter().getCount());
		// Percentages are of all fairway marks in range: 18 + 54 + 9 = 81, so 18/81 = 22.2%, 9/81
		// = 11.1% and 54/81 = 66.7%. The last five rounds leave out the oldest round, one of the
		// two all-hit 90s.
		assertEquals(List.of("Fairway: 22.2%", "Right: 11.1%", "Left: 66.7%"), RoundsTest.labels(last5, 3));
		assertEquals("Fairway Hits", ((TextView) last5.fragments.get(3).getView().findViewById(R.id.txt_stats_title)).getText().toString());

		// All six rounds: 36 hit, 54 left, 9 right.
		main.findViewById(R.id.radio_stats_all).performClick();
		// Passing the last-5 graph makes the helper wait for the fragment the new reply builds,
		// rather than return the old one at once.
		StatisticsGraphFragment all = graph(stats, last5);
		// There are 36 + 54 + 9 = 99 marks, so 36/99 = 36.4%, 9/99 = 9.1% and 54/99 = 54.5%.
		assertEquals(List.of("Fairway: 36.4%", "Right: 9.1%", "Left: 54.5%"), RoundsTest.labels(all, 3));
		assertEquals(List.of("GIR: 100%", "Missed: 0%"), RoundsTest.labels(all, 2));
		// The pages belong to their graph, so the replaced graph's pages leave with it.
		assertEquals(List.of(all), stats.getChildFragmentManager().getFragments());
	}

	/** A reply that comes once the app is stopped shows on return; once the user has left the statistics, it is dropped. */
	@Test
	public void replyAfterStopOrLeaving() {
		TestSupport.signUp("statsleave", true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.tab_stats).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		StatsFragment stats = (StatsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
		// The stats tab shows a loading dialog while its request runs. It is captured before
		// stopping, so its dismissal marks the reply arriving during the stop.
		Dialog loading = ShadowDialog.getLatestDialog();
		controller.pause().stop();
		TestSupport.waitFor(() -> !loading.isShowing());
		controller.start().resume();
		// The graph appears only after resuming, built from the reply that came while the app was
		// stopped.
		graph(stats, null);

		main.findViewById(R.id.radio_stats_all).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		// The tab is left while the all-rounds request is pending; the test needs only the dialog
		// to close with the reply without failing.
		main.findViewById(R.id.tab_settings).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		TestSupport.waitFor(() -> !again.isShowing());
	}

	@Test
	@Config(qualifiers = "ldpi")
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void parGraphScaleFollowsDensityAndHoldsForParFive() {
		StatisticsObj stats = new StatisticsObj();
		stats.setScoringPar5(7);
		StatsGraphView view = new StatsGraphView(RuntimeEnvironment.getApplication(), null);
		view.setStatistics(stats);
		view.setStatsType(Global.STATS_TYPE_SCORING_BY_PAR);
		// Layout gives the view its size before draw; the view is never attached to a window.
		view.layout(0, 0, 480, 320);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		Map<String, Float> x = new HashMap<>();
		// The map is keyed by text, so a text drawn twice keeps the x of its last drawing.
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			x.put(drawn.getDrawnTextEvent(i).text, drawn.getDrawnTextEvent(i).x);
		// Text size 16dp = 12 px at density 0.75; "+2" sits 4 text sizes right of "E".
		assertEquals(48, x.get("+2") - x.get("E"), 0.01);
		// A par 5 average of 7.0 is two over, so its value starts under the "+2" label.
		assertEquals(x.get("+2"), x.get(" 7.0"), 0.01);
	}

	/** Waits for a statistics graph built from a server reply, other than the one given. */
	private static StatisticsGraphFragment graph(StatsFragment stats, StatisticsGraphFragment previous) {
		TestSupport.waitFor(() -> {
			Object graph = stats.getChildFragmentManager().findFragmentById(R.id.stats_container);
			// A null previous accepts any graph. Requiring a non-empty result and a created view
			// skips fragments still waiting for their reply or not yet inflated.
			return graph != previous && graph instanceof StatisticsGraphFragment && !((StatisticsGraphFragment) graph).statsResult.isEmpty()
					&& ((StatisticsGraphFragment) graph).getView() != null;
		});
		return (StatisticsGraphFragment) stats.getChildFragmentManager().findFragmentById(R.id.stats_container);
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
