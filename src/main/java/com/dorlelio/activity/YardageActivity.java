/*
 * Runs the on-course yardage screen, holding the player's position, the course and its scorecard
 * for the embedded YardageFragment. Startup seeds the position from MainActivity, then runs a
 * chain of settings check, permission request and location updates, which can resume through
 * onActivityResult and onRequestPermissionsResult. Course data comes from saved instances when
 * continuing a round; otherwise it is downloaded in two requests, holes first and scorecard
 * second. Other fragments can replace the yardage view, and back leaves them before reaching the
 * fragment's bottom info button.
 */
package com.dorlelio.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.dorlelio.R;
import com.dorlelio.connection.HttpConnectionManager;
import com.dorlelio.connection.OnHttpConnectionLoad;
import com.dorlelio.design.SimpleOrientationListener;
import com.dorlelio.dialog.GlobalDialog;
import com.dorlelio.fragment.YardageFragment;
import com.dorlelio.model.CourseDetailsInfo;
import com.dorlelio.model.DataObject;
import com.dorlelio.model.FreeCourseInfo;
import com.dorlelio.model.HoleProperty;
import com.dorlelio.model.ScorecardColumn;
import com.dorlelio.model.ScorecardData;

import java.util.List;
import java.util.Vector;

public class YardageActivity extends InAppPurchaseActivity {

	public static final String TAG = YardageActivity.class.getSimpleName();
	/**
	 * One Location object, created in initialize and then updated in place by locationCallback, so
	 * a holder of getYouLocation's result sees each new fix.
	 */
	public Location youLocation = null;

	// Yardage activity required to get course data
	public DataObject courseData = new DataObject();
	/**
	 * Replaced in initialize or through setScorecard; the blank default only holds until one of
	 * those runs.
	 */
	public ScorecardData scorecard = new ScorecardData();
	public CourseDetailsInfo currentCourse = new CourseDetailsInfo();

	public ActionBar actionBar;
	public FrameLayout otherFragment;
	public LinearLayout yardageContainer;

	/**
	 * Found in the layout during onCreate; the location callback, the download callbacks and back
	 * handling all call into it directly.
	 */
	public YardageFragment yardageFragment = null;

	// Whether another fragment is shown in place of the yardage view
	public boolean isOtherFragmentShown = false;

	public FusedLocationProviderClient locationClient;
	// Opens the scorecard when the phone turns sideways and the setting is on; runs while the
	// screen is in front.
	public SimpleOrientationListener orientationListener;
	public LocationRequest locationRequest;
	/**
	 * Kept so a granted permission in onRequestPermissionsResult can rerun the same settings
	 * check.
	 */
	public LocationSettingsRequest.Builder settingsRequestBuilder;

