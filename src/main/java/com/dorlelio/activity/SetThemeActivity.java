/*
 * Lets the user pick light, dark or system-following night mode and applies it app-wide through
 * AppCompatDelegate. Save stores the chosen mode with Global.setThemeID, flags MainActivity for a
 * restart and returns RESULT_OK, while cancel leaves the mode unchanged. On open, the radio group
 * is preset from the stored mode.
 */
package com.dorlelio.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.dorlelio.R;

import unnamed.FinishActivityOnClickListener;

public class SetThemeActivity extends AppCompatActivity {

    public RadioGroup themeGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_theme);

        themeGroup = findViewById(R.id.rg_theme);
        findViewById(R.id.btn_tool_back).setOnClickListener(new FinishActivityOnClickListener(this));
        findViewById(R.id.btn_theme_cancel).setOnClickListener(view -> onBackPressed());

        findViewById(R.id.btn_theme_save).setOnClickListener(view -> {
            // With nothing checked this is -1, which, like any other unmatched id, falls to the
            // follow-system branch.
            int checkedID = themeGroup.getCheckedRadioButtonId();

            if (checkedID == R.id.rb_theme_light)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            else if (checkedID == R.id.rb_theme_dark)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            else
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            // Reads the mode back from AppCompatDelegate so the stored value is exactly the one
            // just applied.
            Global.setThemeID(this, AppCompatDelegate.getDefaultNightMode());


            MainActivity.setRestartInfo(true);
            setResult(RESULT_OK);
            finish();
        });

        // Any stored value other than the two explicit modes, including follow-system or an
        // unexpected number, selects the system button.
        int theme = Global.getThemeID(this);
        switch (theme) {
            case AppCompatDelegate.MODE_NIGHT_NO:
                themeGroup.check(R.id.rb_theme_light);
                break;
            case AppCompatDelegate.MODE_NIGHT_YES:
                themeGroup.check(R.id.rb_theme_dark);
                break;
            default:
                themeGroup.check(R.id.rb_theme_system);
        }
    }
}
