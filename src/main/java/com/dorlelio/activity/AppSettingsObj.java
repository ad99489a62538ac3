/*
 * Keeps the golfer's settings in two stores. Server and account status, average scores, drive
 * distance, favourite courses and free courses are fields of one Serializable object, written
 * whole to the private file settings.data. Display and statistics options, account name, email,
 * handicap and par choice are read and written through methods over the default SharedPreferences,
 * with keys taken from string resources. getInstance keeps one shared object, restoring it from
 * the file or creating a blank one, and field changes last only after saveObjectToFile.
 * clearInstance wipes both stores and drops the shared object, so the next getInstance starts
 * fresh.
 */
package com.dorlelio.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorlelio.R;
import com.dorlelio.model.CourseDetailsInfo;
import com.dorlelio.model.FreeCourseInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping fields can make an old settings.data unreadable; restoreInstance then returns null and
 * getInstance starts with defaults.
 */
public class AppSettingsObj implements Serializable {
    public int validationLeftHours = 0;
    public int expireLeftHours = 0;
    /**
     * Placeholder text is kept until a setter stores a value, and it is saved with the object like
     * any other field.
     */
    public String leftValidTime = "No connection to server yet";
    public String expireDateTime = "No connection to server yet";
    public int statusTimeType = 0;
    /**
     * Empty until set, in which case isFreeUser, isPaidUser and isVerifyUser all return false.
     */
    public String trailStatus = "";
    public int freeCourseLimit = 0;
    public float avarage18Score = 0.0f;
    public float avarage9Score = 0.0f;
    public boolean userVerificationStat = true;
    public boolean processingTourney = false;
    public float avarageDriveDistance = 0.0f;
    /**
     * Capped at 20 entries by addFavoriteCourses, while setFavoriteCourses replaces the list with
     * no cap.
     */
    public Vector<CourseDetailsInfo> favoriteCourses = new Vector<CourseDetailsInfo>();
    public List<FreeCourseInfo> freeCourses = new ArrayList<FreeCourseInfo>();
    /**
     * Static, so it is not part of the serialized data. getInstance, restoreInstance and
     * clearInstance are the only methods here that assign it.
     */
    public static AppSettingsObj instance;

    public static String getCarrierName(Context context) {
        return Global.getOperatorName(context);
    }

    /**
     * A failed restore leaves a blank object that is not written to disk until someone calls
     * saveObjectToFile.
     */
    public static AppSettingsObj getInstance(Context context) {
        if (instance == null) {
            instance = restoreInstance(context);
        }
        // Reached when the file is missing or unreadable.
        if (instance == null) {
            instance = new AppSettingsObj();
        }
        return instance;
    }

    /**
     * Returns 1.0 in yard mode and 1.609344 otherwise; 1.609344 is kilometres per mile, the course list's unit.
     */
    public static double getMeasureConKm(Context context) {
        if (AppSettingsObj.getIsMeasuringYard(context)) {
            return 1.0;
        }
        return 1.609344;
    }

    /**
     * Factor from the metres returned by Location.distanceTo to yards in yard mode, so 150 m gives
     * about 164 yd; 1.0 leaves metres unchanged.
     */
    public static float getMeasureConverter(Context context) {
        if (AppSettingsObj.getIsMeasuringYard(context)) {
            return 1.09361f;
        }
        return 1.0f;
    }

    public static String getPhoneInfo() {
        return Global.getPhoneInfo();
    }

    public static String getYardOrMeter(Context context) {
        if (AppSettingsObj.getIsMeasuringYard(context)) {
            return "Yd";
        }
        return "m";
    }

    /**
     * Labels long distances: miles in yard mode, kilometres otherwise, to go with getMeasureConKm.
     */
    public static String getYardsOrKm(Context context) {
        if (AppSettingsObj.getIsMeasuringYard(context)) {
            return "mi";
        }
        return "km";
    }

    public static String getYardsOrMeters(Context context) {
        if (AppSettingsObj.getIsMeasuringYard(context)) {
            return "Yds";
        }
        return "m";
    }

