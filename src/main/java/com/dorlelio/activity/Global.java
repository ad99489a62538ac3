/*
 * Shared constants and static helpers for the golf app: scorecard posting, store purchases,
 * per-account course records kept in SharedPreferences, version checks and time-left text. Posting
 * runs from setPostScoreData, which reads the DataObject and ScorecardData singletons, asks the
 * user to confirm, then calls postScoreData. postScoreData builds an XML document from the hole
 * and friend scores and sends it through HttpConnectionManager. Only a successful send calls
 * clearDataAndFinish, which clears both singletons and closes the activity. The lock-course
 * helpers share one SharedPreferences file per key, and saveLockCourse stores entries under the
 * account email.
 */
package com.dorlelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorlelio.R;
import com.dorlelio.connection.HttpConnectionManager;
import com.dorlelio.connection.OnHttpConnectionLoad;
import com.dorlelio.dialog.GlobalDialog;
import com.dorlelio.model.DataObject;
import com.dorlelio.model.FriendScoringTrack;
import com.dorlelio.model.LockCourseItem;
import com.dorlelio.model.ScorecardColumn;
import com.dorlelio.model.ScorecardData;
import com.dorlelio.model.TeeInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class Global {
    public static final String N_RANGE_URL = "https://www.golf-scoring.example/android2/"; // Connection URL to Web Server.
    public static final String UPLOAD_TIMER_SET = "234800452288"; // Upload Timer Setting

    /**
     * Units getDifferenceDate uses to split a difference into days, hours and minutes; e.g.
     * 90,061,000 ms gives 1 day, 1 hour and 1 minute, and the leftover second is dropped.
     */
    public static long MILLIS_PER_MINUTE = 1000 * 60;
    public static long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
    public static long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;

    public static final int MAX_SEARCH_NUMBER_BY_TERM = 100; // Maximum number of search by search term
    public static final String NRANGE_TAG = "GolfGps";

    // Response code from the server for identifying error type
    public static final int RESPONSE_CODE_SUCCESSFULLY = 0;
    /**
     * getErrorValue turns codes 1 to 8 into user text; success (0) and any unknown code map to an
     * empty string.
     */
    public static final int RESPONSE_CODE_PHONE_ON_ANOTHER = 1;
    public static final int RESPONSE_CODE_USER_ON_ANOTHER = 2;
    public static final int RESPONSE_CODE_DENIED_BY_ADMIN = 3;
    public static final int RESPONSE_CODE_EXPIRED_DATE = 4;
    public static final int RESPONSE_CODE_NOT_FOUND_PHONE = 5;
    public static final int RESPONSE_CODE_NOT_REGISTERED = 6;
    public static final int RESPONSE_CODE_ERROR = 7;
    public static final int RESPONSE_CODE_FINISHED_INACTIVE = 8;

    public static final String SUBSCRIBE_ONE_TIME_ID = "24583";
    public static final String SUBSCRIBE_LIFE_TIME_ID = "24584";

    // User type
    public static final int TIMETYPE_FREE = 1;
    public static final int TIMETYPE_SUBSCRIBE = 2;
    public static final int TIMETYPE_VALIDATION = 0;

    public static final char COURSE_ACTIVE = '1';
    public static final char COURSE_INACTIVE = '2';
    public static final char COURSE_SPONSORED = '3';

    // for scorecard by hole
    public static final char FAIRWAY_HIT_YES = '1';
    /**
     * postScoreData writes these stored characters as yes, no-r and no-l; any other character
     * yields no FAIRWAY-HIT element for that hole.
     */
    public static final char FAIRWAY_HIT_NO_TORIGHT = '2';
    public static final char FAIRWAY_HIT_NO_TOLEFT = '3';

    // for scorecard status
    public static final char SCORECARD_STS_ADDED_NEWTEE = '1';
    public static final char SCORECARD_STS_UPDATED = '2';
    public static final char SCORECARD_STS_NOTCHANGED = '3';

    public static final int MAX_RETRY_CONNECTION = 2;
    public static final int STATS_TYPE_SCORING_DIST = 1;
    public static final int STATS_TYPE_SCORING_BY_PAR = 2;
    public static final int STATS_TYPE_GIR = 3;
    public static final int STATS_TYPE_FAIRWAY_HIT = 4;
    public static final int STATS_TYPE_PUTTS_DRIVE = 5;

    public static final int SEARCH_COURSE_TYPE_NEARBY = 1;
    public static final int SEARCH_COURSE_TYPE_RESULT = 2;
    public static final int SEARCH_COURSE_TYPE_FAVORITE = 3;

    // Pass keys for lock course
    public static final String PASS_KEY_COURSE_CODE = "0x01";
    public static final String PASS_KEY_COURSE_STATE = "0x02";
    public static final String PASS_KEY_COURSE_CLUB = "0x03";
    public static final String PASS_KEY_COURSE_NAME = "0x04";
    public static final String PASS_KEY_COURSE_CTRL = "0x05";
    public static final String PASS_KEY_COURSE_COUNTER = "0x06";
    public static final String PASS_KEY_FREE_COURSE = "0x07";


    /**
     * Both singletons are cleared before finishing, so the next screen starts without this round;
     * the caller gets RESULT_OK along with the intent this activity was started with.
     */
    public static void clearDataAndFinish(Activity activity) {
        DataObject.clearInstance(activity); // Clear data object
        ScorecardData.clearInstance(activity); // Clear scorecard data
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }


    // Get device ID, falling back to the Android ID
    public static String getDeviceId(Context context) {
        // getDeviceId on TelephonyManager can throw, e.g. without phone permission; any exception
        // is swallowed and deviceId stays null.
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }

        // A null IMEI-style id falls back to the Settings ANDROID_ID for this device.
        if (deviceId != null) {
            return deviceId;
        }
        else {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
    }

    // Posting score to server
    public static void postScoreData(Activity activity, String vcode, int totalHoleCnt, ScorecardData scoreCardData) {
        // The tee used for rating and slope is the one at the scorecard's selected index, so that
        // index must be valid for the tee list.
        int teesIndex = scoreCardData.getTeeSelectionIndex();
        TeeInfo teeInfo = scoreCardData.getTeeInfoList().elementAt(teesIndex);
        StringBuilder sbRoundData = new StringBuilder();

        sbRoundData.append("<DOCUMENT>");
        sbRoundData.append("<GOLFER-NAME>").append(TextUtils.htmlEncode(AppSettingsObj.getGolferName(activity))).append("</GOLFER-NAME>");
        sbRoundData.append("<TEE-COLOR>").append(TextUtils.htmlEncode(teeInfo.getTeeName())).append("</TEE-COLOR>");
        sbRoundData.append("<RATING>").append(teeInfo.getRating()).append("</RATING>");
        sbRoundData.append("<SLOPE>").append(teeInfo.getSlope()).append("</SLOPE>");
        sbRoundData.append("<MAN-SELECTION>").append(AppSettingsObj.getIsManParSelected(activity) ? "yes" : "no").append("</MAN-SELECTION>");
        sbRoundData.append("<EMAILME>yes").append("</EMAILME>");
        sbRoundData.append("<SCORECARD>notchanged").append("</SCORECARD>");

        // Set scorecard detail
        String scoreCardAllData = "";

        sbRoundData.append("<ROUND-DATA>");
        // Holes are numbered from 1 in the XML, while the score list is read from index 0;
        // totalHoleCnt must not exceed the score list size.
        for(int idx = 1; idx <= totalHoleCnt; idx++) {
            ScorecardColumn column = scoreCardData.getScoreDataList().elementAt(idx - 1);

            // Holes with a score of 0 count as unplayed and are left out of ROUND-DATA entirely.
            if (column.getScore() == 0) continue;

            scoreCardAllData += "<HOLE>";
            int par = AppSettingsObj.getIsManParSelected(activity) ? column.getManPar() : column.getLadyPar();
            scoreCardAllData += "<NAME>HOLE " + String.valueOf(idx) + "</NAME>";
            scoreCardAllData += "<SCORE>" + String.valueOf(column.getScore()) + "</SCORE>";
            scoreCardAllData += "<PUTTS>" + String.valueOf(column.getPutts()) + "</PUTTS>";
            scoreCardAllData += "<GIR>" + (column.getGir() ? "yes" : "no") + "</GIR>";
            // Par is taken from the men's or women's column per the app setting; a par-3 (or
            // lower, nonzero) hole always reports fairway "no", because no fairway applies.
            if(column.getScore() == 0 || (par <= 3 && par != 0)) {
                scoreCardAllData += "<FAIRWAY-HIT>no</FAIRWAY-HIT>";
            } else {
                char fairwayHit = column.getFairwayHit();
                if (fairwayHit == Global.FAIRWAY_HIT_NO_TOLEFT) {
                    scoreCardAllData += "<FAIRWAY-HIT>no-l</FAIRWAY-HIT>";
                } else if (fairwayHit == Global.FAIRWAY_HIT_YES) {
                    scoreCardAllData += "<FAIRWAY-HIT>yes</FAIRWAY-HIT>";
                } else if (fairwayHit == Global.FAIRWAY_HIT_NO_TORIGHT) {
                    scoreCardAllData += "<FAIRWAY-HIT>no-r</FAIRWAY-HIT>";
                }
            }
            scoreCardAllData += "<SAND-SHOTS>" + String.valueOf(column.getSandShots()) + "</SAND-SHOTS>";
            scoreCardAllData += "<PENALTY>" + String.valueOf(column.getPenalty()) + "</PENALTY>";
            scoreCardAllData += "<DRIVING-DIST>" + String.valueOf(column.getDrivingDist()) + "</DRIVING-DIST>";
            scoreCardAllData += "<YARD>";
            scoreCardAllData += "</YARD>";
            scoreCardAllData += "</HOLE>";
        }

        sbRoundData.append(scoreCardAllData);
        sbRoundData.append("</ROUND-DATA>");
        sbRoundData.append("<FRIENDS-SCORE>");
        String scoreAllData = "";
        for (int i = 0; i < scoreCardData.getFriendsScore().size(); i++) {
            FriendScoringTrack friendScoring = scoreCardData.getFriendsScore().elementAt(i);
            // Friends with a null or empty name are skipped.
            if (!isExists(friendScoring.getGolferName())) continue;
            scoreAllData += "<FRIEND>";
            scoreAllData += "<HIS-NAME>" + TextUtils.htmlEncode(friendScoring.getGolferName()) + "</HIS-NAME>";
            scoreAllData += "<SCORES>";

            for(int idx = 1; idx <= totalHoleCnt; idx++) {
                // One value per hole, each followed by a comma; holes past the friend's list
                // length get 0. For example, 3 holes and friend scores [4, 5] give "4,5,0,".
                scoreAllData += friendScoring.getScoreList().size() > (idx - 1) ? friendScoring.getScoreList().elementAt(idx - 1) + "," : "0,";
            }

            scoreAllData += "</SCORES>";
            scoreAllData += "</FRIEND>";
        }

        sbRoundData.append(scoreAllData);
        sbRoundData.append("</FRIENDS-SCORE>");
        sbRoundData.append("</DOCUMENT>");

        // Only a successful post clears the round data and finishes the activity; after a failed
        // one the round stays, so it can be posted again.
        new HttpConnectionManager(activity, true, false, sbRoundData.toString(), new OnHttpConnectionLoad() {
            @Override
            public void onHttpConnectionExecuted(StringBuffer header) {
                // On success the round data is wiped by clearDataAndFinish, so the same round
                // can't be posted twice from this activity.
                Toast.makeText(activity, "Successfully posted.", Toast.LENGTH_SHORT).show();
                Global.clearDataAndFinish(activity);
            }

            @Override
            public void onHttpConnectionFailed() {
                Toast.makeText(activity, "Posting failed. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }, "Posting Score...").sendRequest(Global.N_RANGE_URL +"postscoredata.php?vid=" + Uri.encode(AppSettingsObj.getUserEmail(activity)) + "&vdevid=" + AppSettingsObj.getDeviceId(activity) + "&vcode=" + vcode);
    }

    /**
     * Starts the store purchase of sku through the billing library. The listener, if any, gets
     * the purchase updates. When the store can't be reached the user is told so.
     */
    public static void purchaseSubscription(final Activity activity, PurchasesUpdatedListener listener, final IGlobal.SKU sku) {
        // A new BillingClient is built on each call; a null listener is replaced with a no-op
        // lambda, so the builder always has a listener to pass updates to.
        final BillingClient billingClient = BillingClient.newBuilder(activity)
                .setListener(listener != null ? listener : (billingResult, purchases) -> {})
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // When setup fails, the user sees the unavailable message and the connection is
                // ended; on success the connection is left open for the query and the purchase
                // flow.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    GlobalDialog.showMessageDialog(activity, activity.getString(R.string.billing_unavailable));
                    billingClient.endConnection();
                    return;
                }
                // Details are queried for this one product id, with the product type carried by
                // the SKU.
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(sku.id)).setType(sku.type).build();
                billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
                    // Only the first returned detail is used to launch the purchase; an error
                    // result, null or empty list shows the same unavailable message.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        billingClient.launchBillingFlow(activity,
                                BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
                    } else {
                        GlobalDialog.showMessageDialog(activity, activity.getString(R.string.billing_unavailable));
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * key names the SharedPreferences file; clearing removes every stored entry in it. apply
     * writes in the background.
     */
    public static void clearLockCourse(Context context, String key) {
        SharedPreferences courseInfo = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = courseInfo.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Returns an empty string when pass has no entry in the file named by key.
     */
    public static String getLockCourse(Context context, String key, String pass) {
        SharedPreferences courseInfo = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return courseInfo.getString(pass, "");
    }

    public static void removeLockCourse(Context context, String key, String pass) {
        SharedPreferences courseInfo = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = courseInfo.edit();
        editor.remove(pass);
        editor.apply();
    }

    /**
     * pass is the entry name within the key's file; an existing value under the same pass is
     * overwritten.
     */
    public static void setLockCourse(Context context, String key, String pass, String courseCode) {
        SharedPreferences courseInfo = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = courseInfo.edit();
        editor.putString(pass, courseCode);
        editor.apply();
    }

    /**
     * Returns the whole preferences file, so callers can read every entry, e.g. with getAll.
     */
    public static SharedPreferences getAllLockCourse(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public static void saveLockCourse(Activity activity, String email, LockCourseItem lockCourseItem) {
        // Stored as JSON under the course code, in the email's file, where getAllLockCourse and
        // removeLockCourse find it.
        setLockCourse(activity, email, lockCourseItem.getCourseCode(), new Gson().toJson(lockCourseItem));
    }

    /**
     * Returns true only when the server reports a higher version code than the installed one; a
     * response without the tag never counts as old.
     */
    public static boolean isOldApkVersion(String response, Activity activity) {
        // The server's version code follows the 9-character VNUMBER tag, as
        // AppStaticMethods.getAppVersionFeatures reads it.
        int start = response.indexOf("<VNUM");
        if (start < 0) return false;
        // The value runs from just past the tag to the next '<', or to the end of the response.
        // For "<VNUMBER>42</VNUMBER>" this yields "42".
        int end = response.indexOf('<', start + 9);
        String serverVersion = end < 0 ? response.substring(start + 9) : response.substring(start + 9, end);
        return AppStaticMethods.getParsedInt(serverVersion) > getApkVersionCode(activity);
    }

    /**
     * Only checks that both '@' and '.' appear somewhere, so "a.b@c" passes; email must not be
     * null.
     */
    public static boolean isEmailValid(String email) {
        return (email.contains("@")) && (email.contains("."));
    }

    public static String getErrorValue(int resCode) {
        switch (resCode) {
            case RESPONSE_CODE_DENIED_BY_ADMIN:
                return "Denied by admin";
            case RESPONSE_CODE_ERROR:
                return "Error.";
            case RESPONSE_CODE_EXPIRED_DATE:
                return "Error expired date.";
            case RESPONSE_CODE_FINISHED_INACTIVE:
                return "Reserve.";
            case RESPONSE_CODE_NOT_FOUND_PHONE:
                return "Error not found phone.";
            case RESPONSE_CODE_NOT_REGISTERED:
                return "Error not registered.";
            case RESPONSE_CODE_PHONE_ON_ANOTHER:
                return "Different email address has been used for this device.";
            case RESPONSE_CODE_USER_ON_ANOTHER:
                return "Different email address has been used for this account.";
            default:
                return "";
        }
    }

    /**
     * True for any non-null, non-empty string, including whitespace-only text.
     */
    public static boolean isExists(String text) {
        return text != null && !text.isEmpty();
    }

    /**
     * Prints the stack trace locally and reports the exception to Crashlytics as a non-fatal.
     */
    public static void error(Exception e) {
        e.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static String getPhoneInfo() {
        return "OS:" + Build.VERSION.SDK_INT + ",Device:" + Build.DEVICE;
    }

    public static String getApkVersionName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            error(e);
        }
        return verName;
    }

    /**
     * Spaces in the carrier name become underscores, e.g. "Big Tel" becomes "Big_Tel".
     */
    public static String getOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();
        return carrierName.replaceAll(" ", "_");
    }

    public static int getApkVersionCode(Context context) {
        // Stays 0 when the package lookup fails, which isOldApkVersion then compares against.
        int verCode = 0;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            error(e);
        }
        return verCode;
    }

    public static int getThemeID(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("THEME", Context.MODE_PRIVATE);
        // -1 means no theme has been saved yet.
        return sharedPreferences.getInt("theme_id", -1);
    }

    public static void setThemeID(Context context, int themeID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("THEME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("theme_id", themeID);
        editor.apply();
    }

    /**
     * Text for the time left until the end of paramDate's day plus one: compact form ("2d 3h", "3h
     * 15m") when reduce is set, otherwise the long form ("2 days, 3 hours, 5 mins"). "0" when
     * every part is zero.
     */
    public static String getDifferenceDate(Date paramDate, boolean reduce) {
        Date today = Calendar.getInstance().getTime();

        Calendar expirationDate = Calendar.getInstance();
        expirationDate.setTime(paramDate);
        // One calendar day is added, so the deadline is one day after paramDate.
        expirationDate.add(Calendar.DATE, 1);

        long diff = expirationDate.getTime().getTime() - today.getTime();

        // Each unit is divided out and the remainder passed on; seconds are dropped, so 59 seconds
        // left counts as nothing.
        long diffDays = diff / MILLIS_PER_DAY;
        diff %= MILLIS_PER_DAY;

        long diffHours = diff / MILLIS_PER_HOUR;
        diff %= MILLIS_PER_HOUR;

        long diffMin = diff / MILLIS_PER_MINUTE;

        String diffText = "";
        if (reduce) {
            if (diffDays != 0) {
                diffText = diffDays + "d ";
            }
            if (diffHours != 0) {
                diffText += diffHours + "h ";
            }
            // Minutes are added only while the text is short, at most 4 characters: "3h " (3) gets
            // "3h 15m", but "2d 3h " (6) stays "2d 3h".
            if (diffMin != 0 && diffText.length() <= 4) {
                diffText += diffMin + "m";
            }
        } else {
            if (diffDays != 0) {
                if (diffDays > 1) {
                    diffText = diffDays + " days, ";
                } else {
                    diffText = diffDays + " day, ";
                }
            }
            if (diffHours != 0) {
                if (diffHours > 1) {
                    diffText += diffHours + " hours, ";
                } else {
                    diffText += diffHours + " hour, ";
                }
            }
            if (diffMin != 0) {
                if (diffMin > 1) {
                    diffText += diffMin + " mins, ";
                } else {
                    diffText += diffMin + " min, ";
                }
            }

            if (diffText.length() > 0) {
                // Drops the trailing comma: "2 days, 3 hours, " is trimmed to 16 characters and
                // cut to 15, giving "2 days, 3 hours".
                diffText = diffText.substring(0, diffText.trim().length() - 1);
            }
        }

        if (diffText.trim().length() > 0) {
            diffText = diffText.trim();
        } else {
            diffText = "0";
        }

        return diffText;
    }

    /**
     * True once the current time is past paramDate plus one calendar day, the same deadline
     * getDifferenceDate counts down to.
     */
    public static boolean is24HoursAgo(Date paramDate) {
        Date today = Calendar.getInstance().getTime();

        Calendar expirationDate = Calendar.getInstance();
        expirationDate.setTime(paramDate);
        expirationDate.add(Calendar.DATE, 1);
        return today.after(expirationDate.getTime());
    }

    /**
     * Checks which holes have a nonzero score and picks the confirmation to show. Only the
     * positive button calls postScoreData; the negative one just closes the dialog.
     */
    public static void setPostScoreData(Activity activity) {
        ScorecardData scoreCardData =  ScorecardData.getInstance(activity);
        DataObject dataObject = DataObject.getInstance(activity);

        final String vcode = dataObject.getCourseDetails().getCourseCode(); // CourseCode
        final int totalHoleCnt = dataObject.getHoleItemList().size();
        // Get already played hole list number
        ArrayList<Integer> alPostData = new ArrayList<>();
        String holeMissingAlert = "";
        // Played holes are gathered as 1-based numbers, and missing ones as text such as "3, 5, ",
        // whose trailing separator ends up in the alert message.
        for(int i = 0; i < totalHoleCnt; i++) {
            ScorecardColumn columnData = scoreCardData.getScoreDataList().elementAt(i);
            if (columnData.getScore() != 0) {
                alPostData.add(i + 1);
            } else {
                holeMissingAlert += "" + (i + 1) + ", ";
            }
        }


        AlertDialog.Builder dialog;
        // With no played hole, a message is shown and nothing is posted.
        if (alPostData.size() == 0) { // No hole selected
            GlobalDialog.showMessageDialog(activity, "You should play at least one hole in order to post score.");
            return;
        } else if (alPostData.size() == 9 && (alPostData.get(8) == 9 || alPostData.get(8) == totalHoleCnt)) { // Post for 9 holes
            dialog = new AlertDialog.Builder(activity);
            dialog.setMessage("Do you want to post a 9 hole round?");
            dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Global.postScoreData(activity, vcode, totalHoleCnt, scoreCardData);
                }
            });
            dialog.setNegativeButton(R.string.continue_play, null);
        } else if (Global.isExists(holeMissingAlert)) { // Missing some score data
            if (alPostData.size() < totalHoleCnt) {
                dialog = new AlertDialog.Builder(activity);
                dialog.setMessage("Score data for Hole " + holeMissingAlert + "are still missing!");
                dialog.setPositiveButton("Post Anyway", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Global.postScoreData(activity, vcode, totalHoleCnt, scoreCardData);
                    }
                });
                dialog.setNegativeButton(R.string.continue_play, null);
            } else {
                dialog = new AlertDialog.Builder(activity);
                dialog.setMessage("Are you sure want to post your scoring info?");
                dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Global.postScoreData(activity, vcode, totalHoleCnt, scoreCardData);
                    }
                });
                dialog.setNegativeButton(R.string.no, null);
            }
        } else {
            dialog = new AlertDialog.Builder(activity);
            dialog.setMessage("Are you sure want to post your scoring info?");
            dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Global.postScoreData(activity, vcode, totalHoleCnt, scoreCardData);
                }
            });
            dialog.setNegativeButton(R.string.no, null);
        }
        // Every branch that reaches this point has built a dialog, since the no-hole case returns
        // early.
        dialog.show();
    }
}
