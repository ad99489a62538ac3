/*
 * Shows the round history of the user whose email is stored in AppSettingsObj as a list inside a
 * swipe-to-refresh view. The history is fetched over HTTP and parsed from a tag-delimited text
 * response into RoundDetails objects. These are kept in the rounds field and bound through a
 * RoundsAdapter, and a pull-down fetches them again. Tapping a row sends a second request for that
 * round's statistics to a RoundStatsListener built with this fragment and the round;
 * openRoundDetails starts RoundDetailsActivity with a round and a statistics string. The activity
 * field is set in onCreate and must be in place before onCreateView and the requests use it.
 */
package com.dorlelio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlelio.R;
import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.Global;
import com.dorlelio.activity.RoundDetailsActivity;
import com.dorlelio.adapter.RoundsAdapter;
import com.dorlelio.connection.HttpConnectionManager;
import com.dorlelio.connection.OnHttpConnectionLoad;
import com.dorlelio.dialog.GlobalDialog;
import com.dorlelio.model.RoundDetails;

import java.util.ArrayList;
import java.util.List;

import unnamed.RoundStatsListener;

public class RoundsFragment extends Fragment {

    public static final String TAG = RoundsFragment.class.getSimpleName();
    public SwipeRefreshLayout refreshLayout;
    public ListView roundsListView=null;
    /**
     * The list survives view recreation. The click listener indexes it by list position, so its
     * order must match the data the current adapter was built over.
     */
    public List<RoundDetails> rounds=new ArrayList<>();
    public RoundsAdapter adapter = null;
    public Activity activity;


