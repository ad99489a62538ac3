/*
 * Shows one played round's club, date and score from the launching intent, and hosts a statistics
 * graph fragment built from a statistics string passed with it. onCreate binds the views, attaches
 * the email and back listeners, then fills the screen. Any exception during that setup goes to
 * Global.error and does not end the activity. The email button sends a request naming the user,
 * the round and the device. The toolbar back button and the home item both end in finish.
 */
package com.dorlelio.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorlelio.R;
import com.dorlelio.connection.HttpConnectionManager;
import com.dorlelio.connection.OnHttpConnectionLoad;
import com.dorlelio.fragment.StatisticsGraphFragment;
import com.dorlelio.model.RoundDetails;

public class RoundDetailsActivity extends AppCompatActivity {

    public TextView clubNameText, roundDateText, roundScoreText;
    public Button emailButton;
    public ImageButton backButton;
    /**
     * Starts as an empty RoundDetails so the text lines below have an object to read when the
     * intent carries no extras; a ROUND_ITEM extra replaces it.
     */
    public RoundDetails roundDetails = new RoundDetails();
    /**
     * Statistics payload handed to StatisticsGraphFragment. It stays empty when there are no
     * extras, and is whatever getString returns for STATS_RES when extras exist.
     */
    public String _statsRes = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_round_details);

        try {
            // Views must be bound before the listeners are attached and before loadRoundDetails
            // writes text into them.
            bindViews();
            emailButton.setOnClickListener(emailBtnClick);
            backButton.setOnClickListener(backBtnClick);
            loadRoundDetails();
        } catch (Exception err) {
            Global.error(err);
        }
    }

    public final void bindViews() {
        clubNameText = findViewById(R.id.txt_club_name);
        roundDateText = findViewById(R.id.txt_round_date);
        roundScoreText = findViewById(R.id.txt_round_score);
        emailButton = findViewById(R.id.btn_email_me);
        backButton = findViewById(R.id.btn_tool_back);
    }

    public final void loadRoundDetails() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.round_statistics);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            roundDetails = (RoundDetails) extras.getSerializable("ROUND_ITEM");
            _statsRes = extras.getString("STATS_RES");
        }

        // Values are concatenated as returned: a round with score 82 and vsPar 10 shows "Score:
        // 82, vsPar: 10" under a "Date: " line.
        clubNameText.setText(roundDetails.getClubName());
        roundDateText.setText("Date: " + roundDetails.getRoundDate());
        roundScoreText.setText("Score: " + roundDetails.getRoundScore() + ", vsPar: " + roundDetails.getRoundVsPar());

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace drops any fragment already in the container, so a recreated activity ends up
        // with one graph rather than two stacked ones.
        fragmentTransaction.replace(R.id.stats_container, StatisticsGraphFragment.newInstance(_statsRes));
        fragmentTransaction.commit();
    }

    /**
     * Field initializers run when the activity object is constructed, so both listeners exist
     * before onCreate attaches them.
     */
    Button.OnClickListener emailBtnClick = new View.OnClickListener() {
        public void onClick(View view) {
            emailRoundRecord(RoundDetailsActivity.this);
        }
    };

    View.OnClickListener backBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    /**
     * Only finishes; the toolbar back button and the home item both come through here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Static and given the activity explicitly. It builds a GET query from the URL-encoded user
     * email, the shown round's id and the device id, then sends it with a cancelable progress
     * dialog labelled "Sending...".
     */
    public static void emailRoundRecord(RoundDetailsActivity activity) {
        Boolean isProgressRequired = true, isCancelable = true;

        String url = "https://www.golfapp.example/android2/emailRoundRecord.php?" +
                "vid=" + Uri.encode(AppSettingsObj.getUserEmail(activity)) +
                "&vroundid=" + activity.roundDetails.getRoundId() +
                "&vdevid=" + AppSettingsObj.getDeviceId(activity);

        HttpConnectionManager _httpConManagerObj = new HttpConnectionManager
                (activity, isProgressRequired, isCancelable, null,
                new OnHttpConnectionLoad() {
                    @Override
                    public void onHttpConnectionExecuted(StringBuffer strBuff) {

                    }

                    @Override
                    public void onHttpConnectionFailed() {

                    }
                }, "Sending...");
        _httpConManagerObj.sendRequest(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item goes through onBackPressed and so finishes; other items fall to the
        // default handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
