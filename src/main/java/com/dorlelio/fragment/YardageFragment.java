/*
 * Drives a golf yardage screen: it shows front, center and back distances and par for the current
 * hole, and keeps a satellite map in step with it. The map carries a player marker, a flag on the
 * green center, a movable target with circles, connecting lines and floating distance labels.
 * currentHoleNumber is the shared zero-based position in the course's hole list. Prev/next buttons
 * change it, and setPrevNextBtnLabel then saves it, restarts the distance thread and re-aims the
 * camera. refreshMapLayer turns the target's screen pixel into a map point and redraws every
 * overlay on the main thread. The measure button, the score button and free-user limits gate what
 * the player can do next.
 */
package com.dorlelio.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dorlelio.R;
import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.activity.CalculateDistanceThread;
import com.dorlelio.activity.Global;
import com.dorlelio.activity.YardageActivity;
import com.dorlelio.design.ChangeHoleImageBtn;
import com.dorlelio.design.GreenLayout;
import com.dorlelio.design.HoleNumberImageView;
import com.dorlelio.design.MapLayerView;
import com.dorlelio.dialog.DialogLoading;
import com.dorlelio.dialog.SelectTeeDialog;
import com.dorlelio.model.DataItemObject;
import com.dorlelio.model.DataObject;
import com.dorlelio.model.FreeCourseInfo;
import com.dorlelio.model.HoleItemObject;
import com.dorlelio.model.ScorecardColumn;
import com.dorlelio.model.ScorecardData;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.SaveNameHandicapListener;
import unnamed.AddTeeClickListener;
import unnamed.EnableScoringListener;
import unnamed.SaveDriveDistanceListener;
import unnamed.AutosaveDriveDistanceListener;
import unnamed.YardageMenuItemListener;

/**
 * Also the map callback: initMap asks for the map, and onMapReady receives it later, sets up
 * listeners and places the first hole.
 */
public class YardageFragment extends Fragment implements OnMapReadyCallback {

    public Activity mActivity;
    public Context mContext;
    public YardageActivity mYardageActivity = null;
    public GreenLayout mainGreenLayout;
    public TextView backDistText, centerDistText, frontDistText, measureDistText, parText;
    public Button measureButton, scoreButton, openMapButton;
    public LinearLayout measureView;
    public FrameLayout mapLayout, buttonLayout;
    public MapLayerView mapLayerView;
    public ImageButton closeMapButton , btnBottomInfo;
    public HoleNumberImageView holeNumberView;
    public ChangeHoleImageBtn btnPrevHole, btnNextHole;
    public SupportMapFragment mapFragment;
    public GoogleMap googleMap = null;
    /**
     * Radius of the target circle in screen pixels. The 20 is only a placeholder until onMapReady
     * replaces it with a density-based value; refreshMapLayer turns it into metres on each redraw.
     */
    public float _targetRadius = 20.0F;
    /**
     * Created in onCreate with this fragment and its activity; onAttach points it at the new
     * activity after re-attachment, and every hole change calls startCalculate on it.
     */
    public CalculateDistanceThread mCalculateThread = null;
    /**
     * The map markers, lines and circles below are created on first use inside refreshMapLayer or
     * setPrevNextBtnLabel and moved in place afterwards. A null field means the shape must be
     * added to the map again on the next redraw.
     */
    public Marker youMarker = null;
    public Marker targetMarker = null;
    public Marker centerMarker = null;
    public Marker flagMarker = null;
    public Polyline pathLine = null;
    public Polyline youTargetLine = null;
    public Polyline targetCenterLine = null;
    public Circle outerCircle = null;
    public Circle innerCircle = null;
    public Typeface typeface;
    /**
     * One Point reused for each redraw; its x and y are overwritten from the map layer's target
     * before each projection.
     */
    public Point targetScreenPoint = null;
    /**
     * Both paints are built once in createLabelBitmap and reused for every distance label.
     */
    public Paint strokePaint = null;
    public Paint fillPaint = null;
    /**
     * Scratch locations for the far corners of the visible map region, overwritten on each redraw
     * and also copied into viewportPoints.
     */
    public Location farLeftLocation = new Location("gps");
    public Location farRightLocation = new Location("gps");
    /**
     * Output of calculateIntersections; it is cleared at the start of each call, so readers must
     * use it before the next call.
     */
    public Vector<Location> intersections = new Vector<Location>();
    /**
     * Closed outline of the visible map region: far-left, far-right, near-right, near-left, then
     * far-left again, rebuilt on each redraw.
     */
    public Vector<DataItemObject> viewportPoints = new Vector<DataItemObject>();
    /**
     * Display string of the measured shot, a number followed by the unit suffix from the settings.
     */
    public String measuredDistance = "";
    /**
     * Zero-based index into the course's hole list, not the printed hole number; the list entry
     * supplies the number shown on the buttons.
     */
    public int currentHoleNumber = 0;

    public Location backLocation = null;
    public Location mCenterLocation = null;
    public Location frontLocation = null;
    /**
     * Gets the player's coordinates when measuring starts; only its coordinates are changed, never
     * the object.
     */
    public Location mMeasureStartLoc = null;
    /**
     * Map point under the target's screen pixel, recalculated at the start of each redraw.
     */
    public Location mTargetLocation = null;
    public Location getBackLocation() {
        return backLocation;
    }
    public Location getFrontLocation() {
        return frontLocation;
    }
    public void setBackLocation(Location loc) {
        backLocation = loc;
    }
    public void setFrontLocation(Location loc) {
        frontLocation = loc;
    }

    /**
     * Only this file resets it, to 0 when measuring starts; the stop branch treats a value above 0
     * and at most 1000 as a shot worth saving.
     */
    public float mSavedMeasureShot = 0;
    public boolean isStartedMeasureShot = false;
    /**
     * When true, stopping a measurement records the driving distance at once instead of asking.
     */
    public boolean autosaveDriveDistance = false;

    public boolean isPaintingByRed=true;

    /**
     * Shown in initMap and dismissed at the end of onMapReady, so it covers the wait for the map.
     */
    public DialogLoading loadingDialog;
    /**
     * Fragments must keep a public no-argument constructor so the framework can create them again.
     */
    public YardageFragment(){

    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The application context is kept only once, so a re-attached retained instance keeps the
        // first one.
        super.onAttach(context);
        if(mContext==null){
            mContext=context.getApplicationContext();
        }
        // A retained instance is attached again to each new activity after a configuration
        // change, so the activity is taken afresh, also for the distance thread.
        mActivity = getActivity();
        mYardageActivity = ((YardageActivity)mActivity);
        if (mCalculateThread != null) mCalculateThread.activity = mYardageActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so the distance thread and the five locations exist before any
        // listener or map callback can use them. Later code changes their coordinates in place.
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        mYardageActivity = ((YardageActivity)mActivity);
        mCalculateThread = new CalculateDistanceThread(((YardageActivity)mActivity), this);

        // Each location starts at latitude 0, longitude 0 and altitude 0 until real coordinates
        // are copied in.
        mMeasureStartLoc = new Location("gps");
        mMeasureStartLoc.setAltitude(0);
        mMeasureStartLoc.setLatitude(0);
        mMeasureStartLoc.setLongitude(0);

        backLocation = new Location("gps");
        backLocation.setAltitude(0);
        backLocation.setLatitude(0);
        backLocation.setLongitude(0);

        frontLocation = new Location("gps");
        frontLocation.setAltitude(0);
        frontLocation.setLatitude(0);
        frontLocation.setLongitude(0);

        mCenterLocation = new Location("gps");
        mCenterLocation.setAltitude(0);
        mCenterLocation.setLatitude(0);
        mCenterLocation.setLongitude(0);

        mTargetLocation = new Location("gps");
        mTargetLocation.setAltitude(0);
        mTargetLocation.setLatitude(0);
        mTargetLocation.setLongitude(0);
    }

