/*
 * Runs as the HTTP callback of the loading screen's version request. It parses features, response
 * code and free courses into the shared AppSettingsObj, then writes the settings to file. Only
 * after that does it choose between the error dialog, the update dialog and opening the main
 * screen. savedData is only checked for null; its contents are never read here.
 */
package unnamed;

import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.activity.Global;
import com.dorlelio.connection.OnHttpConnectionLoad;
import com.dorlelio.dialog.GlobalDialog;
import com.dorlelio.fragment.LoadingFragment;
import com.dorlelio.model.DataObject;

/**
 * Handles the version check of the loading screen. The reply is stored in the settings and saved
 * before its code is looked at. With a saved round the CONTINUE and NEW buttons are already shown,
 * so the user chooses; without one the main screen opens.
 */
public class AppVersionListener implements OnHttpConnectionLoad {
    public final LoadingFragment fragment;
    public final DataObject savedData;

    public AppVersionListener(LoadingFragment loadingFragment, DataObject dataObject) {
        this.fragment = loadingFragment;
        this.savedData = dataObject;
    }

    @Override
    public void onHttpConnectionExecuted(StringBuffer buffer) {
        AppSettingsObj settings = AppSettingsObj.getInstance(this.fragment.activity);
        // Features first: getResponseCode words its message with the free-course limit.
        AppStaticMethods.getAppVersionFeatures(buffer, settings);
        // getResponseCode also receives the settings object.
        int code = AppStaticMethods.getResponseCode(buffer, settings);
        settings.setFreeCourses(AppStaticMethods.getFreeCourseList(buffer));
        // Status type 0 verify, 1 free, 2 paid, as isVerifyUser, isFreeUser and isPaidUser read it.
        settings.setTrailStatus(String.valueOf(settings.getStatusTimeType()));
        // The save happens before any branch, so an error or update result still leaves the new
        // settings on disk.
        settings.saveObjectToFile(this.fragment.activity);

        // A non-success code ends here with a dialog that finishes the screen, and the version is
        // not checked.
        if (code != Global.RESPONSE_CODE_SUCCESSFULLY) {
            GlobalDialog.showErrorFinish(this.fragment.activity, code);
        } else if (Global.isOldApkVersion(buffer.toString(), this.fragment.activity)) {
            AppStaticMethods.showUpdateDialog(this.fragment.activity);
        } else if (this.savedData == null) {
            this.fragment.openMainActivity(false);
        }
    }

    @Override
    public void onHttpConnectionFailed() {
        // On failure only a message is shown, and the loading screen stays where it is.
        GlobalDialog.showMessageDialog(this.fragment.activity, "Unable to connect to the server.");
    }
}
