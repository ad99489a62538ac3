/*
 * Shows one titled statistics graph for a single pager page. newInstance packs the title, the
 * graph type id and the parsed StatisticsObj into the argument bundle. onCreateView unpacks them
 * into the title text and the StatsGraphView, then asks the view to redraw.
 */
package com.dorlelio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorlelio.R;
import com.dorlelio.design.StatsGraphView;
import com.dorlelio.model.StatisticsObj;

public class StatsGraphViewFragment extends Fragment {

    public TextView titleText;
    public StatsGraphView graphView;

    public static StatsGraphViewFragment newInstance(String title, int type, StatisticsObj statistics) {
        StatsGraphViewFragment fragment = new StatsGraphViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("type", type);
        // Stored with putSerializable, so StatisticsObj must be Serializable; the arguments are
        // kept when the fragment is recreated.
        bundle.putSerializable("stats", statistics);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stats_graph_layout, container, false);

        titleText = rootView.findViewById(R.id.txt_stats_title);
        graphView = rootView.findViewById(R.id.stats_graph_view);

        // Without arguments, the title and graph keep whatever the layout gives them.
        if(getArguments() != null) {
            titleText.setText(getArguments().getString("title"));
            graphView.setStatsType(getArguments().getInt("type"));
            graphView.setStatistics((StatisticsObj) getArguments().getSerializable("stats"));
            // Requests a redraw so the graph is drawn with the type and statistics just set.
            graphView.invalidate();
        }

        return rootView;
    }
}
