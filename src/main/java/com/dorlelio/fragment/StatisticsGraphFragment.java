/*
 * Turns the raw statistics reply passed in through newInstance into five swipeable graph pages.
 * onCreate reads the reply from the arguments. onCreateView then finds the pager and its dot
 * indicator and calls loadStatistics, which builds the page list, attaches the inner adapter,
 * parses each tagged value into a StatisticsObj and creates one StatsGraphViewFragment per page.
 * The adapter shares the outer pageItems list and serves pages from the outer fragments list by
 * position, so both lists must stay the same length and in the same order.
 */
package com.dorlelio.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorlelio.R;
import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.activity.Global;
import com.dorlelio.model.StatisticsObj;
import com.dorlelio.model.StatsPageItem;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class StatisticsGraphFragment extends Fragment {

    public Activity activity;
    /**
     * Raw reply text that loadStatistics searches by tag name; it stays empty when the fragment
     * has no arguments.
     */
    public String statsResult = "";
    public ViewPager viewPager;
    public StatisticsPagerAdapter pagerAdapter;
    /**
     * Page titles and type ids in display order; the adapter holds this same list object, so its
     * count follows every add made here.
     */
    public List<StatsPageItem> pageItems = new ArrayList<>();
    public CircleIndicator circleIndicator;

    /**
     * Replaced midway through loadStatistics; only the second, parsed object reaches the page
     * fragments.
     */
    public StatisticsObj statistics;
    /**
     * One page fragment per entry of pageItems, at the same index; the adapter's getItem returns
     * these by position.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public StatisticsGraphFragment() {
        // Required empty public constructor
    }

    /**
     * Each call appends five entries to both pageItems and fragments rather than replacing what is
     * already there.
     */
    public final void loadStatistics() {

        statistics = new StatisticsObj();

        // This order fixes the page order, and each id is later handed to its graph view as the
        // stats type.
        pageItems.add(new StatsPageItem(Global.STATS_TYPE_SCORING_DIST, "Scoring Distribution"));
        pageItems.add(new StatsPageItem(Global.STATS_TYPE_SCORING_BY_PAR, "Scoring by Par"));
        pageItems.add(new StatsPageItem(Global.STATS_TYPE_GIR, "Green In Regulation"));
        pageItems.add(new StatsPageItem(Global.STATS_TYPE_FAIRWAY_HIT, "Fairway Hits"));
        pageItems.add(new StatsPageItem(Global.STATS_TYPE_PUTTS_DRIVE, "Putts and Driving Distance"));

        // The pager is wired before any parsing; the adapter does not store the statistics
        // argument and draws its pages from fragments instead.
        pagerAdapter = new StatisticsPagerAdapter(activity, pageItems, statistics, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        circleIndicator.setViewPager(viewPager);

        statistics = new StatisticsObj();

        // The five scoring distribution values may carry a percent sign, which is stripped before
        // parsing, so "12.5%" is passed on as "12.5".
        float eagles = AppStaticMethods.getParsedFloat(AppStaticMethods.getDocumentByName(statsResult, "EAGLES").replace("%", ""));
        statistics.setScoringEagles(eagles);

        float birdies = AppStaticMethods.getParsedFloat(AppStaticMethods.getDocumentByName(statsResult, "BIRDIES").replace("%", ""));
        statistics.setScoringBirdies(birdies);

        float pars = AppStaticMethods.getParsedFloat(AppStaticMethods.getDocumentByName(statsResult, "PAR").replace("%", ""));
        statistics.setScoringPars(pars);

        float bogeys = AppStaticMethods.getParsedFloat(AppStaticMethods.getDocumentByName(statsResult, "BOGEYS").replace("%", ""));
        statistics.setScoringBogeys(bogeys);

        float doubleBogeys = AppStaticMethods.getParsedFloat(AppStaticMethods.getDocumentByName(statsResult, "DOUBLEBOGEYS").replace("%", ""));
        statistics.setScoringDoubleBogeys(doubleBogeys);

        statistics.setScoringPar3(AppStaticMethods.getParsedFloat(AppStaticMethods.getDocumentByName(statsResult, "PAR3")));
        statistics.setScoringPar4(AppStaticMethods.getParsedFloat(AppStaticMethods.getDocumentByName(statsResult, "PAR4")));
        statistics.setScoringPar5(AppStaticMethods.getParsedFloat(AppStaticMethods.getDocumentByName(statsResult, "PAR5")));

        float girHit = AppStaticMethods.getParsedFloat(AppStaticMethods.getDocumentByName(statsResult, "GIR"));
        statistics.setGirGot(girHit);
        // Missed greens are the rest of 100, treating GIR as a percentage, so a GIR of 62.5 stores
        // 37.5 as missed.
        statistics.setGirMissed(100f - girHit);


        // FAIRWAYS holds up to three comma-separated numbers in the order hit, left, right;
        // "60,25,15" sets all three, while "60" sets only hits and leaves left and right
        // untouched.
        String[] fairway = AppStaticMethods.getDocumentByName(statsResult, "FAIRWAYS").split(",");

        if (fairway.length > 0)
            statistics.setFairwayHits(AppStaticMethods.getParsedFloat(fairway[0]));
        if (fairway.length > 1)
            statistics.setFairwayToLeft(AppStaticMethods.getParsedFloat(fairway[1]));
        if (fairway.length > 2)
            statistics.setFairwayToRight(AppStaticMethods.getParsedFloat(fairway[2]));

        statistics.setAveragePuttsPerHole(AppStaticMethods.getParsedFloat(AppStaticMethods.getDocumentByName(statsResult, "AVGPUTTS-PER-HOLE")));
        statistics.setAveragePuttsPerGIR(AppStaticMethods.getParsedFloat(AppStaticMethods.getDocumentByName(statsResult, "AVGPUTTS-PER-GIR")));
        statistics.setAverageDriveDistance(AppStaticMethods.getParsedFloat(AppStaticMethods.getDocumentByName(statsResult, "AVGDRIVING")));


        pagerAdapter.notifyDataSetChanged();

        // Each page fragment receives the parsed statistics, its title and its type id through
        // newInstance.
        for (int i = 0; i < pageItems.size(); i++) {

            StatsPageItem pageItem = pageItems.get(i);
            StatsGraphViewFragment fragmentV = StatsGraphViewFragment.newInstance(pageItem.getPageTitle(), pageItem.getPageId(), statistics);
            fragments.add(fragmentV);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_statistics_graph, container, false);
        // Any failure while finding views or parsing is reported through Global.error, and the
        // inflated view is still returned.
        try {
            viewPager = rootView.findViewById(R.id.view_pager);
            circleIndicator = rootView.findViewById(R.id.circle_indicator);

            loadStatistics();
        } catch (Exception e) {
            Global.error(e);
        }

        return rootView;
    }

    /**
     * Stores the reply under "stats_res" so that onCreate can read it back, also when the
     * framework recreates the fragment from its arguments.
     */
    public static StatisticsGraphFragment newInstance(String result) {
        StatisticsGraphFragment fragment = new StatisticsGraphFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stats_res", result);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // onCreate runs before onCreateView, so statsResult and activity are set before
        // loadStatistics reads them.
        if (getArguments() != null) {
            statsResult = getArguments().getString("stats_res");
        }
        activity = this.getActivity();
    }


    /*__________________ Stats page adapter_____________________*/
    public class StatisticsPagerAdapter extends FragmentStatePagerAdapter {
        public List<StatsPageItem> items;

        public StatisticsPagerAdapter(Context context, List items, StatisticsObj statistics,
                                      @NonNull FragmentManager fm) {
            // With this behavior only the page on screen is moved to the resumed state; the other
            // pages stay merely started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

            this.items = items;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Reads the outer fragments list, so position must be below its size; loadStatistics
            // fills that list after attaching the adapter.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }


    }
}
