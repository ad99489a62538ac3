/*
 * Hosts the bottom tabs by swapping fragments into main_container, and owns the single location
 * request of the app. A one-shot fix is taken either from the last known location or from the
 * first update, and it is copied into the static myLocation that other screens read. After each
 * fix, refreshCourses reloads the search tab's list only if SearchFragment asked for it through
 * isRefreshCourse. Static flags carry requests across instances: isRestart from the theme setting,
 * isRefreshCourse from the search tab.
 */
package com.dorlelio.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorlelio.R;
import com.dorlelio.fragment.RoundsFragment;
import com.dorlelio.fragment.SearchFragment;
import com.dorlelio.fragment.SettingsFragment;
import com.dorlelio.fragment.StatsFragment;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * Main screen with the tabs Search, Round history, Statistics and Settings. It keeps the last
 * location fix for the nearby search and the yardage screen.
 */
public class MainActivity extends AppCompatActivity {

	/**
	 * Latitude and longitude stay 0 until the first fix.
	 */
	private static final Location myLocation = new Location("gps");
	/**
	 * Set by SearchFragment: the next fix refreshes its course list.
	 */
	public static boolean isRefreshCourse = false;
	/**
	 * Set after a theme change: the main screen recreates itself on resume.
	 */
	private static boolean isRestart = false;

	/**
	 * Built in onCreate, so it is null until then, and onDestroy relies on it being set.
	 */
	public FusedLocationProviderClient locationClient;
	public LocationRequest locationRequest;

	// Takes one fix, then stops the updates.
	public LocationCallback locationCallback = new LocationCallback() {
		@Override
		public void onLocationResult(LocationResult locationResult) {
			// Stopping before storing the fix keeps this to one fix per request; the callback runs
			// on the main looper given in the request.
			locationClient.removeLocationUpdates(this);
			setLocation(locationResult.getLastLocation());
		}
	};

	/**
	 * Returns the shared mutable object itself, so a caller holding it sees later fixes without
	 * asking again.
	 */
	public static Location getMyLocation() {
		return myLocation;
	}

	/**
	 * Static, so a theme change made on another screen is picked up by whichever MainActivity
	 * resumes next.
	 */
	public static void setRestartInfo(boolean restart) {
		isRestart = restart;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Updates arrive every 5000 ms at high accuracy, but the callback stops them after the
		// first one.
		locationClient = LocationServices.getFusedLocationProviderClient(this);
		locationRequest = LocationRequest.create()
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
				.setInterval(5000);

		findViewById(R.id.tab_search).setOnClickListener(view -> setTabSearch());
		findViewById(R.id.tab_rounds).setOnClickListener(view -> setTab(RoundsFragment.newInstance()));
		findViewById(R.id.tab_stats).setOnClickListener(view -> setTab(new StatsFragment()));
		findViewById(R.id.tab_settings).setOnClickListener(view -> setTab(SettingsFragment.newInstance(false)));

		// A recreated screen keeps its tab and does not reopen the round.
		if (savedInstanceState == null) {
			setTabSearch();
			if (getIntent().getBooleanExtra("IS_CONTINUE_MAP", false)) {
				Intent intent = new Intent(this, YardageActivity.class);
				intent.putExtra("IS_CONTINUE_MAP", true);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before recreate(); otherwise the new instance would see it on its
		// own resume and recreate again without end.
		if (isRestart) {
			isRestart = false;
			recreate();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A request whose fix never arrived would still be live and would keep calling back into
		// this destroyed activity.
		locationClient.removeLocationUpdates(locationCallback);
	}

	public void setTabSearch() {
		setTab(SearchFragment.newInstance(false));
	}

	/**
	 * replace drops the current tab, and every tab press builds a new fragment instance, so no tab
	 * keeps its state between presses.
	 */
	public final void setTab(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
	}

	/**
	 * Asks for the location permission if it is missing. Otherwise takes the first fix: the last
	 * known one if there is one, else the next that arrives.
	 */
	@SuppressLint("MissingPermission")
	public void checkPermissionAndGetLocation() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			// The request code 105 must match the check in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 105);
			return;
		}

		// Updates are requested before the last known location is asked for. If a cached fix
		// exists, the updates are removed and that fix is used instead of waiting for a new one.
		locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
		locationClient.getLastLocation().addOnSuccessListener(this, location -> {
			if (location != null) {
				locationClient.removeLocationUpdates(locationCallback);
				setLocation(location);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 105) {
			// An empty result array, as when the request is cancelled, counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				checkPermissionAndGetLocation();
			else
				// Without a fix free users still get their free courses.
				refreshCourses();
		}
	}

	public final void setLocation(Location location) {
		// The coordinates are copied into the existing object instead of replacing it, so
		// references already handed out by getMyLocation stay current.
		myLocation.setLatitude(location.getLatitude());
		myLocation.setLongitude(location.getLongitude());
		refreshCourses();
	}

	/**
	 * With no pending request this does nothing.
	 */
	public final void refreshCourses() {
		if (!isRefreshCourse)
			return;
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
		// The flag is cleared only when the search tab is actually showing. If another tab is on
		// screen, the request stays pending and a later fix retries it.
		if (fragment instanceof SearchFragment) {
			isRefreshCourse = false;
			((SearchFragment) fragment).checkFreeCourses();
		}
	}
}
