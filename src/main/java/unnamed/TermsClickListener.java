/*
 * Click listener of the registration screen. It starts an ACTION_VIEW intent for a fixed page
 * through the fragment and leaves the choice of app to the system.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorlelio.fragment.RegistrationFragment;

/**
 * Opens the terms of service page in the browser.
 */
public class TermsClickListener implements View.OnClickListener {
    public static final String TERMS_URL = "https://www.golfapp.example/terms.html";
    public final RegistrationFragment fragment;

    public TermsClickListener(RegistrationFragment registrationFragment) {
        this.fragment = registrationFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TERMS_URL)));
    }
}
