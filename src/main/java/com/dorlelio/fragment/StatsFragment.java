/*
 * Shows the handicap index, the 9- and 18-hole score averages and a graph area for the user's
 * round statistics. populate fills the averages from stored settings, puts an empty
 * StatisticsGraphFragment into stats_container, selects the last-five option and fetches that set
 * from the server. fetchStats sends the request, and on a reply it writes the handicap index and
 * replaces the graph with one built from the reply text. requestStats is a static entry point that
 * forwards an option to fetchStats.
 */
package com.dorlelio.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorlelio.R;
import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.activity.Global;
import com.dorlelio.connection.HttpConnectionManager;
import com.dorlelio.connection.OnHttpConnectionLoad;
import com.dorlelio.dialog.GlobalDialog;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DecimalFormat;

import unnamed.StatsViewCheckListener;

public class StatsFragment extends Fragment {
    public static final String TAG = StatsFragment.class.getSimpleName();

    public Activity activity;

    public TextView handicapText, avg18Text, avg9Text;
    public SegmentedGroup segmentedGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_stats, container, false);
        // Any failure while finding views or populating is reported through Global.error, and the
        // layout is still returned.
        try {
            handicapText = rootView.findViewById(R.id.txt_handicap_index);
            avg18Text = rootView.findViewById(R.id.txt_18_hole_score_avg);
            avg9Text = rootView.findViewById(R.id.txt_9_hole_score_avg);

            segmentedGroup = rootView.findViewById(R.id.radio_stats_view);
            segmentedGroup.setOnCheckedChangeListener(new StatsViewCheckListener(this));
            // populate runs only after the listener is attached and all views are found, since it
            // writes to each of them.
            populate();
        } catch (Exception e) {
            Global.error(e);
        }
        return rootView;
    }

    /**
     * Needs activity, set in onCreate, and the text views and segmented group found in
     * onCreateView.
     */
    public final void populate() {
        AppSettingsObj appSettings = AppSettingsObj.getInstance(activity);
        // Keeps up to two decimals and drops trailing zeros, so 84.333 shows as 84.33 and 90.0 as
        // 90.
        DecimalFormat dfm = new DecimalFormat("#.##");
        // A placeholder until a server reply supplies the handicap index.
        handicapText.setText("0.0");
        avg18Text.setText(dfm.format(appSettings.getAvarage18Score()));
        avg9Text.setText(dfm.format(appSettings.getAvarage9Score()));

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // An empty reply shows the graph pages before any server data has arrived.
        transaction.replace(R.id.stats_container, StatisticsGraphFragment.newInstance(""));
        transaction.commit();

        segmentedGroup.check(R.id.radio_stats_last5);
        // The first fetch asks for the last-five option, matching the button checked just above.
        fetchStats("last5");
    }

    public static void requestStats(StatsFragment fragment, String option) {
        fragment.fetchStats(option);
    }

    public final void fetchStats(String option) {
        HttpConnectionManager connectionManager = new HttpConnectionManager(this.activity, true, true, null, new OnHttpConnectionLoad() {
            @Override
            public void onHttpConnectionExecuted(StringBuffer result) {
                // The user may have left the screen before the reply came.
                if (!isAdded())
                    return;
                String resultText = result.toString();

                handicapText.setText(AppStaticMethods.getDocumentByName(resultText, "HANDICAP-INDEX"));

                // Uses the child fragment manager, so the graph lives inside this fragment's
                // stats_container. A reply that comes after the state was saved still replaces it.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.stats_container, StatisticsGraphFragment.newInstance(resultText));
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onHttpConnectionFailed() {
                // A failed request leaves the current handicap text and graph as they were.
                GlobalDialog.showMessageDialog(activity, "Error.");
            }
        });

        // Only the email is URL-encoded; option and device id are appended as given, so they must
        // already be safe to place in a query string.
        String url =
                new StringBuilder("https://www.golfstats.example/android2/roundStatistics.php?vid=")
                        .append(Uri.encode(AppSettingsObj.getUserEmail(this.activity)))
                        .append("&vopt=")
                        .append(option)
                        .append("&vdevid=")
                        .append(AppSettingsObj.getDeviceId(this.activity))
                        .toString();

        connectionManager.sendRequest(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before onCreateView, so populate and fetchStats can use it.
        this.activity = getActivity();
    }
}
