/*
 * Reads the response code of the email-check reply into the shared settings and picks one of three
 * outcomes by code. The entered address is stored only on success.
 */
package unnamed;

import com.dorlelio.activity.AppSettingsObj;
import com.dorlelio.activity.AppStaticMethods;
import com.dorlelio.activity.Global;
import com.dorlelio.connection.OnHttpConnectionLoad;
import com.dorlelio.dialog.GlobalDialog;
import com.dorlelio.fragment.RegistrationFragment;

/**
 * Handles the sign-up email check. Success keeps the address and the account status and moves on
 * to the loading screen; an address or device tied to another account offers "Contact us".
 */
public class EmailCheckListener implements OnHttpConnectionLoad {
    public final RegistrationFragment fragment;
    public final String email;

    public EmailCheckListener(RegistrationFragment registrationFragment, String email) {
        this.fragment = registrationFragment;
        this.email = email;
    }

    @Override
    public void onHttpConnectionExecuted(StringBuffer buffer) {
        AppSettingsObj settings = AppSettingsObj.getInstance(this.fragment.activity);
        // The code is read before anything is stored, so a failed check leaves the saved email
        // unchanged.
        int code = AppStaticMethods.getResponseCode(buffer, settings);

        if (code == Global.RESPONSE_CODE_SUCCESSFULLY) {
            settings.setUserEmail(this.fragment.activity, this.email);
            settings.setTrailStatus(String.valueOf(settings.getStatusTimeType()));
            // The settings are written to file before the move to the loading screen.
            settings.saveObjectToFile(this.fragment.activity);
            RegistrationFragment.goToLoading(this.fragment);
        } else if (code == Global.RESPONSE_CODE_PHONE_ON_ANOTHER || code == Global.RESPONSE_CODE_USER_ON_ANOTHER
                || code == Global.RESPONSE_CODE_DENIED_BY_ADMIN) {
            RegistrationFragment.showContactDialog(this.fragment, Global.getErrorValue(code));
        } else {
            GlobalDialog.showMessageDialog(this.fragment.activity, null, Global.getErrorValue(code));
        }
    }

    @Override
    public void onHttpConnectionFailed() {
        // A failed connection shows a message and stays on the sign-up screen.
        GlobalDialog.showMessageDialog(this.fragment.activity, null, "Unable to connect to the server.");
    }
}
