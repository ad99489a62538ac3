/*
 * Both click paths end in writeEmail, which builds a mailto intent to the fixed support address
 * and wraps it in a chooser. Only the subject and body differ.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dorlelio.dialog.DialogFeedBack;
import com.dorlelio.fragment.RegistrationFragment;

/**
 * Starts an email to the support address. As the "Contact us" button of the registration dialog
 * it opens an empty message; as the feedback dialog's send listener it carries the typed text.
 */
public class ContactUsClickListener implements DialogInterface.OnClickListener, DialogFeedBack.clickListener {
    /**
     * The one address used for both the mailto URI and EXTRA_EMAIL.
     */
    public static final String SUPPORT_EMAIL = "support@golfapp.example";
    public final Activity activity;

    public ContactUsClickListener(RegistrationFragment registrationFragment) {
        // The fragment's activity is read once, at construction time.
        this.activity = registrationFragment.activity;
    }

    public ContactUsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog's which argument is ignored, and the body starts empty.
        writeEmail("Contact us", "");
    }

    @Override
    public void buttonClicked(String text) {
        writeEmail("Feedback", text);
    }

    /**
     * The chooser leaves the pick of mail app to the user.
     */
    public final void writeEmail(String subject, String text) {
        // ACTION_SENDTO with a mailto URI narrows the choice to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        // The address is also given in EXTRA_EMAIL for mail apps that read the extra rather than
        // the URI.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{SUPPORT_EMAIL});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        this.activity.startActivity(Intent.createChooser(intent, "Send email"));
    }
}
