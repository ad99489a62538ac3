/*
 * Preference screen that inserts its own toolbar above the framework's preference list and limits
 * which fragments may be loaded into it. The nested fragment loads the statistics preferences and
 * offers a reset entry that turns each listed statistic switch back on. Back and home in the
 * activity close it, while home inside the fragment opens a fresh SettingsActivity.
 */
package com.dorlelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragment;
import androidx.preference.SwitchPreference;

import com.dorlelio.R;

public class SettingsActivity extends AppCompatPreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Climbs three parents up from the preference list to reach the LinearLayout that wraps
        // the screen; the cast holds only while the framework layout nests that way.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar_tb, root, false);
        // Index 0 places the toolbar above the list rather than after it.
        root.addView(toolbar, 0);
        setSupportActionBar(toolbar);
        // The toolbar's own home button goes through onBackPressed, while the action bar home item
        // below calls finish directly.
        toolbar.findViewById(R.id.btn_home).setOnClickListener(view -> onBackPressed());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This fragment shows the statistics preferences.
     */
    public static class ManageStatsPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_manage_stats);
            setHasOptionsMenu(true);

            // Resetting switches every statistic back on
            Preference myPref = findPreference(getString(R.string.s_stats_reset_settings));
            // The seven keys are looked up through their string resources on each click. Returning
            // true tells the framework the click was handled, so no default preference action
            // follows.
            myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    ((SwitchPreference) findPreference(getString(R.string.s_stats_score))).setChecked(true);
                    ((SwitchPreference) findPreference(getString(R.string.s_stats_puts))).setChecked(true);
                    ((SwitchPreference) findPreference(getString(R.string.s_stats_green_in_regular))).setChecked(true);
                    ((SwitchPreference) findPreference(getString(R.string.s_stats_fairway_hit))).setChecked(true);
                    ((SwitchPreference) findPreference(getString(R.string.s_stats_sand_shots))).setChecked(true);
                    ((SwitchPreference) findPreference(getString(R.string.s_stats_penalties))).setChecked(true);
                    ((SwitchPreference) findPreference(getString(R.string.s_stats_driving_distance))).setChecked(true);
                    return true;
                }
            });
        }

        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                // Starts a new SettingsActivity rather than popping the fragment, so the back
                // stack gains another settings screen.
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean isValidFragment(String fragmentName) {
        // Only the base PreferenceFragment and ManageStatsPreferenceFragment pass; any other
        // fragment name, null included, gives false.
        return PreferenceFragment.class.getName().equals(fragmentName)
                || ManageStatsPreferenceFragment.class.getName().equals(fragmentName);
    }
}