    /**
     * Deletes the file and every key in the default SharedPreferences, not only the keys used by
     * this class. Nulling instance makes the next getInstance reload, but a caller still holding
     * the old object keeps that stale copy.
     */
    public static void clearInstance(Context context) {
        try {
            context.deleteFile("settings.data");
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();
            instance = null;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static float getCloseToGreenDistance(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored as a string with the default "30". setCloseToGreenDistance writes String.valueOf,
        // so 25f is stored as "25.0".
        return AppStaticMethods.getParsedFloat(sharedPreferences.getString(context.getString(R.string.s_gp_green_distance), "30"));
    }

    public static String getDeviceId(Context context) {
        return Global.getDeviceId(context);
    }

    public static String getGolferName(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(context.getString(R.string.s_account_name), "");
    }

    public static float getHandicapIndex(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Handicap is stored as a string, and an unset value reaches the parser as the empty
        // string.
        return AppStaticMethods.getParsedFloat(sharedPreferences.getString(context.getString(R.string.s_account_handicap), ""));
    }

    public static boolean getIs3DMap(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.s_gp_3d_map), false);
    }

    public static boolean getIsAutoChangeHole(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.s_gp_auto_change_hole), false);
    }

    public static boolean getIsAutoShowScore(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.s_gp_auto_show_score), false);
    }

    public static boolean getIsEnabledDriveDist(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Statistics toggles default to on, while the map and auto options default to off.
        return sharedPreferences.getBoolean(context.getString(R.string.s_stats_driving_distance), true);
    }

    public static boolean getIsEnabledFairway(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.s_stats_fairway_hit), true);
    }

    public static boolean getIsEnabledGir(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.s_stats_green_in_regular), true);
    }

    public static boolean getIsEnabledPenalties(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.s_stats_penalties), true);
    }

    public static boolean getIsEnabledPutts(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.s_stats_puts), true);
    }

    public static boolean getIsEnabledSandShots(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.s_stats_sand_shots), true);
    }

    public static boolean getIsEnabledScore(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.s_stats_score), true);
    }

    public static boolean getIsMeasuringYard(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Yard mode applies when the unit key is "1", which is also the default, so a fresh
        // install measures in yards; any other value means metres. Every unit helper in this class
        // goes through this check.
        return sharedPreferences.getString(context.getString(R.string.s_gp_distance_unit), "1").equals("1");
    }

    public static boolean getIsShowScorecardRotate(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.s_gp_show_scorecard), false);
    }

    public static String getUserEmail(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getString(context.getString(R.string.s_account_email), "");
    }

    /**
     * Sets instance only on success, so a failed read keeps any object already in memory.
     */
    public static AppSettingsObj restoreInstance(Context context) {
        ObjectInputStream objectInputStream;
        AppSettingsObj appSettingsObj = null;
        // Try-with-resources closes the file stream even when readObject throws. A missing file on
        // first run raises FileNotFoundException, which is only logged.
        try (FileInputStream fileInputStream = context.openFileInput("settings.data")) {
            objectInputStream = new ObjectInputStream(fileInputStream);
            // If the file holds another type, the cast throws ClassCastException, which the same
            // catch logs.
            appSettingsObj = (AppSettingsObj)objectInputStream.readObject();
            objectInputStream.close();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        if (appSettingsObj != null) {
            instance = appSettingsObj;
        }
        return appSettingsObj;
    }

    public static void setEnabledScore(Context context, boolean enabled) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.s_stats_score), enabled);
        editor.apply();
    }

    public static void setGolferName(Context context, String name) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getString(R.string.s_account_name), name);
        editor.apply();
    }

    public static void setHandicapIndex(Context context, float handicapIndex) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Written as text, matching how getHandicapIndex reads it back, so 12.4f is stored as
        // "12.4".
        editor.putString(context.getString(R.string.s_account_handicap), String.valueOf(handicapIndex));
        editor.apply();
    }

    public static boolean getIsManParSelected(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The par choice is stored as "1" or "2", and an unset key counts as "1".
        return sharedPreferences.getString(context.getString(R.string.s_account_par), "1").equals("1");
    }

    public static void setIsManParSelected(Context context, boolean selected) {
        String par = selected ? "1" : "2";
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getString(R.string.s_account_par), par);
        editor.apply();
    }

    /**
     * Counts games per course code. A code already in the list bumps that stored entry's counter,
     * and the argument is dropped. A new code is stored by reference with its counter set to 1,
     * but only while fewer than 20 courses are held, so a 21st distinct course is ignored
     * silently. Nothing is saved to the file here.
     */
    public void addFavoriteCourses(CourseDetailsInfo courseDetailsInfo) {
        try {
            for (CourseDetailsInfo info : this.favoriteCourses) {
                if (info.getCourseCode().equals(courseDetailsInfo.getCourseCode())) {
                    info.setCounterGames(info.getCounterGames() + 1);
                    return;
                }

            }
            if (this.favoriteCourses.size() < 20) {
                courseDetailsInfo.setCounterGames(1);
                this.favoriteCourses.add(courseDetailsInfo);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public float getAvarage18Score() {
        return this.avarage18Score;
    }

    public float getAvarage9Score() {
        return this.avarage9Score;
    }

    public float getAvarageDriveDistance() {
        return this.avarageDriveDistance;
    }

    public String getExpireDateTime() {
        return this.expireDateTime;
    }

    public int getExpireLeftHours() {
        return this.expireLeftHours;
    }

    public Vector<CourseDetailsInfo> getFavoriteCourses() {
        return this.favoriteCourses;
    }

    public int getFreeCourseLimit() {
        return this.freeCourseLimit;
    }

    public List<FreeCourseInfo> getFreeCourses() {
        return this.freeCourses;
    }

    public boolean getIsProcessingTourney() {
        return this.processingTourney;
    }

    public boolean getIsUserVerificationStat() {
        return this.userVerificationStat;
    }

    public String getLeftValidTime() {
        return this.leftValidTime;
    }

    public int getStatusTimeType() {
        return this.statusTimeType;
    }

    public String getTrailStatus() {
        return this.trailStatus;
    }

    public int getValidationLeftHours() {
        return this.validationLeftHours;
    }

    public boolean isFreeUser() {
        // If setTrailStatus was given null, these three checks throw.
        return this.trailStatus.equals("1");
    }

    public boolean isPaidUser() {
        return this.trailStatus.equals("2");
    }

    public boolean isVerifyUser() {
        return this.trailStatus.equals("0");
    }

    /**
     * The file is opened with Context.MODE_PRIVATE and overwritten. Nothing saves automatically, so
     * callers must call this after changes. Returns false on any failure, which is only logged.
     */
    public boolean saveObjectToFile(Context context) {
        ObjectOutputStream objectOutputStream;
        boolean successful = false;
        try (FileOutputStream fileOutputStream = context.openFileOutput("settings.data", Context.MODE_PRIVATE)) {
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // Writes the whole object graph, so every element of both lists must be Serializable
            // or writeObject throws and the save fails.
            objectOutputStream.writeObject(this);
            objectOutputStream.flush();
            objectOutputStream.close();
            successful = true;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return successful;
    }

    public void setAvarage18Score(float avarage18Score) {
        this.avarage18Score = avarage18Score;
    }

    public void setAvarage9Score(float avarage9Score) {
        this.avarage9Score = avarage9Score;
    }

    public void setAvarageDriveDistance(float avarageDriveDistance) {
        this.avarageDriveDistance = avarageDriveDistance;
    }

    /**
     * Instance methods that take a Context write only to SharedPreferences, so saveObjectToFile is
     * not needed after them.
     */
    public void setCloseToGreenDistance(Context context, float distance) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getString(R.string.s_gp_green_distance), String.valueOf(distance));
        editor.apply();
    }

    public void setExpireDateTime(String expireDateTime) {
        this.expireDateTime = expireDateTime;
    }

    public void setExpireLeftHours(int expireLeftHours) {
        this.expireLeftHours = expireLeftHours;
    }

    public void setFavoriteCourses(Vector<CourseDetailsInfo> favoriteCourses) {
        // Replaces the list by reference, skipping the 20-course cap.
        this.favoriteCourses = favoriteCourses;
    }

    public void setFreeCourseLimit(int freeCourseLimit) {
        this.freeCourseLimit = freeCourseLimit;
    }

    public void setFreeCourses(List<FreeCourseInfo> freeCourses) {
        this.freeCourses = freeCourses;
    }

    public void setIsProcessingTourney(boolean processingTourney) {
        this.processingTourney = processingTourney;
    }

    public void setIsUserVerificationStat(boolean userVerificationStat) {
        this.userVerificationStat = userVerificationStat;
    }

    public void setLeftValidTime(String leftValidTime) {
        this.leftValidTime = leftValidTime;
    }

    public void setStatusTimeType(int statusTimeType) {
        this.statusTimeType = statusTimeType;
    }

    public void setTrailStatus(String trailStatus) {
        this.trailStatus = trailStatus;
    }

    public void setUserEmail(Context context, String email) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getString(R.string.s_account_email), email);
        editor.apply();
    }

    public void setValidationLeftHours(int validationLeftHours) {
        this.validationLeftHours = validationLeftHours;
    }
}