    public static RoundsFragment newInstance() {
        return new RoundsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every request, colour lookup and dialog below uses this cached host instead of calling
        // getActivity() again.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_rounds, container, false);

        refreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.light_green));

        roundsListView = root.findViewById(R.id.rounds_list_view);
        // The divider runs from transparent at both ends to a solid colour in the middle and is
        // drawn one pixel tall below.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,new int[] {0, -16221440, 0 });
        roundsListView.setDivider(gradientDrawable);
        roundsListView.setDividerHeight(1);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe passes false, unlike the first load below, as HttpConnectionManager's
                // second argument; either callback then clears the spinner through stopRefresh.
                getRoundsHistory(false);
            }
        });

        roundsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
                // The position equals the index in rounds because the adapter is built over this
                // same list.
                final RoundDetails roundDetails = rounds.get(position);
                HttpConnectionManager httpConnectionManager = new HttpConnectionManager(activity, true, true, null,new RoundStatsListener(RoundsFragment.this,roundDetails));
                // The query carries the URL-encoded user email, the round's id and the device id.
                // The reply is handled by RoundStatsListener, not by this fragment.
                StringBuilder url = new StringBuilder().append("https://www.golfservice.example/android2/roundStatisticById.php?vid=");
                url.append(Uri.encode(AppSettingsObj.getUserEmail(activity))).append("&vroundid=");
                url.append(roundDetails.getRoundId()).append("&vdevid=");
                url.append(AppSettingsObj.getDeviceId(activity));
                httpConnectionManager.sendRequest(url.toString());
            }
        });

        // A non-empty list means a fetch already ran for this fragment instance, for example when
        // the view is recreated while the fragment survives, so the list is rebound without a new
        // request.
        if(rounds.size() > 0) {
            adapter = new RoundsAdapter(activity, rounds);
            roundsListView.setAdapter(adapter);
        } else {
            getRoundsHistory(true);
        }

        return root;
    }

    /**
     * Requests up to 200 rounds and rebuilds rounds from the response. The flag is passed
     * unchanged as HttpConnectionManager's second argument: onCreateView passes true and a swipe
     * passes false.
     */
    public void getRoundsHistory(boolean isDoNotShowDialog) {
        HttpConnectionManager httpConnectionManager = new HttpConnectionManager(activity, isDoNotShowDialog, true, null,new OnHttpConnectionLoad() {
            @Override
            public void onHttpConnectionExecuted(StringBuffer result) {
                // The spinner is stopped first, whether or not parsing yields any rows.
                stopRefresh(RoundsFragment.this);
                int flag = 999;
                int myLength = 0;
                String subValue = "";
                String clubNameList = "";
                String roundDateList = "";
                String roundScoreList = "";
                String roundVSParList = "";
                StringBuilder sb = new StringBuilder();
                List<RoundDetails> tempList = new ArrayList<>();

                if(result.length() > 0) {
                    // Only a non-empty response replaces the list; an empty body leaves the
                    // previous rounds in place.
                    rounds=new ArrayList<>();
                    // The loop stops one short of the end because each step reads the pair at i
                    // and i + 1.
                    for (int i = 0; i < result.length() - 1; i++) {
                        char value1 = result.charAt(i);
                        char value2 = result.charAt(i + 1);
                        myLength = result.length();

                        // Only opening tags are examined; a closing tag such as '</DATE>' is
                        // skipped because its second character is '/'.
                        if (value1 == '<' && value2 != '/') {
                            // each opening tag starts without a recognised field
                            flag = 999;
                            // Tags are recognised by their first letters, and the value is copied
                            // from a fixed offset past i up to the next '<'. For example, with
                            // '<SCORE>85</SCORE>' starting at i, i + 7 lands on '8' and sb ends up
                            // holding '85'.
                            if (result.charAt(i + 1) == 'C' && result.charAt(i + 2) == 'L' && result.charAt(i + 3) == 'U' && result.charAt(i + 4) == 'B') {
                                flag = 1;
                                for (int j = i + 11; j < myLength; j++) {
                                    char n1 = result.charAt(j);

                                    if (n1 != '<')
                                        sb.append(n1);
                                    else
                                        break;
                                }
                            } else if (result.charAt(i + 1) == 'D' && result.charAt(i + 2) == 'A' && result.charAt(i + 3) == 'T' && result.charAt(i + 4) == 'E') {
                                flag = 2;
                                for (int j = i + 6; j < myLength; j++) {
                                    char n1 = result.charAt(j);

                                    if (n1 != '<')
                                        sb.append(n1);
                                    else
                                        break;
                                }
                            } else if (result.charAt(i + 1) == 'S' && result.charAt(i + 2) == 'C' && result.charAt(i + 3) == 'O' && result.charAt(i + 4) == 'R') {
                                flag = 3;
                                for (int j = i + 7; j < myLength; j++) {
                                    char n1 = result.charAt(j);

                                    if (n1 != '<')
                                        sb.append(n1);
                                    else
                                        break;
                                }
                            } else if (result.charAt(i + 1) == 'V' && result.charAt(i + 2) == 'S' && result.charAt(i + 3) == 'P' && result.charAt(i + 4) == 'A') {
                                flag = 4;
                                for (int j = i + 7; j < myLength; j++) {
                                    char n1 = result.charAt(j);

                                    if (n1 != '<')
                                        sb.append(n1);
                                    else
                                        break;
                                }
                            } else if (result.charAt(i + 1) == 'I' && result.charAt(i + 2) == 'D') {
                                // Only two letters are checked here, so any opening tag beginning
                                // with 'ID' lands in this branch once the four-letter checks above
                                // have failed.
                                flag = 5;
                                for (int j = i + 4; j < myLength; j++) {
                                    char n1 = result.charAt(j);

                                    if (n1 != '<')
                                        sb.append(n1);
                                    else
                                        break;
                                }
                            }

                            if (flag == 1) {
                                clubNameList = sb.toString();
                            }

                            if (flag == 2) {
                                roundDateList = sb.toString();
                            }

                            if (flag == 3) {
                                roundScoreList = sb.toString();
                            }

                            if (flag == 4) {
                                roundVSParList = sb.toString();
                            }

                            // An ID tag closes a record, built from the latest club, date, score
                            // and vs-par values seen so far. The ID must therefore follow those
                            // fields, and a record missing one of them reuses the previous
                            // record's value.
                            if (flag == 5) {
                                subValue = sb.toString();
                                RoundDetails roundDetails = new RoundDetails();
                                roundDetails.setClubName(clubNameList);
                                roundDetails.setRoundDate(roundDateList);
                                roundDetails.setRoundScore(roundScoreList);
                                roundDetails.setRoundVsPar(roundVSParList);
                                roundDetails.setRoundId(subValue);
                                tempList.add(roundDetails);
                            }

                            // The buffer is cleared after every opening tag so the next value does
                            // not append to this one.
                            sb.setLength(0);
                        }
                    }
                    rounds.addAll(tempList);

                    if(rounds.size() > 0) {
                        adapter = new RoundsAdapter(activity, rounds);
                        roundsListView.setAdapter(adapter);
                    } else {
                        // An empty adapter is still set so that rows from an earlier load
                        // disappear before the message is shown.
                        adapter = new RoundsAdapter(activity, rounds);
                        roundsListView.setAdapter(adapter);
                        GlobalDialog.showMessageDialog(activity,"No rounds Found");
                    }
                } else {
                    // An empty body is reported as an error, and rounds stays as it was.
                    GlobalDialog.showMessageDialog(activity,"An error occurred while reading rounds.");
                }
            }

            @Override
            public void onHttpConnectionFailed() {
                // A failure also clears the swipe spinner and leaves the current list unchanged.
                stopRefresh(RoundsFragment.this);
                GlobalDialog.showMessageDialog(activity,"Error.");
            }
        });

        StringBuilder url = new StringBuilder().append("https://www.golfservice.example/android2/roundHistory.php?vid=");
        url.append(Uri.encode(AppSettingsObj.getUserEmail(activity))).append("&vlimit=");
        // The limit is fixed at 200 rounds per request.
        url.append("200").append("&vdevid=");
        url.append(AppSettingsObj.getDeviceId(activity));
        httpConnectionManager.sendRequest(url.toString());
    }

    /**
     * Takes the fragment explicitly, so any code holding a RoundsFragment reference can call it.
     * Any exception, such as from a refreshLayout that was never set because no view was created,
     * goes to Global.error instead of propagating.
     */
    public static void stopRefresh(RoundsFragment fragment) {
        try {
            if(fragment.refreshLayout.isRefreshing()) {
                fragment.refreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            Global.error(e);
        }
    }

    /**
     * Builds the intent from the cached activity and puts the round under "ROUND_ITEM" and the
     * statistics text under "STATS_RES", which are the keys a receiver has to read. Passing
     * RoundDetails to putExtra requires it to be Serializable or Parcelable.
     */
    public static void openRoundDetails(RoundsFragment fragment, RoundDetails roundDetails, String strStats) {
        Intent intent = new Intent(fragment.activity, RoundDetailsActivity.class);
        intent.putExtra("ROUND_ITEM", roundDetails);
        intent.putExtra("STATS_RES", strStats);
        fragment.startActivity(intent);
    }
}
