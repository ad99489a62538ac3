/*
 * Shows the scorecard layout and nothing more; all of its content comes from activity_score_card.
 */
package com.dorlelio.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlelio.R;

public class ScoreCardActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_card);
    }
}
