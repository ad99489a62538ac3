/*
 * Radio group listener of the statistics screen. It maps the id of the newly checked button to a
 * fixed range key and passes that key to StatsFragment's static requestStats; one request goes out
 * per check change.
 */
package unnamed;

import android.widget.RadioGroup;

import com.dorlelio.R;
import com.dorlelio.fragment.StatsFragment;

/**
 * Each range button of the statistics screen requests its range: the last 5, 10 or 20 rounds, or
 * all of them.
 */
public class StatsViewCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final StatsFragment fragment;

    public StatsViewCheckListener(StatsFragment statsFragment) {
        this.fragment = statsFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.radio_stats_last5) {
            StatsFragment.requestStats(this.fragment, "last5");
        } else if (checkedId == R.id.radio_stats_last10) {
            StatsFragment.requestStats(this.fragment, "last10");
        } else if (checkedId == R.id.radio_stats_last20) {
            StatsFragment.requestStats(this.fragment, "last20");
        } else if (checkedId == R.id.radio_stats_all) {
            StatsFragment.requestStats(this.fragment, "all");
        }
    }
}