    @Override
    public View onCreateView (LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState){
        // Setup errors are logged through Global.error, and the inflated view is still returned so
        // the screen can show.
        View view = inflater.inflate(R.layout.fragment_yardage, container, false);
        try {
            // Keeps this instance across configuration changes, which is why onAttach and
            // onMapReady refresh the activity and the map shapes.
            setRetainInstance(true);

            // Views must be bound first, because the listeners and initMap read these fields
            // directly.
            bindViews(view);
            setupListeners();
            initMap();
        } catch (Exception e) {
            Global.error(e);
        }
        return view;
    }
    public final void bindViews(View view) {

        mainGreenLayout = view.findViewById(R.id.yardage_green_layout);
        backDistText = view.findViewById(R.id.yardage_back_dist);
        centerDistText = view.findViewById(R.id.yardage_center_dist);
        frontDistText = view.findViewById(R.id.yardage_front_dist);

        measureView=view.findViewById(R.id.measure_view);
        measureDistText=view.findViewById(R.id.yardage_measure_dist);

        measureButton = view.findViewById(R.id.yardage_measure_btn);
        scoreButton = view.findViewById(R.id.yardage_score_btn);

        parText = view.findViewById(R.id.yardage_par_tv);
        // setTextSize(float) takes scaled pixels, so the size grows with density: density 2 gives
        // 24.
        float density = getResources().getDisplayMetrics().density;
        parText.setTextSize(density*12.0f);

        mapLayout = view.findViewById(R.id.layout_map);
        mapLayerView = view.findViewById(R.id.layout_map_view);
        closeMapButton = view.findViewById(R.id.btn_close_map);
        buttonLayout = view.findViewById(R.id.layout_button);
        openMapButton = view.findViewById(R.id.btn_open_map);

        btnPrevHole = view.findViewById(R.id.btn_prev_hole);
        btnNextHole = view.findViewById((R.id.btn_next_hole));
        holeNumberView = view.findViewById(R.id.hole_num_circle);
        btnBottomInfo = view.findViewById(R.id.btn_bottom_info);
    }

