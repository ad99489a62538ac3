/*
 * Shows a list of golf courses filled in one of three ways: a location-based list (or, for free
 * users, their free and locked courses), the saved favorites, or a server text search. The two
 * toggles act as exclusive modes. Checking one unchecks the other, a search unchecks both, and
 * unchecking either empties the one shared courseAdapter. Server replies arrive in
 * HttpConnectionManager callbacks that push parsed courses into that adapter. Tapping a row runs
 * checkCourseAccess, which may check the app version, offer to record the course as free, or go
 * straight to openCourse. openCourse saves the course as a favorite and then either resets the
 * hosting YardageActivity or starts a new one.
 */
package com.dorlelio.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.google.gson.Gson;
import com.dorlelio.R;
import com.dorlelio.activity.AppCallBack;
import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.activity.Global;
import com.dorlelio.activity.IGlobal;
import com.dorlelio.activity.MainActivity;
import com.dorlelio.activity.YardageActivity;
import com.dorlelio.adapter.NearbyCourseAdapter;
import com.dorlelio.connection.HttpConnectionManager;
import com.dorlelio.dialog.GlobalDialog;
import com.dorlelio.model.CourseDetailsInfo;
import com.dorlelio.model.FreeCourseInfo;
import com.dorlelio.model.LockCourseItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SearchFragment extends Fragment {
    public static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Captured once in onCreate and then used as the context for the adapter, dialogs and settings
     * lookups in most methods; the rest call getActivity() directly.
     */
    public Activity activity;
    /**
     * Read from the "isFromYardage" argument in onCreate. When true, openCourse casts the host to
     * YardageActivity, so the fragment must then be hosted by one.
     */
    public boolean fromYardage = false;

    public SearchView searchView = null;
    public ToggleButton nearbyToggle = null;
    public ToggleButton favoriteToggle = null;
    public ListView listView = null;
    public NearbyCourseAdapter courseAdapter = null;

    /**
     * Within this class it is rebuilt and handed to the adapter only by the free-user branch of
     * checkFreeCourses; the nearby and search paths fill the adapter without touching it.
     */
    public List<CourseDetailsInfo> courses;

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * The flag goes into the arguments bundle rather than straight into the field, so it is still
     * there when the framework recreates the fragment and onCreate reads it back.
     */
    public static SearchFragment newInstance(boolean isFromYardage) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromYardage", isFromYardage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromYardage = getArguments().getBoolean("isFromYardage");
        }
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        try {
            bindViews(view);
            setupListeners();

            // The adapter starts empty and must exist before the toggle is checked below, because
            // the nearby listener calls courseAdapter.setCourseType without a null check.
            courseAdapter = new NearbyCourseAdapter(activity, new ArrayList<CourseDetailsInfo>());
            listView.setAdapter(courseAdapter);

            // Checking the toggle fires the nearby listener, so the first list load starts here.
            // Any exception in this setup is logged and the inflated view is still returned.
            nearbyToggle.setChecked(true);

        } catch (Exception e) {
            Global.error(e);
        }
        return view;
    }

    /**
     * Must run before setupListeners, because every listener there is attached to a field assigned
     * here.
     */
    public final void bindViews(View parentView) {
        searchView = parentView.findViewById(R.id.search_courses);
        searchView.setIconifiedByDefault(false);
        searchView.setFocusable(false);
        searchView.setSelected(false);

        nearbyToggle = parentView.findViewById(R.id.search_nearby_toggle);
        favoriteToggle = parentView.findViewById(R.id.search_favorite_toggle);

        listView = parentView.findViewById(R.id.search_list_view);
        // A divider height of 0 hides the lines between rows.
        listView.setDividerHeight(0);
    }

    public final void setupListeners() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // The handler and the pending runnable belong to the listener object, so they persist
            // across keystrokes. Posting to the main looper keeps searchByTerm and the view
            // changes on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable pendingRunnable;

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit searches at once. Returning false leaves the SearchView's default
                // submit handling in place.
                searchByTerm(query);

                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each text change cancels the search posted for the previous text, so only text
                // followed by 1000 ms with no further change reaches searchByTerm. For example,
                // typing "pine" with keys 200 ms apart posts four runnables, and only the one for
                // "pine" runs, 1000 ms after the last key.
                handler.removeCallbacks(pendingRunnable);
                if (searchView.hasFocus() && newText.length() > 0) {
                    // search after a 1 second pause in typing
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            searchByTerm(newText);
                            searchView.clearFocus();
                        }
                    };

                    handler.postDelayed(pendingRunnable, 1000);

                } else {
                    // Empty text, or a change while the field lacks focus, switches back to nearby
                    // mode. If nearby is already checked, setChecked(true) fires no change event,
                    // so the list is not reloaded.
                    nearbyToggle.setChecked(true);
                    searchView.clearFocus();
                }

                return false;
            }
        });

        // Checking this toggle clears the query, unchecks favorites and asks MainActivity for a
        // fresh location; the list itself is not filled here. Hosted by YardageActivity, it fills
        // the list at once from the last known location.
        nearbyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    if (isChecked) {
                        searchView.setQuery("", false);
                        searchView.clearFocus();

                        favoriteToggle.setChecked(false);
                        MainActivity.isRefreshCourse = true;
                        if (getActivity() instanceof MainActivity)
                            ((MainActivity) getActivity()).checkPermissionAndGetLocation();
                        else
                            checkFreeCourses();

                        // The course type is set after the location request or the free-course
                        // fill has been started; setCourseType is called on the adapter unguarded.
                        courseAdapter.setCourseType(Global.SEARCH_COURSE_TYPE_NEARBY);
                    } else {
                        // Unchecking empties the list. searchByTerm unchecks both toggles before
                        // it sends its request, so old rows are gone before search results arrive.
                        if (courseAdapter != null) {
                            courseAdapter.removeAllItems();
                        }
                    }
                } catch (Exception e) {
                    Global.error(e);
                }
            }
        });

        favoriteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    if (isChecked) {
                        searchView.setQuery("", false);
                        searchView.clearFocus();

                        nearbyToggle.setChecked(false);

                        // The favorites come from the shared settings object. A null vector means
                        // none are stored, and the list is then cleared instead of set.
                        AppSettingsObj appSettingsObj = AppSettingsObj.getInstance(activity);
                        Vector<CourseDetailsInfo> favoriteCourse = appSettingsObj.getFavoriteCourses();

                        courseAdapter.setCourseType(Global.SEARCH_COURSE_TYPE_FAVORITE);

                        if (favoriteCourse != null) {
                            courseAdapter.setData(favoriteCourse);
                        } else {
                            courseAdapter.removeAllItems();
                        }
                    } else {
                        if (courseAdapter != null) {
                            courseAdapter.removeAllItems();
                        }
                    }
                } catch (Exception e) {
                    Global.error(e);
                }
            }
        });

        // The tapped row's course comes from the adapter, whichever mode last filled it, and goes
        // through the access check before it is opened.
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CourseDetailsInfo courseInfo = courseAdapter.getItem(position);
                checkCourseAccess(courseInfo);
            }
        });

        listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Deleting by long press works only in favorites mode. Otherwise false is
                // returned, so the long press is not consumed.
                if (favoriteToggle.isChecked()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Do you want delete "
                            + courseAdapter.getItem(position).getCourseName()
                            + " course from favorite?");
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AppSettingsObj appSettingsObj = AppSettingsObj.getInstance(activity);
                            Vector<CourseDetailsInfo> favoriteCourse = appSettingsObj.getFavoriteCourses();

                            // The favorite is removed by the row position captured at the long
                            // press. The vector is then stored back, written to file and shown
                            // again, so list and storage stay in step.
                            favoriteCourse.remove(position);
                            appSettingsObj.setFavoriteCourses(favoriteCourse);
                            appSettingsObj.saveObjectToFile(activity);

                            courseAdapter.setData(favoriteCourse);
                        }
                    });
                    builder.setNegativeButton(R.string.no, null);
                    builder.show();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Relabels the nearby toggle and fills the list by account type. A free user gets a local list
     * built from the free courses plus the locked courses that have not yet expired. Any other
     * user gets a server list of up to 50 courses near the current location. The free-user branch
     * fills the adapter immediately, while the other branch fills it only when the reply arrives.
     */
    public void checkFreeCourses() {
        AppSettingsObj appSettingsObj = AppSettingsObj.getInstance(activity);
        if (appSettingsObj.isFreeUser()) {
            // The same label is set for the checked and unchecked states, so the button text does
            // not change when toggled.
            nearbyToggle.setText(R.string.free_courses);
            nearbyToggle.setTextOn(getString(R.string.free_courses));
            nearbyToggle.setTextOff(getString(R.string.free_courses));

            courses = new ArrayList<>();

            List<FreeCourseInfo> freeCourses = appSettingsObj.getFreeCourses();
            // The stored free courses are converted into CourseDetailsInfo rows using only code,
            // club and name. A null or empty list simply adds nothing.
            if (freeCourses != null && freeCourses.size() > 0) {
                for (FreeCourseInfo courseInfo : freeCourses) {
                    courses.add(new CourseDetailsInfo(courseInfo.getCourseCode(),
                            courseInfo.getClubName(),
                            courseInfo.getCourseName()));
                }
            }

            String userEmail = AppSettingsObj.getUserEmail(activity);
            // Locked courses are stored per user email as JSON strings. Each value is parsed with
            // Gson into a LockCourseItem.
            Map<String, ?> items = Global.getAllLockCourse(activity, userEmail).getAll();
            for (Map.Entry<String, ?> entry : items.entrySet()) {
                String jsonString = entry.getValue().toString();
                Gson googleJson = new Gson();
                LockCourseItem lockCourseItem = googleJson.fromJson(jsonString, LockCourseItem.class);

                boolean is24HoursAgo = Global.is24HoursAgo(lockCourseItem.getCreateDate());
                // A lock created at least 24 hours ago, as judged by Global.is24HoursAgo, is
                // deleted from storage and not shown. A newer one is listed with its lock date as
                // the start date.
                if (is24HoursAgo) {
                    Global.removeLockCourse(activity, userEmail, lockCourseItem.getCourseCode());
                } else {
                    CourseDetailsInfo courseDetailsInfo = new CourseDetailsInfo(lockCourseItem.getCourseCode(),
                            lockCourseItem.getClubName(), lockCourseItem.getCourseName());
                    courseDetailsInfo.setStartDate(lockCourseItem.getCreateDate());

                    courses.add(courseDetailsInfo);
                }
            }

            // An empty result shows a hint dialog but is still passed to setData, so stale rows
            // are replaced by an empty list.
            if (courses.size() == 0) {
                GlobalDialog.showMessageDialog(activity, "No free courses found.", "Search your courses.");
            }

            courseAdapter.setData(courses);
        } else {
            nearbyToggle.setText(R.string.nearby_courses);
            nearbyToggle.setTextOn(getString(R.string.nearby_courses));
            nearbyToggle.setTextOff(getString(R.string.nearby_courses));

            try {
                // Any exception while reading the location is logged below, and then no request is
                // sent.
                double latitude = MainActivity.getMyLocation().getLatitude();
                double longitude = MainActivity.getMyLocation().getLongitude();

                // Exactly (0.0, 0.0) is treated as no location fix. A position such as latitude
                // 0.0 and longitude 12.5 still sends the request.
                if (latitude != 0.0 || longitude != 0.0) {
                    HttpConnectionManager httpConnectionManager = new HttpConnectionManager(activity,
                            true,
                            true,
                            null,
                            new HttpConnectionManager.IHttpCompleteAction() {
                                @Override
                                public void onHttpComplete(String htmlString) {
                                    try {
                                        if (!(htmlString == null || htmlString.equals(""))) {
                                            // A null or empty reply leaves the current rows as
                                            // they are. Otherwise AppCallBack.getNearByCourse
                                            // parses the reply into the new list.
                                            courseAdapter.setData(AppCallBack.getNearByCourse(htmlString));
                                        }
                                    } catch (Exception e) {
                                        Global.error(e);
                                    }
                                }
                            });
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append("https://www.golfcourses.example/android2/getListCourse.php?");
                    // Longitude is sent as vx and latitude as vy. vlimit caps the reply at 50
                    // courses.
                    urlBuilder.append("vx=").append(longitude).append("&");
                    urlBuilder.append("vy=").append(latitude).append("&");
                    urlBuilder.append("vlimit=").append(50).append("&");
                    urlBuilder.append("vdevid=").append(AppSettingsObj.getDeviceId(activity));

                    httpConnectionManager.sendRequest(urlBuilder.toString());
                }
            } catch (Exception e) {
                Global.error(e);
            }
        }
    }

    /**
     * Unchecks both toggles first, which empties the list through their listeners, and then
     * requests matches for the query. The email and the query are URI-encoded, and the vmapped and
     * vplayed flags are fixed. A non-empty reply is handed, together with the adapter, to
     * AppCallBack.dosearchbyterm, which fills the list; an empty reply changes nothing.
     */
    private void searchByTerm(String query) {
        nearbyToggle.setChecked(false);
        favoriteToggle.setChecked(false);

        HttpConnectionManager httpConnectionManager = new HttpConnectionManager(activity,
                true,
                true,
                null,
                new HttpConnectionManager.IHttpCompleteAction() {
                    @Override
                    public void onHttpComplete(String htmlString) {
                        try {
                            if (!(htmlString == null || htmlString.equals(""))) {
                                AppCallBack.dosearchbyterm(htmlString, courseAdapter);
                            }
                        } catch (Exception e) {
                            Global.error(e);
                        }
                    }
                });

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.golfcourses.example/android2/searchbyterm.php?");
        urlBuilder.append("vid=").append(Uri.encode(AppSettingsObj.getUserEmail(activity))).append("&");
        urlBuilder.append("vnum=").append(Global.MAX_SEARCH_NUMBER_BY_TERM).append("&");
        urlBuilder.append("vsrch=").append(Uri.encode(query)).append("&");
        urlBuilder.append("vmapped=true&vplayed=false&");
        urlBuilder.append("vdevid=").append(AppSettingsObj.getDeviceId(activity));

        httpConnectionManager.sendRequest(urlBuilder.toString());
    }

    /**
     * Chooses among three paths. A user for whom isVerifyUser is true first goes through a server
     * version check. This test runs first, so it also applies to such users who are free users. A
     * free user tapping a course not yet marked free goes through the free-course and lock checks.
     * Everyone else opens the course directly.
     */
    private void checkCourseAccess(final CourseDetailsInfo courseInfo) {
        AppSettingsObj appSettingsObj = AppSettingsObj.getInstance(getActivity());

        if (appSettingsObj.isVerifyUser()) {
            HttpConnectionManager httpmgr = new HttpConnectionManager(getActivity(), true, false,
                    null,
                    new HttpConnectionManager.IHttpCompleteAction() {
                        @Override
                        public void onHttpComplete(String result) {
                            try {
                                if (!(result == null || result.equals(""))) {
                                    // Global.isOldApkVersion decides from the reply whether to
                                    // show the update dialog or open the course. An empty reply
                                    // does neither.
                                    if (Global.isOldApkVersion(result, getActivity())) {
                                        AppStaticMethods.showUpdateDialog(getActivity());
                                    } else {
                                        openCourse(courseInfo);
                                    }
                                }
                            } catch (Exception e) {
                                Global.error(e);
                            }
                        }
                    });
            String urlString = "https://www.golfcourses.example/android2/appVersionNew.php?" +
                    "vid=" + Uri.encode(AppSettingsObj.getUserEmail(getActivity())) +
                    "&vdevid=" + AppSettingsObj.getDeviceId(getActivity()) +
                    "&vua=" + Uri.encode(AppSettingsObj.getPhoneInfo()) +
                    "&vopname=" + Uri.encode(AppSettingsObj.getCarrierName(getActivity())) +
                    "&vappvr=" + Global.getApkVersionName(getActivity()) + "," +
                    Global.getApkVersionCode(getActivity());

            httpmgr.sendRequest(urlString);
        } else if (appSettingsObj.isFreeUser() && !courseInfo.isFreeCourse()) {
            // coursesCount counts only the stored free courses; active locks are not included, so
            // it alone decides which dialog appears below.
            int coursesCount = 0;
            boolean isFreeCourse = false;

            List<FreeCourseInfo> freeCourses = appSettingsObj.getFreeCourses();
            if (freeCourses != null && freeCourses.size() > 0) {
                coursesCount = freeCourses.size();

                for (FreeCourseInfo freeCourseInfo : freeCourses) {
                    if (courseInfo.getCourseCode().equals(freeCourseInfo.getCourseCode())) {
                        // A match marks the passed course object as free, so it is opened at once.
                        courseInfo.setFreeCourse(true);
                        isFreeCourse = true;
                        break;
                    }
                }
            }

            if (!isFreeCourse) {
                String userEmail = AppSettingsObj.getUserEmail(getActivity());
                Map<String, ?> items = Global.getAllLockCourse(getActivity(), userEmail).getAll();
                for (Map.Entry<String, ?> entry : items.entrySet()) {
                    String jsonString = entry.getValue().toString();
                    Gson googleJson = new Gson();
                    LockCourseItem lockCourseItem = googleJson.fromJson(jsonString, LockCourseItem.class);
                    // A course still locked for this user also counts as free. The lock list is
                    // searched only when the free list had no match.
                    if (courseInfo.getCourseCode().equals(lockCourseItem.getCourseCode())) {
                        courseInfo.setFreeCourse(true);
                        isFreeCourse = true;
                        break;
                    }
                }
            }

            if (!isFreeCourse) {
                int limit = appSettingsObj.getFreeCourseLimit();
                MaterialDialog.Builder builder;
                // Below the limit, the user is offered a free slot, and its ordinal word is
                // derived from the count: 0 gives "first", 1 gives "second", and any higher count
                // gives "third". For example, with limit 3 and count 2 the button reads "Add as
                // third free course". With limit 5 and count 4 it also reads "third".
                if (coursesCount < limit) {
                    String message;
                    if (coursesCount == 0) {
                        message = "first";
                    } else if (coursesCount == 1) {
                        message = "second";
                    } else {
                        message = "third";
                    }

                    builder = new MaterialDialog.Builder(getActivity())
                            .content("The Free version allows you to use " +
                                    limit + " courses. " +
                                    "Do you want to set " + courseInfo.getCourseName() + " as a free club?")
                            .contentColor(ContextCompat.getColor(getActivity(), R.color.colorDark))
                            .positiveText("Add as " + message + " free course")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                                    @NonNull DialogAction which) {
                                    recordAsFree(courseInfo);
                                }
                            })
                            .negativeText("Preview first three holes")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                                    @NonNull DialogAction which) {
                                    openCourse(courseInfo);
                                }
                            })
                            .neutralText("Subscription options")
                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                                    @NonNull DialogAction which) {
                                    Global.purchaseSubscription(getActivity(), null, IGlobal.SKU.ANNUALLY_SUBSCRIPTION);
                                }
                            });

                } else {
                    // At or above the limit, the only choices are a preview, the subscription
                    // purchase, or dismissing, which has no callback.
                    builder = new MaterialDialog.Builder(getActivity())
                            .content("The Free version allows you to use " +
                                    limit + " courses. " +
                                    "You already have " + limit + " free courses!")
                            .contentColor(ContextCompat.getColor(getActivity(), R.color.colorDark))
                            .positiveText("Preview first three holes")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                                    @NonNull DialogAction which) {
                                    openCourse(courseInfo);
                                }
                            })
                            .negativeText("Subscription options")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                                    @NonNull DialogAction which) {
                                    Global.purchaseSubscription(getActivity(), null, IGlobal.SKU.ANNUALLY_SUBSCRIPTION);
                                }
                            })
                            .neutralText(R.string.dismiss)
                            .neutralColor(ContextCompat.getColor(getActivity(), R.color.color_red));
                }

                // Both builders share this styling: buttons always stacked and aligned to the end.
                builder.btnStackedGravity(GravityEnum.END)
                        .stackingBehavior(StackingBehavior.ALWAYS)
                        .show();
            } else {
                openCourse(courseInfo);
            }
        } else {
            openCourse(courseInfo);
        }
    }

    /**
     * Each opened course is first added to the favorites and saved to file, before navigating.
     * From a yardage host the existing screen is reset in place; otherwise a new YardageActivity
     * is started with the course data.
     */
    public final void openCourse(CourseDetailsInfo courseInfo) {
        AppSettingsObj appSettingsObj = AppSettingsObj.getInstance(getActivity());
        appSettingsObj.addFavoriteCourses(courseInfo);
        appSettingsObj.saveObjectToFile(getActivity());
        if (fromYardage) {
            ((YardageActivity) getActivity()).resetWithCourse(courseInfo);
        } else {
            Intent intent = new Intent(getActivity(), YardageActivity.class);
            AppStaticMethods.passCourseInfoToIntent(intent, courseInfo);
            startActivity(intent);
        }
    }

    /**
     * Only the exact reply "1" counts as success. A lock dated now is then saved, which
     * checkFreeCourses drops after 24 hours, and the course is opened as free. Any other non-empty reply
     * shows an error dialog; an empty reply does nothing.
     */
    private void recordAsFree(final CourseDetailsInfo courseInfo) {
        HttpConnectionManager httpmgr = new HttpConnectionManager(getActivity(),
                true,
                false,
                null,
                new HttpConnectionManager.IHttpCompleteAction() {
                    @Override
                    public void onHttpComplete(String result) {
                        try {
                            if (!(result == null || result.equals(""))) {
                                // Any non-empty reply other than exactly "1" shows an error
                                // dialog.
                                if (result.equals("1")) {
                                    LockCourseItem lockCourseItem = new LockCourseItem(AppSettingsObj.getUserEmail(getActivity()),
                                            courseInfo.getCourseClub(),
                                            courseInfo.getCourseName(),
                                            courseInfo.getCourseCode());
                                    Global.saveLockCourse(getActivity(),
                                            AppSettingsObj.getUserEmail(getActivity()),
                                            lockCourseItem);
                                    courseInfo.setFreeCourse(true);
                                    openCourse(courseInfo);
                                    // After the course opens, the search field shows "name
                                    // (club)". The false flag sets the text without submitting it
                                    // as a search.
                                    searchView.setQuery(courseInfo.getCourseName() + " (" + courseInfo.getCourseClub() + ")", false);
                                } else {
                                    GlobalDialog.showMessageDialog(getActivity(),
                                            "Unknown error",
                                            "Try latter please.");
                                }
                            }
                        } catch (Exception e) {
                            Global.error(e);
                        }
                    }
                });

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.golfcourses.example/android2/recordAsFree.php?");
        urlBuilder.append("vid=").append(Uri.encode(AppSettingsObj.getUserEmail(getActivity()))).append("&");
        // The request sends the user email URI-encoded, together with the course code and the
        // device id.
        urlBuilder.append("vcourseid=").append(courseInfo.getCourseCode()).append("&");
        urlBuilder.append("vdevid=").append(AppSettingsObj.getDeviceId(getActivity()));

        httpmgr.sendRequest(urlBuilder.toString());
    }

}