	public LocationCallback locationCallback = new LocationCallback() {
		@Override
		public void onLocationResult(LocationResult locationResult) {
			if (locationResult == null) {
				return;
			}

			// Only latitude and longitude are copied from the newest fix; altitude is held at 0
			// and the other fields stay as they were.
			youLocation.setAltitude(0);
			youLocation.setLatitude(locationResult.getLastLocation().getLatitude());
			youLocation.setLongitude(locationResult.getLastLocation().getLongitude());

			// Distances are recomputed only while the yardage view is on screen; with another
			// fragment shown the position still updates but no calculation starts.
			if (yardageContainer.getVisibility() == View.VISIBLE)
				yardageFragment.mCalculateThread.startCalculate();

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yardage);

		// Created before the try block so onResume and onPause can enable and disable it even if
		// the view setup below throws.
		orientationListener = new SimpleOrientationListener(this) {
			@Override
			public void onSimpleOrientationChanged(int orientation) {
				if (orientation == Configuration.ORIENTATION_LANDSCAPE
						&& AppSettingsObj.getIsShowScorecardRotate(YardageActivity.this))
					showScoreCardActivity();
			}
		};

		try {
			yardageContainer = findViewById(R.id.yardage_container);
			otherFragment = findViewById(R.id.other_fragments);
			yardageFragment = (YardageFragment) getSupportFragmentManager().findFragmentById(R.id.yardage_fragment);

			initialize();

		} catch (Exception err) {
			Global.error(err);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		orientationListener.enable();
	}

	@Override
	public void onPause() {
		super.onPause();
		orientationListener.disable();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the callback registered in requestLocationPermission so no fixes are delivered
		// after the activity is destroyed.
		locationClient.removeLocationUpdates(locationCallback);
	}

	@SuppressLint("MissingPermission")
	public static void requestLocationPermission(YardageActivity yardageActivity) {
		if (ContextCompat.checkSelfPermission(yardageActivity, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(yardageActivity,
					Manifest.permission.ACCESS_FINE_LOCATION)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(yardageActivity);
				builder.setMessage(yardageActivity.getString(R.string.access_fine_location));
				builder.setPositiveButton(yardageActivity.getString(R.string.ok), (dialog, which) -> {
					ActivityCompat.requestPermissions(yardageActivity,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 106);
				});
				builder.setNegativeButton(yardageActivity.getString(R.string.cancel), null);
				builder.show();
			} else {
				// The activity's own requestPermissions is used here and ActivityCompat in the
				// rationale path; both deliver code 106 to onRequestPermissionsResult.
				yardageActivity.requestPermissions(
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						106);
			}
		} else {
			yardageActivity.locationClient.requestLocationUpdates(yardageActivity.locationRequest, yardageActivity.locationCallback, null /* Looper */);
		}
	}

	public final void initialize() {
		actionBar = getSupportActionBar();

		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);

		// Starts with the yardage view shown, the other-fragment container emptied and the action
		// bar hidden.
		setOtherFragmentVisible(false);

		// Seeded from MainActivity's last known position so yardage can be shown before the first
		// fix. It must exist before checkLocationSettings, which can lead to callbacks.
		youLocation = new Location("gps");
		// The zero values are overwritten at once by MainActivity's position; altitude stays 0, as
		// the location callback also keeps it.
		youLocation.setAltitude(0);
		youLocation.setLatitude(0.0);
		youLocation.setLongitude(0.0);
		youLocation.setLatitude(MainActivity.getMyLocation().getLatitude());
		youLocation.setLongitude(MainActivity.getMyLocation().getLongitude());

		locationClient = LocationServices.getFusedLocationProviderClient(this);
		locationRequest = new LocationRequest();
		// Fixes are asked for about every 5 seconds and accepted as often as every 3 seconds, at
		// high accuracy; the settings check below tests the device against this same request.
		locationRequest.setInterval(5000);
		locationRequest.setFastestInterval(3000);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		settingsRequestBuilder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
		// Starts the settings, permission and updates chain without waiting for it, so the course
		// loading below runs before any fix arrives.
		checkLocationSettings(settingsRequestBuilder);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Continuing a round reuses the saved course data and scorecard and downloads nothing;
			// any other launch with extras rebuilds the course from the intent and downloads it.
			// Without extras neither runs and the blank defaults stay.
			if (extras.containsKey("IS_CONTINUE_MAP") && extras.getBoolean("IS_CONTINUE_MAP")) {
				courseData = DataObject.getInstance(this);
				currentCourse = courseData.getCourseDetails();

				yardageFragment.currentHoleNumber = courseData.getCurrentHoleNum();
				scorecard = ScorecardData.getInstance(YardageActivity.this);

				// Posted to the main looper so the button labels and green dimensions are set
				// after the current onCreate work finishes, not during it.
				new Handler(Looper.getMainLooper()).post(() -> {
					yardageFragment.setPrevNextBtnLabel();
					yardageFragment.setGreenDimension();
				});

			} else {
				currentCourse = AppStaticMethods.passDataFromOldAct(getIntent());
				downloadCourseData();
			}
		}
	}

	/**
	 * Also records the state in isOtherFragmentShown, which onBackPressed reads to decide what
	 * back does.
	 */
	public final void setOtherFragmentVisible(boolean show) {
		isOtherFragmentShown = show;
		if (show) {
			if (actionBar != null)
				actionBar.show();

			yardageContainer.setVisibility(View.GONE);
			otherFragment.setVisibility(View.VISIBLE);

		} else {
			if (actionBar != null)
				actionBar.hide();

			yardageContainer.setVisibility(View.VISIBLE);

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// Replacing with an empty Fragment removes whatever was shown, so the previous
			// fragment is taken out rather than only hidden.
			fragmentTransaction.replace(R.id.other_fragments, new Fragment()).commit();

			otherFragment.setVisibility(View.GONE);
		}
	}

	public final void downloadCourseData() {
		// With no course there is nothing to request, so a message is shown and the activity is
		// closed.
		if (currentCourse == null) {
			GlobalDialog.showMessageDialog(YardageActivity.this, "Unable to download the course",
					"Please try again or send us email at support@golfapp.example.");
			YardageActivity.this.finish();
			return;
		}

		// The course code and device id are appended as they are, unlike the email in the
		// scorecard request, which is URL-encoded.
		String url = "https://www.golfapp.example/android2/getKML.php?" + "vcode="
				+ currentCourse.getCourseCode() + "&" + "vdevid="
				+ AppSettingsObj.getDeviceId(this);

		HttpConnectionManager _httpConManagerObj = new HttpConnectionManager(
				YardageActivity.this, true, false, null,
				new OnHttpConnectionLoad() {
					@Override
					public void onHttpConnectionExecuted(StringBuffer strBuff) {
						Vector<HoleProperty> _holeItemList = AppStaticMethods.extractCourseData(
								strBuff, YardageActivity.this, currentCourse);

						// The scorecard is requested only after the course response yields at
						// least one hole; an empty or missing hole list shows an error instead.
						if (_holeItemList != null && _holeItemList.size() > 0) {
							String url = "https://www.golfapp.example/android2/reqscorecard.php?"
									+ "vid="
									+ Uri.encode(AppSettingsObj.getUserEmail(YardageActivity.this))
									+ "&"
									+ "vcode="
									+ currentCourse.getCourseCode()
									+ "&"
									+ "vdevid="
									+ AppSettingsObj.getDeviceId(YardageActivity.this);

							HttpConnectionManager _httpConManagerObj = new HttpConnectionManager(
									YardageActivity.this, true, false, null,
									new OnHttpConnectionLoad() {
										@Override
										public void onHttpConnectionExecuted(StringBuffer strBuff) {
											AppStaticMethods.extractScorecard(strBuff,
													YardageActivity.this);
											// Green dimensions are drawn once a scorecard is in
											// place, whether it came from the server or was built
											// blank below.
											yardageFragment.setGreenDimension();
										}

										@Override
										public void onHttpConnectionFailed() {
											// Builds one empty ScorecardColumn per hole in
											// courseData, so 18 holes give 18 columns. It then
											// becomes the shared instance, is saved to file and is
											// installed here through setScorecard.
											ScorecardData blankScorecard = new ScorecardData();
											for (int j = 0; j < courseData.getHoleItemList().size(); j++)
												blankScorecard._scoreDataList.add(new ScorecardColumn());

											ScorecardData.setInstance(blankScorecard);
											ScorecardData.saveObjectToFile(YardageActivity.this, blankScorecard);
											setScorecard(blankScorecard);
											yardageFragment.setGreenDimension();
										}
									}, "Loading scorecard...");
							_httpConManagerObj.sendRequest(url);

						} else {
							GlobalDialog.showMessageDialog(YardageActivity.this, "Error",
									"An error occurred while loading course data.");
						}
					}

					@Override
					public void onHttpConnectionFailed() {
						// A failed course request only shows a message; the activity stays open
						// with whatever course data it had.
						GlobalDialog.showMessageDialog(YardageActivity.this, "Error getKML!");
					}

				}, currentCourse.getCourseName() + ", " + currentCourse.getCourseStat() + "...");
		_httpConManagerObj.sendRequest(url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 15 is the scorecard screen. RESULT_OK from it also closes this activity. Request
		// 2001 is the location settings dialog: RESULT_OK goes on to the permission check and so
		// to updates, as a passed settings check does. Other results are ignored.
		switch (requestCode) {
			case 15:
				switch (resultCode) {
					case RESULT_OK:
						finish();
						break;
					default:
						break;
				}
				break;
			case 2001:
				if (resultCode == RESULT_OK)
					requestLocationPermission(YardageActivity.this);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// With the yardage view shown, back acts as a tap on the fragment's bottom info button;
		// with another fragment shown it returns to the yardage view instead.
		if (!isOtherFragmentShown) {
			yardageFragment.btnBottomInfo.performClick();
		} else setOtherFragmentVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// Routes the home item through the same back handling.
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks the device's location settings against locationRequest. Passing goes on to
	 * requestLocationPermission. A resolvable failure opens the system dialog under code 2001,
	 * answered in onActivityResult. Other failures end the chain without updates.
	 */
	public final void checkLocationSettings(LocationSettingsRequest.Builder builder) {
		SettingsClient client = LocationServices.getSettingsClient(this);
		Task<LocationSettingsResponse> task =
				client.checkLocationSettings(builder.build());
		task.addOnSuccessListener(this, locationSettingsResponse -> {
			requestLocationPermission(YardageActivity.this);
		});

		task.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				if (e instanceof ResolvableApiException) {
					ResolvableApiException resolvable = (ResolvableApiException) e;
					try {
						resolvable.startResolutionForResult(YardageActivity.this, 2001);
					} catch (IntentSender.SendIntentException intentEx) {
						intentEx.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 106: {
				// An empty result counts as denied. Granting reruns the settings check, which
				// leads back to requestLocationPermission and, now granted, to location updates.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					checkLocationSettings(settingsRequestBuilder);
				} else {
					Toast.makeText(this, "ACCESS_FINE_LOCATION Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Shows the given fragment in place of the yardage view.
	 *
	 * @param fragment Fragment to show
	 * @param title    ActionBar title resource
	 */
	public void replaceOtherFragment(Fragment fragment, int title) {
		try {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.other_fragments, fragment).commit();

			// The transaction is committed before the container is made visible and the action bar
			// is shown with the given title.
			setOtherFragmentVisible(true);

			if (actionBar != null)
				actionBar.setTitle(title);

		} catch (Exception err) {
			Global.error(err);
		}
	}

	/**
	 * Switches to another course: the download starts for the new course and the yardage view
	 * comes back at once, before the data arrives.
	 */
	public void resetWithCourse(CourseDetailsInfo currentCourse) {
		this.currentCourse = currentCourse;
		downloadCourseData();
		setOtherFragmentVisible(false);
	}

	public void showScoreCardActivity() {
		Intent intent = new Intent(YardageActivity.this, ScoreCardActivity.class);
		intent.putExtra("CURRENT_HOLE_NUMBER", yardageFragment.currentHoleNumber);
		// The rotation listener calls this on each landscape turn while the setting is on, and
		// each call starts a scorecard screen under code 15.
		startActivityForResult(intent, 15);
	}


	/**
	 * Both setters refresh the fragment's previous and next button labels right after swapping the
	 * object in.
	 */
	public void setCourseData(DataObject courseData) {
		this.courseData = courseData;
		yardageFragment.setPrevNextBtnLabel();
	}

	public void setScorecard(ScorecardData scorecard) {
		this.scorecard = scorecard;
		yardageFragment.setPrevNextBtnLabel();
	}

	public CourseDetailsInfo getCurrentCourse() {
		return currentCourse;
	}

	public DataObject getCourseData() {
		return courseData;
	}

	public ScorecardData getScorecard() {
		return scorecard;
	}

	public Location getYouLocation() {
		return youLocation;
	}

	/**
	 * Asks the server to record the current course as one of the user's free courses, behind a
	 * non-cancelable progress dialog. On a success code, a LUCK item of "yes" adds the course to
	 * the saved free-course list, saves the settings and marks the course free. Any other LUCK
	 * value shows the already-chosen message, other codes show an error, and an empty body shows
	 * nothing.
	 */
	public void callRecordAsFree() {
		Boolean isProgressRequired = true, isCancelable = false;

		String url = "https://www.golfapp.example/android2/recordAsFree.php?" +
				"vid=" + Uri.encode(AppSettingsObj.getUserEmail(this)) +
				"&vcourseid=" + currentCourse.getCourseCode() +
				"&vdevid=" + AppSettingsObj.getDeviceId(this);

		HttpConnectionManager _httpConManagerObj = new HttpConnectionManager
				(this, isProgressRequired, isCancelable, null,
						new OnHttpConnectionLoad() {
							@Override
							public void onHttpConnectionExecuted(StringBuffer strBuff) {
								if (strBuff.length() > 0) {
									int responseCode = AppStaticMethods.getResponseCode(strBuff);
									if (responseCode == Global.RESPONSE_CODE_SUCCESSFULLY) {
										String liked = AppStaticMethods.getItemByName(strBuff, "LUCK");

										if (liked.equals("yes")) {
											AppSettingsObj appSettings = AppSettingsObj.getInstance(YardageActivity.this);
											List<FreeCourseInfo> freeCourseInfos = appSettings.getFreeCourses();

											// Stores the club, name and code of the current
											// course; the list is written back and saved to file
											// before the course itself is flagged free.
											FreeCourseInfo courseInfo = new FreeCourseInfo(currentCourse.getCourseClub(), currentCourse.getCourseName(), currentCourse.getCourseCode());
											freeCourseInfos.add(courseInfo);
											appSettings.setFreeCourses(freeCourseInfos);

											appSettings.saveObjectToFile(YardageActivity.this);
											currentCourse.setFreeCourse(true);

											GlobalDialog.showMessageDialog(YardageActivity.this,
													"Congratulations!", "Successfully added \"" + currentCourse.getCourseName() +
															"\" as free course. If you have any questions or feedbacks, please email us at support@golfapp.example.");
										} else {
											GlobalDialog.showMessageDialog(YardageActivity.this,
													"You have already selected possible free courses. Please check your free courses.");
										}
									} else {
										GlobalDialog.showMessageDialog(YardageActivity.this,
												"An error occurred while recordAsFree.");
									}
								}
							}

							@Override
							public void onHttpConnectionFailed() {
								GlobalDialog.showMessageDialog(YardageActivity.this,
										"Connection Failed.");
							}

						});
		_httpConManagerObj.sendRequest(url);
	}

	/**
	 * True only when the settings mark the user as free and the current course is not marked as a
	 * free course; otherwise false.
	 */
	public boolean isFreeUser() {
		AppSettingsObj _apObj = AppSettingsObj.getInstance(this);
		if (_apObj.isFreeUser()) {
			return isFreeCurrentCourse();
		}

		return false;
	}

	/**
	 * Returns the opposite of currentCourse.isFreeCourse(), so it is true for a course not marked
	 * free.
	 */
	private boolean isFreeCurrentCourse() {
		if (currentCourse.isFreeCourse())
			return false;

		return true;
	}
}