    public final void setupListeners(){
        // One button toggles between starting a measurement and stopping it; isStartedMeasureShot
        // records which state it is in.
        measureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view){
                // Stop branch: the button and panel return to their idle look before any save is
                // offered.
                if (isStartedMeasureShot) {
                    isStartedMeasureShot = false;
                    measureButton.setText(R.string.measure);
                    measureView.setVisibility(View.GONE);
                    measureButton.setTextColor(getResources().getColor(R.color.black));

                    // A shot of 0 or one over 1000 units is dropped without saving or asking.
                    if (mSavedMeasureShot > 0 && mSavedMeasureShot <= 1000) {
                        ScorecardData scorecard = mYardageActivity.getScorecard();

                        // A course without a scorecard has none; else the row is looked up by the
                        // zero-based hole position, so it must exist before it is used.
                        if (scorecard != null && scorecard._scoreDataList.size() > currentHoleNumber) {
                            ScorecardColumn scRow = scorecard._scoreDataList.elementAt(currentHoleNumber);

                            // With autosave set, the shot goes straight to the current row without
                            // a dialog.
                            if (autosaveDriveDistance) {
                                recordDrivingDistance();
                            } else {
                                // The row is marked as asked before the dialog opens, so the
                                // question comes once per hole even when the answer is No.
                                if (!scRow.getIsAskedDriveDist()) {
                                    scRow.setIsAskedDriveDist(true);
                                    String msg = "Save as Driving Distance?\n" + measureDistText.getText().toString();

                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                    builder.setTitle(msg);
                                    builder.setMessage(null);
                                    builder.setPositiveButton("Yes", new SaveDriveDistanceListener(YardageFragment.this));
                                    builder.setNeutralButton("Autosave next time", new AutosaveDriveDistanceListener(YardageFragment.this));
                                    builder.setNegativeButton("No", null);
                                    builder.show();
                                }
                            }
                        }
                    }
                } else {
                    // Start branch: mSavedMeasureShot goes back to 0 and the player's current
                    // coordinates become the start point.
                    isStartedMeasureShot = true;
                    mSavedMeasureShot = 0;
                    // The coordinates are copied rather than the player's Location object, so
                    // later movement does not shift the start point.
                    mMeasureStartLoc.setLongitude(mYardageActivity.getYouLocation().getLongitude());
                    mMeasureStartLoc.setLatitude(mYardageActivity.getYouLocation().getLatitude());

                    measureView.setVisibility(View.VISIBLE);

                    // The display restarts at "0" plus the unit suffix from the settings.
                    measuredDistance = "0" + AppSettingsObj.getYardOrMeter(mActivity);
                    measureDistText.setText(measuredDistance);

                    measureButton.setText(R.string.stop);
                    measureButton.setTextColor(getResources().getColor(R.color.color_red));
                }
            }
        });

        scoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view){
                pressedOnScoreBtn();
            }
        });

        closeMapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view){
                mapLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
            }
        });

        openMapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view){
                mapLayout.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);
            }
        });

        btnNextHole.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view){
                // The next button's title holds the hole number it leads to; for a free user a
                // number above 3 opens the limit dialog instead. On hole 3, for example, the title
                // "4" triggers it.
                if(AppStaticMethods.getParsedInt(btnNextHole.getTitle())>3 && mYardageActivity.isFreeUser()){
                    showFreeLimitDialog();
                }else {
                    pressOnNextHoleBtn();
                }
            }
        });

        btnPrevHole.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view){
                if (AppStaticMethods.getParsedInt(btnPrevHole.getTitle()) > 3 && mYardageActivity.isFreeUser()) {
                    showFreeLimitDialog();
                } else {
                    // Going back wraps around: index 0 moves to the last index, 17 on an 18-hole
                    // list. An empty list leaves everything unchanged.
                    int availableHoleCnt=mYardageActivity.getCourseData().getHoleItemList().size();
                    if(availableHoleCnt>0) {
                        if (currentHoleNumber > 0) {
                            currentHoleNumber--;
                        } else {
                            currentHoleNumber = availableHoleCnt - 1;
                        }
                        setPrevNextBtnLabel();
                    }
                }
            }
        });

        // A tap on the hole number re-runs the hole setup for the same index, which re-centres the
        // map and re-saves the course.
        holeNumberView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view){
                setPrevNextBtnLabel();
            }
        });
        btnBottomInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view){
                // The popup is built on each tap and anchored to the tapped view at its end edge;
                // item clicks go to YardageMenuItemListener.
                PopupMenu popup = new PopupMenu(mActivity, view, Gravity.END);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_yardage, popup.getMenu());
                popup.show();

                popup.setOnMenuItemClickListener(new YardageMenuItemListener(YardageFragment.this));
            }
        });
    }

    public final void initMap() {
        // The loading dialog stays up until onMapReady dismisses it.
        loadingDialog = new DialogLoading(mActivity);
        loadingDialog.show();
        // The measure display is reset to "0" plus the unit suffix before any measurement starts.
        measuredDistance = "0" + AppSettingsObj.getYardOrMeter(mActivity);
        measureDistText.setText(measuredDistance);

        // The green layout and the map layer both get a back-reference, so they can reach the
        // activity and this fragment.
        mainGreenLayout.setYardageActivity(mYardageActivity);
        mainGreenLayout.setYardageFragment(this);
        holeNumberView.setHoleNumber("1");
        mapLayerView.setYardageFragment(this);

        // The map lives in a child fragment of this layout; getMapAsync hands the map to
        // onMapReady later.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes the low-memory signal on to the map fragment.
        mapFragment.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the map fragment's pause and resume in step with this fragment's.
        mapFragment.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapFragment.onResume();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map reference is stored first, because setPrevNextBtnLabel and refreshMapLayer draw
        // nothing without it.
        this.googleMap = googleMap;
        // A retained instance gets a new map after a configuration change, so the shapes are
        // added to it afresh.
        youMarker = targetMarker = centerMarker = flagMarker = null;
        pathLine = youTargetLine = targetCenterLine = null;
        outerCircle = innerCircle = null;
        if (this.googleMap != null) {
            // Places the current hole: it sets the button titles, moves the camera, aims the
            // target and adds the flag.
            setPrevNextBtnLabel();

            // Integer arithmetic on the truncated density: density 2 or 2.625 gives 2*40=80,
            // 80/3=26, 26*2=52 pixels; density 3 gives 80.
            _targetRadius = (int) getResources().getDisplayMetrics().density * 40 / 3 * 2;

            this.googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            this.googleMap.getUiSettings().setZoomControlsEnabled(true);
            // Tilt gestures follow the 3D map setting; the compass is hidden.
            this.googleMap.getUiSettings().setTiltGesturesEnabled(AppSettingsObj.getIs3DMap(mActivity));
            this.googleMap.getUiSettings().setCompassEnabled(false);

            // The target keeps its screen pixel while the map moves under it, so each camera move
            // recalculates its map point and all overlays.
            this.googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                public void onCameraMove() {
                    refreshMapLayer();
                }
            });
            // A tap moves the target's screen pixel to the tapped point, and the redraw turns it
            // back into a map location.
            this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                public void onMapClick(LatLng loc) {
                    Point pt = googleMap.getProjection().toScreenLocation(loc);

                    mapLayerView.setTargetX(pt.x);
                    mapLayerView.setTargetY(pt.y);

                    refreshMapLayer();
                }
            });

            // Returning true consumes the click, so only the chosen info window shows; an unknown
            // marker returns false and keeps the map's default handling.
            this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                public boolean onMarkerClick(Marker marker) {
                    Marker selMarker = null;
                    if (marker.equals(youMarker)) {
                        selMarker = youMarker;
                    } else if (marker.equals(targetMarker)) {
                        // A tap on a distance label re-anchors the target at that label's screen
                        // position before its info window opens.
                        Point pt = googleMap.getProjection().toScreenLocation(marker.getPosition());
                        mapLayerView.setTargetX(pt.x);
                        mapLayerView.setTargetY(pt.y);
                        refreshMapLayer();

                        selMarker = targetMarker;
                    } else if (marker.equals(centerMarker)) {
                        Point pt = googleMap.getProjection().toScreenLocation(marker.getPosition());
                        mapLayerView.setTargetX(pt.x);
                        mapLayerView.setTargetY(pt.y);
                        refreshMapLayer();

                        selMarker = centerMarker;
                    } else if (marker.equals(flagMarker)) {
                        selMarker = flagMarker;
                    } else {
                        return false;
                    }
                    selMarker.showInfoWindow();

                    return true;
                }
            });
        }
        // Dismissed even when no map was delivered, so the loading dialog never stays up.
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    /**
     * Main hole-change routine: it works out the neighbouring holes with wrap-around, titles the
     * buttons, saves the index, restarts the distance thread, then frames the hole on the map. An
     * empty hole list returns early with nothing changed.
     */
    public void setPrevNextBtnLabel() {
        DataObject courseData = mYardageActivity.getCourseData();

        int holeCount = courseData.getHoleItemList().size();
        if (holeCount <= 0) return;

        // Wrap example for 18 holes: at index 17 next becomes 0 and previous 16; at index 0
        // previous becomes 17.
        int nextHoleNumber = currentHoleNumber + 1;
        if (nextHoleNumber > holeCount - 1) {
            nextHoleNumber = 0;
        }

        int prevHoleNumber = currentHoleNumber - 1;
        if (prevHoleNumber < 0) {
            prevHoleNumber = holeCount - 1;
        }

        HoleItemObject holeObj = courseData.getHoleItemList().elementAt(nextHoleNumber);
        String holeNum = holeObj.getHoleNumber();
        btnNextHole.setTitle(holeNum);

        holeObj = courseData.getHoleItemList().elementAt(prevHoleNumber);
        holeNum = holeObj.getHoleNumber();
        btnPrevHole.setTitle(holeNum);

        // The current index is written into the course data and saved to file before the distance
        // thread restarts, so both use the new hole.
        courseData.setCurrentHoleNum(currentHoleNumber);

        DataObject.saveObjectToFile(mActivity,courseData);
        mCalculateThread.startCalculate();
        // Failures from here on, such as a hole without a center location, are printed and leave
        // the map as it was.
        try{
            HoleItemObject curHoleObj = mYardageActivity.getCourseData().getHoleItemList().elementAt(currentHoleNumber);

            mCenterLocation.setLatitude(curHoleObj.getCenterLocation().getLatitude());
            mCenterLocation.setLongitude(curHoleObj.getCenterLocation().getLongitude());

            // The camera aims at the midpoint between the player and the green center, so both can
            // fit on screen.
            Location midLocation = AppStaticMethods.findMidLocation(mCenterLocation,
                    mYardageActivity.getYouLocation());
            Location youloc=mYardageActivity.getYouLocation();
            // Distance in display units, after the settings' measure converter is applied to the
            // metres from distanceTo.
            double distance = youloc.distanceTo(mCenterLocation) * AppSettingsObj.getMeasureConverter(mActivity);

            // bearingTo returns -180 to 180 degrees; a negative value is moved into 0 to 360, so
            // -90 becomes 270. The camera then faces from the player toward the green.
            float bearing = youloc.bearingTo(mCenterLocation);
            if (bearing < 0) bearing += 360;

            if (googleMap != null) {
                // Within 1000 units both ends are framed by zoom; farther away, the camera goes to
                // the green alone.
                if (distance <= 1000) {
                    Location curLoc1 = new Location("gps");
                    Location curLoc2 = new Location("gps");
                    float preferedZoom = 13;

                    // Tries zoom 20 down to 13 in half steps, 15 tries in all, and stops at the
                    // first zoom whose visible left edge is longer than the distance. If none
                    // fits, zoom 13 is used. Each try moves the camera, so the camera is left at
                    // the chosen zoom.
                    for (float zoom = 20; zoom >= 13; zoom -= 0.5f) {
                        preferedZoom = zoom;

                        if (canFitDistance(midLocation, curLoc1, curLoc2,
                                preferedZoom, bearing, distance)) {

                            break;
                        }
                    }

                    // Without a scorecard the aim uses a default drive of 250.
                    ScorecardData scData = mYardageActivity.getScorecard();
                    float averageDriveDistance = 250;
                    if (scData != null) {
                        Vector<ScorecardColumn> scoreList = mYardageActivity.getScorecard()._scoreDataList;

                        // Averages only the recorded drives above 0 and truncates the result.
                        // Drives 240, 260 and 0 give 250; an average outside 180 to 320, such as
                        // 175 from 150 and 200, is replaced by 250.
                        int cnt = 0;
                        float ave = 0;
                        for (int i = 0; i < scoreList.size(); i++) {
                            ScorecardColumn sc = scoreList.elementAt(i);

                            float driveDist = sc.getDrivingDist();
                            if (driveDist > 0) {
                                ave += driveDist;
                                cnt++;
                            }
                        }
                        if (cnt > 0) {
                            averageDriveDistance = (int) (ave / cnt);
                            if ((averageDriveDistance < 180) ||
                                    (averageDriveDistance > 320)) {
                                averageDriveDistance = 250;
                            }
                        }
                    }
                    // A non-zero average is written back to the app settings; a zero would read
                    // the stored value instead.
                    AppSettingsObj storeData = AppSettingsObj.getInstance(mActivity);

                    if (averageDriveDistance == 0) {
                        if (storeData.getAvarageDriveDistance() > 0) {
                            averageDriveDistance = storeData.getAvarageDriveDistance();
                        }
                    } else {
                        storeData.setAvarageDriveDistance(averageDriveDistance);
                    }
                    // With yards selected, the drive value is multiplied by 0.9144, the number of
                    // metres in a yard.
                    if (AppSettingsObj.getIsMeasuringYard(mActivity)){
                        averageDriveDistance *= 0.9144;
                    }


                    // For a hole longer than a drive, the target goes on the green's screen x and
                    // one drive's share of the vertical pixels above the player. With 400 units, a
                    // 250 drive and 800 pixels between them, yardsHeight is 250*800/400 = 500, so
                    // the target sits 500 pixels above the player.
                    if (distance > averageDriveDistance) {
                        Location curLoc = mYardageActivity.getYouLocation();
                        Point pt1 = googleMap.getProjection().toScreenLocation(new LatLng(mCenterLocation.getLatitude(), mCenterLocation.getLongitude()));
                        Point pt2 = googleMap.getProjection().toScreenLocation(new LatLng(curLoc.getLatitude(), curLoc.getLongitude()));
                        float yardsHeight = (float)(averageDriveDistance * Math.abs(pt1.y - pt2.y) / distance);
                        mapLayerView.setTargetX(pt1.x);// hole aim marker
                        mapLayerView.setTargetY(pt2.y - yardsHeight);
                    } else {
                        // For a hole within a drive, the target sits on the green center itself.
                        Point pt1 = googleMap.getProjection().toScreenLocation(new LatLng(mCenterLocation.getLatitude(), mCenterLocation.getLongitude()));

                        mapLayerView.setTargetX(pt1.x);
                        mapLayerView.setTargetY(pt1.y);
                    }

                } else {
                    // Far from the hole, the target goes to the middle of the map layer and the
                    // camera flies to the green at zoom 18 with the same bearing.
                    mapLayerView.setTargetX(mapLayerView.getWidth() / 2);
                    mapLayerView.setTargetY(mapLayerView.getHeight() / 2);
                    CameraPosition cp = new CameraPosition.Builder()
                            .target(new LatLng(mCenterLocation.getLatitude(), mCenterLocation.getLongitude()))
                            .bearing(bearing)
                            .tilt(0)
                            .zoom(18)
                            .build();

                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
                }
                // The previous hole's flag is removed first, so only one flag is on the map at a
                // time.
                if (flagMarker != null) {
                    flagMarker.remove();
                }
                LatLng flagPos = new LatLng(mCenterLocation.getLatitude(), mCenterLocation.getLongitude());
                MarkerOptions markerOpt = new MarkerOptions();
                markerOpt.position(flagPos);
                markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_golf_flag));
                // The info window title shows the printed hole number from the list entry, not the
                // index.
                markerOpt.title("Hole " + curHoleObj.getHoleNumber());

                flagMarker = googleMap.addMarker(markerOpt);

                // Redraws lines, circles and labels for the new target and green.
                refreshMapLayer();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Redraws all target overlays. The work is posted to the main looper, so callers on any thread
     * can use it, and every map call happens on the UI thread. Order inside the task: target pixel
     * to map point, player marker, path and segment lines, radius circles, viewport outline, then
     * the two distance labels.
     */
    public void refreshMapLayer(){
        try {
            // A detached fragment has no activity, and posting would be pointless.
            if (getActivity() == null) {
                return;
            }
            Handler handler = new Handler(Looper.getMainLooper());
            final Runnable r = new Runnable() {
                public void run() {
                    // The fragment may have been detached since the post.
                    if (googleMap == null || getActivity() == null) {
                        return;
                    }
                    // The Point is allocated once and then refreshed from the map layer's current
                    // target pixel on every run.
                    if (targetScreenPoint == null) {
                        targetScreenPoint = new Point((int) mapLayerView.getTargetX(), (int) mapLayerView.getTargetY());
                    }

                    targetScreenPoint.x = (int) mapLayerView.getTargetX();
                    targetScreenPoint.y = (int) mapLayerView.getTargetY();

                    // The map's current projection turns the target pixel into latitude and
                    // longitude, so the result depends on where the camera is at that moment.
                    LatLng targetLatLng = googleMap.getProjection().fromScreenLocation(targetScreenPoint);

                    mTargetLocation.setLatitude(targetLatLng.latitude);
                    mTargetLocation.setLongitude(targetLatLng.longitude);

                    Location curLoc = mYardageActivity.getYouLocation();
                    // The player-to-target distance is truncated to whole display units; this
                    // number is the target label.
                    float distance = mTargetLocation.distanceTo(curLoc);
                    int distm = (int)(distance * AppSettingsObj.getMeasureConverter(mActivity));
                    // The player marker is added once and then only moved.
                    if (youMarker == null) {
                        LatLng youPos = new LatLng(curLoc.getLatitude(), curLoc.getLongitude());
                        MarkerOptions markerOpt = new MarkerOptions();
                        markerOpt.position(youPos);
                        markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.currentlocation));
                        markerOpt.title("You are here");

                        youMarker = googleMap.addMarker(markerOpt);
                    } else {
                        youMarker.setPosition(new LatLng(curLoc.getLatitude(), curLoc.getLongitude()));
                    }

                    // The black three-point path from player through target to green is drawn only
                    // under 10000 units; beyond that it is removed and its field cleared, so it is
                    // added again when the player comes back in range.
                    if (distm < 10000) {
                        if (pathLine == null) {
                            PolylineOptions lineOpt = new PolylineOptions()
                                    .add(new LatLng(curLoc.getLatitude(), curLoc.getLongitude()))
                                    .add(new LatLng(mTargetLocation.getLatitude(), mTargetLocation.getLongitude()))
                                    .add(new LatLng(mCenterLocation.getLatitude(), mCenterLocation.getLongitude()))
                                    .width(10)
                                    .color(Color.BLACK);
                            pathLine = googleMap.addPolyline(lineOpt);
                        } else {
                            List<LatLng> points = new ArrayList<LatLng>();

                            points.add(new LatLng(curLoc.getLatitude(), curLoc.getLongitude()));
                            points.add(new LatLng(mTargetLocation.getLatitude(), mTargetLocation.getLongitude()));
                            points.add(new LatLng(mCenterLocation.getLatitude(), mCenterLocation.getLongitude()));

                            pathLine.setPoints(points);
                        }
                    } else {
                        if (pathLine != null) {
                            pathLine.remove();
                            pathLine = null;
                        }
                    }

                    // Two white geodesic segments, player to target and target to green, are
                    // created once and then updated through setPoints.
                    if (youTargetLine == null) {
                        PolylineOptions lineOpt = new PolylineOptions()
                                .add(new LatLng(curLoc.getLatitude(), curLoc.getLongitude()))
                                .add(new LatLng(mTargetLocation.getLatitude(), mTargetLocation.getLongitude()))
                                .width(8)
                                .color(Color.WHITE)
                                .geodesic(true);
                        youTargetLine = googleMap.addPolyline(lineOpt);
                    } else {
                        List<LatLng> points = new ArrayList<LatLng>();

                        points.add(new LatLng(curLoc.getLatitude(), curLoc.getLongitude()));
                        points.add(new LatLng(mTargetLocation.getLatitude(), mTargetLocation.getLongitude()));

                        youTargetLine.setPoints(points);
                    }

                    if (targetCenterLine == null) {
                        PolylineOptions lineOpt = new PolylineOptions()
                                .add(new LatLng(mTargetLocation.getLatitude(), mTargetLocation.getLongitude()))
                                .add(new LatLng(mCenterLocation.getLatitude(), mCenterLocation.getLongitude()))
                                .width(8)
                                .color(Color.WHITE)
                                .geodesic(true);
                        targetCenterLine = googleMap.addPolyline(lineOpt);
                    } else {
                        List<LatLng> points = new ArrayList<LatLng>();

                        points.add(new LatLng(mTargetLocation.getLatitude(), mTargetLocation.getLongitude()));
                        points.add(new LatLng(mCenterLocation.getLatitude(), mCenterLocation.getLongitude()));

                        targetCenterLine.setPoints(points);
                    }

                    // Metres per pixel come from the far edge's width. Tilt shortens that edge, so
                    // it is scaled by the cosine of the tilt. Example: 300 m across, tilt 0,
                    // radius 52 px on a 1080 px screen gives 300*52/1080, about 14.4 m, and the
                    // inner dot 14.4/2.5, about 5.8 m.
                    LatLng pt = googleMap.getProjection().getVisibleRegion().farLeft;
                    farLeftLocation.setLatitude(pt.latitude);
                    farLeftLocation.setLongitude(pt.longitude);

                    pt = googleMap.getProjection().getVisibleRegion().farRight;
                    farRightLocation.setLatitude(pt.latitude);
                    farRightLocation.setLongitude(pt.longitude);

                    double visibleWidth = farLeftLocation.distanceTo(farRightLocation);
                    double visibleWidthAdj = visibleWidth * Math.cos(Math.toRadians(googleMap.getCameraPosition().tilt));
                    double meters = visibleWidthAdj * _targetRadius / getResources().getDisplayMetrics().widthPixels;

                    if (outerCircle == null) {
                        CircleOptions circleOpt = new CircleOptions()
                                .center(new LatLng(mTargetLocation.getLatitude(), mTargetLocation.getLongitude()))
                                .radius(meters) // In meters
                                .fillColor(Color.TRANSPARENT)
                                .strokeColor(Color.WHITE)
                                .strokeWidth(7);
                        outerCircle = googleMap.addCircle(circleOpt);
                    } else {
                        outerCircle.setCenter(new LatLng(mTargetLocation.getLatitude(), mTargetLocation.getLongitude()));
                        outerCircle.setRadius(meters);
                    }

                    if (innerCircle == null) {
                        CircleOptions circleOpt = new CircleOptions()
                                .center(new LatLng(mTargetLocation.getLatitude(), mTargetLocation.getLongitude()))
                                .radius(meters / 2.5) // In meters
                                .fillColor(Color.WHITE)
                                .strokeColor(Color.WHITE)
                                .strokeWidth(2.5f);
                        innerCircle = googleMap.addCircle(circleOpt);
                    } else {
                        innerCircle.setCenter(new LatLng(mTargetLocation.getLatitude(), mTargetLocation.getLongitude()));
                        innerCircle.setRadius(meters / 2.5);
                    }

                    // The outline is rebuilt as a closed ring, with far-left repeated at the end,
                    // so the last edge back to the start is also tested.
                    if (viewportPoints.size() > 0) {
                        viewportPoints.removeAllElements();
                    }

                    viewportPoints.add(new DataItemObject(farLeftLocation.getLatitude(), farLeftLocation.getLongitude()));
                    viewportPoints.add(new DataItemObject(farRightLocation.getLatitude(), farRightLocation.getLongitude()));

                    pt = googleMap.getProjection().getVisibleRegion().nearRight;
                    viewportPoints.add(new DataItemObject(pt.latitude, pt.longitude));

                    pt = googleMap.getProjection().getVisibleRegion().nearLeft;
                    viewportPoints.add(new DataItemObject(pt.latitude, pt.longitude));

                    viewportPoints.add(new DataItemObject(farLeftLocation.getLatitude(), farLeftLocation.getLongitude()));

                    // Finds where the line through player and target crosses the visible outline.
                    // With two crossings, the label goes at the midpoint of the visible part of
                    // the player-to-target segment: the whole segment if both ends are on screen,
                    // otherwise from a crossing to the target. With fewer than two crossings, the
                    // label is removed.
                    calculateIntersections(viewportPoints, curLoc, mTargetLocation);
                    if (intersections.size() >= 2) {
                        Location loc1 = intersections.elementAt(0);
                        Location loc2 = intersections.elementAt(1);

                        Location markerLoc;
                        if (isInsideBox(curLoc, mTargetLocation, loc1, loc2)) {
                            markerLoc = AppStaticMethods.findMidLocation(curLoc, mTargetLocation);
                        } else if (isBetween(loc1, curLoc, mTargetLocation)) {
                            markerLoc = AppStaticMethods.findMidLocation(loc1, mTargetLocation);
                        } else {
                            markerLoc = AppStaticMethods.findMidLocation(loc2, mTargetLocation);
                        }

                        // The label bitmap is drawn again for every redraw, because the distance
                        // changes as the target moves.
                        String distLabel = Integer.toString(distm);
                        Bitmap labelBitmap = createLabelBitmap(distLabel);

                        if (targetMarker == null) {
                            LatLng labelPos = new LatLng(markerLoc.getLatitude(), markerLoc.getLongitude());
                            MarkerOptions markerOpt = new MarkerOptions();
                            markerOpt.draggable(true)
                                    .position(labelPos)
                                    .icon(BitmapDescriptorFactory.fromBitmap(labelBitmap));

                            targetMarker = googleMap.addMarker(markerOpt);
                        } else {
                            // Updating a label that the map may no longer hold is caught, so the
                            // rest of the redraw still runs.
                            try {
                                targetMarker.setPosition(new LatLng(markerLoc.getLatitude(), markerLoc.getLongitude()));
                                targetMarker.setIcon(BitmapDescriptorFactory.fromBitmap(labelBitmap));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (targetMarker != null) {
                            targetMarker.remove();
                            targetMarker = null;
                        }
                    }

                    // The same label placement runs for the target-to-green segment, and its label
                    // shows the distance from the target to the green center.
                    calculateIntersections(viewportPoints, mTargetLocation, mCenterLocation);
                    if (intersections.size() >= 2) {
                        Location loc1 = intersections.elementAt(0);
                        Location loc2 = intersections.elementAt(1);
                        Location markerLoc;

                        if (isInsideBox(mTargetLocation, mCenterLocation, loc1, loc2)) {
                            markerLoc = AppStaticMethods.findMidLocation(mCenterLocation, mTargetLocation);
                        } else if (isBetween(loc1, mCenterLocation, mTargetLocation)) {
                            markerLoc = AppStaticMethods.findMidLocation(loc1, mTargetLocation);
                        } else {
                            markerLoc = AppStaticMethods.findMidLocation(loc2, mTargetLocation);
                        }

                        float distFloat = mTargetLocation.distanceTo(mCenterLocation);
                        String distLabel = Integer.toString((int) (distFloat * AppSettingsObj.getMeasureConverter(mActivity)));
                        Bitmap labelBitmap = createLabelBitmap(distLabel);

                        if (centerMarker == null) {
                            LatLng labelPos = new LatLng(markerLoc.getLatitude(), markerLoc.getLongitude());
                            MarkerOptions markerOpt = new MarkerOptions();
                            markerOpt.draggable(true)
                                    .position(labelPos)
                                    .icon(BitmapDescriptorFactory.fromBitmap(labelBitmap));

                            centerMarker = googleMap.addMarker(markerOpt);
                        } else {
                            try {
                                centerMarker.setPosition(new LatLng(markerLoc.getLatitude(), markerLoc.getLongitude()));
                                centerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(labelBitmap));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (centerMarker != null) {
                            centerMarker.remove();
                            centerMarker = null;
                        }
                    }
                }
            };

            handler.post(r);
        } catch (Exception e) {
            Global.error(e);
        }
    }
    /**
     * Draws a text label as a bitmap: black outline first, then white fill on top at the same
     * spot, so the text stands out on satellite imagery. The size follows the measured text; the
     * baseline sits at the bottom edge.
     */
    public Bitmap createLabelBitmap(String text) {
        if (strokePaint == null) {
            float density = getResources().getDisplayMetrics().density;
            // The density is truncated before scaling, so density 2.625 gives 2*50 = 100 px text.
            int textSize = (int) density * 50;
            // requireContext throws when the fragment is not attached, so labels can only be made
            // while attached.
            typeface = ResourcesCompat.getFont(requireContext(), R.font.bebas_neue_regular);
            strokePaint = new Paint();
            strokePaint.setARGB(255, 0, 0, 0);
            strokePaint.setTextAlign(Align.CENTER);
            strokePaint.setTextSize(textSize);
            strokePaint.setTypeface(typeface);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(4);
            strokePaint.setAntiAlias(true);

            fillPaint = new Paint();
            fillPaint.setARGB(255, 255, 255, 255);
            fillPaint.setTextAlign(Align.CENTER);
            fillPaint.setTextSize(textSize);
            fillPaint.setTypeface(typeface);
            fillPaint.setAntiAlias(true);
        }

        // Two pixels of margin are added to the measured width and to the text height; x is the
        // horizontal center because both paints align to the center.
        float w = strokePaint.measureText(text) + 2;
        float h = strokePaint.getTextSize() + 2;
        Bitmap bitmap = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawText(text, w / 2.0f, h, strokePaint);
        canvas.drawText(text, w / 2.0f, h, fillPaint);

        return bitmap;
    }

    // True when loc1 lies strictly between loc2 and loc3 in both latitude and longitude.
    public boolean isBetween(Location loc1, Location loc2, Location loc3) {
        boolean result = false;
        boolean latitudeBetween;

        // The pair is ordered first, so the test works whichever of loc2 and loc3 is larger. With
        // loc2 at 10, loc3 at 5 and loc1 at 7 the latitude passes; equal latitudes always fail.
        if (loc2.getLatitude() > loc3.getLatitude()) {
            latitudeBetween = (loc2.getLatitude() > loc1.getLatitude()) &&
                    (loc1.getLatitude() > loc3.getLatitude());
        } else {
            latitudeBetween = (loc2.getLatitude() < loc1.getLatitude()) &&
                    (loc1.getLatitude() < loc3.getLatitude());
        }
        if (latitudeBetween) {
            if (loc2.getLongitude() > loc3.getLongitude()
                    ? (loc2.getLongitude() > loc1.getLongitude()) &&
                    (loc1.getLongitude() > loc3.getLongitude())
                    : (loc2.getLongitude() < loc1.getLongitude()) &&
                    (loc1.getLongitude() < loc3.getLongitude())) {
                result = true;
            }
        }

        return result;
    }
    // True when both loc1 and loc2 lie strictly between loc3 and loc4 in latitude and longitude.
    public boolean isInsideBox(Location loc1, Location loc2, Location loc3, Location loc4) {
        boolean result = false;
        boolean latitudeInside;

        // The corners loc3 and loc4 may come in either order; each axis first finds which one is
        // larger.
        if (loc3.getLatitude() > loc4.getLatitude()) {
            latitudeInside = (loc3.getLatitude() > loc1.getLatitude()) &&
                    (loc1.getLatitude() > loc4.getLatitude()) &&
                    (loc3.getLatitude() > loc2.getLatitude()) &&
                    (loc2.getLatitude() > loc4.getLatitude());
        } else {
            latitudeInside = (loc3.getLatitude() < loc1.getLatitude()) &&
                    (loc1.getLatitude() < loc4.getLatitude()) &&
                    (loc3.getLatitude() < loc2.getLatitude()) &&
                    (loc2.getLatitude() < loc4.getLatitude());
        }
        if (latitudeInside) {
            if (loc3.getLongitude() > loc4.getLongitude()
                    ? (loc3.getLongitude() > loc1.getLongitude()) &&
                    (loc1.getLongitude() > loc4.getLongitude()) &&
                    (loc3.getLongitude() > loc2.getLongitude()) &&
                    (loc2.getLongitude() > loc4.getLongitude())
                    : (loc3.getLongitude() < loc1.getLongitude()) &&
                    (loc1.getLongitude() < loc4.getLongitude()) &&
                    (loc3.getLongitude() < loc2.getLongitude()) &&
                    (loc2.getLongitude() < loc4.getLongitude())) {
                result = true;
            }
        }

        return result;
    }
    /**
     * Crosses the infinite line through pos and target, in the longitude-latitude plane, with each
     * edge of the outline. Each vertex is classed as above, below or exactly on the line, and a
     * change between consecutive vertices adds the crossing of that edge. A vertex exactly on the
     * line is added itself and resets the state. Results go into the intersections field, and the
     * return value is always -1.
     */
    public int calculateIntersections(Vector viewportPoints, Location pos, Location target) {
        // prevViewportPt is read only after a vertex has set lastLocation to top or bottom, and
        // that same step has assigned it, so the 0,0 start value is never used.
        DataItemObject prevViewportPt = new DataItemObject(0,0);
        final int POINT_NONE = 0;
        int lastLocation = POINT_NONE;

        double xx1 = pos.getLongitude();
        double yy1 = pos.getLatitude();
        double xx2 = target.getLongitude();
        double yy2 = target.getLatitude();
        final int POINT_TOP = 1;
        final int POINT_BOT = 2;

        if (intersections.size() > 0) {
            intersections.removeAllElements();
        }

        for (int i = 0; i < viewportPoints.size(); i++) {
            DataItemObject pt = (DataItemObject)viewportPoints.elementAt(i);
            double x1 = pt.getLongitude();
            double y1 = pt.getLatitude();
            // The line's own slope; a vertical line gets a tiny dx so the division stays finite.
            double dx = xx2 - xx1;
            double mDiff = 0.0000001;
            // Avoid dividing by zero for a vertical line
            if (dx == 0) {
                dx = 0.0000001;
            }
            double dy = yy2 - yy1;
            // yi is the line's latitude at this vertex's longitude; comparing it with the vertex
            // latitude tells which side the vertex is on.
            double yi = (x1 - xx1) / dx * dy + yy1;

            if (y1 > yi) {    //top side of box
                if (lastLocation == POINT_BOT) {
                    double x2 = prevViewportPt.getLongitude();
                    double y2 = prevViewportPt.getLatitude();
                    double dx21 = x2 - x1;
                    if (dx21 == 0) {
                        dx21 = 0.0000001;
                    }
                    double dy21 = y2 - y1;
                    // Solves y = yy1 + m1(x - xx1) against y = y1 + m2(x - x1), so x = (m1*xx1 -
                    // m2*x1 - yy1 + y1)/(m1 - m2). Parallel slopes keep the small default divisor.
                    // Example: pos (0,0), target (1,1), edge from (0,1) to (1,0): m1=1, m2=-1, x =
                    // (0+1-0+0)/2 = 0.5, y = 0.5.
                    double slopeDiff = dy / dx - dy21 / dx21;
                    if (slopeDiff != 0) {
                        mDiff = slopeDiff;
                    }

                    double xInt = (xx1 * dy / dx - x1 * dy21 / dx21 - yy1 + y1) / mDiff;
                    double yInt = (xInt - xx1) / dx * dy + yy1;

                    Location interPt = new Location("gps");
                    interPt.setAltitude(0);
                    interPt.setLongitude(xInt);
                    interPt.setLatitude(yInt);
                    intersections.addElement(interPt);
                }
                prevViewportPt = pt;
                lastLocation = POINT_TOP;
            } else if (y1 < yi) {    //bottom side of box
                // The same crossing as above, for a vertex that passes from above the line to
                // below it.
                if (lastLocation == POINT_TOP) {
                    double x2 = prevViewportPt.getLongitude();
                    double y2 = prevViewportPt.getLatitude();
                    double dx21 = x2 - x1;
                    if (dx21 == 0) {
                        dx21 = 0.0000001;
                    }
                    double dy21 = y2 - y1;
                    double slopeDiff = dy / dx - dy21 / dx21;
                    if (slopeDiff != 0) {
                        mDiff = slopeDiff;
                    }

                    double xInt = (xx1 * dy / dx - x1 * dy21 / dx21 - yy1 + y1) / mDiff;
                    double yInt = (xInt - xx1) / dx * dy + yy1;

                    Location interPt = new Location("gps");
                    interPt.setAltitude(0);
                    interPt.setLongitude(xInt);
                    interPt.setLatitude(yInt);
                    intersections.addElement(interPt);
                }
                prevViewportPt = pt;
                lastLocation = POINT_BOT;
            } else {   // (y1 = yi) i.e. point is on line
                Location pt1 = new Location("gps");
                pt1.setAltitude(0);
                pt1.setLongitude(pt.getLongitude());
                pt1.setLatitude(pt.getLatitude());
                intersections.addElement(pt1);
                lastLocation = POINT_NONE;
            }
        }

        return -1;
    }

    /**
     * Static entry point that records the shot held by the given fragment.
     */
    public static void saveDrivingDistance(YardageFragment fragment) {
        fragment.recordDrivingDistance();
    }

    /**
     * Writes mSavedMeasureShot into the scorecard row for the current index. The scorecard and
     * that row must exist, as the measure stop branch checks before offering a save.
     */
    public final void recordDrivingDistance() {
        ScorecardData scorecard = mYardageActivity.getScorecard();
        ScorecardColumn scRow = scorecard._scoreDataList.elementAt(currentHoleNumber);
        scRow.setDrivingDist(mSavedMeasureShot);

    }

    /**
     * Moves the camera at once, without animation, to loc at the given zoom and bearing with no
     * tilt. It then measures the visible left edge from far-left to near-left in display units and
     * reports whether it is longer than distanceGoal. curLoc1 and curLoc2 are scratch objects that
     * get overwritten, and the camera stays where it was moved.
     */
    public final boolean canFitDistance(Location loc, Location curLoc1, Location curLoc2, float zoom, float bearing, double distanceGoal){
        CameraPosition cp = new CameraPosition.Builder()
                .target(new LatLng(loc.getLatitude(), loc.getLongitude()))
                .bearing(bearing)
                .tilt(0)
                .zoom(zoom)
                .build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));

        LatLng leftTop = googleMap.getProjection().getVisibleRegion().farLeft;
        LatLng leftBottom = googleMap.getProjection().getVisibleRegion().nearLeft;

        curLoc1.setLatitude(leftTop.latitude);
        curLoc1.setLongitude(leftTop.longitude);

        curLoc2.setLatitude(leftBottom.latitude);
        curLoc2.setLongitude(leftBottom.longitude);

        float distance = curLoc1.distanceTo(curLoc2);
        double displayDistance = distance * AppSettingsObj.getMeasureConverter(mActivity);

        if (displayDistance > distanceGoal){
            return true;
        }
        return false;
    }

    public final void showFreeLimitDialog() {
        AppSettingsObj prefs = AppSettingsObj.getInstance(mActivity);
        // Counts the free courses already stored; a null or empty list counts as 0.
        int maxFrCnt = prefs.getFreeCourseLimit();
        List<FreeCourseInfo> freeCourses = prefs.getFreeCourses();
        int existFrCnt = 0;
        if (freeCourses != null && freeCourses.size() > 0) {
            existFrCnt = freeCourses.size();
        }
        // Under the limit, the dialog offers this course as the next free one; at or over the
        // limit, only the subscription dialog opens.
        if (existFrCnt < maxFrCnt) {
            String suffixFr = "";
            // The ordinal follows the stored count: 0 gives "first", 1 "second", and any higher
            // count "third".
            if (existFrCnt == 0) {
                suffixFr = "first";
            } else if (existFrCnt == 1) {
                suffixFr = "second";
            } else  {
                suffixFr = "third";
            }
            // Three buttons stacked at the end: add as free through the activity, dismiss, or open
            // subscription options.
            MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(mActivity)
                    .content("The Free version allows you to use " + maxFrCnt + " courses.")
                    .contentColor(ContextCompat.getColor(mActivity, R.color.colorDark))
                    .positiveText("Add as " + suffixFr + " free course")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            mYardageActivity.callRecordAsFree();
                        }
                    })
                    .neutralText(R.string.dismiss)
                    .neutralColor(ContextCompat.getColor(mActivity, R.color.color_red))
                    .negativeText("Subscription options")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            mYardageActivity.showSubscribeDialog();
                        }
                    })
                    .btnStackedGravity(GravityEnum.END)
                    .stackingBehavior(StackingBehavior.ALWAYS);

            mBuilder.show();
        } else {
            mYardageActivity.showSubscribeDialog();
        }
    }

    public void setGreenDimension() {
        try{
            // The green area takes three quarters of the layout height, centred vertically, with
            // integer division: height 801 gives 801/4=200, *3=600, and startY (801-600)/2=100.
            int height = mainGreenLayout.getHeight() / 4 * 3;

            int startX = 0;
            int startY = (mainGreenLayout.getHeight() - height) / 2;
            int width = mainGreenLayout.getWidth();

            mainGreenLayout.setGreenHeight(height);
            mainGreenLayout.setGreenWidth(width);
            mainGreenLayout.setStartCoordX(startX);
            mainGreenLayout.setStartCoordY(startY);
            // Par is cleared first, so a missing scorecard, row or par leaves the label empty and
            // hidden.
            parText.setText("");

            ScorecardData scorecard = mYardageActivity.getScorecard();
            if (scorecard != null) {
                Vector<ScorecardColumn> scoreDataList = scorecard.getScoreDataList();

                if (scoreDataList.size() > currentHoleNumber) {
                    ScorecardColumn scRow = scoreDataList.elementAt(currentHoleNumber);

                    int par = 0;
                    // The par shown follows the men's or ladies' setting.
                    if (AppSettingsObj.getIsManParSelected(mActivity)) {
                        par = scRow.getManPar();
                    } else {
                        par = scRow.getLadyPar();
                    }

                    if (par > 0) {
                        try {
                            Integer parInt = par;
                            parText.setText(parInt.toString());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            parText.setText("");
                        }
                    }
                }
            }
            String parTextStr=parText.getText().toString();
            // The label is visible only when Global.isExists accepts its text; INVISIBLE keeps its
            // space in the layout.
            if(Global.isExists(parTextStr)){
                parText.setVisibility(View.VISIBLE);
            }else{
                parText.setVisibility(View.INVISIBLE);
            }
        } catch(Exception e) {
            Global.error(e);
        }
    }

    /**
     * Pushes distances and the hole number computed elsewhere into the views. A null measured
     * string keeps the current measure text; the map overlays are then redrawn.
     */
    public void setMapYardageInfo(String frontYardageStr,
                            String centerYardageStr,
                            String backYardageStr,
                            String holeNumStr,
                            String measuredYardageStr) {
        backDistText.setText(backYardageStr);
        centerDistText.setText(centerYardageStr);
        frontDistText.setText(frontYardageStr);
        if (measuredYardageStr != null) {
            measureDistText.setText(measuredYardageStr);
        }
        holeNumberView.setHoleNumber(holeNumStr);
        refreshMapLayer();
    }

    /**
     * A chain of gates before score entry: a free user gets the limit dialog, scoring off asks to
     * turn it on, and an empty golfer name opens account settings. Once a scorecard exists and its
     * tee question has been asked, the score entry screen opens. A scorecard not yet asked gets
     * the tee dialog, and no scorecard gets an explanation with an add-tee option.
     */
    public void pressedOnScoreBtn() {
        if(mYardageActivity.isFreeUser()){
            showFreeLimitDialog();
        }else {
            if (!AppSettingsObj.getIsEnabledScore(mActivity)) {
                AlertDialog.Builder alert_box = new AlertDialog.Builder(mActivity);
                alert_box.setMessage("Do you want to enable scoring?");
                alert_box.setPositiveButton(R.string.yes, new EnableScoringListener(this));
                alert_box.setNegativeButton(R.string.no, null);

                alert_box.show();
            } else {
                String userName = AppSettingsObj.getGolferName(mActivity);
                if (userName.length() == 0) {

                    // The account form is built in code: name, handicap and a par choice inside a
                    // vertical layout.
                    LinearLayout editLayout = new LinearLayout(mActivity);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    editLayout.setLayoutParams(layoutParams);
                    editLayout.setOrientation(LinearLayout.VERTICAL);
                    editLayout.setPadding(30, 0, 30, 0);        // horizontal padding

                    TextView txt_name = new TextView(mActivity);
                    txt_name.setText("Name*");
                    txt_name.setTextColor(Color.BLACK);
                    LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    txtParams.setMargins(0, 20, 0, 0);        // margin between the textview and the edittext
                    txt_name.setLayoutParams(txtParams);
                    editLayout.addView(txt_name);               // Add to the linearlayout

                    EditText edit_name = new EditText(mActivity);
                    edit_name.setText("");
                    edit_name.setHint("Enter your name");
                    edit_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

                    edit_name.setLines(1);
                    layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    edit_name.setLayoutParams(layoutParams);
                    editLayout.addView(edit_name);              // Add to the linearlayout

                    TextView txtHandicap = new TextView(mActivity);
                    txtHandicap.setText("Handicap");
                    txtHandicap.setTextColor(Color.BLACK);
                    txtParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    txtParams.setMargins(0, 20, 0, 0);        // margin between the textview and the edittext
                    txtHandicap.setLayoutParams(txtParams);
                    editLayout.addView(txtHandicap);               // Add to the linearlayout

                    EditText edit_handicap = new EditText(mActivity);
                    // A handicap of 0 shows as an empty field, so the hint appears instead.
                    float hi = AppSettingsObj.getHandicapIndex(mActivity);
                    String handicapStr = "";
                    if (hi != 0) handicapStr = Float.toString(hi);
                    edit_handicap.setText(handicapStr);
                    edit_handicap.setHint("Enter your handicap");
                    edit_handicap.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    edit_handicap.setLines(1);
                    layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    edit_handicap.setLayoutParams(layoutParams);
                    editLayout.addView(edit_handicap);              // Add to the linearlayout

                    RadioGroup radioGroup = new RadioGroup(mActivity);

                    RadioButton rdoMenParBtn = new RadioButton(mActivity);
                    rdoMenParBtn.setText(R.string.men_s_par);
                    rdoMenParBtn.setTextColor(Color.BLACK);
                    RadioButton rdoLadiesParBtn = new RadioButton(mActivity);
                    rdoLadiesParBtn.setText(R.string.ladies_s_par);
                    rdoLadiesParBtn.setTextColor(Color.BLACK);

                    radioGroup.addView(rdoMenParBtn);
                    radioGroup.addView(rdoLadiesParBtn);

                    // Men's par is preselected, and ladies' par is checked instead when the
                    // settings say so.
                    rdoMenParBtn.setChecked(true);
                    if (!AppSettingsObj.getIsManParSelected(mActivity)) {
                        rdoLadiesParBtn.setChecked(true);
                    }
                    editLayout.addView(radioGroup);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(R.string.account_settings);
                    builder.setMessage(null);
                    builder.setView(editLayout);
                    // The listener gets both fields and the men's button, so it can read the name,
                    // handicap and par choice when Save is pressed.
                    builder.setPositiveButton(R.string.save_and_continue, new SaveNameHandicapListener
                        (YardageFragment.this, edit_name, edit_handicap, rdoMenParBtn));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                } else {
                    ScorecardData scorecard = mYardageActivity.getScorecard();
                    if (scorecard != null) {
                        if (scorecard.getIsAskedSelectTeebox()){
                            mYardageActivity.replaceOtherFragment(new ScoreEntryFragment(),R.string.add_score);
                        }else {
                            SelectTeeDialog selectTeeDialog = new SelectTeeDialog(mYardageActivity);
                            // Picking a tee runs this whole method again from the top, so every
                            // gate is checked anew.
                            selectTeeDialog.setSelectTeeListener(new SelectTeeDialog.teeClickListener() {
                                @Override
                                public void teeClicked(){
                                    pressedOnScoreBtn();
                                }
                            });
                            selectTeeDialog.show();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

                        builder.setTitle("Scorecard is missing");
                        // The message names the current course and explains that pars will be
                        // asked for during score entry.
                        String message = mYardageActivity.getCurrentCourse().getCourseName() + " does not yet have a scorecard entered.  As you enter your score, you will be asked for the par value of each hole. This will be saved to the database so all future rounds will benefit from this data.  You can also track scores for other members of your group but will not be able to track detailed statistics.";

                        builder.setMessage(message);
                        builder.setPositiveButton("Add a tee", new AddTeeClickListener(this));
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.show();
                    }

                }
            }
        }
    }

    /**
     * Advances with wrap-around: the last index goes back to 0, and an empty hole list leaves
     * everything unchanged.
     */
    public void pressOnNextHoleBtn(){
        int courseHolesCount=mYardageActivity.getCourseData().getHoleItemList().size();
        if(courseHolesCount>0){
            if(currentHoleNumber<courseHolesCount-1){
                currentHoleNumber++;
            }else{
                currentHoleNumber=0;
            }
            setPrevNextBtnLabel();
        }
    }
}
