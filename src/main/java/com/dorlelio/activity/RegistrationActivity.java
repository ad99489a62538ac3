/*
 * On first creation, chooses one fragment based on whether AppSettingsObj.restoreInstance finds
 * saved settings, and adds it to fragment_container.
 */
package com.dorlelio.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorlelio.R;
import com.dorlelio.fragment.LoadingFragment;
import com.dorlelio.fragment.RegistrationFragment;

/**
 * Holds the sign-up screen, or the loading screen when saved settings restore, because the sign-up
 * screen wipes the settings. RegistrationFragment reads NEW_EMAIL from this activity's intent.
 */
public class RegistrationActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);

		// After recreation the fragment manager restores the fragment it had, so adding again
		// would stack a second copy.
		if (savedInstanceState == null) {
			Fragment fragment;
			if (AppSettingsObj.restoreInstance(this) != null)
				fragment = new LoadingFragment();
			else
				fragment = new RegistrationFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
	}
}
